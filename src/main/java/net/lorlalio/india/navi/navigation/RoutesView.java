/*
 * Shows the route summaries in a ViewPager and keeps a shared index of the selected route. init
 * reads each route from NaviProcessor into a RoutesDetailInfo, hands the array to RoutesAdapter
 * and listens for page changes. Arrow clicks from the adapter and swipes both end in
 * moveCurrentNode. That method sets View_Cur_Index and Cur_Road_Color from Parser.ROUTE_TYPS and
 * asks the map view to update.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import net.lorlalio.android.navi.lib.navi.Parser;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.naviten.R;

public class RoutesView extends RelativeLayout implements View.OnClickListener{

	public static int Cur_Road_Color = 0xff027ed1;
	private View contentView;
	Context context;
	private ViewPager listView;
	public static RoutesAdapter nodeAdapter;//list 的数据源、
	/**
	 * Pager position last requested here or reported by onPageSelected; it can exceed the route
	 * count because the adapter's pages repeat.
	 */
	private int index = 0;
	public static int View_Cur_Index = 0;
	
	public static int WITDH =0;
	NaviProcessor np;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.routes_left:
			// Left stops at position 0 without moving the pager; with a single route neither arrow
			// does anything.
			if (nodeAdapter.MAX > 1) {
				index--;
				if (index < 0) {
					index = 0;
				}else{
					listView.setCurrentItem(index);
				}
			}
			break;
		case R.id.routes_right:
			if(nodeAdapter.MAX > 1){
			  index++;
			  listView.setCurrentItem(index);
			}
			break;
		default:
			break;
		}
	}
	
	public RoutesView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.route_paths, this);
		init();
	}
	
	/**
	 * Position modulo MAX gives the route index, so with MAX 2, position 3 selects route 1. MAX
	 * must not be 0, or the modulo throws. The value chosen depends on both the priority test and
	 * the route's type, and any unlisted type falls back to the first value.
	 */
	public void moveCurrentNode(int index){
		if(listView!=null){
			 listView.setCurrentItem(index);
			 View_Cur_Index = index % nodeAdapter.MAX;
			 int feather = Parser.ROUTE_TYPS[View_Cur_Index];
			 boolean isTime = (NaviRoutePlan2Activity.priority >> 2) == 1;
			 if(isTime){
				 switch (feather) {
				 case 1:
					 Cur_Road_Color = 0xff027ed1;
					 break;
				 case 2:
					 Cur_Road_Color = 0xff029905;
					 break;
				 case 3:
					 Cur_Road_Color = 0xffc62a58;
					 break;
				 default:
					 Cur_Road_Color = 0xff027ed1;
					 break;
				 }
				
			 }else{
				 switch (feather) {
				 case 3:
					 Cur_Road_Color = 0xff027ed1;
					 break;
				 case 4:
					 Cur_Road_Color = 0xffc62a58;
					 break;
				 case 5:
					 Cur_Road_Color = 0xff029905;
					 break;
				 default:
					 Cur_Road_Color = 0xff027ed1;
					 break;
				 }
			 }
			 IndiaNavi.getMapView().getSubView().updateMap(true);
		}
	}
	
	private void init(){
		listView = (ViewPager) contentView.findViewById(R.id.routes_views);
		np = NaviProcessor.getInstance();
		int routeNum = np.getRouteNum();
		// One entry per route; an entry whose route is null keeps zero values.
		RoutesDetailInfo[] details = new RoutesDetailInfo[routeNum];
		for (int i = 0; i < details.length; i++) {
			details[i]=new RoutesDetailInfo();
			if(np != null && np.getNaviRoute(i) != null){
				details[i].distance = np.getNaviRoute(i).routeTotalDist();
				details[i].time = np.getNaviRoute(i).routeShape().time();
				details[i].feature = Parser.ROUTE_TYPS[i];
			}
		}
		// The adapter is created before moveCurrentNode(0) runs, because that method reads
		// nodeAdapter.MAX.
		nodeAdapter = new RoutesAdapter(context,details);
		nodeAdapter.setOnBtnClickListener(this);
		
		listView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				index = arg0;
				moveCurrentNode(index);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		listView.setAdapter(nodeAdapter);
		moveCurrentNode(0);
		listView.setCurrentItem(0);
		listView.invalidate();
	}
	
}
