/*
 * Shows up to three computed routes with their time and distance beside a live map preview, and
 * returns the chosen route to the caller. init fills the rows from the NaviProcessor singleton;
 * onCreate then starts a one-second Timer that posts to RefreshHandler, and initMapView uses the
 * "startgoal" extra to fit the shared map sub-view into the preview. The preview ImageView paints
 * by delegating to that sub-view, and each handler tick repaints it and refreshes the map in the
 * background when the download count changes. Pause and resume stop and restart capture and the
 * timer, and onDestroy restores the shared map's scale, rotate centre and flags.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.naviten.R;

/*******************************
 * RoutePathsActivity.java
 *
 * - DESCRIPTION : This class will show route path selection screen.
 *******************************/
public class RoutePathsActivity extends Activity {
	/**
	 * Set as the result when a route button is pressed; the cancel button returns RESULT_CANCELED
	 * instead.
	 */
	public static final int ROUTE_OK = 1;
	public static final int ROUTE_CANCLE = 2;
	private final static int VERTICAL = 3;
	private final static int HORI = 4;
	private static int S_state = 0;
	private ImageView child;

	public static Bitmap cacheBitMap;
	private int oldLoadMapCnt = 0;
	private MapView m_oMapView;
	TimerTask timerTask;
	private Timer time;
	RefreshHandler handler;

	private LinearLayout layout_mapview;
	private Button btn1, btn2, btn3;
	private Button btn_cancle;
	Intent intent;
	private TextView distance1;
	private TextView distance2;
	private TextView distance3;
	private TextView time1;
	private TextView time2;
	private TextView time3;
	private NaviProcessor np;
	String routeType;
	private int scale;
	private TextView v_routeType,v_avoid;
	boolean is_avoid;
	RelativeLayout.LayoutParams params;
	public static final int REQUEST_3ROUTE = 6;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oldLoadMapCnt = 0;
		// The shared naviManager flag is set here and set back to 0 in onDestroy.
		IndiaNavi.naviManager.drawAll = 4;
		setTitle("Select a Route");
		setContentView(R.layout.navi_route_paths);

		intent = getIntent();
		routeType = intent.getStringExtra("ROUTE_TYPE");
		v_routeType = (TextView) findViewById(R.id.route_type);
		v_avoid = (TextView) findViewById(R.id.is_avoid);
		v_routeType.setText(routeType);
		btn1 = (Button) findViewById(R.id.route1);
		btn2 = (Button) findViewById(R.id.route2);
		btn3 = (Button) findViewById(R.id.route3);
		btn_cancle = (Button) findViewById(R.id.finishRoutePlanBtn);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		time3 = (TextView) findViewById(R.id.time3);
		distance1 = (TextView) findViewById(R.id.distance1);
		distance2 = (TextView) findViewById(R.id.distance2);
		distance3 = (TextView) findViewById(R.id.distance3);

		is_avoid = intent.getBooleanExtra("avoid", false);

		if(is_avoid == true){
			v_avoid.setText("This route is a route which does not pass along a toogate");
		}else{
			v_avoid.setVisibility(View.GONE);
		}

		init();

		handler = new RefreshHandler();
		scheduleRefresh();

		// Must hold at least four ints, because initMapView reads indexes 0 to 3; the timer's
		// first message is handled on the main thread only after onCreate returns, so child exists
		// by then.
		arrs = intent.getIntArrayExtra("startgoal");

		m_oMapView = IndiaNavi.getMapView();
		// Saved because the preview rescales the shared MapView; onDestroy puts back any positive
		// value.
		scale = m_oMapView.getScale();

