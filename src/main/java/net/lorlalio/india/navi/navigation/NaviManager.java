/*
 * Coordinates a navigation session between the map view, a NaviView overlay and the shared
 * NaviProcessor singleton. The constructor registers the context, the view and the manager itself
 * with the processor, and copies proxy settings into the navigation library. initNavi sets
 * naviState to route preview, startNavi and resumeNavi set it to running, pauseNavi to paused,
 * stopNavi back to route, and exitNavi to non-navi. Each of these steps also switches map
 * auto-movement and the cross marker. Drawing, location and touch events are passed on to the view
 * or the processor when it is not null.
 */
package net.lorlalio.india.navi.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;

import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.Parser;
import net.lorlalio.india.navi.utils.GPSListener;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.android.map.sample.Proxy;
import net.lorlalio.india.navi.utils.ResManager;

public class NaviManager {
	public static final int STATE_NON_NAVI = 0;
	public static final int STATE_ROUTE_NAVI = 1;
	public static final int STATE_RUNNING_NAVI = 2;
	public static final int STATE_PANSE_NAVI = 3;
	public static final int STATE_DRAWALL_NAVI = 4;
	/**
	 * Holds one of the STATE_ constants; STATE_DRAWALL_NAVI is compared against drawAll instead.
	 */
	public int naviState = 0;
	/**
	 * Set to STATE_DRAWALL_NAVI (4) to draw the whole route on every frame, independent of
	 * naviState.
	 */
	public int drawAll = 0;
	private NaviProcessor naviProcessor;
	private NaviView naviView;
	private MapView mapView;
	private boolean isNaving = false;
	private boolean isTrueNavi = true;
	private Context context;
	/**
	 * Static and set by a successful startNavi, so code without a manager reference can read it.
	 */
	public static boolean bStartNavi = false;
	private boolean firstNavi = true;

	public NaviManager(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		this.naviView = new NaviView(context, mapView);
		this.naviProcessor = NaviProcessor.getInstance();
		this.naviProcessor.setContext(context);
		this.naviProcessor.setNaviView(naviView);
		this.naviProcessor.setNaviManager(this);
		setNaviLibProxy(Proxy.IP, 8080, Proxy.USER_ID, Proxy.PASSWORD);
	}
	
	public static void setNaviLibProxy(String ip, int port, String user, String password) {
		net.lorlalio.android.navi.lib.navi.Proxy.IP = ip;
		net.lorlalio.android.navi.lib.navi.Proxy.PORT = port;
		net.lorlalio.android.navi.lib.navi.Proxy.USER_ID = user;
		net.lorlalio.android.navi.lib.navi.Proxy.PASSWORD = password;
	}

	public void init() {

	}

	public void onDrawNavi(Canvas bgCanvas, Canvas baseCanvas, MapSubView mapSubView) {
		// The full-route pass runs before the normal pass; in non-navi state the car and node
		// markers are switched off instead of drawn.
		if (drawAll == STATE_DRAWALL_NAVI) {
			getNaviView().onDrawALLNavi(bgCanvas, baseCanvas, mapSubView, true);
		}
		if (isNonNaviState()) {
			mapSubView.isDrawNaviCar = false;
			mapSubView.isDrawNaviNode = false;
		} else {
			if (naviView != null) {
				naviView.onDrawNavi(bgCanvas, baseCanvas, mapSubView);
			}
		}
	}

	/**
	 * Draws only the full route, passing false where onDrawNavi passes true.
	 */
	public void onDrawSimpleNavi(Canvas bgCanvas, Canvas baseCanvas, MapSubView mapSubView) {
		if (drawAll == STATE_DRAWALL_NAVI) {
			getNaviView().onDrawALLNavi(bgCanvas, baseCanvas, mapSubView, false);
		}
	}

