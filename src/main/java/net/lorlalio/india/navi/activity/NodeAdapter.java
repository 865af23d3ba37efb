/*
 * Supplies the rows of the route node list, reading the static node list, curIndex and detail
 * bitmap that NodeListActivity owns. Rows run in reverse of the list, so position 0 shows the
 * goal. Each row shows the distance from the previous node, rounded by
 * NodeListActivity.formatIntRounding, plus a direction icon, the node name and an expand
 * indicator. The row at curIndex also shows the detail bitmap. Passed nodes and the current node
 * are drawn greyed out.
 */
package net.lorlalio.india.navi.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lorlalio.india.navi.navigation.NaviRouteNode;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.naviten.R;

class NodeAdapter extends BaseAdapter {

	public static final int DIST_TIME_VIEW_KEY = 0;
	public static final int DIR_VIEW_KEY = 1;
	public static final int NODE_NAME_VIEW_KEY = 2;
	public static final int CURR_CAR_VIEW_KEY = 3;

	private LayoutInflater inflater;

	private Context context;

	NodeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields an empty adapter instead of a crash.
		return NodeListActivity.naviNodeList != null ? NodeListActivity.naviNodeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return NodeListActivity.naviNodeList != null ? NodeListActivity.naviNodeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is only kept when a new row is inflated; recycled rows replace it with
		// the holder stored in their tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = (RelativeLayout) inflater.inflate(R.layout.navi_item_node, null);
			holder.distAndTimeView = (TextView) convertView.findViewById(R.id.distAndTimeView);
			holder.distanceUnit = (TextView) convertView.findViewById(R.id.distAndTimeUnit);
			holder.dirView = (ImageView) convertView.findViewById(R.id.dirView);
			holder.nodeNameView = (TextView) convertView.findViewById(R.id.nodeNameView);
			holder.currCarView = (ImageView) convertView.findViewById(R.id.currCarView);
			holder.dirDetail = (ImageView) convertView.findViewById(R.id.dirDetail);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (NodeListActivity.naviNodeList != null) {
			// the list is shown in reverse order: the goal comes first
			int index = NodeListActivity.naviNodeList.size() - 1 - position;
			NaviRouteNode naviNode = NodeListActivity.naviNodeList.get(index);
			if (naviNode != null) {
				String distance = "0m";
				// The segment distance is this node's getIntDistance minus the previous node's,
				// rounded down. For example, 1530 − 1210 = 320, which rounds to 300. List index 0
				// has no predecessor, so it keeps "0m".
				if (index > 0) {
					int dis = naviNode.getIntDistance();
					int dis2 = NodeListActivity.naviNodeList.get(index - 1).getIntDistance();
					int disten = NodeListActivity.formatIntRounding(dis - dis2);
					distance = NaviUtils.formatLength(disten,context);
				}
				// Falls back to "0m" when formatLength returns null or an empty string.
				if(distance!=null&&distance.length()>=1){
					holder.distAndTimeView.setText(distance);
				}else {
					holder.distAndTimeView.setText("0m");
				}
				
				// Position 0 (list end) gets the goal icon and the last position (list index 0)
				// gets the start icon; every other row uses the node's own direction bitmap.
				if (position == 0) {
					holder.dirView.setImageResource(R.drawable.icn_goal);
				} else if (getCount() - 1 == position) {
					holder.dirView.setImageResource(R.drawable.icn_start);
				} else {
					holder.dirView.setImageBitmap(naviNode.getDirImage());
				}
				holder.nodeNameView.setText(naviNode.getNodeName());

				// Only the row at curIndex is expanded. Recycled rows must be reset here, or a
				// reused view would keep showing another row's detail.
				if (position != NodeListActivity.curIndex) {
					if (holder.dirDetail != null) {
						holder.dirDetail.setVisibility(View.GONE);
					}
					holder.currCarView.setImageResource(R.drawable.btn_more_normal);
				} else {
					holder.currCarView.setImageResource(R.drawable.btn_more_unnormal);
					holder.dirDetail.setVisibility(View.VISIBLE);
					holder.dirDetail.setImageBitmap(NodeListActivity.detail);
				}

				// setAlpha takes 0–255, so 55 draws the icons at about a fifth of full opacity. A
				// passed node is checked before the current node, so a node that is both gets the
				// passed styling.
				boolean isPassed = naviNode.isPassed();
				if (isPassed) {
					holder.dirView.setAlpha(55);
					holder.currCarView.setAlpha(55);
					holder.distAndTimeView.setTextColor(Color.GRAY);
					holder.distanceUnit.setTextColor(Color.GRAY);
					holder.nodeNameView.setTextColor(Color.GRAY);
				} else if (naviNode.isCurrNode()) {
					holder.dirView.setAlpha(55);
					holder.currCarView.setAlpha(55);
					holder.distAndTimeView.setTextColor(Color.GRAY);
					holder.distanceUnit.setTextColor(Color.GRAY);
					holder.nodeNameView.setTextColor(Color.GRAY);
					holder.nodeNameView.setBackgroundColor(0xd3d4d6);
					holder.distAndTimeView.setBackgroundColor(0xd3d4d6);
				} else {
					holder.dirView.setAlpha(255);
					holder.currCarView.setAlpha(255);
					holder.distAndTimeView.setTextColor(Color.BLACK);
					holder.distanceUnit.setTextColor(Color.BLACK);
					holder.nodeNameView.setTextColor(Color.BLACK);
					holder.nodeNameView.setBackgroundColor(0x3c3c3c);
					holder.distAndTimeView.setBackgroundColor(0x3c3c3c);
				}
			}
		}
		return convertView;
	}
}
