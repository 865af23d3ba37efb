/*
 * Shows a point's name and formatted coordinates from the launching intent, draws the app-wide
 * shared MapView centred near that point, and offers buttons to return to the map, add a favorite,
 * or use the point as route start, waypoint or goal. onCreate builds the labels and buttons, then
 * showMap1 marks the point, positions the map and adds an anonymous child View that paints the
 * shared map's layers into this layout. A Timer from scheduleRefresh posts a message every second
 * to RefreshHandler, which redraws the child and refreshes the map when its download count differs
 * from oldLoadMapCnt. onPause cancels and nulls the timer so onResume can start a fresh one, and
 * onStop reopens the shared map exactly on the point.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.india.naviten.R;

public class PoiDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Runs on the main thread because it is created in onCreate; the timer thread only sends it
	 * messages, so all view and map work happens here.
	 */
	class RefreshHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			// Safe ordering with showMap1: the first message is queued while onCreate is still
			// running, so by the time it is handled the child view has been assigned.
			child.postInvalidate();
			//如果下载地图切片数量有变化，刷新地图
			if(oldLoadMapCnt != m_oMapView.getSubView().map.mapCache.getDownloadCnt()){
				m_oMapView.getSubView().map.refresh();
			}
		}
	}
	
	private LinearLayout m_oMainView = null;
	private MapView m_oMapView = null;
	RefreshHandler handler;
	/**
	 * Baseline download count that handleMessage compares with the map cache; it starts at 0.
	 */
	private int oldLoadMapCnt=0;
	/**
	 * Null whenever no refresh timer is scheduled; onResume relies on this to decide whether to
	 * start one.
	 */
	private Timer time;
	int orientation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before showMap1 calls scheduleRefresh, since the timer task sends messages to
		// it.
		handler=new RefreshHandler();
		setContentView(R.layout.poi_describe_2);
		setTitle(oRes.getString("go_detal"));
		
		TextView oText = (TextView) findViewById(R.id.TextView_poi_des_name_title);
		oText.setText(oRes.getString("info_poi_name"));
		
		TextView oText1 = (TextView) findViewById(R.id.TextView_poi_des_pos_title);
		oText1.setText(oRes.getString("coordinate_title"));
		final Intent oIntent = getIntent();
		final String sName = oIntent.getStringExtra("data_title");
		final int ilon = oIntent.getIntExtra("data_longitude", 0);
		final int ilat = oIntent.getIntExtra("data_latitude", 0);
		oIntent.getStringExtra("data_address");
		TextView oText2 = (TextView) findViewById(R.id.TextView_poi_des_name);
		oText2.setText(sName);
		
		TextView oText3 = (TextView) findViewById(R.id.TextView_poi_des_pos);
		// Longitude gets a leading ": " and is joined to latitude as "lon , lat" for the position
		// label.
		String sLong = ": " + CommonLib.formatDegree(ilon);
		String sLat = CommonLib.formatDegree(ilat);
		String sPos = sLong + " , " + sLat;
		oText3.setText(sPos);
		
		Button oButton = (Button) findViewById(R.id.Button_map_show);
		oButton.setText(oRes.getString("love_setshow_button"));
		oButton.setTextSize(13);
		final Intent fIntent=oIntent;
		// Hands back the launching intent itself with coordinates, title and address written back
		// and back_to_map set, then finishes with RESULT_OK.
		oButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View oView) {
				int wLong = getIntent().getIntExtra("data_longitude", 0);
				int wLat = getIntent().getIntExtra("data_latitude", 0);
				fIntent.putExtra("data_longitude", wLong);
				fIntent.putExtra("data_latitude", wLat);
				fIntent.putExtra("data_title", sName);
				fIntent.putExtra("back_to_map", true);
				fIntent.putExtra("data_address", getIntent().getStringExtra("data_address"));
				PoiDetailActivity.this.setResult(RESULT_OK, fIntent);
				PoiDetailActivity.this.finish();
			}
		});
		
		Button oButton1 = (Button) findViewById(R.id.Button_poi_des_add);
		oButton1.setText(oRes.getString("add_favorite_button"));
		oButton1.setTextSize(13);
		oButton1.setOnClickListener(this);

		Button oButton2 = (Button) findViewById(R.id.Button_set_depature);
		// Label index k of poi_func_ex matches list position k+1 in PoiInform, so index 1, 3 and 2
		// pair with positions 2 (start), 4 (goal) and 3 (waypoint) passed in onClick.
		oButton2.setText(oRes.getStringArray("poi_func_ex")[1]);
		oButton2.setTextSize(13);
		oButton2.setOnClickListener(this);
		
		Button oButton3 = (Button) findViewById(R.id.Button_set_destination);
		oButton3.setText(oRes.getStringArray("poi_func_ex")[3]);
		oButton3.setTextSize(13);
		oButton3.setOnClickListener(this);

		Button oButton4 = (Button) findViewById(R.id.Button_set_waypoint);
		oButton4.setText(oRes.getStringArray("poi_func_ex")[2]);
		oButton4.setTextSize(13);
		oButton4.setOnClickListener(this);
		showMap1();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// showMap1 already scheduled a timer during onCreate, so the first onResume skips this;
		// after onPause nulls it, a new timer starts here.
		if (time == null) {
			scheduleRefresh();
		}
	}
	
	private void addFavorite() {
		Intent intent = this.getIntent();
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddFavorite.class);
		oIntent.putExtra("name", intent.getStringExtra("data_title"));
		oIntent.putExtra("longitude", intent.getIntExtra("data_longitude", 0));
		oIntent.putExtra("latitude", intent.getIntExtra("data_latitude", 0));
		oIntent.putExtra("address",intent.getStringExtra("data_address"));
		oIntent.putExtra("tel", intent.getStringExtra("data_tel"));
		startActivityForResult(oIntent, 7);
		
		
		
	}
	
	private void gotoNaviRoutePlan(int wPos) {
		
		Intent oOldIntent = this.getIntent();
		
		switch (wPos) {
		case 2:
			oOldIntent.putExtra("resultkind", (short)8);
			break;
		case 3:
			oOldIntent.putExtra("resultkind", (short)10);
			break;
		case 4:
			oOldIntent.putExtra("resultkind", (short)9);
			break;
		}
		
		if(oOldIntent.getIntExtra("params_is_navi", 0) > 0) {
			setResult(RESULT_OK, oOldIntent);
			finish();
		} else {
			
			Intent oIntent = new Intent();
			oIntent.setClass(this, NaviRoutePlanActivity.class);
			String[] szMid = new String[] {
				oOldIntent.getStringExtra("data_title"),
				"" + oOldIntent.getIntExtra("data_longitude", 0),
				"" + oOldIntent.getIntExtra("data_latitude", 0),
				oOldIntent.getStringExtra("data_address")
			};
			
			switch(wPos){
			case 2:
				oIntent.putExtra("params_navi_start", szMid);
				break;
			case 3:
				oIntent.putExtra("params_navi_pass", szMid);
				break;
			case 4:
				oIntent.putExtra("params_navi_goal", szMid);
				break;
			}
			
			startActivityForResult(
				oIntent, 51);
		}
	}
	
	/**
	 * Writes a resultkind into the launching intent for positions 2 and 4. If params_is_navi is
	 * above 0 that intent is returned to the caller; otherwise NaviRoutePlan2Activity opens with
	 * request code 51 and a four-string array [title, longitude, latitude, address] under the
	 * start, pass or goal key chosen by wPos. Integers are turned into text with "" + value, for
	 * example 7712345 becomes "7712345".
	 */
	private void gotoNaviRoutePlan2(int wPos) {
		
		Intent oOldIntent = this.getIntent();
		switch (wPos) {
		case 2:
			oOldIntent.putExtra("resultkind", (short)8);
			break;
		case 4:
			oOldIntent.putExtra("resultkind", (short)9);
			break;
		}
		
		if(oOldIntent.getIntExtra("params_is_navi", 0) > 0) {
			setResult(RESULT_OK, oOldIntent);
			finish();
		} else {
			
			Intent oIntent = new Intent();
			oIntent.setClass(this, NaviRoutePlan2Activity.class);
			String[] szMid = new String[] {
				oOldIntent.getStringExtra("data_title"),
				"" + oOldIntent.getIntExtra("data_longitude", 0),
				"" + oOldIntent.getIntExtra("data_latitude", 0),
				oOldIntent.getStringExtra("data_address")
			};
			
			switch(wPos){
			case 2:
				oIntent.putExtra("params_navi_start", szMid);
				break;
			case 3:
				oIntent.putExtra("params_navi_pass", szMid);
				break;
			case 4:
				oIntent.putExtra("params_navi_goal", szMid);
				break;
			}
			
			startActivityForResult(
				oIntent, 51);
		}
	}
	private void getSearchedHistory(){
		
	}
	
	private void saveSearchedHistory(String strHistory){
		
	}
	
	/**
	 * Maps the three route buttons to positions 2 (start), 4 (goal) and 3 (waypoint), the same
	 * numbering gotoNaviRoutePlan2 switches on.
	 */
	public void onClick(View oView2) {
		switch (oView2.getId()) {
		case R.id.Button_poi_des_add:
			addFavorite();
			break;
		case R.id.Button_set_depature:
			gotoNaviRoutePlan2(2);
			break;
		case R.id.Button_set_destination:
			gotoNaviRoutePlan2(4);
			break;
		case R.id.Button_set_waypoint:
			gotoNaviRoutePlan2(3);
			break;
		}
	}
	/**
	 * The timer starts first; its messages are only handled after this method and onCreate return,
	 * by which point child exists.
	 */
	private void showMap1() {
		scheduleRefresh();
		m_oMapView = IndiaNavi.getMapView();
		// Clears existing marks on the shared view so only this point is marked.
		m_oMapView.clearMark();
		int wLong = getIntent().getIntExtra("data_longitude", 0);
		int wLat = getIntent().getIntExtra("data_latitude", 0);
		Debug.println(m_oMapView.getLatitude() + " wLat = " + wLat);
		addMark(wLong, wLat);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams params = null;

		// Landscape takes 4/5 of both screen dimensions; portrait takes full width and half
		// height, for example 1080x1920 gives 1080x960.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			params = new RelativeLayout.LayoutParams(dm.widthPixels * 4 / 5, dm.heightPixels  * 4 / 5);			
	}
