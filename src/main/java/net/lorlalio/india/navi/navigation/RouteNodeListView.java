/*
 * A side panel that lists the route's navigation nodes through NodeAdapter and can expand a node's
 * detail image in place. bulidNodeListData must run first: it stores the node list, creates the
 * ListView and adapter, and scrolls to the first node; moveToCurrentNode and reBuildListView use
 * that ListView. List positions run in reverse node order, so posToIndex and the adapter both map
 * position p to list index size-1-p. Clicking a row records it in curIndex and stores its bitmap
 * in detail, which the adapter reads to restore the expanded row when it redraws.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.lorlalio.india.naviten.R;

public class RouteNodeListView extends LinearLayout implements AdapterView.OnItemClickListener{

	private NaviRouteNodeListener routeNodeListener;
	private ArrayList<NaviRouteNode> naviNodeList;
	private ListView listView;
	private NodeAdapter nodeAdapter;
	public  static  final  int LIST_MAX_SIZE = 20;
	/**
	 * Rows kept above the selected node when scrolling in moveToCurrentNode.
	 */
	public  static  final int LIST_INTENAL = 3;

	public static int GREY_COLOR = 0xFFB8B4B4;
	public static int BLUE_COLOR = 0xFF0000FF;
	public static int GREEN_COLOR = 0xFF02D413;
	public NaviView naviView;
	private Context context;
	/**
	 * List position of the row whose detail image is expanded; -1 when none is.
	 */
	public int curIndex = -1;

	/**
	 * Detail bitmap of the expanded row, kept so the adapter can show it again on a recycled row.
	 */
	public Bitmap detail;

	public RouteNodeListView(Context context) {
		super(context);
		this.context = context;
		// Lets the layout run draw even though it has no background.
		setWillNotDraw(false);
		setPadding(0, 5, 5, 5);
		setId(R.id.naviRouteNodeList);
	}

	public RouteNodeListView(Context context,NaviView naviView) {
		this(context);
		this.naviView = naviView;
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Replaces any previous children with a fresh ListView bound to a new adapter, then scrolls to
	 * node index 0.
	 */
	public void bulidNodeListData(ArrayList<NaviRouteNode> naviRouteNodeList) {
		naviNodeList = naviRouteNodeList;
		nodeAdapter = new NodeAdapter(context,this);
		listView = new ListView(context);
		int mDivHeightColorNormal = getResources().getColor(R.color.listitem_normal);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setBackgroundColor(mDivHeightColorNormal);
		listView.setCacheColorHint(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setAdapter(nodeAdapter);
		listView.setOnItemClickListener(this);
		removeAllViews();
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(listView, lp);
		moveToCurrentNode(0);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.gc();
		ImageView carView = (ImageView)view.findViewById(R.id.currCarView);
		int index;
		ImageView imageView = (ImageView) view.findViewById(R.id.dirDetail);
			// toggle the detail image of the clicked node
			if(imageView != null) {
				if (imageView.getVisibility()!= View.VISIBLE){
					curIndex = position;
					index = posToIndex(position);
					// The list position is first turned into the node's own node index, which
					// NaviView uses to render the bitmap.
					detail = naviView.getNodeView(index);
					imageView.setImageBitmap(detail);
					imageView.setVisibility(View.VISIBLE);
					carView.setImageResource(R.drawable.btn_more_unnormal);
				}else{
					curIndex = -1;
					imageView.setVisibility(View.GONE);
					carView.setImageResource(R.drawable.btn_more_normal);
				}
		}
		}

	/**
	 * Maps a list position to the node's node index through the reversed order: with 5 nodes,
	 * position 1 reads list index 3. Gives 0 for a null or empty list, and -1 when that entry is
	 * null.
	 */
	public int posToIndex(int position){
		int startIndex = 0;
		if(naviNodeList != null && naviNodeList.size()>0) {
			int index = naviNodeList.size()-1-position;
			NaviRouteNode naviNode = naviNodeList.get(index);
			startIndex = -1;
			if (naviNode != null) {
				startIndex = naviNode.getNodeIndex();
			}
		}
		return startIndex;
	}
	private void   onNodeClick(int position) {
		if (naviNodeList != null && naviNodeList.size()>0){
			if (routeNodeListener!=null) {
				routeNodeListener.onNodeItemClick(posToIndex(position));
			}
		}	
	}

	/**
	 * Toggles between VISIBLE and GONE only; an INVISIBLE panel keeps its state, but the listener
	 * is still told.
	 */
	private void  onOpenImageClick() {
		if (getVisibility()==VISIBLE) {
			setVisibility(GONE);
		} else if (getVisibility()==GONE){
			setVisibility(VISIBLE);
		}
		
		if (routeNodeListener!=null) {
			routeNodeListener.onOpenImageClick();
		}
	}

	 int getOpenImageWidth() {
		return 0;
	}

	
	/**
	 * Finds the first node whose node index equals currNodeIndex and takes its getIndex, then
	 * reads the node at the reversed position of that value. It selects that node's getIndex minus
	 * LIST_INTENAL, clamped at 0, so with 3 an index of 7 selects row 4 and 2 selects row 0.
	 * Nothing happens when no node matches or the result is out of range.
	 */
	void moveToCurrentNode(int currNodeIndex) {
		int curIndx = -1;
		if (naviNodeList != null && naviNodeList.size()>0) {

			for (int i = 0, size = naviNodeList.size(); i < size; i++) {
				NaviRouteNode naviNode = naviNodeList.get(i);
				if (naviNode != null && (currNodeIndex == naviNode.getNodeIndex())) {
					curIndx = naviNode.getIndex();
					break;
				}
			}
		}
		
		if (naviNodeList != null && naviNodeList.size()>0 && curIndx < naviNodeList.size() && curIndx >= 0) {
			int index = naviNodeList.size()-1-curIndx;
			NaviRouteNode  naviNode = naviNodeList.get(index);
			if (naviNode != null) {
				 int selectIndex = naviNode.getIndex();

			    NaviUtils.println("moveToCurrentNode selectIndex--->>>>>>>>>>>>> "+selectIndex);
				
				if (selectIndex >= LIST_INTENAL) {
					selectIndex  = selectIndex - LIST_INTENAL;
				} else{
					selectIndex  = 0;
				}
				listView.setSelection(selectIndex);
			}
		}	
	}
	
	/**
	 * Keeps the current naviNodeList and attaches a new adapter, dropping cached rows; the
	 * ListView from bulidNodeListData must already exist.
	 */
	public void  reBuildListView(ArrayList<NaviRouteNode> naviRouteNodeList) {
		nodeAdapter = new NodeAdapter(context,this);
		listView.setAdapter(nodeAdapter);
	}

	/**
	 * Before bulidNodeListData there is no adapter, so only the list is stored.
	 */
	void setNaviNodeList(ArrayList<NaviRouteNode> naviRouteNodeList) {
		this.naviNodeList  =  naviRouteNodeList;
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
	
	public void setRouteNodeListener(NaviRouteNodeListener naviRouteNodeListener) {
		this.routeNodeListener   =  naviRouteNodeListener;
	}
	
}
