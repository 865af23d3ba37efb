/*
 * A top navigation bar built as an inflated LinearLayout, with portrait and landscape layouts,
 * rather than a View subclass. The constructor inflates the layout and init looks up its child
 * views. When a processor, a route and a NaviView are all given, init fills the bar from the
 * route's current movement position. Each setter posts its change to the target view's queue and
 * skips a missing view. The caller places getTopView() in its own hierarchy.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.india.naviten.R;

public class TopView {
	private Context context;
	private LinearLayout topView;
	private TextView currNodeNameView;
	private TextView currNodeDistView;
	private TextView nextNodeDistView;
	private ImageView curDirView;
	private ImageView nextDirView;
	private NaviProcessor naviProcessor;
	private NaviView naviView;
	public TopView(Context context, boolean isVertical,NaviProcessor naviProcessor, NaviView naviView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		this.context = context;
		if (isVertical) {
			// The parent is null, so the inflated layout is not attached anywhere until the caller
			// adds it.
			topView = (LinearLayout) inflater.inflate(R.layout.navi_main_top, null);
		} else {
			topView = (LinearLayout) inflater.inflate(R.layout.navi_main_top2, null);
		}
		this.naviProcessor = naviProcessor;
		this.naviView = naviView;
		init(isVertical);
	}
	private void init(boolean isVertical) {
		currNodeNameView = (TextView) topView.findViewById(R.id.topName);
		currNodeDistView = (TextView) topView.findViewById(R.id.topDist);
		nextNodeDistView = (TextView) topView.findViewById(R.id.topTxt);
		nextDirView = (ImageView) topView.findViewById(R.id.topDir);
		curDirView = (ImageView) topView.findViewById(R.id.topCurDir);
		// Without a processor, a route or a NaviView, the views stay with their layout defaults.
		if (naviProcessor != null && naviProcessor.getNaviRoute() != null && naviView != null) {
			NANaviRoute naviRoute = naviProcessor.getNaviRoute();
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			int currNodeIndexHasGuideInfo = naviProcessor.getSectIdWithGuideInfo(currNodeIndex);
			String currNodeDistance = naviProcessor.getNodeDistance(currNodeIndexHasGuideInfo);
			// The next node is the section after the current guide section, mapped again to a
			// section that has guide info.
			int nextNodeIndex = currNodeIndexHasGuideInfo + 1;
			int nextNodeIndexHasGuideInfo = naviProcessor.getSectIdWithGuideInfo(nextNodeIndex);
			String nextNodeDistance = naviProcessor.getNodeDistance(nextNodeIndexHasGuideInfo);
			String currNodeName = naviProcessor.getNodeName(currNodeIndexHasGuideInfo);
			int nextDir = naviProcessor.getNodeDirection(nextNodeIndexHasGuideInfo);

			setCurrNodeName(currNodeName);
			setCurrNodeDistance(currNodeDistance);

			setNextNodeDistance(nextNodeDistance);

			Bitmap bm = NaviUtils.getBigNaviDirectionImage(context, nextDir);
			setNextDirImage(bm);

			// The already mapped index is passed through getSectIdWithGuideInfo a second time
			// before its direction is read.
			int curNodeIndexHasGuideInfo = naviProcessor.getSectIdWithGuideInfo(currNodeIndexHasGuideInfo);
			int curDir = naviProcessor.getNodeDirection(curNodeIndexHasGuideInfo);
			bm = NaviUtils.getBigNaviDirectionImage(context, curDir);
			setCurDirImage(bm);
		}
	}
	
	public void onChangeLayout(boolean isVertical){
		
	}
	
	public void setCurrNodeName(final String name) {
		if(currNodeNameView != null){
			currNodeNameView.post(new Runnable() {
				@Override
				public void run() {
					if(NaviUtils.isEmpty(name)){
						currNodeNameView.setText("");
						return ;
					}
					currNodeNameView.setText(name);
				}
			});
		}
	}
	
	/**
	 * The literal "passed" shows as an empty field.
	 */
	public void setCurrNodeDistance(final String distance) {
		if(currNodeDistView != null){
			currNodeDistView.post(new Runnable() {
				@Override
				public void run() {
					if ("passed".equals(distance)) {
						currNodeDistView.setText("");
					} else {
						currNodeDistView.setText(distance);
					}
				}
			});
		}
	}
	
	/**
	 * A null or empty distance leaves the previous text in place.
	 */
	public void setNextNodeDistance(final String distance) {
		if(nextNodeDistView != null && !NaviUtils.isEmpty(distance)){
			nextNodeDistView.post(new Runnable() {
				@Override
				public void run() {
					nextNodeDistView.setText(distance);
				}
			});
		}
	}
	
	/**
	 * A null bitmap leaves the current image in place; the same holds for setCurDirImage.
	 */
	public void setNextDirImage(final Bitmap bm) {
		if(nextDirView != null && bm != null){
			nextDirView.post(new Runnable() {
				@Override
				public void run() {
					nextDirView.setImageBitmap(bm);
				}
			});
		}
	}
	
	public void setCurDirImage(final Bitmap bm) {
		if(curDirView != null && bm != null){
			curDirView.post(new Runnable() {
				@Override
				public void run() {
					curDirView.setImageBitmap(bm);
				}
			});
		}
	}
	public LinearLayout getTopView() {
		return topView;
	}

}
