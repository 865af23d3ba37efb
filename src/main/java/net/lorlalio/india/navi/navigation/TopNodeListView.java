/*
 * A strip of route-node items in a horizontal list, with a loading panel that can be shown in its
 * place. bulidNodeListData supplies the node list and wires the list to its adapter, item clicks
 * and scrolls. moveToCurrentNode then moves the highlight to one node, tracked in selectedIndex.
 * The three distance setters write formatted distances into the highlighted item and the two items
 * after it. Every visual change is posted to the UI queue. bulidNodeListData has to run before
 * moveToCurrentNode and the distance setters, because they use listView without a null check.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.view.HorizontalListView;
import net.lorlalio.india.navi.view.LoadingImgView;
import net.lorlalio.india.naviten.R;

public class TopNodeListView extends LinearLayout implements AdapterView.OnItemClickListener,OnDirNodeClickListner,HorizontalListView.OnScrollListener {
	private View contentView;
	private LinearLayout loadingLayout;
	private ArrayList<NaviRouteNode> naviNodeList;
	private HorizontalListView listView;
	private TopNodeAdapter nodeAdapter;
	/**
	 * Adapter position of the highlighted item, set to the node's getIndex() plus one. -100 is its
	 * value before any node has been selected.
	 */
	private int selectedIndex = -100;

	public NaviView naviView;
	public Context context;
	public AssetManager mgr;
	ResManager oRes;
	public TopNodeListView(Context context) {
		super(context);
		this.oRes = ResManager.getInstance(context);
		this.context = context;
		mgr= context.getAssets();  

		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// contentView is this view itself.
		contentView = LayoutInflater.from(context).inflate(R.layout.top_nodeitem_list, this);
		loadingLayout=(LinearLayout) contentView.findViewById(R.id.loadingly);
	}
	/**
	 * LoadingImgView.timer is static, so this cancels the one shared timer, whichever view started
	 * it.
	 */
	public void cancleTimer(){
		if (LoadingImgView.timer != null) {
			LoadingImgView.timer.cancel();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// listView is assigned only in bulidNodeListData, so it may still be null here.
		if (listView != null) {
			listView.setScreenWidth(w);
		}
	}
	/**
	 * Before bulidNodeListData has run, listView is null, so only the loading panel changes.
	 */
	public void showLoading(){
		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if(listView!=null){
			listView.setVisibility(View.GONE);
		}
	}
	public void hideLoading(){
		if(loadingLayout!=null){
			loadingLayout.setVisibility(View.GONE);
		}
		if(listView!=null){
			listView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * this(context) has already inflated the layout; naviView is only stored for other code to
	 * read.
	 */
	public TopNodeListView(Context context, NaviView naviView) {
		this(context);
		this.oRes = ResManager.getInstance(context);
		this.naviView = naviView;
	}
	/**
	 * Each call builds a new adapter and adds one more scroll listener to the same
	 * HorizontalListView, so repeated calls stack listeners.
	 */
	public void bulidNodeListData(ArrayList<NaviRouteNode> nodeList) {
		this.naviNodeList = nodeList;
		nodeAdapter = new TopNodeAdapter(context,this,this);
		listView = (HorizontalListView)contentView.findViewById(R.id.top_lv);
		
		listView.setAdapter(nodeAdapter);
		listView.setOnItemClickListener(this);
		listView.addOnScrollListener(this);
		
		// setSelection(0) comes after moveToCurrentNode, so the list ends at position 0 while
		// selectedIndex keeps the highlighted node.
		moveToCurrentNode(0);
		listView.setSelection(0);
	}
	@Override
	public void onItemClick(AdapterView<?> list, View view, int index, long id) {
		
	}
	/**
	 * Counts positions from the end of the list: with 5 nodes, position 0 reads get(4) and
	 * position 1 reads get(3). A null or empty list gives 0, and a null node gives -1. A position
	 * outside 0..size-1 makes get throw.
	 */
	public int posToIndex(int position) {
		int nodeIndex = 0;
		if (naviNodeList != null && naviNodeList.size() > 0) {
			position = naviNodeList.size() - 1 - position;
			NaviRouteNode naviNode = naviNodeList.get(position);
			if (naviNode != null) {
				nodeIndex = naviNode.getNodeIndex();
			}else{
				nodeIndex=-1;
			}
		}
		return nodeIndex;
	}
	
	/**
	 * Searches linearly for the first node whose getNodeIndex equals nodeIndex. If there is no
	 * match, or the list is null or empty, nothing changes.
	 */
	void moveToCurrentNode(int nodeIndex) {
		if (naviNodeList != null && naviNodeList.size() > 0) {
			int size = naviNodeList.size();
			for (int i = 0; i < size; i++) {
				NaviRouteNode naviNode = naviNodeList.get(i);
				if (naviNode != null) {
					if (nodeIndex == naviNode.getNodeIndex()) {
						int index = naviNode.getIndex();
						// Clearing the old highlight has to happen before selectedIndex changes;
						// afterwards the old item could no longer be found.
						reverCurrentDirectionColor();
						
						selectedIndex = index + 1;
						listView.setSelection(selectedIndex);

						setCurrentDirectionColor();
						break;
					}
				}
			}
		}
	}
	/**
	 * Only refreshes the existing adapter; if bulidNodeListData has not run yet, the list is just
	 * stored.
	 */
	void setNaviNodeList(ArrayList<NaviRouteNode> nodeList) {
		this.naviNodeList = nodeList;
		if (nodeAdapter != null) {
			nodeAdapter.notifyDataSetChanged();
		}

	}
	ArrayList<NaviRouteNode> getNaviNodeList() {
		return naviNodeList;
	}

	LinearLayout getListView() {
		return this;
	}

	/**
	 * A null item view, for example one not laid out, is skipped. The background change is posted,
	 * so it runs on the view's message queue.
	 */
	private void reverCurrentDirectionColor() {
		View selectview = listView.getSelectedView(selectedIndex);
		if (selectview != null) {
			final RelativeLayout subly = (RelativeLayout) selectview.findViewById(R.id.topCenterSubLayout);
			subly.post(new Runnable() {
				@Override
				public void run() {
					subly.setBackgroundResource(R.drawable.direction_nonactive_bg);
				}
			});
		}
	}

	private void setCurrentDirectionColor() {
		View selectview = listView.getSelectedView(selectedIndex);
		if (selectview != null) {
			final RelativeLayout subly = (RelativeLayout) selectview.findViewById(R.id.topCenterSubLayout);
			subly.post(new Runnable() {
				@Override
				public void run() {
					subly.setBackgroundResource(R.drawable.direction_bg);
				}
			});
		}
	}

	/**
	 * The number goes into topTxt and the unit into topTxt_unit. requestLayout is called because
	 * the new text may change the item's width.
	 */
	public void setCurrNodeDistance(int dist) {
		final View selectview = listView.getSelectedView(selectedIndex);
		String distStr = NaviUtils.formatNaviDistance(dist);
		// A string such as "437 m" splits into two tokens. setDistanceInCase then rounds them in
		// place, so the posted Runnable sees the rounded values.
		final String distances[] = distStr.split(" ");
		setDistanceInCase(distances);
		if (selectview != null) {
			final TextView distv = (TextView) selectview.findViewById(R.id.topTxt);
			final TextView distv_unit = (TextView) selectview.findViewById(R.id.topTxt_unit);
			post(new Runnable() {
				
				@Override
				public void run() {
				 // Anything other than exactly two tokens shows the localized "passed" text.
				 // INVISIBLE hides the unit but keeps its space in the layout.
				 if(distances != null && distances.length == 2){
					distv.setText(distances[0]);
					selectview.requestLayout();
					if (distv_unit.getVisibility() != View.VISIBLE) {
						distv_unit.setVisibility(View.VISIBLE);
					}
					distv_unit.setText(distances[1]);
				  }else{
					distv.setText(oRes.getString("passed"));
					distv_unit.setVisibility(View.INVISIBLE);
				 }
				}
			});
		}
	}
	
	/**
	 * Changes distances[0] in place; it needs at least two tokens. Integer.valueOf throws when the
	 * token it parses is not a plain integer.
	 */
	public void setDistanceInCase(String distances[]){
		if(NaviUtils.isEmpty (distances))  return;
		if(distances.length < 2) return;
		// For km, "123.4 km" becomes "123" because 123/100 >= 1, while "12.5 km" keeps its
		// decimal.
		if((distances[0].contains("."))&&(distances[1].contains("km"))){
			int index = distances[0].indexOf(".");
			String  distResult = distances[0].substring(0,index);
			if(Integer.valueOf(distResult)/100 >= 1)
				distances[0] = distResult;
		}
		// For metres, the value is rounded down: 100–999 to a multiple of 50 (437→400), 50–99 to
		// 10 (75→70), 10–49 to 5 (23→20). 1–9 stay as they are, and 0 or 1000 and above are left
		// untouched.
		if((distances[1].contains("m"))&& (!distances[1].contains("km"))){
			int distance_value = Integer.valueOf(distances[0]);
			if(100<= distance_value && distance_value <=999){
				int result = distance_value - (distance_value % 50);
				distances[0] = String.valueOf(result);
			}else if(50<= distance_value && distance_value <=99){
				int result = distance_value - (distance_value % 10);
				distances[0] = String.valueOf(result);
			}else if(10<= distance_value && distance_value <=49){
				int result = distance_value - (distance_value % 5);
				distances[0] = String.valueOf(result);
			}else if(1<= distance_value && distance_value <=9){
				distances[0] = String.valueOf(distance_value);
			}
		}
		
	}
	
	/**
	 * Same flow as setCurrNodeDistance, but for the item one position after the highlight and
	 * without requestLayout.
	 */
	public void setNextNodeDistance(int distance) {
		View selectview = listView.getSelectedView(selectedIndex + 1);
		String distStr = NaviUtils.formatNaviDistance(distance);
		final String distances[] = distStr.split(" ");
		setDistanceInCase(distances);
		if (selectview != null) {
			final TextView distv = (TextView) selectview.findViewById(R.id.topTxt);
			final TextView distv_unit = (TextView) selectview.findViewById(R.id.topTxt_unit);
			post(new Runnable() {
				@Override
				public void run() {
			     if(distances != null && distances.length == 2){
					distv.setText(distances[0]);
					if (distv_unit.getVisibility() != View.VISIBLE) {
						distv_unit.setVisibility(View.VISIBLE);
					}
					distv_unit.setText(distances[1]);
			     }else{
					distv.setText(oRes.getString("passed"));
					distv_unit.setVisibility(View.INVISIBLE);
			     }
				}
			});
		}
	}

	/**
	 * Selects the neighbouring position: ispre goes one back, otherwise one forward. The highlight
	 * and selectedIndex are not changed.
	 */
	@Override
	public void OnDirNodeClick(boolean ispre, int postion) {
		
		if (listView != null) {
			if (ispre) {
				postion = postion - 1;
			} else {
				postion = postion + 1;
			}
			listView.setSelection(postion);
		}
	}
	@Override
	public void reachToResult(int direction) {

	}
	/**
	 * A scroll of the list is passed on as if the map had been touched: it shows the luopan,
	 * clears isSplashCurIcon and calls onTouchMapMoved. It does nothing while IndiaNavi.mMapView
	 * is null.
	 */
	@Override
	public void onScroll() {
		if (IndiaNavi.mMapView != null) {
			IndiaNavi.mMapView.showLuopan();
			IndiaNavi.mMapView.getSubView().isSplashCurIcon = false;
			IndiaNavi.getIndiaNavi().onTouchMapMoved();
		}
	}
	/**
	 * Same flow for the item two positions after the highlight.
	 */
	public void setThirdNodeDistance(int dist) {
		View selectview = listView.getSelectedView(selectedIndex + 2);
		String distStr = NaviUtils.formatNaviDistance(dist);
		final String distances[] = distStr.split(" ");
		setDistanceInCase(distances);
		if (selectview != null) {
			final TextView distv = (TextView) selectview.findViewById(R.id.topTxt);
			final TextView distv_unit = (TextView) selectview.findViewById(R.id.topTxt_unit);
			post(new Runnable() {
				@Override
				public void run() {
			     if(distances != null && distances.length == 2){
					distv.setText(distances[0]);
					if (distv_unit.getVisibility() != View.VISIBLE) {
						distv_unit.setVisibility(View.VISIBLE);
					}
					distv_unit.setText(distances[1]);
			     }else{
					distv.setText(oRes.getString("passed"));
					distv_unit.setVisibility(View.INVISIBLE);
			     }
				}
			});
		}
	}
}
