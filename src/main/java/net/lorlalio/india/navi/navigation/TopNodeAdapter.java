/*
 * Supplies list rows for the upcoming route nodes held by the TopNodeListView passed in. Each row
 * shows a rounded distance with its unit, a turn arrow (a goal arrow on the last row), the node
 * name and an optional side name. getView reuses rows through a view holder stored as the row's
 * tag and loads the typeface only once.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

class TopNodeAdapter extends BaseAdapter {

	private TopNodeListView routeNodeListView;
	private ResManager oRes = null;
	private LayoutInflater inflater;
	private TopViewHolder viewHolder;

	private Typeface tf;
	
	public static final int DIST_TIME_VIEW_KEY = 0;

	public static final int DIR_VIEW_KEY = 1;

	public static final int NODE_NAME_VIEW_KEY = 2;
	
	public static final int CURR_CAR_VIEW_KEY = 3;
	OnDirNodeClickListner ondirNodeClicker;


	TopNodeAdapter(Context context, TopNodeListView routeNodeListView, OnDirNodeClickListner ondirNodeClicker) {
		oRes = ResManager.getInstance(context);
		inflater = LayoutInflater.from(context);
		this.routeNodeListView = routeNodeListView;
		this.ondirNodeClicker = ondirNodeClicker;
	}

	@Override
	public int getCount() {
		// Returns 0 when either the view or its node list is missing, so no rows are requested.
		return routeNodeListView != null
				&& routeNodeListView.getNaviNodeList() != null ? routeNodeListView.getNaviNodeList()
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return routeNodeListView != null
				&& routeNodeListView.getNaviNodeList() != null ? routeNodeListView.getNaviNodeList()
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but it is replaced by the row's tag when a
		// recycled view is passed in.
		viewHolder = new TopViewHolder();
		if (convertView == null) {
			convertView = (RelativeLayout) inflater.inflate(R.layout.navi_main_top, null);
			viewHolder.distAndTimeView = (TextView) convertView.findViewById(R.id.topTxt);
			viewHolder.unit = (TextView) convertView.findViewById(R.id.topTxt_unit);
			viewHolder.dirView = (ImageView) convertView.findViewById(R.id.topDir);
			viewHolder.nodeNameView = (TextView) convertView.findViewById(R.id.topName);
			viewHolder.nodesideName = (TextView) convertView.findViewById(R.id.top_sidename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TopViewHolder) convertView.getTag();
		}

		if (routeNodeListView != null && routeNodeListView.getNaviNodeList() != null) {
			NaviRouteNode naviNode = (NaviRouteNode) routeNodeListView.getNaviNodeList().get(
					position);
			if (naviNode != null) {
				if (viewHolder.distAndTimeView != null && viewHolder.unit != null) {
					// The font is created from the list view's asset manager on first use and
					// cached for later rows.
					if(tf == null){
						tf = Typeface.createFromAsset(routeNodeListView.mgr, "fonts/Roboto-Regular.ttf");
					}
					viewHolder.distAndTimeView.setTypeface(tf);
					String[] distances = NaviUtils.formatNaviDistance(naviNode.getIntDistance()).split(" ");
					setDistanceInCase(distances);
					// Anything other than a number plus a unit shows the passed text and hides the
					// unit.
					if (distances != null && distances.length == 2) {
						viewHolder.distAndTimeView.setText(distances[0]);
						viewHolder.unit.setText(distances[1]);
						viewHolder.unit.setVisibility(View.VISIBLE);
					}else {
						viewHolder.distAndTimeView.setText(oRes.getString("passed"));
						viewHolder.unit.setVisibility(View.INVISIBLE);
					}
				}
				if (viewHolder.dirView != null) {
					// The last row always shows the goal arrow instead of the node's direction
					// image.
					if (position == getCount() - 1) {
						viewHolder.dirView.setImageResource(R.drawable.direction_arrow_white_goal);
					} else {
						Bitmap bm = NaviUtils.getBigNaviDirectionImage(
								routeNodeListView.context, naviNode.getDirCode());
						viewHolder.dirView.setImageBitmap(bm);
					}
				}
				if (viewHolder.nodeNameView != null){
					viewHolder.nodeNameView.setText(naviNode.getNodeName());
				}
				if (viewHolder.nodesideName != null){
					// An empty side name hides the label; otherwise the name is trimmed and
					// suffixed with direction.
					if(naviNode.getSideName().equals("")){
						viewHolder.nodesideName.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.nodesideName.setText(naviNode.getSideName().trim() + " direction");
						viewHolder.nodesideName.setVisibility(View.VISIBLE);
					}
				}
				}
		}
		return convertView;
	}

	/**
	 * Rounds the number part in place for display. A kilometre value with a decimal point drops
	 * its decimals once the whole part reaches 100, so 123.4 km shows 123. A metre value rounds
	 * down to 50s from 100 to 999 (237 to 200), to 10s from 50 to 99 (87 to 80) and to 5s from 10
	 * to 49 (23 to 20). The metre number must parse as an integer, or Integer.valueOf throws.
	 */
	private void setDistanceInCase(String[] distances) {
		if (NaviUtils.isEmpty(distances) || distances.length < 2) {
			return;
		}
		if (distances[0].contains(".") && distances[1].contains("km")) {
			String distResult;
			int distance_value;
			distResult = distances[0].substring(0, distances[0].indexOf("."));
			distance_value = Integer.valueOf(distResult);
			if (distance_value / 100 >= 1) {
				distances[0] = distResult;
			}
		}
		if (distances[1].contains("m") && !distances[1].contains("km")) {
			int distance_value = Integer.valueOf(distances[0]);
			int result;
			if (100 <= distance_value && distance_value <=999) {
				result = distance_value - (distance_value % 50);
				distances[0] = String.valueOf(result);
			}else if(50 <= distance_value && distance_value <=99){
				result = distance_value - (distance_value % 10);
				distances[0] = String.valueOf(result);
			}else if(10 <= distance_value && distance_value <=49){
				result = distance_value - (distance_value % 5);
				distances[0] = String.valueOf(result);
			}else if(1 <= distance_value && distance_value <=9){
				distances[0] = String.valueOf(distance_value);
			}
		}
	}
}