	/**
	 * init navi
	 */
	public void initNavi() {
		firstNavi = true;
		isTrueNavi = true;
		naviState = STATE_ROUTE_NAVI;
		NAGeoLocation startLocation = naviProcessor.getStartPoint();
		// Without a start point from the processor, only the flags and state set above change.
		if (startLocation != null) {
			mapView.moveTo(startLocation.longitude, startLocation.latitude);
			
			// setMapSpanHeight subtracts this 27 from the display height to get the drawing span.
			setMapSpanHeight(27);
			setMapCenter(true);
			
			naviProcessor.setFinishNavi(false);
			mapView.setNaviRunning(false);
		}
	}

	/**
	 * move to show whole route
	 */
	public void moveToShowRoute(boolean portraite) {
		NAGeoLocation startLocation = naviProcessor.getStartPoint();
		if (startLocation != null) {
			// Uses the first entries of the parser's route bounds, so those lists must be filled
			// before this call; the map centre becomes their midpoint, so longitudes 100 and 300
			// give 200.
			int minLat = Parser.latMin.get(0).intValue();
			int maxLat = Parser.latMax.get(0).intValue();
			int minLon = Parser.lonMin.get(0).intValue();
			int maxLon = Parser.lonMax.get(0).intValue();
			int height = Math.abs(maxLat - minLat);
			int width = Math.abs(maxLon - minLon);
			height = (int) Math.sqrt(Math.pow(height, 2) + Math.pow(width, 2));
			if (portraite) {
				mapView.setMapCenterToShowRoute(true);
			} else {
				mapView.setMapCenterToShowRoute(false);
			}
			mapView.moveTo((minLon + maxLon) / 2, (minLat + maxLat) / 2);
		}
	}

	/**
	 * pause navi
	 */
	public void pauseNavi() {
		naviState = STATE_PANSE_NAVI;
		mapView.setNaviRunning(false);
		mapView.showCross();
	}

	/**
	 * resume navi
	 */
	public void resumeNavi() {
		naviState = STATE_RUNNING_NAVI;
		mapView.setNaviRunning(true);
		mapView.hideCross();
	}

	/**
	 * start navi
	 */
	public void startNavi(boolean isTrueNavi, GPSListener listener) {
		// State, flags and map mode change only when the processor accepts the start; otherwise
		// the manager keeps its current state.
		if (naviProcessor.startNavi(isTrueNavi, listener)) {
			this.isTrueNavi = isTrueNavi;
			bStartNavi = true;
			naviState = STATE_RUNNING_NAVI;
			naviView.setShowRoute(false);
			mapView.hideCross();
			
			if (isTrueNavi()) {
				// The processor's GPS thread is started only when isTrueNavi is true.
				naviProcessor.upGpsThread(true);
			}
			//set map auto to drag
			mapView.setNaviRunning(true);
		}
	}

	/**
	 * stop navi
	 */
	public void stopNavi() {
		NaviLog.logNavi(1);
		if (naviProcessor != null) {
			naviProcessor.stopNavi();
		}
		naviState = STATE_ROUTE_NAVI;
		
		//set map center
		setMapCenter(false);
		
		mapView.showCross();
		//set map auto to drag
		mapView.setNaviRunning(false);
	}

	/**
	 * reset navi
	 */
	public void resetNavi() {
		if (naviProcessor != null) {
			naviProcessor.resetNavi();
		}
	}

	/**
	 * exit navi
	 */
	public void exitNavi() {
		setNaving(false);
		naviState = STATE_NON_NAVI;
		mapView.setNaviRunning(false);
		
		//set map center
		setMapCenter(false);
		
		// The view is torn down and dropped; getNaviView builds a new one and registers it with
		// the processor on next use.
		if (naviView != null) {
			this.naviView.removeAllViews();
			this.naviView.clearImage();
			this.naviView.cancleTimer();
			this.naviView.resetLayout();
			this.naviView = null;
		}
		if (naviProcessor != null) {
			naviProcessor.exitNavi();
		}
		
		//set map span height
		setMapSpanHeight(27);
		mapView.showCross();
	}

