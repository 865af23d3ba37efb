/*
 * Builds one page View per route summary and serves them to a ViewPager that appears to scroll
 * without end. setDetailsData inflates a page per RoutesDetailInfo through getView, which fills in
 * time, distance and feature icons, and repeats the list when there are two or three routes.
 * getCount then reports Integer.MAX_VALUE, and instantiateItem and destroyItem map each pager
 * position onto the stored views by modulo. The left and right arrows on every page forward clicks
 * to the one listener set by setOnBtnClickListener. The public MAX keeps the real route count so
 * callers can map a page position back to a route.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

class RoutesAdapter extends PagerAdapter{
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Inflated pages, built once per setDetailsData call and reused for every pager position that
	 * maps to them.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private View.OnClickListener onClickListener;
	/**
	 * Number of routes passed last to setDetailsData, before any duplication; it differs from
	 * viewSize when there are two or three routes.
	 */
	public int MAX = 0;
	/**
	 * Cached views.size(), used as the divisor for mapping a position to a view; it stays 0 until
	 * setDetailsData runs.
	 */
	private int viewSize = 0;
	
	private ResManager oRes =null;
	public RoutesAdapter(Context context,RoutesDetailInfo[] nodes){
		this.context = context;
		oRes = ResManager.getInstance(this.context);
		inflater = LayoutInflater.from(context);
		setDetailsData(nodes);
	}
	
	public void setOnBtnClickListener(View.OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}

	@SuppressWarnings("null")
	public void setDetailsData(RoutesDetailInfo[] details){
		View v=null;
		// Clearing first means each call replaces the pages rather than appending to them.
		views.clear();
		for(RoutesDetailInfo info:details){
			v = getView(info);
			views.add(v);
		}
		MAX = details.length;
		// Two routes become four views and three become six, so the current page and its
		// neighbours, which ViewPager keeps attached by default, never need the same View object
		// at once; with only two views, positions 4 and 6 would both map to view 0.
		if(MAX<4&&MAX!=1){
			if(MAX==2){
				v = getView(details[0]);
				views.add(v);
				v = getView(details[1]);
				views.add(v);
			}else if(MAX==3){
				v = getView(details[0]);
				views.add(v);
				v = getView(details[1]);
				views.add(v);
				v = getView(details[2]);
				views.add(v);
			}
		}
		// With no routes the list stays empty, viewSize is 0 and getCount returns 0, so no
		// position is ever mapped.
		viewSize = views.size();
		if(1==viewSize){// only one route: hide both arrows
			v =views.get(0);
			LinearLayout next = (LinearLayout) v.findViewById(R.id.routes_right);
			LinearLayout pre = (LinearLayout) v.findViewById(R.id.routes_left);
			next.setVisibility(View.INVISIBLE);
			pre.setVisibility(View.INVISIBLE);
		}
	}
	
	public View getView(RoutesDetailInfo info) {
		RelativeLayout tmp;
		// The shifted priority decides which layout is inflated and, further down, which pair of
		// time fields is shown; RoutesView repeats the same test.
		boolean isTime = (NaviRoutePlan2Activity.priority >> 2) == 1;
		if (isTime) {
			tmp = (RelativeLayout) inflater.inflate(R.layout.navi_routesview_item, null);
		} else {
			tmp = (RelativeLayout) inflater.inflate(R.layout.navi_routesview_distance_item, null);
		}

		// Both arrows look up the listener only when clicked, so setOnBtnClickListener may be
		// called after the pages are built.
		LinearLayout next = (LinearLayout) tmp.findViewById(R.id.routes_right);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});

		LinearLayout pre = (LinearLayout) tmp.findViewById(R.id.routes_left);
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});

		TextView routes_time1 = (TextView) tmp.findViewById(R.id.routes_time1);
		TextView routes_time_unit1 = (TextView) tmp.findViewById(R.id.routes_time_unit1);
		TextView routes_time2 = (TextView) tmp.findViewById(R.id.routes_time2);
		TextView routes_time_unit2 = (TextView) tmp.findViewById(R.id.routes_time_unit2);
		// The formatted time is split on spaces: two parts fill the one value-unit pair chosen by
		// isTime, and four or more parts fill both pairs; any other count leaves the layout's own
		// text and visibility.
		String[] times = NaviUtils.formatNaviTimewithBlank(info.time).split(" ");

		if (times != null && times.length == 2) {
			if (isTime) {
				routes_time1.setVisibility(View.GONE);
				routes_time_unit1.setVisibility(View.GONE);
				routes_time2.setText(times[0]);
				routes_time2.setVisibility(View.VISIBLE);
				routes_time_unit2.setText(times[1]);
				routes_time_unit2.setVisibility(View.VISIBLE);
			} else {
				routes_time2.setVisibility(View.GONE);
				routes_time_unit2.setVisibility(View.GONE);

				routes_time1.setText(times[0]);
				routes_time1.setVisibility(View.VISIBLE);
				routes_time_unit1.setText(times[1]);
				routes_time_unit1.setVisibility(View.VISIBLE);
			}
		} else if (times != null && times.length >= 4) {
			routes_time1.setText(times[0]);
			routes_time_unit1.setText(times[1]);
			routes_time2.setText(times[2]);
			routes_time_unit2.setText(times[3]);
			routes_time1.setVisibility(View.VISIBLE);
			routes_time_unit1.setVisibility(View.VISIBLE);
			routes_time2.setVisibility(View.VISIBLE);
			routes_time_unit2.setVisibility(View.VISIBLE);
		}

		TextView routes_distance = (TextView) tmp.findViewById(R.id.routes_distance);
		TextView routes_distance_unit = (TextView) tmp.findViewById(R.id.routes_distance_unit);
		// The distance fields change only when formatting yields exactly two space-separated
		// parts.
		String[] distances = NaviUtils.formatNaviDistance2(info.distance).split(" ");
		if (distances != null && distances.length == 2) {
			routes_distance.setText(distances[0]);
			routes_distance_unit.setText(distances[1]);
			routes_distance.setVisibility(View.VISIBLE);
			routes_distance_unit.setVisibility(View.VISIBLE);
		}

		ImageView im1 = (ImageView) tmp.findViewById(R.id.routes_im1);
		ImageView im2 = (ImageView) tmp.findViewById(R.id.routes_im2);

		int identifierFast = getIdentifier(ICNCategory.ICN_FAST);
		int identifierShort = getIdentifier(ICNCategory.ICN_SHORT);
		int identifierSmooth = getIdentifier(ICNCategory.ICN_SMOOTH);

		// Feature codes 1 to 5 choose one or two icons; for any other code both image views keep
		// their layout defaults.
		switch (info.feature) {
		case 1:
			im1.setImageResource(identifierFast);
			im2.setVisibility(View.GONE);
			break;
		case 2:
			im1.setImageResource(identifierFast);
			im2.setImageResource(identifierSmooth);
			break;
		case 3:
			im1.setImageResource(identifierFast);
			im2.setImageResource(identifierShort);
			break;
		case 4:
			im1.setImageResource(identifierShort);
			im2.setVisibility(View.GONE);
			break;
		case 5:
			im1.setImageResource(identifierSmooth);
			im2.setImageResource(identifierShort);
			break;
		}
		return tmp;
	}
	
	private enum ICNCategory{
		ICN_FAST,
		ICN_SMOOTH,
		ICN_SHORT
	}
	
	/**
	 * Resolves an icon in two steps: a drawable name is looked up through ResManager, then the
	 * drawable id for that name in the app package; a null category returns 0.
	 */
	private int getIdentifier(ICNCategory iconName) {
		String name =null;
		int i=0;
		
		if(iconName == null){
			i = 0;
		}else{

			if(ICNCategory.ICN_FAST.equals(iconName)){
				name = oRes.getString("icn_fast");
			}else if(ICNCategory.ICN_SHORT.equals(iconName)){
				name = oRes.getString("icn_short");
			}else if(ICNCategory.ICN_SMOOTH.equals(iconName)){
				name = oRes.getString("icn_smooth");
			}
			
			// getIdentifier yields 0 when no drawable has that name.
			i = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		return i;
	}
	
	@Override
	public int getCount() {
		int i = 0;
		int size = views.size();
		if(size>0){
			i = size>1?Integer.MAX_VALUE:1;
		}
		
		return i;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same modulo as instantiateItem, so the View removed is the one added for that
		// position; with viewSize 4, positions 1 and 9 both use view 1.
		container.removeView(views.get(position%viewSize));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position%viewSize);
		// Only position 0 hides the left arrow, since no page comes before it. Every other
		// position shows it again, because a view reused for a later position may have been hidden
		// earlier.
		if(position == 0){
			LinearLayout pre = (LinearLayout) v.findViewById(R.id.routes_left);
			pre.setVisibility(View.INVISIBLE);
		}else{
			LinearLayout pre = (LinearLayout) v.findViewById(R.id.routes_left);
			pre.setVisibility(View.VISIBLE);
		}
		container.addView(v);
		return v;
	}
}