		initMapView();

	}

	public static void clearCache() {
		cacheBitMap = null;
		S_state = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be reused, which is why onResume builds a new one through
		// scheduleRefresh.
		time.cancel();
		m_oMapView.getSubView().endCapture();
		paused = true;
	}

	private boolean paused = false;

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already starts capture and the timer, so they are restarted only when an
		// onPause came first.
		if (paused) {
			paused = false;
			m_oMapView.getSubView().beginCapture();
			scheduleRefresh();
		}
	}

	/** Refreshes at once and then every second; a cancelled Timer cannot be scheduled again. */
	private void scheduleRefresh() {
		time = new Timer();	
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0));
			}			
		};
		time.schedule(timerTask, 0, 1000);
	}

	int[] arrs;
	private void initMapView() {
		// The boolean passed to moveToShowRoute depends only on whether
		// NaviRoutePlanActivity.S_state equals 3.
		if (NaviRoutePlanActivity.S_state == 3) {
			IndiaNavi.naviManager.moveToShowRoute( true );
		} else {
			IndiaNavi.naviManager.moveToShowRoute( false );
		}

		m_oMapView.getSubView().beginCapture();
		m_oMapView.getSubView().map.mapCache.setNeedSubDraw(false);
		m_oMapView.getSubView().setmIsScreen(true);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int view_w;
		int view_h;
		// In landscape a 1280x720 screen gives a 1024x480 preview, with the route fitted into
		// 682x384; in portrait 720x1280 gives 720x640, fitted into 576x512.
		if (dm.widthPixels > dm.heightPixels) {
			view_w = dm.widthPixels * 4 / 5;
			view_h = dm.heightPixels * 2 / 3;
			params = new RelativeLayout.LayoutParams(view_w, view_h);
			m_oMapView.getSubView().setScaleToShowRoute(arrs[0], arrs[1], arrs[2], arrs[3], view_w * 2 / 3, view_h * 4 / 5);
		} else {
			view_w = dm.widthPixels;
			view_h = dm.heightPixels * 1/2;
			params = new RelativeLayout.LayoutParams(dm.widthPixels,
					dm.heightPixels * 1/2);
			m_oMapView.getSubView().setScaleToShowRoute(arrs[0], arrs[1], arrs[2], arrs[3], view_w * 4 / 5, view_h * 4 / 5);

		}

		// The ImageView has no bitmap of its own; each invalidate draws the map sub-view straight
		// onto its canvas.
		child = new ImageView(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				m_oMapView.getSubView().onDraw(canvas, canvas);
			}
		};
		
		layout_mapview = (LinearLayout) findViewById(R.id.MapView);
		layout_mapview.addView(child, params);
		layout_mapview.invalidate();
		child.invalidate();
	}

	private void init() {
		View.OnClickListener btnListener = new View.OnClickListener() {		
			public void onClick(View v) {	
				m_oMapView.getSubView().map.resetLoaderCnt();

				// np is set at the end of init, so a click normally finds it; if it were null,
				// nothing happens and the screen stays open.
				if (np != null) {
					setResult(ROUTE_OK);

					// Tags 0 to 2 are the route indexes given to setRouteID, and init makes each
					// button visible only when routeNum exceeds its tag.
					int routeID = (Integer) v.getTag();
					np.setRouteID(routeID);

					finish();
				}
			}
		};
		btn1.setTag(0);
		btn2.setTag(1);
		btn3.setTag(2);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		btn1.setOnClickListener(btnListener);
		btn2.setOnClickListener(btnListener);
		btn3.setOnClickListener(btnListener);

		np = NaviProcessor.getInstance();
		int routeNum = np.getRouteNum();
		// Each row is filled only when its route index exists, so with no routes every row keeps
		// its layout defaults.
		if (routeNum > 0) {
			String time = NaviUtils.formatNaviTime2(np.getNaviRoute(0).routeShape().time());
			time1.setText(time);
			btn1.setVisibility(View.VISIBLE);
			String distance = NaviUtils.formatNaviDistance2(np.getNaviRoute(0).routeTotalDist());
			distance1.setText(distance);
		}
		if (routeNum > 1) {
			String time = NaviUtils.formatNaviTime2(np.getNaviRoute(1).routeShape().time());
			time2.setText(time);
			btn2.setVisibility(View.VISIBLE);
			String distance = NaviUtils.formatNaviDistance2(np.getNaviRoute(1).routeTotalDist());
			distance2.setText(distance);
		}
		if (routeNum > 2) {
			String time = NaviUtils.formatNaviTime2(np.getNaviRoute(2).routeShape().time());
			time3.setText(time);
			btn3.setVisibility(View.VISIBLE);
			String distance = NaviUtils.formatNaviDistance2(np.getNaviRoute(2).routeTotalDist());
			distance3.setText(distance);
		}
	}

	protected void onStop()
	{
		// Ends the Flurry session started in onStart; each onStart also logs the route-selection
		// event again.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	protected void onDestroy() {
		// Undoes what onCreate and initMapView changed on the shared map, since other screens go
		// on using the same MapView.
		time.cancel();
		m_oMapView.resetRotateCenter();
		m_oMapView.getSubView().setmIsScreen(false);
		IndiaNavi.naviManager.drawAll = 0;
		if (scale > 0) {
			m_oMapView.setScale(scale);
		}
		super.onDestroy();
	}

	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Navigation_Select_Route");
	}

	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Repaints the preview on every one-second tick, whether or not map data changed.
			child.postInvalidate();

			// A changed download count means new map data arrived; refresh runs on a new thread so
			// this main-thread handler does not block, and one thread starts per change.
			if (oldLoadMapCnt != m_oMapView.getSubView().map.mapCache.getDownloadCnt()) {
				oldLoadMapCnt = m_oMapView.getSubView().map.mapCache.getDownloadCnt();
				new Thread() {
					@Override
					public void run() {
						m_oMapView.getSubView().map.refresh();
					}
				}.start();
			}
		}
	}
}