	public NaviView getNaviView() {
		if (naviView == null) {
			naviView = new NaviView(context, mapView);
			if (naviProcessor != null) {
				naviProcessor.setNaviView(naviView);
			}
		}
		return naviView;
	}

	public boolean isNonNaviState() {
		return naviState == STATE_NON_NAVI;
	}

	public boolean isNaviRouteState() {
		return naviState == STATE_ROUTE_NAVI;
	}

	public boolean isNaviRunningState() {
		return naviState == STATE_RUNNING_NAVI;
	}

	public boolean isNaviPauseState() {
		return naviState == STATE_PANSE_NAVI;
	}

	public boolean isTrueNavi() {
		return isTrueNavi;
	}

	public boolean isNaving() {
		return isNaving;
	}

	public void setNaving(boolean isNaving) {
		this.isNaving = isNaving;
	}

	public void setMapCenter(boolean isClicked) {
		if (naviView != null) {
			naviView.setMapCenter(isClicked);
		}
	}

	public void setMapSpanHeight(int bottomHeight) {
		if (mapView != null) {
			// context must be an Activity or this cast throws; with a display 800 pixels high and
			// bottomHeight 27, the span is 773.
			int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			mapView.setDrawSpanY(height - bottomHeight);
		}
	}

	public int getMapSpanHeight() {
		int bottomHeight = 0;
		int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// Route and running states give display height minus 27, so 773 on an 800-pixel display;
		// non-navi and paused states both give 0.
		if (isNonNaviState()) {
			bottomHeight = 0;
		} else if (isNaviRouteState()) {
			bottomHeight = height - 27;
		} else if (isNaviRunningState()) {
			bottomHeight = height - 27;
		}
		return bottomHeight;
	}

	public void setAutoMoveMap(boolean isAutoMove, long introduceTime) {
		if (naviProcessor != null) {
			naviProcessor.setAutoMoveMap(isAutoMove, introduceTime);
		}
	}

	public AlertDialog getFinishSimulationDialog(Context context, AlertDialog dialog) {
		// Fills the caller's dialog with strings looked up by name through ResManager; the
		// button's listener is empty, so pressing it only closes the dialog.
		dialog.setMessage(context.getResources().getString(ResManager.getInstance(context).getStringId("navi_reach_end")));
		dialog.setButton(context.getResources().getString(ResManager.getInstance(context).getStringId("navi_sure")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return dialog;
	}

	public AlertDialog getTrueSimulationDialog(Context context, AlertDialog dialog) {
		// The title is passed as a resource id for the dialog to resolve, unlike the message and
		// button text, which are resolved here.
		dialog.setTitle(ResManager.getInstance(context).getStringId("true_navi_title"));
		dialog.setMessage(context.getResources().getString(ResManager.getInstance(context).getStringId("true_navi_reach_end")));
		dialog.setButton(context.getResources().getString(ResManager.getInstance(context).getStringId("navi_sure")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		return dialog;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	public void onReflashLocation(int wLon, int wLat, int accuracy, float direction, float speed, double altitude) {
		if (naviProcessor != null) {
			naviProcessor.onReflashLocation(wLon, wLat, accuracy, direction, speed, altitude);
		}
	}

	public void onTouchMapMoved() {
		if (naviProcessor != null) {
			naviProcessor.onTouchMapMoved();
		}
	}

	public void onMapRotated() {
		if (naviProcessor != null) {
			// A rotation is reported to the processor in the same way as a touch drag.
			naviProcessor.onTouchMapMoved();
		}
	}
	
	public MapView getMapView() {
		return mapView;
	}

	public boolean isFirstNavi() {
		return firstNavi;
	}

	public void setFirstNavi(boolean firstNavi) {
		this.firstNavi = firstNavi;
	}

	public void setTrueNavi(boolean isTrueNavi) {
		this.isTrueNavi = isTrueNavi;
	}
	
	public NaviProcessor getNaviProcessor() {
		return naviProcessor;
	}

	public void forceReRoute() {
		this.naviProcessor.forceReRoute();
	}
}
