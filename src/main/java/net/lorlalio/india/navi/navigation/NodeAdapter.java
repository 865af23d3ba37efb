/*
 * Shows the navigation route's nodes as list rows, in reverse order so the goal comes first and
 * the start last. Row count and node data are read on every call from the RouteNodeListView passed
 * in, so a new or changed list there shows up once the list view asks the adapter again. Each row
 * also takes that view's curIndex and detail bitmap to decide whether its detail image is
 * expanded. Because rows are recycled, every bind resets icon, alpha, text colour and expanded
 * state instead of relying on the recycled row's previous look.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lorlalio.india.naviten.R;

class NodeAdapter extends BaseAdapter {
    /**
     * Owner and data source: getCount and getView read getNaviNodeList, curIndex and detail from
     * it each time.
     */
    private RouteNodeListView routeNodeListView;
    private ViewHolder viewHolder;
    private LayoutInflater inflater ;
    public static final int DIST_TIME_VIEW_KEY = 0;
    public static final int DIR_VIEW_KEY = 1;
    public static final int NODE_NAME_VIEW_KEY = 2;
    public static final int CURR_CAR_VIEW_KEY = 3;

    NodeAdapter(Context context,RouteNodeListView routeNodeListView){
        inflater = LayoutInflater.from(context);
        this.routeNodeListView = routeNodeListView;
    }
    @Override
    public  int  getCount() {
        // Zero rows while the owner or its node list is absent.
        if (routeNodeListView != null && routeNodeListView.getNaviNodeList() != null){
            return routeNodeListView.getNaviNodeList().size();
        }
        return 0;
    }

    @Override
    public  Object  getItem(int position) {
        // Returns the node at position in list order, without the reversal that getView applies.
        if(routeNodeListView != null && routeNodeListView.getNaviNodeList() != null){
            return routeNodeListView.getNaviNodeList().get(position);
        }
        return null;
    }

    @Override
    public  long  getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder built here is stored as the tag only for a freshly inflated row; a recycled
        // row swaps it for the holder in its tag.
        viewHolder = new ViewHolder();
        if(convertView == null){
            convertView = (RelativeLayout) inflater.inflate(R.layout.navi_item_node,null);
            viewHolder.distAndTimeView = (TextView) convertView.findViewById(R.id.distAndTimeView);
            viewHolder.dirView = (ImageView) convertView.findViewById(R.id.dirView);
            viewHolder.nodeNameView = (TextView) convertView.findViewById(R.id.nodeNameView);
            viewHolder.currCarView = (ImageView) convertView.findViewById(R.id.currCarView);
            viewHolder.dirDetail=(ImageView) convertView.findViewById(R.id.dirDetail);
            convertView.setTag(viewHolder);
        }else{
            viewHolder =(ViewHolder)convertView.getTag();
        }
        if (routeNodeListView != null && routeNodeListView.getNaviNodeList() != null){
            // the list is shown in reverse order: goal first, start last
            int index = routeNodeListView.getNaviNodeList().size()-1-position;
            // With five nodes, position 0 reads index 4 and position 4 reads index 0.
            NaviRouteNode naviNode = routeNodeListView.getNaviNodeList().get(index);
            if(naviNode != null)  {
                viewHolder.distAndTimeView.setText(naviNode.getDistAndTime());
                // Position 0 is checked first, so a single-node list shows the goal icon, not the
                // start icon.
                if (position == 0) {
                    viewHolder.dirView.setImageResource(R.drawable.icn_goal);

                }else if (getCount() - 1 == position) {
                    viewHolder.dirView.setImageResource(R.drawable.icn_start);
                }
                else{
                    viewHolder.dirView.setImageBitmap(naviNode.getDirImage());
                }
                viewHolder.nodeNameView.setText(naviNode.getNodeName());
                boolean isCurrnode = naviNode.isCurrNode();
                // Only the row whose position equals the owner's curIndex shows the detail bitmap;
                // every other row has it hidden again, because a recycled row may still show it.
                if (position != routeNodeListView.curIndex) {
                    if (viewHolder.dirDetail != null) {
                        viewHolder.dirDetail.setVisibility(View.GONE);
                    }
                    viewHolder.currCarView.setImageResource(R.drawable.btn_more_normal);
                }else{
                    viewHolder.currCarView.setImageResource(R.drawable.btn_more_unnormal);
                    viewHolder.dirDetail.setVisibility(View.VISIBLE);
                    viewHolder.dirDetail.setImageBitmap(routeNodeListView.detail);

                }

                // Passed and current nodes are dimmed with alpha 55 and grey text; every other
                // node gets full alpha 255 and black text, undoing any dimming a recycled row
                // carried.
                boolean isPassed = naviNode.isPassed();
                if (isPassed) {
                    viewHolder.dirView.setAlpha(55);
                    viewHolder.currCarView.setAlpha(55);
                    viewHolder.distAndTimeView.setTextColor(Color.GRAY);
                    viewHolder.nodeNameView.setTextColor(Color.GRAY);
                }
                else if(naviNode.isCurrNode()) {
                    viewHolder.dirView.setAlpha(55);
                    viewHolder.currCarView.setAlpha(55);
                    viewHolder.distAndTimeView.setTextColor(Color.GRAY);
                    viewHolder.nodeNameView.setTextColor(Color.GRAY);
                    viewHolder.nodeNameView.setBackgroundColor(0xd3d4d6);
                    viewHolder.distAndTimeView.setBackgroundColor(0xd3d4d6);
                } else{
                    viewHolder.dirView.setAlpha(255);
                    viewHolder.currCarView.setAlpha(255);
                    viewHolder.distAndTimeView.setTextColor(Color.BLACK);
                    viewHolder.nodeNameView.setTextColor(Color.BLACK);
                    viewHolder.nodeNameView.setBackgroundColor(0x3c3c3c);
                    viewHolder.distAndTimeView.setBackgroundColor(0x3c3c3c);
                }
            }
        }
        return convertView;
    }
}