else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			params = new RelativeLayout.LayoutParams(dm.widthPixels , dm.heightPixels  * 1 / 2);			
	}
		// Clears any rotation on the shared map before positioning it, so the offsets in
		// openMapBasedOnDensity apply to an unrotated map.
		m_oMapView.getSubView().rotate(0);
		IndiaNavi.getMapView().resetRotateCenter();		
		openMapBasedOnDensity(wLong, wLat);	
		// The shared MapView is never added to this layout; this view paints the map subview and
		// the mark layer onto its own canvas each time it is invalidated.
		child = new View(this) {
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				m_oMapView.getSubView().onDraw(canvas, canvas);
				m_oMapView.getmMarkView().onDraw(canvas);
				Debug.println("*********** child onDraw");
			};
		};
		

		m_oMainView = (LinearLayout)findViewById(R.id.mapview);
		m_oMainView.addView(child, params);
		child.invalidate();

	}
	
	
	
	
	/**
	 * A cancelled Timer cannot be reused, so each call creates a new one. The task runs on the
	 * timer's background thread with no delay and a 1000 ms period, and only posts message 0 to
	 * the handler.
	 */
	private void scheduleRefresh() {
		time=new Timer();
	  TimerTask task = new TimerTask() {  
		 
	        @Override  
	        public void run() {  
	            // 需要做的事:发送消息  
	        	handler.sendMessage(handler.obtainMessage(0));
	        }  
	    };  
	    //立即开始，每隔1000ms执行一次  
	    time.schedule(task, 0, 1000); 
	}

	/**
	 * Builds a POIData holding only the title and address from the intent, then adds the mark at
	 * the given coordinates using default icon 1.
	 */
	private void addMark(int wLong, int wLat) {
		
		POIData backoPoi = new POIData();
		backoPoi.m_sName = getIntent().getStringExtra("data_title");
		backoPoi.m_sAddress = getIntent().getStringExtra("data_address");
		m_oMapView.setDefaultIcon(1);
		m_oMapView.addMark(wLong, wLat, backoPoi, true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the field lets onResume see that a new timer is needed.
		time.cancel();
		time = null;
	}
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Search_Detailed_Information");
	}
	
	protected void onStop() {
		super.onStop();
		// Re-centres the shared map on the exact point with no offset, using the same third
		// argument as openMapBasedOnDensity.
		m_oMapView.openMap(getIntent().getIntExtra("data_longitude", 0), getIntent().getIntExtra("data_latitude", 0),
				56080);
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Shifts the centre so the point sits away from the view centre. The size comes from
	 * IndiaNavi's stored width and landscape flag, not the resource configuration. Landscape adds
	 * to longitude: 7000 for widths 901–1299, 4000 for 701–900, otherwise 2000. Portrait subtracts
	 * from latitude: 7000 for 701–1299, 4000 for 301–700, otherwise 2000. For example, a portrait
	 * width of 1080 opens at (lon, lat − 7000), and widths of 1300 or more fall to the 2000 case.
	 */
	private void openMapBasedOnDensity(int wLong, int wLat) {
		int widthPixels = IndiaNavi.mWidthPixels;
		boolean isLand = IndiaNavi.mIsLand;
		NaviUtils.println("tester PoiDetail--widthPixels:" + widthPixels + ":mIsLand:" + isLand);
		if (isLand) {
			if (900 < widthPixels && widthPixels < 1300) {
				m_oMapView.openMap(wLong + 7000, wLat, 56080);
			} else if (700 < widthPixels && widthPixels <= 900) {
				m_oMapView.openMap(wLong + 4000, wLat, 56080);
			} else {
				m_oMapView.openMap(wLong + 2000, wLat, 56080);
			}
		} else {
			if (700 < widthPixels && widthPixels < 1300) {
				m_oMapView.openMap(wLong, wLat - 7000, 56080);
			} else if (300 < widthPixels && widthPixels <= 700) {
				m_oMapView.openMap(wLong, wLat - 4000, 56080);
			} else {
				m_oMapView.openMap(wLong, wLat - 2000, 56080);
			}
		}
	}
	
	/**
	 * Drawing surface created in showMap1 and invalidated by RefreshHandler; it is null until
	 * showMap1 runs.
	 */
	View child;
}
