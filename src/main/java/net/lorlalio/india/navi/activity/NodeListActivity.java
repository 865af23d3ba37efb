/*
 * Shows the route's guidance nodes as a list of rows built by NodeAdapter. The node list, the
 * expanded row index and its detail bitmap are static fields that the adapter reads while drawing.
 * onCreate loads the node list from NaviView.naviProcessor, attaches the adapter and scrolls the
 * list. Tapping a row toggles its detail image, which is loaded from the NaviView for the node
 * under that reversed position.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviRouteNode;
import net.lorlalio.india.navi.navigation.NaviView;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class NodeListActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Number of rows kept above the target row when scrolling. For example, row 7 scrolls to 4,
	 * while row 2 clamps to 0.
	 */
	public static final int LIST_INTENAL = 3;
	private NaviView naviView;
	private NodeAdapter nodeAdapter;
	private ListView list;//列表
	/**
	 * The detail bitmap, the node list and curIndex are static because NodeAdapter reads them
	 * directly. A curIndex of -1 means no row is expanded.
	 */
	static Bitmap detail;
	static ArrayList<NaviRouteNode> naviNodeList = new ArrayList<NaviRouteNode>();
	static int curIndex = -1;
    
    private ResManager oRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nodelistactivity_layout);
		oRes = ResManager.getInstance(this);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(oRes.getStringId("route_detail_title"));
		list = (ListView) findViewById(R.id.NodeList_ListView);
		
		int nodeIndex = NaviView.naviProcessor.getCurrSectId();
		NaviView.naviProcessor.getSectIdWithGuideInfo(nodeIndex);
		
		naviView = IndiaNavi.naviManager.getNaviView();
		// This replaces the static list before the adapter is created, so the first layout already
		// uses the current route.
		naviNodeList = NaviView.naviProcessor.getNaviRouteNodeList();
		
		nodeAdapter = new NodeAdapter(this);
		list.setAdapter(nodeAdapter);
		list.setOnItemClickListener(this);
		moveToCurrentNode(0);
	}
	
	/**
	 * 滚动列表( moveToCurrentNode 的功能实现)
	 * @param index
	 */
	void moveToCurrentNode(int index)
	{
		// Finds the first node whose getNodeIndex equals index and takes its getIndex. That value
		// is mirrored to size−1−value, and the node at the mirrored index supplies the row to
		// scroll to, less LIST_INTENAL.
		int currentNodeIndex = -1;
		//先遍历 naviNodeList 集合,,,找出当前点的位置
		if (naviNodeList != null && naviNodeList.size() > 0) {
			int size = naviNodeList.size();
			for (int i = 0; i < size; i++) {
				NaviRouteNode naviNode = naviNodeList.get(i);
				if (naviNode != null) {
					if(index == naviNode.getNodeIndex())
					{
						currentNodeIndex = naviNode.getIndex();
						break;
					}
				}
			}
		}
			
		// If no node matched, currentNodeIndex stays -1 and the list is not scrolled.
		if (naviNodeList != null && naviNodeList.size() > 0 && currentNodeIndex < naviNodeList.size()&&currentNodeIndex>=0) {
			int size = naviNodeList.size();
			int listIndex = size - 1 - currentNodeIndex;
			NaviRouteNode naviNode = naviNodeList.get(listIndex);
			if (naviNode != null) {
				int newIndex = naviNode.getIndex();
				if (newIndex >= LIST_INTENAL){
					newIndex-=LIST_INTENAL;
				}
				else {
					newIndex = 0;
				}
				list.setSelection(newIndex);
			}
		}
	}
	
	/**
	 * Maps a list position to the route node index by undoing the reversal. A null entry gives -1
	 * and an empty list gives 0.
	 */
	public int posToIndex(int position) {
		if (naviNodeList != null && naviNodeList.size() > 0) {
			int index = naviNodeList.size() - 1 - position;
			NaviRouteNode naviNode = naviNodeList.get(index);
			if (naviNode != null) {
				return naviNode.getNodeIndex();
			}
			return -1;
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		System.gc();
		ImageView carView = ((ImageView)view.findViewById(R.id.currCarView));
		ImageView currDetailView = ((ImageView)view.findViewById(R.id.dirDetail));
		
		if (currDetailView != null) {	
			// Expands a hidden detail view and collapses a visible one. curIndex is updated so the
			// adapter redraws this state when the row is recycled.
			if (currDetailView.getVisibility() != View.VISIBLE) {
				curIndex = position;
				int detail_index = posToIndex(position);
				detail = naviView.getNodeView(detail_index);
				currDetailView.setImageBitmap(detail);
				currDetailView.setVisibility(View.VISIBLE);
				carView.setImageResource(R.drawable.btn_more_unnormal);
			} else {
				curIndex = -1;
				currDetailView.setVisibility(View.GONE);
				carView.setImageResource(R.drawable.btn_more_normal);
			}
		}
	}
	/**
	 * Values from 100 to 999 round down to a multiple of 50, 50–99 to a multiple of 10, and 10–49
	 * to a multiple of 5; all other values are returned unchanged. Examples: 742→700, 87→80,
	 * 23→20, 1500→1500.
	 */
	public static final int formatIntRounding(int parmas) {
		if (99<parmas&&parmas < 1000) {
			parmas = parmas - parmas%50;
		}else if (49<parmas&&parmas<100) {
			parmas = parmas - parmas%10;
		}else if (9<parmas&&parmas<50) {
			parmas = parmas - parmas%5;
		}
		
		return parmas;
	}
 
}
