/*
 * Runs the app's main map screen and ties the map, GPS, compass, route planning and guidance
 * screens together through the shared NaviManager and NaviProcessor. Startup has two stages.
 * onCreate sets up preferences, server config, language and the location service, then launches
 * Logo with request 14. Only when Logo returns RESULT_OK does initApp build the view tree, create
 * naviManager and offer to reopen a saved route. After that, most flow goes through
 * onActivityResult: it dispatches on request codes to show a chosen POI, display three candidate
 * routes, or start guidance via actionStartNavi. Static fields (mMapView, naviManager, mhandler,
 * indiaNavi) expose the live instance to other classes, and callbacks from other threads reach
 * views through mhandler or runOnUiThread.
 */
package net.lorlalio.india.navi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import dalvik.system.VMRuntime;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.maps.LuopanListener;
import net.lorlalio.android.map.lib.maps.MapListener;
import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.maps.MarkData;
import net.lorlalio.android.map.lib.maps.MarkListener;
import net.lorlalio.android.map.lib.maps.MarkView;
import net.lorlalio.android.map.lib.utils.FileUtils;
import net.lorlalio.android.map.lib.utils.LogCat;
import net.lorlalio.android.map.lib.utils.ScreenAdapter;
import net.lorlalio.android.map.sample.Proxy;
import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGuideAction;
import net.lorlalio.android.navi.lib.navi.NANaviGuide;
import net.lorlalio.android.navi.lib.navi.NANaviGuideObserver;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;
import net.lorlalio.android.navi.lib.navi.Parser;
import net.lorlalio.india.navi.activity.AddressList;
import net.lorlalio.india.navi.activity.BuildingClassAllInquiry;
import net.lorlalio.india.navi.activity.FreewordSearch;
import net.lorlalio.india.navi.activity.GetGPS;
import net.lorlalio.india.navi.activity.IndiaService;
import net.lorlalio.india.navi.activity.InquiryList;
import net.lorlalio.india.navi.activity.Logo;
import net.lorlalio.india.navi.activity.MyFavorite2;
import net.lorlalio.india.navi.activity.NaviRoutePlan2Activity;
import net.lorlalio.india.navi.activity.NaviRoutePlanResultActivity;
import net.lorlalio.india.navi.activity.NodeListActivity;
import net.lorlalio.india.navi.activity.PhoneDirectory;
import net.lorlalio.india.navi.activity.PoiInform;
import net.lorlalio.india.navi.activity.PostFacebookActivity;
import net.lorlalio.india.navi.activity.PreferenceSet;
import net.lorlalio.india.navi.activity.Settings;
import net.lorlalio.india.navi.activity.Settings_RouteCalculation;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.data.TrackData;
import net.lorlalio.india.navi.navigation.BottomView;
import net.lorlalio.india.navi.navigation.NaviManager;
import net.lorlalio.india.navi.navigation.NaviPoint;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.navigation.NaviProcessorListener;
import net.lorlalio.india.navi.navigation.NaviRouteNode;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.navigation.NaviView;
import net.lorlalio.india.navi.navigation.PoiView;
import net.lorlalio.india.navi.navigation.RoutesView;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.ARHardware;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.Common;
import net.lorlalio.india.navi.utils.Compass;
import net.lorlalio.india.navi.utils.CompassListener;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.india.navi.utils.DialogCreater;
import net.lorlalio.india.navi.utils.GPSListener;
import net.lorlalio.india.navi.utils.GPSManager;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.SystemFunc;
import net.lorlalio.india.navi.view.CustomAadpter;
import net.lorlalio.india.navi.view.ResultToolBar;
import net.lorlalio.india.navi.view.SearchToolbar;
import net.lorlalio.india.navi.view.TrackView;
import net.lorlalio.india.navi.view.VolumView;
import net.lorlalio.india.naviten.R;

/**
 * Receives callbacks from the map (marks, touches, drawing, luopan), the compass, the GPS manager,
 * the route processor and the guide engine, so most navigation events end up in methods of this
 * one activity.
 */
public class IndiaNavi extends Activity implements MarkListener,MapListener ,CompassListener,GPSListener,
		NaviProcessorListener , LuopanListener, NANaviGuideObserver
{
	private final String TAG = "IndiaNavi";
	
	/**
	 * Ids passed to showDialog/removeDialog and dispatched in onCreateDialog.
	 * DIALOG_NAVI_ROUTE_PLAN_ERROR_ID (15) also serves as an mhandler message code, sent by
	 * onFailed.
	 */
	private static final int	DIALOG_ASK_EXIT				= 0x00;
	private static final int	DIALOG_GPS_FAIL				= 0x01;
	private static final int	DIALOG_GPS_DISABLE			= 0x02;
	private static final int	DIALOG_ASK_POSITION			= 0x03;
	private static final int	DIALOG_OPEN_COMPASS			= 0x04;
	private static final int	DIALOG_CLOSE_COMPASS		= 0x05;
	private static final int	DIALOG_EXIT_NAVI			= 0x06;
	private static final int	DIALOG_EXIT_ROUTE			= 0x07;
	public  static final int	DIALOG_EXIT_ROUTE1			= 0x08;
	public  static final int	DIALOG_NAVI_REACH_GOAL_ID   = 16;
	public  static final int	DIALOG_TRUE_NAVI_REACH_GOAL_ID = 17;
	private static final int	DIALOG_WAIT_ID				= 19;
	private static final int	DIALOG_NAVI_ROUTE_PLAN_ERROR_ID = 15;
	/**
	 * Progress dialog shown by downNaviData while candidate routes are recalculated. It is removed
	 * by the mhandler message 242 or by the OK button of the route plan error dialog.
	 */
	private static final int	DIALOG_WAITING_ID				= 241;
	private static final int	DIALOG_ASK_OPEN_LASTNAVI	= 18;
	private static final int	DIALOG_TRUE_NAVIGATION		= 20;

	private static final int	DIALOG_GPS_DISABLE_START_NAVI			= 243;
	
	private static final int	DIALOG_REROUTE_FAIL			= 21;
	
	public static final int	DIALOG_WAIT_SHORT_URL		= 51;
	
	/**
	 * Request code for Settings_RouteCalculation. Its result is handled in the non-OK branch of
	 * onActivityResult and returns early there.
	 */
	private static final int   ROUTECALUCULATION = 273;
	/**
	 * Message code that onSuccess posts to mhandler. The handler matches it as the literal 242 and
	 * rebuilds the route views on the UI thread.
	 */
	protected static final int  CHANGE_ROUTE_MODE = 242;
	
	private static final int	MENU_FAVOR	= 0x00;
	private static final int	MENU_FREE	= 0x01;
	private static final int	MENU_ADD	= 0x02;
	private static final int	MENU_CATE	= 0x03;
	private static final int	MENU_CON	= 0x04;
	
	/**
	 * Item ids that changeMenuItemTitle looks up with findItem. The menus built in
	 * onCreateOptionsMenu and onMenuOpened only add item id 1.
	 */
	private static final int	MENUITEM_GPS		= 0x00;
	private static final int	MENUITEM_NAVI		= 0x01;
	private static final int	MENUITEM_INQUIRY	= 0x02;
	private static final int	MENUITEM_ROUTE		= 0x03;
	private static final int	MENUITEM_SETTING	= 0x04;
	private static final int	MENUITEM_SERVER		= 0x05;
	
	/**
	 * Passed to VMRuntime.setTargetHeapUtilization in onCreate.
	 */
	private static final float	TARGET_HEAP_UTILIZATION	= 0.75F;
		
	/**
	 * Set to this in onCreate and returned by getIndiaNavi, so other classes (and checkOpenGPS
	 * itself) reach the running activity without a Context.
	 */
	private static IndiaNavi		indiaNavi;
	
	/**
	 * Created in onCreate on the main thread, so messages from route-calculation callbacks
	 * (onSuccess, onFailed) and from dialog buttons are handled on the UI thread. Messages are
	 * ignored while mMapView is still null.
	 */
	public   static Handler mhandler;
	
	private Handler				handler	= new Handler();
	
	/**
	 * Holds the AlertDialog that onCreateDialog built most recently. gpsFailRunnable dismisses
	 * whatever this field holds when it runs, which is not necessarily the GPS-fail dialog.
	 */
	private AlertDialog			oDialog	= null;
	
	/**
	 * Posted by onFail with a 3000 ms delay to close the dialog held in oDialog.
	 */
	private Runnable			gpsFailRunnable			= new Runnable()
														{
															
															@Override
															public void run()
															{
																if (oDialog != null)
																{
																	oDialog.dismiss();
																}
															}
														};
	
	private boolean 			isDismissing			= false;
	
	//Menu
	private MenuItem			m_oItemGps				= null;
	private MenuItem			m_oItemNavi				= null;
	private MenuItem			m_oItemRoute			= null;
	private MenuItem			m_oItemSearch			= null;
	private MenuItem			m_oItemServer			= null;
	private MenuItem			m_oItemSetting			= null;
	
	private RelativeLayout			m_oMainView				= null;
	
	private boolean 			isItemRoute				= false;
	/**
	 * True from actionStartNavi until exitNavi. goTrackNavi2 uses it to choose between the
	 * guidance branch and the plain tracking branch.
	 */
	private boolean 			m_bIsNaviState			= false;
	/**
	 * Tracking toggle, flipped by changeGpsMenu and goTrackNavi2 and forced false by closeGpsState
	 * and exitAndShowRoute. Its value decides whether tracking starts or stops, and whether
	 * guidance resumes or pauses.
	 */
	private boolean 			m_bIsStartNavi			= false;
	/**
	 * True while a one-shot position lookup started by goGetGPS(true) is in progress or shown. The
	 * back key and onLuopanclick check it, and a cancelled GetGPS result (request 12) clears it.
	 */
	private boolean 			m_bIsStartLocation		= false;
	/**
	 * Set when onLuopanclick opens the compass with luopan state 2. A later map drag closes the
	 * compass, resets the angle and clears this flag.
	 */
	private boolean 			isLuopanState2			= false;
	private boolean      trueNavi = true;
	
	/**
	 * Pending icon drawable ids for the menu items. -1 means nothing pending; setMenuItemIcon
	 * applies each non-negative value once and resets it to -1.
	 */
	private int					m_wItemStateGps			= -1;
	private int					m_wItemStateRoute		= -1;
	private int					m_wItemStateSearch		= -1;
	private int					m_wItemStateServer		= -1;
	private int					m_wItemStateSetting		= -1;
	
	/**
	 * Mark whose info page was opened through onGotoMarkInform. A request 0 result with
	 * params_sign 1 writes the edited favorite fields back into this object.
	 */
	private POIData				m_oCurMark				= null;
	/**
	 * Temporary marks from searches and long presses. They are kept apart from m_oFavoriteList so
	 * clearMark removes them without touching saved favorites.
	 */
	private Vector<POIData>		m_oMarkList				= new Vector<POIData>();
	private Vector<POIData>		m_oFavoriteList			= new Vector<POIData>();
	
	/**
	 * Mark placed by the latest long press. It is deleted from the map before a new long press
	 * places another.
	 */
	private POIData				m_wTemPoi				= null;
	private boolean 			m_bIsAutoMove			= true;
	/**
	 * Time at which automatic re-centering on GPS fixes was suspended, or -1 when no suspension is
	 * being timed. onReflashLocation uses it with m_bIsAutoMove to resume following after 10
	 * seconds.
	 */
	private long				m_dwTime				= 0;

	private Thread				m_oGetNameThread		= null;
	private SearchToolbar        m_oSearchBar=null ; 
	
	private Compass             m_oCompass = null ; 
	private boolean m_bIsOpenCompass  =  false ;
	
	private ARHardware          hardware=  null ;
	
	public static MapView      mMapView=  null ;
	/**
	 * System screen-off timeout captured once in onStart, before onStart overwrites the setting.
	 * onPause and onDestroy write it back; -1 means not captured yet.
	 */
	private int                 m_wScreenTimeOut=-1 ;
	
	private  static  TrackView m_oTrackView=  null ;
	
	private  boolean            	backToMap			    = false ;
	/**
	 * Created in initApp after the map view exists, so it is null until Logo returns RESULT_OK.
	 * Most callbacks check for null for that reason.
	 */
	public  static NaviManager     naviManager ;
	public static ActivityManager 				mActivityManager ;
	/**
	 * Result intent of the last request 0 (route planner) that did not carry a mark update.
	 */
	public static Intent    navigateIntent ;
	public  AudioManager mAudioManager;
	private SeekBar  m_oBar=null ;
    /**
     * Maximum and current STREAM_MUSIC volume, read in onCreate and then kept in step by the
     * volume keys and the seek bar.
     */
    private int      maxVolume=0 ;
    private int      currentVolume=0 ;
    ResManager oRes;
	/**
	 * Display metrics refreshed in onCreate, show3RouteViews and onConfigurationChanged. mIsLand
	 * is true when the width exceeds the height.
	 */
	private static DisplayMetrics mDM=null;
	public static int mWidthPixels=0;
	public static boolean mIsLand=false;
	private View view;
	private VolumView  volum;
	private boolean mIsNumOne=true;
	/**
	 * Log-upload id built once per process by createLaunchID and read through getLaunchID.
	 */
	private static String mLaunchID="";
	/**
	 * Query prefix for the link that postMessage attaches to the arrival post.
	 */
	private static final String mGoogleMap = "http://maps.google.com/?q=";
    /**
     * True while the three candidate routes are on screen. The back key uses it to close them
     * instead of asking to exit.
     */
    private boolean isShow3Routes=false;
    private UiLifecycleHelper mUiHelper;
	
	/**
	 * Destination taken from the route planner result ("destpoint"). reportGuidanceFinished posts
	 * an arrival message only when it is set.
	 */
	private NaviPoint mDestPoint = null;
	/**
	 * Passed to UiLifecycleHelper, which needs a status callback; session state changes require no
	 * action on this screen.
	 */
	private Session.StatusCallback mLoginStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	};
	
	/**
	 * Remembers whether the map was in 3D when show3RouteViews forced it to 2D, so clearRouteViews
	 * and clearRouteViews2 can switch back.
	 */
	private boolean mIsPreviousMode3D = false;
	private CustomAadpter adapter;
	private LinearLayout linear;
	private LinearLayout mLine1;
	private LinearLayout mLine2;
	private LinearLayout mLine3;
	private Button mSettings;
	int count = 0;
	StringBuffer urlGps = null;
	int splashTime = 0;
	
	public ARHardware getHardware()
	{
		return hardware;
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The session helper is created and given onCreate first so that the later lifecycle
        // forwards (onResume, onActivityResult, onSaveInstanceState, onDestroy) find it ready.
        super.onCreate(savedInstanceState);

        mUiHelper = new UiLifecycleHelper(this, mLoginStatusCallback);
        mUiHelper.onCreate(savedInstanceState);
        EasyTracker.getInstance().setContext(this);
        // 首先初始化偏好设置文件
        initPreference();
        
		// Requests a collection on a short-lived background thread so the main thread does not
		// wait for it.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				System.gc();
				
			}
		}).start();
		
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		
		// 读取assets中的服务器配置
		initConfig();
		
        // Must precede any setContentView. The content view is only set later, in initApp.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        indiaNavi = this;
        oRes = ResManager.getInstance(indiaNavi);
        // Created here so that GPS enable checks work as soon as result callbacks arrive, even
        // before initApp has run.
        mGpsManager = new GPSManager(this);
        PreferenceSet.init(this);
        SystemFunc.init(this);
        
		Intent oIntent = new Intent();
		oIntent.setClass(this, Logo.class);
		// Map and navigation setup is deferred until Logo returns. Request 14 with RESULT_OK runs
		// initApp (unless exit_app is set), and any other result finishes the activity.
		startActivityForResult(oIntent, 14);
		
		/* 获取当前的语言 */
		String getCurLau = oRes.getLanguage();
		
		/* 判断配置中是否已选择语言，若没有，就将当前语言改为英文 */
        if (!PreferenceSet.isLanguageSelected() || getCurLau == null || getCurLau.equals("")) {
        	ResManager.getInstance(indiaNavi).setLanguage("en");
        } else {
            ResManager.getInstance(indiaNavi).setLanguage(getCurLau);
        }

		NaviUtils.createDataDirectory();

		createLaunchID();
		mActivityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Turns library file logging on or off from the same preference that initPreference
        // already applied.
        if (PreferenceSet.isShowLog1()) {
        	FileUtils.isVilable=true;
		}else {
			FileUtils.isVilable=false;
		}
		Common.setContext(this);
		
		// Message codes: 0 enables the direction button, 242 (CHANGE_ROUTE_MODE) closes the
		// waiting dialog and rebuilds the candidate route views, and any other code disables the
		// button. Code 15 therefore first disables the button and then shows the route plan error
		// dialog.
		mhandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (mMapView != null) {
					if (msg.what == 0) {
						mMapView.updateDirectionButton(true);
					} else if (msg.what == 242) {//切换路径方式
						removeDialog(DIALOG_WAITING_ID);
						mMapView.getSubView().postInvalidate();
						clearRouteViews(false);
						show3RouteViews();
					} else {
						mMapView.updateDirectionButton(false);
					}
					
					if (msg.what == DIALOG_NAVI_ROUTE_PLAN_ERROR_ID) {
						removeDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
						showDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
					}
				}
			}
		};
		mDM=getResources().getDisplayMetrics();
		mWidthPixels=mDM.widthPixels;
		if (mDM.widthPixels > mDM. heightPixels ) {
			mIsLand=true;
		} else 
		{
			mIsLand=false;
		}
		
		// 获取定位--------------
		getlocation();
	}
	
	/**
	 * Registers this activity as the guide observer so the report* callbacks at the end of the
	 * class arrive. naviManager must exist, so initApp calls this right after creating it.
	 */
	private void addNaviGuideCallback() {
		NANaviGuide naviGuide = naviManager.getNaviProcessor().getNaviGuide();
		naviGuide.addGuideObserver(this);
	}
	
	/**
	 * 创建日志上传需要的LaunchID
	 */
	private static void createLaunchID() {
		// Builds "1", then a random integer between 0 and 9999999, then a yyyyMMddhhmmss stamp.
		// For example, Math.random() of 0.5 gives 5000000, so the id starts "15000000" and 14 time
		// digits follow. The random part has no padding, so the total length varies, and hh is a
		// 12-hour field.
		mLaunchID = "1" + (int)(Math.random() * 10000000) + new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
	}

	public static String getLaunchID() {
		return mLaunchID;
	}
	
	private void initPreference() {
		PreferenceSet.init(this);
		// Copies the head-up preference into the processor's static flag before any map or
		// navigation object reads it.
		NaviProcessor.isHeadUp = PreferenceSet.isHeapUp();
		
		if (PreferenceSet.isShowLog1()) {
        	FileUtils.isVilable=true;
		}else {
			FileUtils.isVilable=false;
		}

		// Logging in the navigation library's FileUtils is always switched off, independent of the
		// preference used for the map library.
		net.lorlalio.android.navi.lib.FileUtils.isVilable = false;
	}

	/**
	 * 检测网络是否连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false when there is no active network, and otherwise the active network's
		// isAvailable value.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		
        return (network != null) ? network.isAvailable() : false;
	}

	/**
	 * Reads assets/servercfg.ini line by line and stores each line in AppInfo.URL_CHECK_VER, so
	 * the last line wins. An empty file leaves the value unchanged, and any read error is printed
	 * and ignored. Both streams are closed in the finally block whether or not reading succeeds.
	 */
	private void initConfig() {
		AssetManager assets = getResources().getAssets();
		String filename = "servercfg.ini";
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = assets.open(filename);
			reader = new BufferedReader(new InputStreamReader(is));
			if(reader != null){
				String line;
				while ((line = reader.readLine()) != null) {
					AppInfo.URL_CHECK_VER = line;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				is = null;
			}
			
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				reader = null;
			}
		}
	}

	/**
	 * Builds the whole screen after Logo succeeds. It layers the map, search bar and volume
	 * overlay in one RelativeLayout, restores favorites and the last position, creates
	 * naviManager, and asks to reopen a recorded route. The order matters: the database must exist
	 * before initFavoriteMark, and the map must exist before NaviManager and setMapSpanY.
	 */
	private void initApp()
    {
		String url = AppInfo.URL_MAP+"?sid=YOUR_SID&uid=YOUR_UID";
		NaviUtils.println("dev map url==="+url);
		
		mMapView = new MapView(this, url, AppInfo.getUserLicence());
		// All map traffic goes through the proxy settings held in the Proxy class, on port 8080.
		mMapView.setNetProxy(Proxy.IP, 8080, Proxy.USER_ID, Proxy.PASSWORD);
		
        mMapView.setMarkListener(this);
        mMapView.setMapListener(this);
        mMapView.setLuopanListener(this);
        mMapView.setEnableMultiTouch(true);
        
        m_oMainView = new RelativeLayout(this);
        RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams
		(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT
		);
        
        // Attaches the GPS track overlay to the map before the map itself is added to the layout.
        addTrackView();
        
        m_oSearchBar = new SearchToolbar(this);
        m_oMainView.addView(mMapView, oParams) ;
        m_oMainView.addView(m_oSearchBar,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // The volume overlay is inflated from sound_sets and stacked above the map. The volume
        // keys make it visible; the seek bar and percentage label inside it are kept in fields.
        view  = LayoutInflater.from(indiaNavi).inflate(R.layout.sound_sets, null);
        volum=  new VolumView(this);
        volum.addView(view,oParams);
        m_oMainView.addView(volum ,oParams) ;
		m_oBar=(SeekBar)volum.findViewById(R.id.SeekBar_value);
		mTextView = (TextView)volum.findViewById(R.id.textView1);
	     m_oBar.setOnSeekBarChangeListener(new MySeekBarChangeLisner() );
        // poiView must be created before the search bar registers it as its pop view.
        addPoiView();
        m_oSearchBar.addPopView(poiView);
        
        setContentView(m_oMainView);
        
        // Opens the local database that initFavoriteMark and readMapPos's neighbours read from, so
        // this must come before those calls.
        SaveManager.initDatabase(indiaNavi);
        // Now that mMapView exists, applies the saved map mode and key sound preferences.
        onSettingFinish();
        initFavoriteMark();
        readMapPos();
        hardware = new ARHardware() ;
        naviManager = new NaviManager( this , mMapView ) ;
		addNaviGuideCallback();
		setMapSpanY();
		
        // A navi.rcd file means a route was recorded earlier. The dialog lets the user reload it
        // or delete it.
        if(SaveManager.isExistFile("navi.rcd")){
			try {				
				removeDialog(DIALOG_ASK_OPEN_LASTNAVI);
				showDialog(DIALOG_ASK_OPEN_LASTNAVI);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        EasyTracker.getTracker().sendEvent("Map", "India page", "page start", 0L);
    }
     
	/**
	 * Creates a fresh TrackView each time. Callers run clearTrackView first, so only one track
	 * overlay stays attached to the map.
	 */
	private void addTrackView()
	{
		m_oTrackView = new TrackView(this, mMapView);
		mMapView.addExView(m_oTrackView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT) );
	}
	
	/**
	 * Detaches the overlay but keeps the reference, so getM_oTrackView callers still see the
	 * cleared view until addTrackView replaces it.
	 */
	private void clearTrackView() {
		if(m_oTrackView != null){
			m_oTrackView.clear();
			mMapView.removeExView(m_oTrackView);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu oMenu)
	{
		oMenu.add(0, 1, 0, oRes.getString("menu_setting")).setIcon(R.drawable.btn_settings_normal);
		return super.onCreateOptionsMenu(oMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem oItem)
	{
		
		return super.onOptionsItemSelected(oItem);
	}

	/**
	 * Item 1 is the only entry. It opens Settings with request 11, whose result reloads favorites
	 * and settings or finishes the app.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch(item.getItemId())
		{
			case 1 :
			{				
				showPreferenceSet();
			}
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Rebuilds the settings item each time the menu opens so its title follows a language changed
	 * in the meantime.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		if (!m_bIsNaviState)
		{
		}
		menu.removeItem(1);
		menu.add(0, 1, 0, oRes.getString("menu_setting")).setIcon(R.drawable.btn_settings_normal);
		
		return true;
	}
	
	private void showPopmenu()
	{
		
	}
	
	private void changeMenuItemTitle(Menu menu)
	{
		menu.findItem(MENUITEM_GPS).setTitle(oRes.getStringId("menu_gps"));
		menu.findItem(MENUITEM_NAVI).setTitle(oRes.getStringId("menu_navi"));
		menu.findItem(MENUITEM_SERVER).setTitle(oRes.getStringId("menu_server"));
		menu.findItem(MENUITEM_INQUIRY).setTitle(oRes.getStringId("menu_inquiry"));
		menu.findItem(MENUITEM_ROUTE).setTitle(oRes.getStringId("menu_route"));
		menu.findItem(MENUITEM_SETTING).setTitle(oRes.getStringId("menu_setting"));
	}
	
	/**
	 * Applies each pending icon once and resets its state to -1, so a later call does not reapply
	 * it.
	 */
	private void setMenuItemIcon()
	{
		if (m_oItemGps != null && m_wItemStateGps != -1)
		{
			m_oItemGps.setIcon(m_wItemStateGps);
			m_wItemStateGps = -1;
		}
		
		if (m_oItemSearch != null && m_wItemStateSearch != -1)
		{
			m_oItemSearch.setIcon(m_wItemStateSearch);
			m_wItemStateSearch = -1;
		}
		
		if (m_oItemRoute != null && m_wItemStateRoute != -1)
		{
			m_oItemRoute.setIcon(m_wItemStateRoute);
			m_wItemStateRoute = -1;
		}
		
		if (m_oItemSetting != null && m_wItemStateSetting != -1)
		{
			m_oItemSetting.setIcon(m_wItemStateSetting);
			m_wItemStateSetting = -1;
		}
		
		if (m_oItemServer != null && m_wItemStateServer != -1)
		{
			m_oItemServer.setIcon(m_wItemStateServer);
			m_wItemStateServer = -1;
		}
	}

	/**
	 * Central dispatcher for every child screen. Request 22 and route-calculation settings return
	 * early. All other requests fall through to the shared tail, which clears the last-navi flag,
	 * recenters when back_to_map is set, and toggles map sub-drawing by navigation state.
	 */
	@Override
	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
        // Forwarded first so login results reach the session helper, whatever the request code.
        mUiHelper.onActivityResult(wRequestCode, wResultCode, oIntent);
		// Return from the location settings opened by DIALOG_GPS_DISABLE_START_NAVI. The result
		// code is ignored because checkOpenGPS checks the GPS state again directly.
		if (wRequestCode == 22){
			checkOpenGPS();
			return;
		}
		
		if (wResultCode == RESULT_OK) {
			if (wRequestCode == 14) {
				if (oIntent != null) {

					// Logo can ask to quit outright. In that case settings are applied and the
					// activity finishes without initApp.
					boolean bExitApp = oIntent.getBooleanExtra("exit_app", false);
					if (bExitApp) {
						onSettingFinish();
						finish();
						return;
					}

				}
				initApp();
			}
			else if(wRequestCode == 3 || wRequestCode == 2
					|| wRequestCode == 5 || wRequestCode == 13 
					|| (wRequestCode == 50 && oIntent.getExtras().getBoolean("show_on_map", false))
					|| (wRequestCode == 0 && oIntent != null && oIntent.getBooleanExtra("params_sign_bulid", false))){
				backToMap = oIntent.getBooleanExtra("back_to_map", false);
				POIData oPoi = new POIData();
				oPoi.m_sAddress = oIntent.getStringExtra("data_address");
				oPoi.m_sName = oIntent.getStringExtra("data_title");
				oPoi.m_wLong = oIntent.getIntExtra("data_longitude", 0);
				oPoi.m_wLat = oIntent.getIntExtra("data_latitude", 0);
				if (oPoi.m_sName == null) {
					oPoi.m_sName = oRes.getString("poi_address");
				}
				if(oPoi.m_sAddress == null){
					oPoi.m_sAddress = oRes.getString("unknown_address");
				}
				clearMark();
				addMark(oPoi, backToMap);
			}else if(wRequestCode == 0){
				navigateIntent = oIntent;
				
				mDestPoint = (NaviPoint) oIntent.getSerializableExtra("destpoint");

				int type = oIntent.getIntExtra("naviType", -1);

				if(type == 4){

					clearMark();
					clearPoiView();
					moveCenterAndSetScale(oIntent);
					show3RouteViews();
					
					EasyTracker.getTracker().sendEvent("Navigation", "India page", "Start navigation", 0L);
				} else {
					int wId = oIntent.getIntExtra("params_sign", -1);
					boolean bIsNavi = oIntent.getBooleanExtra("data_navi_sign", false);
					if(bIsNavi){
						actionStartNavi(oIntent);
					}else{
						if(wId == 1){
							if(m_oCurMark != null){
								m_oCurMark.m_bCanMove = false;
								m_oCurMark.m_bIsFavorite = true;
								m_oCurMark.m_bIsShow = oIntent.getBooleanExtra("params_isshow", false);
								m_oCurMark.m_sName = oIntent.getStringExtra("data_title");
								m_oCurMark.m_wIconIndex = oIntent.getIntExtra("params_iconindex", -1);
								clearMark();
								initFavoriteMark();
								// params_isshow decides whether the edited favorite stays on the
								// map or is removed from it.
								if (m_oCurMark.m_bIsShow) {
									addFavoriteMark(m_oCurMark);
								} else {
									delFavoriteMark(m_oCurMark);
								}
							}
						}else if(wId == 0){
							clearMark();
							initFavoriteMark();
						}
					}
				}
			}else if(wRequestCode == 12){
				mMapView.switchLuopan(1);
				int wLong = oIntent.getIntExtra("data_longitude", 0);
				int wLat = oIntent.getIntExtra("data_latitude", 0);
				NaviLog.logNaviGPSInfo("India Navi result lon : " + wLong + " lat: " + wLat + " time: " + NaviLog.getGPSTime());
				if (wLong != 0 && wLat != 0) {
					clearMark();
					clearPoiView();
					
					int wAc = oIntent.getIntExtra("data_accuracy", 2000);
					clearTrackView();
					addTrackView();
					m_oTrackView.addCurGps(wLong, wLat, wAc);
					mMapView.moveTo(wLong, wLat);
					mGpsManager.stop();
					if (!mGpsManager.isGpsEnable()) {
						mGpsManager.start(1000, this, false, false);
					} else {
						mGpsManager.start(1000, this, false, true);
					}
				}
			}else if(wRequestCode == 50){
				if(naviManager != null){
					actionStartNavi(oIntent);
				}				
			} else if (wRequestCode == 23) {
				mMapView.getLuopan().setVisibility(View.INVISIBLE);
				mMapView.getPosView().setVisibility(View.INVISIBLE);
			}
		} else {
			if (wRequestCode == 14) {
				onSettingFinish();
				finish();
				return;
			}
			// A cancelled location lookup stops the flashing current-position icon and clears the
			// location flag.
			if (wRequestCode == 12) {
				mMapView.getSubView().isSplashCurIcon = false;
				m_bIsStartLocation = false;
			}		
			if(wRequestCode == 0){

			} else if (wRequestCode == 2) {
				clearMark();
				initFavoriteMark();
				onSettingFinish();
			} else if (wRequestCode == 12) {
				closeGpsState();
			} else if (wRequestCode == 50) {
				
				// Result code 55 from request 50 asks whether to leave the route.
				if (wResultCode == 55) {
				  removeDialog(DIALOG_EXIT_ROUTE);
				  showDialog(DIALOG_EXIT_ROUTE);					
				}
			}else if(wRequestCode == 11){
				if(oIntent != null){
					boolean isExit = oIntent.getBooleanExtra("exit", false);
					if(isExit){
						finish();
						return;
					}
				}

				clearMark();
				initFavoriteMark();
				onSettingFinish();
			}
			else if(ROUTECALUCULATION==wRequestCode)
			{
				// Only when the route calculation settings changed is the new condition applied,
				// the candidates recalculated and the route views rebuilt. The return skips the
				// shared tail, so the last-navi flag stays as it was.
				if(Settings_RouteCalculation.IsChange){
					NaviProcessor.getInstance().getNaviGuide().setCalcCondition(NaviProcessor.getInstance().getNaviCondition());
					NaviProcessor.getInstance().getNaviGuide().finishCalNaviData();
					clearRouteViews(false);
					show3RouteViews();
				}
				return;
			}
			else
			{
				clearMark();
				clearPoiView();
			}

		}
		// Any result except Logo's marks that the current route is no longer one reopened from
		// navi.rcd.
		if(wRequestCode != 14){
			NaviProcessor.getInstance().setLastNavi(false);
		}
		
		// back_to_map recenters on the returned coordinates at scale 56080.
		if(oIntent != null && oIntent.getBooleanExtra("back_to_map", false)){
			int ilon = oIntent.getIntExtra("data_longitude", 0);
			int ilat = oIntent.getIntExtra("data_latitude", 0);
			if (mMapView != null) {
				mMapView.openMap(ilon, ilat, 56080);
			}
		} 
		// Map sub-drawing is enabled only while there is no navigation state.
		if (naviManager != null) {
			if (naviManager.isNonNaviState()) {
				mMapView.getSubView().map.mapCache.setNeedSubDraw(true);
			} else {
				mMapView.getSubView().map.mapCache.setNeedSubDraw(false);
			}
		}
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}
	
	/* 添加路径 */
	private void show3RouteViews() {
		// Switches the map into candidate route mode. route_state becomes 2 (actionStartNavi uses
		// 1 and exitNavi 0), a 3D map is forced to 2D and remembered, the search bar, luopan,
		// scale and mark views are hidden, and the route list and result toolbar are added.
		isShow3Routes = true;
		mMapView.moveLuopanAnd3dInRoutesView(true);
		mMapView.getSubView().route_state =2;
		
		if(mMapView.getSubView().Is3DMode()) {
			mIsPreviousMode3D =true;
			mMapView.getSubView().changeDisplayMode(true);
		} else {
			mIsPreviousMode3D =false;
		}
		mDM=getResources().getDisplayMetrics();
		mWidthPixels=mDM.widthPixels;
		if (mDM.widthPixels > mDM. heightPixels ) {
			mIsLand=true;
		} else 
		{
			mIsLand=false;
		}
		
		m_oSearchBar.setVisibility(View.INVISIBLE);
		mMapView.getLuopan().setVisibility(View.INVISIBLE);
		mMapView.scaleView.setVisibility(View.INVISIBLE);
		mMapView.mMarkView.setVisibility(View.INVISIBLE);
		
		addRoutesView();
		addResultView();
	}
	
	/**
	 * Undoes show3RouteViews. isRealClear is true only when the user really leaves candidate mode
	 * (clear3Routes). Rebuild paths such as the 242 handler message and onConfigurationChanged
	 * pass false, so the 2D/3D mode is not toggled while the views are recreated at once.
	 */
	public void clearRouteViews(boolean isRealClear) {
		mMapView.moveLuopanAnd3dInRoutesView(false);
			if(mIsPreviousMode3D && isRealClear){
				mMapView.getSubView().changeDisplayMode(true);
			}
		m_oSearchBar.setVisibility(View.VISIBLE);
		mMapView.getLuopan().setVisibility(View.VISIBLE);
		mMapView.scaleView.setVisibility(View.VISIBLE);
		mMapView.mMarkView.setVisibility(View.VISIBLE);
		mMapView.removeView(routesView);
		if (resultView != null) {
			mMapView.removeView(resultView);
			resultView.setVisibility(View.INVISIBLE);
		}
		resultView = null;
		routesView = null;
	}
	
	/**
	 * Used when a candidate route has been picked for guidance. Unlike clearRouteViews it leaves
	 * the search bar hidden, restores 3D only if the map is not already in 3D, and resets the
	 * remembered mode.
	 */
	public void clearRouteViews2() {
		mMapView.moveLuopanAnd3dInRoutesView(false);
			if(mIsPreviousMode3D && !mMapView.getSubView().Is3DMode()) {
				mMapView.getSubView().changeDisplayMode(true);
			}
		mIsPreviousMode3D =false;
		mMapView.getLuopan().setVisibility(View.VISIBLE);
		mMapView.scaleView.setVisibility(View.VISIBLE);
		mMapView.mMarkView.setVisibility(View.VISIBLE);
		mMapView.removeView(routesView);
		if (resultView != null) {
			mMapView.removeView(resultView);
			resultView.setVisibility(View.INVISIBLE);
		}
		resultView = null;
		routesView = null;
}
		
	RoutesView routesView;
	/**
	 * Replaces any existing route list so repeated calls from onResume or a rebuild never stack
	 * two lists.
	 */
	private void addRoutesView(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		if (routesView != null) {
			mMapView.removeView(routesView);
		}
		
		routesView=new RoutesView(this);
		mMapView.addView(routesView, params);
		mMapView.postInvalidate();
	}
	
	PoiView poiView;
	/**
	 * The POI popup starts hidden. popResultView and popPoiView fill it and show it.
	 */
	private void addPoiView(){
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		poiView=new PoiView(this);
		poiView.setVisibility(View.INVISIBLE);
		mMapView.addView(poiView, params);
	}
	
	/**
	 * Click handler for the h_settings button. It opens the route calculation settings under
	 * ROUTECALUCULATION, whose result recalculates the candidates if anything changed.
	 */
	public void onSettingClick(View view) {
	    switch (view.getId()) {
	    case R.id.h_settings:
	    		Intent intent = new Intent(IndiaNavi.this,Settings_RouteCalculation.class);
	    		startActivityForResult(intent, ROUTECALUCULATION);
	        break;
	    }
	    return;
	}
	
	/**
	 * With GPS off it shows a dialog that opens the location settings under request 22, and that
	 * result calls this method again. With GPS on it stores the selected candidate index, opens
	 * the result screen with the names of the first and last planned points, and leaves candidate
	 * mode. pointList must be non-empty for this step.
	 */
	public void checkOpenGPS() {	
			if (!mGpsManager.isGpsEnable()) {
				removeDialog(DIALOG_GPS_DISABLE_START_NAVI);
				showDialog(DIALOG_GPS_DISABLE_START_NAVI);
			} else {
				int routeID = RoutesView.View_Cur_Index;
				NaviProcessor.getInstance().setRouteID(routeID);
				Intent intent = new Intent();
				intent.setClass(IndiaNavi.this, NaviRoutePlanResultActivity.class);
				intent.putExtra("start", NaviRoutePlan2Activity.pointList.firstElement().getPointName());
				intent.putExtra("goal", NaviRoutePlan2Activity.pointList.lastElement().getPointName());
				startActivity(intent);
				
				getIndiaNavi().clearRouteViews2();
			}
	}
	
	
	ResultToolBar resultView;
	RadioButton route_time,route_distance;
	ImageButton detail;
	/**
	 * Rebuilds the toolbar under the candidate routes and wires its time/distance buttons to the
	 * priority bits. The time button sets 0x04 and masks with 0x06, clearing 0x01: a priority of
	 * 0x01 becomes 0x05 and then 0x04. The distance button sets 0x01 and masks with 0x03: 0x04
	 * becomes 0x05 and then 0x01. Each click recalculates through downNaviData.
	 */
	private void addResultView(){
		if (m_oSearchBar != null) {
			m_oSearchBar.setVisibility(View.INVISIBLE);
			mMapView.removeView(m_oSearchBar);
		}
		
		if (resultView != null) {
			resultView.setVisibility(View.INVISIBLE);
			mMapView.removeView(resultView);
		}
		
		resultView = new ResultToolBar(this);
		resultView.getStartButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				checkOpenGPS();
			}
		});
		route_time=resultView.result_time;
		route_distance=resultView.result_distance;
		route_time.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				NaviRoutePlan2Activity.priority |= 0x04;
				NaviRoutePlan2Activity.priority &= 0x06 ;
				route_time.setChecked(true);
				route_distance.setChecked(false);
				downNaviData();
			}
		});
		route_distance.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				NaviRoutePlan2Activity.priority |= 0x01;
				NaviRoutePlan2Activity.priority &= 0x03 ;
				route_distance.setChecked(true);
				route_time.setChecked(false);
				downNaviData();
			}
		});
		// priority >> 2 is 1 for 0x04 through 0x07, which checks the time button. For example,
		// 0x01 shifts to 0, so the distance button is checked.
		if((NaviRoutePlan2Activity.priority >> 2)==1){
			route_time.setChecked(true);
			route_distance.setChecked(false);
		}else{
			route_time.setChecked(false);
			route_distance.setChecked(true);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mMapView.addView(resultView, params);
	}
	
	/**
	 * Called when a mark's info is requested. It records the mark in m_oCurMark so that a later
	 * request 0 result with params_sign 1 can apply the edits to the same object. Every mark added
	 * here is a POIData, which is what makes the cast hold.
	 */
	@Override
	public Intent onGotoMarkInform(MarkData oData)
	{
		Intent oIntent = new Intent();
		oIntent.setClass(this, PoiInform.class);

		POIData oPoi = (POIData) oData;
		oIntent.putExtra("favorite", oPoi.m_bIsFavorite);
		oIntent.putExtra("params_isshow", oPoi.m_bIsShow);
		oIntent.putExtra("params_iconindex", oPoi.m_wIconIndex);
		if(oPoi.m_bIsPhoneDir){
			oIntent.putExtra("phonedir", true);
		}
		m_oCurMark = oPoi;
		return oIntent;
	}

	/**
	 * Pass 0 loads favorite records and pass 1 loads home records. Each array is sized by getCount
	 * and filled by readAllData. Only records flagged m_bIsShow are added, fixed in place and
	 * flagged as favorites. A count of zero skips that pass.
	 */
	private void initFavoriteMark()
	{
		clearFavoriteMark();
		POIData[] ozPoi = null;
		for (int n = 0 ; n < 2 ; n ++)
		{
			if (n == 0)
			{
				ozPoi = new POIData[SaveManager.getCount("record_poi_favorite")];
			}
			else if (n == 1)
			{
				ozPoi = new POIData[SaveManager.getCount("record_poi_home")];
			}
			
			if (ozPoi.length > 0)
			{
				for (int i = 0 ; i < ozPoi.length ; i ++)
				{
					ozPoi[i] = new POIData();
				}
				if (n == 0)
				{
					SaveManager.readAllData("record_poi_favorite", ozPoi);
				}
				else if (n == 1)
				{
					SaveManager.readAllData("record_poi_home", ozPoi);
				}
				
				for (int i = 0 ; i < ozPoi.length ; i ++)
				{
					if (ozPoi[i].m_bIsShow)
					{
						ozPoi[i].m_bCanMove = false;
						ozPoi[i].m_bIsFavorite = true;
						m_oFavoriteList.addElement(ozPoi[i]);
						// An icon index inside CARD_IMG selects that card image just before the
						// mark is added. An index outside the range sets no icon.
						if (ozPoi[i].m_wIconIndex >= 0 && ozPoi[i].m_wIconIndex < AppInfo.CARD_IMG.length)
						{
							mMapView.setIcon(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[ozPoi[i].m_wIconIndex]));
						}
						mMapView.addMark(ozPoi[i].m_wLong, ozPoi[i].m_wLat, ozPoi[i] , false);
					}
				}
			}
		}
		
	}
	
	private void clearFavoriteMark()
	{
		for (int i = 0; i < m_oFavoriteList.size() ; i ++)
		{
			POIData oPoi = (POIData) m_oFavoriteList.elementAt(i);
			mMapView.delMark(oPoi);
		}
		m_oFavoriteList.removeAllElements();
	}
	
	/**
	 * A mark already in the list (by equals) is not added again, but it is still centered when
	 * bAim is set, and its popup is shown either way.
	 */
	private void addMark(POIData oMark , boolean bAim)
	{
		if (oMark != null)
		{
			if (!m_oMarkList.contains(oMark))
			{
				m_oMarkList.add(oMark);
				mMapView.addMark(oMark.m_wLong, oMark.m_wLat, oMark, bAim);
			}

			if (bAim)
			{
				mMapView.moveTo(oMark.m_wLong, oMark.m_wLat);
			}

			popResultView(oMark);
		}
	}
	
	/**
	 * Adds a favorite that is not on the map yet. One already listed is only centered, not added a
	 * second time.
	 */
	private void addFavoriteMark(POIData oPoi)
	{
		if (oPoi != null)
		{
			if (!m_oFavoriteList.contains(oPoi))
			{
				m_oFavoriteList.addElement(oPoi);
				if (oPoi.m_wIconIndex >= 0 && oPoi.m_wIconIndex < AppInfo.CARD_IMG.length)
				{
					mMapView.setIcon(BitmapFactory.decodeResource(getResources(), AppInfo.CARD_IMG[oPoi.m_wIconIndex]));
				}
				mMapView.addMark(oPoi.m_wLong, oPoi.m_wLat, oPoi , false);
			}
			else
			{
				mMapView.moveTo(oPoi.m_wLong, oPoi.m_wLat);
			}
		}
	}
	
	private void delFavoriteMark(POIData oPoi)
	{
		if (oPoi != null)
		{
			if (m_oFavoriteList.contains(oPoi))
			{
				m_oFavoriteList.remove(oPoi);
				mMapView.delMark(oPoi);
			}
		}
	}
	
	public void clearMark()
	{
		for (int i = 0; i < m_oMarkList.size() ; i ++)
		{
			POIData oPoi = (POIData) m_oMarkList.elementAt(i);
			mMapView.delMark(oPoi);
		}
		m_oMarkList.removeAllElements();
	}
	
	/**
	 * Outside guidance, true starts a one-shot lookup through GetGPS (request 12) and pauses the
	 * processor's GPS thread. False stops the GPS manager and the thread and clears the track.
	 * While guidance is running it hides the luopan and snaps the view back to the route instead.
	 */
	private void goGetGPS(boolean isopen) {
		if (naviManager.isNonNaviState() || naviManager.isNaviRouteState()) {

			NaviLog.logNavi(3);
			NaviLog.logNaviGPSInfo("goGetGPS time : " + NaviLog.getGPSTime());
			mMapView.repaint();
			if (isopen) {

				m_bIsStartLocation = true;
				m_wItemStateGps = R.drawable.gps_receipt;
				
				Intent oIntent = new Intent();
				oIntent.setClass(this, GetGPS.class);
				startActivityForResult(oIntent, 12);
				naviManager.getNaviProcessor().upGpsThread(false);

			} else {

				m_bIsStartLocation = false;
				mGpsManager.stop();
				naviManager.getNaviProcessor().stopupGpsThread();

				m_wItemStateGps = R.drawable.gps;

				if (m_oTrackView != null) {
					m_oTrackView.clear();
				}
			}
		} else if (naviManager.isNaviRunningState()) {

			mMapView.hideLuopan();
			NaviProcessor.getInstance().backToRoute();
			NaviUtils.println("dev isNaviRunningState------------");

		}

	}
	
	
	/**
	 * 只修改按钮状态，图标
	 */
	public void changeGpsMenu() {
		// Toggles m_bIsStartNavi only when GPS is enabled; with GPS off the flag and the icon stay
		// as they are.
		if (mGpsManager.isGpsEnable()) {
			m_bIsStartNavi = !m_bIsStartNavi;
			if (m_bIsStartNavi) {
				m_wItemStateGps = R.drawable.gps_receipt;
			} else {
				m_wItemStateGps = R.drawable.gps;
			}
		}
	}
	
	/**
	 * Acts on the toggle that changeGpsMenu just made. With no navigation it asks to start
	 * tracking or stops it. In real guidance the first start calls startNavi and clears the
	 * first-navi flag, and later toggles resume or pause. In simulated guidance, with GPS on,
	 * toggles only resume or pause.
	 */
	private void trackNavi() {
		changeGpsMenu();
		if (naviManager != null) {
			if (naviManager.isNonNaviState()) {
				if (mGpsManager.isGpsEnable()) {

					if (m_bIsStartNavi) {
						
						removeDialog(DIALOG_ASK_POSITION);
						showDialog(DIALOG_ASK_POSITION);

					} else {

						mGpsManager.stop();
						if (m_oTrackView != null) {
							
							m_oTrackView.clear();
						}
						mMapView.repaint();
					}

				} else {
					removeDialog(DIALOG_GPS_DISABLE);
					showDialog(DIALOG_GPS_DISABLE);
				}
			} else {
				boolean trueNavi = naviManager.isTrueNavi();
				if (trueNavi) {
					
					if (mGpsManager.isGpsEnable()) {
						if (m_bIsStartNavi) {
							if (naviManager != null) {
								if (naviManager.isFirstNavi()) {
									
									naviManager.startNavi(true, this);
									
								naviManager.setFirstNavi(false);
								} else {
									naviManager.resumeNavi();
								}
							}

						} else {
							if (naviManager != null) {
								naviManager.pauseNavi();
							}
						}
					} else {
						
							showDialog(DIALOG_GPS_DISABLE);
						
						
					}
				} else {
					if (mGpsManager.isGpsEnable()) {
						if (m_bIsStartNavi) {
							if (naviManager != null) {
								naviManager.resumeNavi();
							}

						} else {
							if (naviManager != null) {
								naviManager.pauseNavi();
							}
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Like trackNavi, but chooses its branch from m_bIsNaviState. The toggle flips when guidance
	 * is simulated, or when it is real and GPS is enabled.
	 */
	private void goTrackNavi2()
	{
		boolean trueNavi = true;
		if(naviManager != null) {
			trueNavi =naviManager.isTrueNavi();
		}
		if (!trueNavi || trueNavi && mGpsManager.isGpsEnable()) {
			m_bIsStartNavi = !m_bIsStartNavi;

			if (m_bIsStartNavi)
			{
				m_wItemStateGps = R.drawable.gps_receipt;
			}
			else
			{
				m_wItemStateGps = R.drawable.gps;
			}
		}

		if (m_bIsNaviState)
		{
			if (trueNavi) {
				if (mGpsManager.isGpsEnable()) {

					if (m_bIsStartNavi) {
						if (naviManager != null) {
							if (naviManager.isFirstNavi()) {
								naviManager.startNavi(true, this);
							} else {
								naviManager.resumeNavi();
							}
						}
					} else {

						if (naviManager != null) {
							naviManager.pauseNavi();
						}
					}

				} else {
					showDialog(DIALOG_GPS_DISABLE);
				}

			} else {
				if (m_bIsStartNavi) {
					if (naviManager != null) {
						naviManager.resumeNavi();
					}

				} else {
					if (naviManager != null) {
						naviManager.pauseNavi();
					}
				}
			}
		}
		else
		{
			if (mGpsManager.isGpsEnable())
			{
				if (m_bIsStartNavi)
				{
					removeDialog(DIALOG_ASK_POSITION);
					showDialog(DIALOG_ASK_POSITION);
				}
				else
				{
					mGpsManager.stop();
					if (m_oTrackView != null) {
						m_oTrackView.clear();
					}
					mMapView.repaint();
				}	
			}
			else
			{
				removeDialog(DIALOG_GPS_DISABLE);
				showDialog(DIALOG_GPS_DISABLE);
			}
		}
	}
	
	private void showIndiaService()
	{
		Intent oIntent = new Intent();
		oIntent.setClass(this, IndiaService.class);
		startActivityForResult(oIntent, 16);
	}
	
	public void showPreferenceSet()
	{
		Intent oIntent = new Intent();
		oIntent.setClass(this, Settings.class);
		startActivityForResult(oIntent, 11);
	}
	
	private void showInquiry()
	{
		Intent oIntent = new Intent();
		oIntent.setClass(this, InquiryList.class);
		oIntent.putExtra("title", oRes.getString("menu_inquiry"));
		// Passes the current map center, scale and rotation so the inquiry screen can search
		// around what is visible.
		oIntent.putExtra("params_longitude", mMapView.getLongitude());
		oIntent.putExtra("params_latitude", mMapView.getLatitude());
		oIntent.putExtra("params_scale", mMapView.getScale());
		oIntent.putExtra("params_agress", mMapView.getRotateAngle());
		startActivityForResult(oIntent, 2);
	}
	
	/**
	 * Turns the map back to rotation 0 before opening the route planner under request 0, with a
	 * turn-down transition.
	 */
	public void showNaviRoutePlan() {
		if(mMapView !=null){
			mMapView.getSubView().rotate(0);
		}
		Intent intent = new Intent();
		intent.setClass(this, NaviRoutePlan2Activity.class);
		intent.putExtra("fromRoutePlan", true);
		startActivityForResult(intent, 0);
		AnimationUtil.startActivityUseTurnDown(this);
	}
	
	@Override
	public void onPosChange(MarkData oData)
	{
	
		try
		{
			if (m_oGetNameThread != null)
			{
				m_oGetNameThread.interrupt();
			}
			
			m_oGetNameThread = new Thread(new Runnable()
										{
											
											@Override
											public void run()
											{
												try
												{
													oRes.getString("near");
												}
												catch (Exception e)
												{
													e.printStackTrace();
													return;
												}
												finally
												{
													m_oGetNameThread = null;
												}
											}
										}
			);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDrawMapFinished(Canvas canvas, Canvas canvas2D, MapSubView myMapSubView) {
		if(naviManager != null){
			naviManager.onDrawNavi(canvas, canvas2D, myMapSubView);
		}
	}
	
	@Override
	public void onEventLeave()
	{

	}
	
	@Override
	public void onExTouchMap(int x, int y)
	{
		clearPoiView();
	}
	
	/**
	 * Long presses only act in plain map mode (route_state 0). The screen position is converted
	 * with AppCoord into a movable mark named "poi_map" that replaces the previous long-press mark
	 * and all temporary marks.
	 */
	@Override
	public void onLongTouchMap(int wLong, int wLat)
	{
		if (mMapView.getSubView().route_state==0) {
			if(m_wTemPoi != null){
				mMapView.delMark(m_wTemPoi);
				m_wTemPoi = null;
			}
			
			POIData oPoi = new POIData();
			oPoi.m_bCanMove = true;
			oPoi.m_wLong = AppCoord.ABStoMS_X(wLong);
			oPoi.m_wLat = AppCoord.ABStoMS_Y(wLat);
			NaviUtils.println("dev onLongTouchMap lon==="+oPoi.m_wLong);
			NaviUtils.println("dev onLongTouchMap m_wLat==="+oPoi.m_wLat);
			oPoi.m_sName = oRes.getString("poi_map");
			oPoi.m_sAddress = oRes.getString("unknown_address");
			onPosChange(oPoi);
			
			mMapView.setDefaultIcon(2);
			
			m_wTemPoi = oPoi;
			clearMark();
			addMark(oPoi, false);
		}
	}
	
	/**
	 * A touch down makes sure the compass is drawn and enables sub-drawing only outside
	 * navigation. A touch up hands map movement back to automatic following, stamped with the
	 * current time.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MapSubView myMapSubView = mMapView.getSubView();
			if (!myMapSubView.isDrawCompass) {
				myMapSubView.isDrawCompass = true;
			}

			if (naviManager != null) {
				if (naviManager.isNonNaviState()) {
					mMapView.getSubView().map.mapCache.setNeedSubDraw(true);
				} else {
					mMapView.getSubView().map.mapCache.setNeedSubDraw(false);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setAutoMoveMap(true);
		}

		return super.onTouchEvent(event);
	}
	
	private void setAutoMoveMap(boolean autoMoveMap) {
		if (naviManager != null) {
			naviManager.setAutoMoveMap(autoMoveMap, System.currentTimeMillis());
		}
	}

	@Override
	public void onMapChanged(long lLongitude, long lLatitude, int iScale, int iRotateAngle)
	{

	}
	
	@Override
	public void onMapRotated()
	{
		if(naviManager != null){
			naviManager.onMapRotated();
		}
	}
	
	/**
	 * Fired while the map is dragged. Unless the position icon is flashing, it closes the compass
	 * and sets the luopan to state 0 on the view's queue. It also stops the processor's GPS thread
	 * so the view does not jump back to the fix, and stops GPS entirely when not navigating.
	 */
	@Override
	public void onTouchMapMoved() { // 地图拖动时会走这里
		if (!mMapView.getSubView().isSplashCurIcon) {
			mMapView.post(new Runnable() {

				public void run() {
					closeCompass();
					mMapView.switchLuopan(0);
				}
			});
		}
		if (naviManager != null) {
			 naviManager.onTouchMapMoved();
			 // 当点击定位GPS地点也随着移动时，需要关闭GPS定位
			 naviManager.getNaviProcessor().stopupGpsThread();
			 if (isLuopanState2) {
				closeCompass();
				mMapView.getSubView().resetAngle();
				isLuopanState2 = false;
			}
			if (!naviManager.isNaving()) {
				mGpsManager.stop();
			}
		}
	}
	
	/**
	 * Runs on every show, including re-shows of a cached dialog, so guidance pauses whenever the
	 * exit question appears. Cancel and back resume it.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch (id)
		{
			case DIALOG_EXIT_NAVI:
			{
				if (naviManager != null) {
					naviManager.pauseNavi();
				}
			}
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	/**
	 * A generic alert is built first for every id with an "info" title and a key listener that
	 * swallows the search key. Cases with their own layout create separate dialogs and leave it
	 * unused. If naviManager is null, the two goal-reached cases have no break and fall through to
	 * the next case.
	 */
	@Override
	protected Dialog onCreateDialog(int wId)
	{
		Dialog oRetDialog = null;

		oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getString("info"));
		oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});

		switch (wId) {
		case DIALOG_ASK_EXIT: // 退出程序
		{
			oRetDialog = createExitAppDialog(this);

		}
			break;
		case DIALOG_GPS_FAIL: // GPS定位失败
		{

			oDialog.setMessage(oRes.getString("gps_try_again"));
			// Not cancelable, so only the button closes it, or gpsFailRunnable three seconds after
			// onFail.
			oDialog.setCancelable(false);
			oDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(android.R.string.ok)
					, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface oDialog, int wWhichButton) {
							oDialog.dismiss();
						}
					});
			oRetDialog = oDialog;

		}
			break;
		case DIALOG_GPS_DISABLE: // 用户点击GPS定位时没有打开GPS
		{

			oDialog.setMessage(oRes.getString("gps_disable"));
			oDialog.setButton(oRes.getString("ok"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					openGPS(0);
				}
			});
			oRetDialog = oDialog;
			
		}
			break;
			/*
		 * 模拟导航导航结束对话框
		 */
		case DIALOG_NAVI_REACH_GOAL_ID:
			if (naviManager != null)
			{
				oDialog = naviManager.getFinishSimulationDialog(this , oDialog);
				changeGpsMenu();
				oRetDialog = oDialog;
				break;
			}
			/*
		 * 导航真实导航结束对话框
		 */
		
		case DIALOG_TRUE_NAVI_REACH_GOAL_ID:
			if (naviManager != null)
			{
				oDialog = naviManager.getTrueSimulationDialog(this , oDialog);
				 changeGpsMenu();
				oRetDialog = oDialog;
				break;
			}
		case DIALOG_ASK_POSITION:
		{
			oDialog.setTitle(oRes.getString("get_position_title"));
			oDialog.setMessage(oRes.getString("gps_position"));
			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								getPosition();
							}
						}
			);
			oRetDialog = oDialog;
		}
		break;
		case DIALOG_OPEN_COMPASS:
		{
			oDialog.setMessage(oRes.getString("ask_open_compass"));
			oDialog.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							openCompass();
						}
					}
			);
			
			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
			
						}
					}
			);
			oRetDialog = oDialog;
		}
			break;
		
		case DIALOG_CLOSE_COMPASS:
		{
			oDialog.setMessage(oRes.getString("ask_close_compass"));
			oDialog.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							closeCompass();
						}
					}
			);
			
			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"),
					new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
			
						}
					}
			);
			oRetDialog = oDialog;
		}
			break;
			
		case DIALOG_EXIT_NAVI: {
			oDialog.setTitle(oRes.getString("navi_exit"));
			oDialog.setTitle(oRes.getString("info"));
			oDialog.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_EXIT_NAVI);
					exitNavi();
				}
			});

			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					if (naviManager != null) {
						naviManager.resumeNavi();
					}

					removeDialog(DIALOG_EXIT_NAVI);
				}
			});

			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					if (naviManager != null) {
						naviManager.resumeNavi();
					}
				}
			});
			oRetDialog = oDialog;
		}
			break;
		// OK leaves guidance, turns destination drawing back on and posts message 1, which
		// disables the direction button. Cancel goes back to the route planner.
		case DIALOG_EXIT_ROUTE:{
			AlertDialog dialogExitRoute = new AlertDialog.Builder(this).create();
			dialogExitRoute.setMessage(oRes.getString("route_exit"));
			dialogExitRoute.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_EXIT_ROUTE);
					exitNavi();
					m_oTrackView.setDrawDest(true);
					mhandler.sendEmptyMessage(1);
				}
			});
			dialogExitRoute.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_EXIT_ROUTE);
					showNaviRoutePlan();
				}
			});
			oRetDialog = dialogExitRoute;
		}
		break;
		// The search bar is removed before being re-added so it is never a child twice, then
		// guidance ends and the planner opens.
		case DIALOG_EXIT_ROUTE1:{
			AlertDialog dialogExitRoute1 = new AlertDialog.Builder(this).create();
			dialogExitRoute1.setMessage(oRes.getString("route_exit"));
			dialogExitRoute1.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_EXIT_ROUTE1);
					m_oMainView.removeView(m_oSearchBar);
					m_oMainView.addView(m_oSearchBar,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					m_oSearchBar.setVisibility(View.VISIBLE);
					exitAndShowRoute();
					
					mhandler.sendEmptyMessage(1);
				}
			});
			dialogExitRoute1.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_EXIT_ROUTE1);
				}
			});
			oRetDialog = dialogExitRoute1;
		}
		break;
		
		// Shown through mhandler when calculation fails. OK also closes the waiting dialog that
		// downNaviData opened.
		case DIALOG_NAVI_ROUTE_PLAN_ERROR_ID: {
			oDialog = new AlertDialog.Builder(this).create();
			oDialog.setTitle(oRes.getString("info"));
			oDialog.setMessage(oRes.getString("navi_reroute_plan_unable"));
			oDialog.setButton(oRes.getString("ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
					removeDialog(DIALOG_WAITING_ID);
				}

			});
			oRetDialog = oDialog;
		}
			break;
			
		// OK shows the waiting dialog and recalculates from the URL saved in navi.rcd; any error
		// is swallowed. Cancel deletes the file so the question does not come back at the next
		// start.
		case DIALOG_ASK_OPEN_LASTNAVI: {

			final AlertDialog dialog_ask_open_lastnavi = new AlertDialog.Builder(this).create();
			
			dialog_ask_open_lastnavi.setIcon(android.R.drawable.ic_dialog_alert);
			
			dialog_ask_open_lastnavi.setMessage(oRes.getString("navi_ask_open_lastnavi"));
			dialog_ask_open_lastnavi.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// 打开上一个路径，创建路径前，展示等待对话框
							try {
								showDialog(DIALOG_WAIT_ID);
								
								String lastURL = SaveManager.readStringFromFile("navi.rcd");
								if (naviManager != null && naviManager.getNaviProcessor() != null) {
									naviManager.getNaviProcessor().downNaviData(lastURL, true);
								}
								
							} catch (Exception e) {
							}
						}
					});
			dialog_ask_open_lastnavi.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							SaveManager.deleteFile("navi.rcd");
						}
					});
			oRetDialog=dialog_ask_open_lastnavi;
		}
		break;
		
		case DIALOG_WAIT_SHORT_URL:
		{
			ProgressDialog waitDialog = new ProgressDialog(this);
			waitDialog.setCancelable(false);
			waitDialog.setMessage(oRes.getString("wait_inquiry"));
			oRetDialog = waitDialog;
			break;
		}
		// Cancel, dismiss and cancel-by-back all call removeDialog so that the next showDialog
		// builds a fresh dialog. onInitNavi removes it when calculation succeeds.
		case DIALOG_WAIT_ID: {
			ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(oRes.getString("navi_route_calculation"));
            progressDialog.setButton(oRes.getString("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeDialog(DIALOG_WAIT_ID);
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(DIALOG_WAIT_ID);
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_WAIT_ID);
                }
            });
            oRetDialog = progressDialog;
			break;
		}
		// Not cancelable by touch, but the back key tells NaviProcessor to stop calculating before
		// cancelling. The key listener returns false, so default key handling still follows.
		case DIALOG_WAITING_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
            
            progressDialog.setCancelable(false);
            progressDialog.setMessage(oRes.getString("navi_route_calculation"));
            progressDialog.setButton(oRes.getString("cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                }
            });
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						NaviProcessor.getInstance().onCancel();		                   
						dialog.cancel();
					}
					return false;
				}
            });
            
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
            
			oRetDialog = progressDialog;
			break;
			
	// OK runs trackNavi, which starts or resumes real guidance depending on the GPS state and the
	// first-navi flag.
	case DIALOG_TRUE_NAVIGATION: {
			
			oDialog.setTitle(oRes.getString("navi_whether_start_true_navigation_title"));
			oDialog.setMessage(oRes.getString("navi_whether_start_true_navigation_content"));
			
			oDialog.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					if (naviManager != null) {
						
						trackNavi();
					}
				}
			});

			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_TRUE_NAVIGATION);
				}
		});
			oRetDialog = oDialog;
	}
			break;
			
	// OK abandons the route and reopens the planner. Cancel resumes guidance on the current route.
	case DIALOG_REROUTE_FAIL: {
			
			oDialog.setTitle(oRes.getString("navi_route_plan_result_attention"));
			oDialog.setMessage(oRes.getString("navi_reroute_fail"));
			oDialog.setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_REROUTE_FAIL);
					exitAndShowRoute();
				}
			});
			oDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					naviManager.getNaviProcessor().getNaviGuide().resumeGuidance();
					removeDialog(DIALOG_REROUTE_FAIL);
				}
		});
			oRetDialog = oDialog;
		}
		break;
		
		// 搜索栏输入错误
		case 81:
		{
			oRetDialog =  DialogCreater.createInputError(this,81);
		}
		break;
		
		// Like DIALOG_GPS_DISABLE, but opens the location settings under request 22, so
		// onActivityResult calls checkOpenGPS again on return.
		case DIALOG_GPS_DISABLE_START_NAVI: // 未开启GPS 算路
		{
			oDialog.setMessage(oRes.getString("gps_disable"));
			oDialog.setButton(oRes.getString("ok"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					openGPS(22);
				}
			});
			oRetDialog = oDialog;
		}
			break;
		
		default:
		{
			oRetDialog = super.onCreateDialog(wId);
		}
		break;
		}

		return oRetDialog;
	}
	
	/**
	 * Leaves guidance and goes back to planning. It hides the route detail button, takes the map
	 * out of navigation mode, exits guidance, clears the processor route and the parser,
	 * re-enables destination drawing, opens the planner and recomputes the draw span.
	 */
	protected void exitAndShowRoute() {
		if (mMapView != null) {
			if (detail != null) {
				detail.setVisibility(View.INVISIBLE);
				mMapView.set3DBackgroundResource();
			}
			
			mMapView.setNavi(false);
			mMapView.resetRotateCenter();
		}
		m_bIsStartNavi = false;
		exitNavi();
		if (naviManager != null) {
			naviManager.getNaviProcessor().clearRoute();
		}
		Parser.clearAll();
		if (m_oTrackView != null) {
			m_oTrackView.setDrawDest(true);
		}
		isShow3Routes  =false;
		showNaviRoutePlan();
		setMapSpanY();
	}
	
	/**
	 * OK exits guidance, saves the map position and finishes. onDestroy then ends the process.
	 */
	private Dialog createExitAppDialog(Activity activity)
	{
		AlertDialog oDialog = new AlertDialog.Builder(activity).create();
		((AlertDialog) oDialog).setIcon(android.R.drawable.ic_dialog_alert);
		((AlertDialog) oDialog).setMessage(oRes.getString("ask_exit"));
		((AlertDialog) oDialog).setButton(Dialog.BUTTON_POSITIVE, oRes.getString("ok"),
				new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						exitNavi();
						dealwithResource();
						finish();
					}
				}
		);
		((AlertDialog) oDialog).setButton(Dialog.BUTTON_NEGATIVE, oRes.getString("cancel"),
				new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						
					}
				}
		);
		return oDialog;
	}
	
	/**
	 * Posts showDialog to the UI thread. It is used from GPS callbacks such as onDisable.
	 */
	private void showExDialog(final int wId)
	{
		runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								showDialog(wId);
							}
						}
		);
	}
	
	/**
	 * Recomputes orientation and the draw span. If candidates are displayed (drawAll 4), the route
	 * views are rebuilt for the new size. The search bar is replaced by a new instance and added
	 * back only when no route list is shown and there is no navigation.
	 */
	@Override
	public  void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDM=getResources().getDisplayMetrics();
		mWidthPixels=mDM.widthPixels;
		if (mDM.widthPixels > mDM. heightPixels ) {  
			mIsLand=true;
		} else   
		{
			mIsLand=false;
		}
		if (naviManager != null) {
			naviManager.onConfigurationChanged(newConfig);
			if (naviManager.drawAll == 4) {
				clearRouteViews(false);
				show3RouteViews();
			}
		}
		setMapSpanY();
		
		if (m_oMainView!=null&&m_oSearchBar!=null) {
			m_oMainView.removeView(m_oSearchBar);
		}
		if (routesView==null) {
			m_oSearchBar =new SearchToolbar(this);
			if (m_oMainView !=null&&naviManager.isNonNaviState()) {
				m_oMainView.addView(m_oSearchBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			m_oSearchBar.setVisibility(View.VISIBLE);
			NaviUtils.println("dev ----- InidaNavi mDM:"+mDM.widthPixels);
				}
	}
	
	/**
	 * 设置mapview的drawSpanY
	 */
	private void setMapSpanY() {
		// Draw span is the display height minus Common.getPixel(27). For example, an 800 px
		// display where getPixel returns 40 gives 760.
		if (mMapView != null) {
			Display display = getWindowManager().getDefaultDisplay(); 
	        int h = display.getHeight();
			mMapView.setDrawSpanY(h - Common.getPixel(27));
		}
	}
	
	/**
	 * Resets map state to plain browsing (route_state 0, no car, luopan shown). It stops the
	 * LocationServer service through an intent limited to this package, removes the navigation
	 * view and detaches the track overlay. Callers that keep tracking call addTrackView again.
	 */
	private void exitNavi()
	{
		if(mMapView != null){
			mMapView.showLuopan();
			mMapView.getSubView().route_state = 0;
			mMapView.getSubView().isDrawNaviCar = false;			
		}
		if(m_oSearchBar != null)
			m_oSearchBar.setVisibility(View.VISIBLE);
		
		Intent i = new Intent();
		i.setAction("net.lorlalio.india.navi.utils.LocationServer");
		i.setPackage(getPackageName());
		NaviUtils.println("MY2===start=intent");
		stopService(i);
		
		if (naviManager != null)
		{
			mMapView.removeView(naviManager.getNaviView());
			naviManager.exitNavi();
			mMapView.getSubView().setRotateAnimDoing(false);
			mMapView.repaint();
			m_bIsNaviState = false;
		}
		
		if(mMapView != null){
			mMapView.getSubView().isNaviState = false;
		}
		
		clearTrackView();
		
	}
	
	/**
	 * GPS was switched off. The state reset and dialog run on the UI thread because this callback
	 * may arrive from elsewhere.
	 */
	@Override
	public void onDisable()
	{
		closeGpsState();
		showExDialog(DIALOG_GPS_DISABLE);
	}
	
	/**
	 * A failed fix resets the tracking state. Three seconds later whatever dialog oDialog holds is
	 * dismissed.
	 */
	@Override
	public void onFail()
	{
		closeGpsState();
		handler.postDelayed(gpsFailRunnable, 3000);
	}
	
	@Override
	public void onReflashLocation(int wLong, int wLat, int accuracy)
	{
		if (mMapView != null)
		{
			mMapView.setAccuracy(accuracy);
		}		
	}
	private int iLong ,iLat ;
	/**
	 * During real guidance that is running or paused, the fix is drawn only when isShowGpsPostion
	 * is set and the map is 2D, and the map is not moved. Otherwise the fix is drawn and the map
	 * centers on it.
	 */
	@Override
	public void onReflashLocation(int wLong, int wLat, int accuracy, float dir, float speed, double altitude)
	{
		if (mMapView != null) {
			mMapView.setAccuracy(accuracy);
			TrackData oData = m_oTrackView.getLastTrack();
			int wMidLong = mMapView.getLongitude();
			int wMidLat = mMapView.getLatitude();
			if (naviManager != null && naviManager.isTrueNavi() && 
					(naviManager.isNaviRunningState() || naviManager.isNaviPauseState())) {
				if (NaviProcessor.isShowGpsPostion && !MapSubView.mIs3DMode) {
					m_oTrackView.addCurGps(wLong, wLat, accuracy);
				} else {
					m_oTrackView.clear();
				}
			} else {
				m_oTrackView.addCurGps(wLong, wLat, accuracy);
				mMapView.moveTo(wLong, wLat);
			}

			// Automatic following resumes outside navigation when there is no previous fix, when
			// the map center equals the last fix, or when more than 10000 ms have passed since it
			// stopped. For example, if following stops at t=0 and the map is dragged away, a fix
			// at 4 s keeps it off, but a fix at 11 s turns it back on and resets the timer to -1.
			if (naviManager != null && naviManager.isNonNaviState() && (oData == null || 
					(wMidLong == oData.m_wLong && wMidLat == oData.m_wLat) 
					|| (m_dwTime != -1 && (System.currentTimeMillis() - m_dwTime) > 10000 ))) {
				m_dwTime = -1;
				m_bIsAutoMove = true;
			} else {
				if (m_bIsAutoMove) {
					m_dwTime = System.currentTimeMillis();
				}
				m_bIsAutoMove = false;
				mMapView.repaint();
			}
			
		}
		if(naviManager != null){
			naviManager.onReflashLocation(wLong, wLat, accuracy, dir, speed ,altitude);
				// Logs to the GPS log only when the position changed since the last logged fix.
				if(iLong != wLong || iLat != wLat){
					NaviLog.logGPS(wLong, wLat, accuracy);
					iLong = wLong ;
					iLat = wLat ;
				}				
		}
				
	}
	
	/**
	 * Volume keys move STREAM_MUSIC one step within 0..maxVolume and show the overlay if it is
	 * INVISIBLE (4). They save the level and show it as a percentage: with max 15 and current 7,
	 * one press up gives 8 and 8*100/15 = 53%. Returning true keeps the system from handling the
	 * key as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isShowExitDialog = true;
		
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){//按音量上键
			if(volum.getVisibility() == 4){
			volum.setVisibility(View.VISIBLE);
			}
	    	if(currentVolume<maxVolume)
        	{
	    		currentVolume++;
	    		
        	}
	    	else
	    	{
	    		currentVolume=maxVolume;	
	    	}
	    		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
	    		m_oBar.setMax(maxVolume);
	    		m_oBar.setProgress(currentVolume);
	    		PreferenceSet.setNaviSound(m_oBar.getProgress());
	    		mTextView.setText(currentVolume*100/maxVolume+"%");
	    		volum.postInvalidate();
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){//按音量下键
			if(volum.getVisibility() == 4){
			volum.setVisibility(View.VISIBLE);
			}
		if(currentVolume>0)
    	{
			currentVolume--;
    		
    	}
    	else
    	{
    		currentVolume=0;
    	}
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
   	    m_oBar.setMax(maxVolume);
   	    m_oBar.setProgress(currentVolume);
   		PreferenceSet.setNaviSound(m_oBar.getProgress());//定住更新数值
   	    mTextView.setText(currentVolume*100/maxVolume+"%");
   	    volum.postInvalidate();
		
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back closes one layer at a time: the POI popup, then the compass, then a running
			// location lookup, then the candidate routes. Only after that does it offer to exit,
			// or, during guidance, to leave the route. A hidden search bar is recreated first.
			if (mMapView != null) {
				mMapView.set3DBackgroundResource();
			}
				if (m_oSearchBar.getVisibility() == View.INVISIBLE) {
					m_oSearchBar = new SearchToolbar(indiaNavi);
					if (m_oMainView != null&&naviManager.isNonNaviState()) {
						m_oMainView.addView(m_oSearchBar,new LinearLayout.LayoutParams
								(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					}
					m_oSearchBar.setVisibility(View.VISIBLE);
				}
			if (resultView != null&&resultView.getVisibility() == View.VISIBLE) {
				m_oMainView.removeView(resultView);
			}
			// When the candidates are closed here, isShowExitDialog is cleared so the same press
			// does not also reach the exit question below.
			if (isShow3Routes && naviManager != null && naviManager.drawAll == 4) {
				clear3Routes();
				isShowExitDialog = false;
				isShow3Routes = false;
			}
			if (poiView != null && poiView.getVisibility() == View.VISIBLE) {//返回键先把信息窗去掉
				  clearPoiView();
				  mMapView.mMarkView.setVisibility(View.INVISIBLE);
			} else if (isCompassOpen) {

				mMapView.switchLuopan(1);
				closeCompass();
				mMapView.getSubView().resetAngle();
			} else if (m_bIsStartLocation && naviManager.isNonNaviState()) {
					mMapView.switchLuopan(0);
					goGetGPS(false);
			} else if (naviManager != null && naviManager.drawAll == 4) {
				clear3Routes();
				
			} else if (naviManager != null && naviManager.isNonNaviState()) {

				if (isShowExitDialog) {
					removeDialog(DIALOG_ASK_EXIT);
					showDialog(DIALOG_ASK_EXIT);
				}
			} else {
				removeDialog(DIALOG_EXIT_ROUTE1);
				showDialog(DIALOG_EXIT_ROUTE1);
			}

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	/**
	 * Returns from candidate mode to plain map mode, restoring 3D if show3RouteViews had switched
	 * it off, and redraws both views.
	 */
	private void clear3Routes() {
		mMapView.getSubView().route_state = 0;
		mMapView.getSubView().updateMap(true);
		naviManager.drawAll = 0;
		clearRouteViews( true);
		
		naviManager.getNaviView().postInvalidate();
		naviManager.getMapView().getSubView().postInvalidate();
	}
	
	
	public void clearPoiView(){
		if(poiView!=null)
			poiView.dismissPoiView();
	}
	
	/**
	 * Fills the popup from the mark currently selected in MarkView.
	 */
	private void popPoiView(){
		poiView.setData(MarkView.m_oSelectMark.getMarkData());
		poiView.poiAddress.setText(MarkView.m_oSelectMark.getMarkData().m_sAddress);
		poiView.poiName.setText(MarkView.m_oSelectMark.getMarkData().m_sName);
		poiView.showPoiView();
	}

	private void popResultView(MarkData data) {
		poiView.setData(data);
		poiView.poiAddress.setText(data.m_sAddress);
		poiView.poiName.setText(data.m_sName);
		poiView.showPoiView();
	}
	
	
	/**
	 * Restores the saved screen timeout, stops GPS and guidance, then restarts the package and
	 * calls System.exit(0), ending the whole process.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        
        mUiHelper.onDestroy();


		setScreenTimeOut(m_wScreenTimeOut);
		mGpsManager.stop();
		if (mMapView != null)
		{
			mMapView.onAppStopped();
		}
		exitNavi();
		System.gc();
		//退出程序（JVM相关）
		killMainThread();

		AppInfo.isAddOnMap = false;
	}
	
	@Override
	public  void  onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Stops compass updates while in the background and puts the user's screen timeout back.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (m_oCompass != null)
		{
			m_oCompass.onPause();
		}
		setScreenTimeOut(m_wScreenTimeOut);
	}

	/**
	 * Refreshes strings in the popup, search bar, bottom view and toolbar in case the language
	 * changed in Settings, and rebuilds the route list. It warns if GPS is off during real
	 * guidance, re-arms the processor clock and listener, sets the run flags that onStop cleared,
	 * and reloads navigation preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		EasyTracker.getInstance().setContext(this);


		mUiHelper.onResume();
		
		if (poiView != null)
			poiView.i18n();
		if (m_oSearchBar != null)
			m_oSearchBar.i18n();
		if (naviManager != null) {
			BottomView bottomView = naviManager.getNaviView().getBottomView();
			if (bottomView != null) {
				bottomView.i18n();
			}
		}
		if (resultView != null) {
			resultView.i18n();
		}
		if (routesView != null) {
			mMapView.removeView(routesView);
			routesView = null;
			addRoutesView();
		}

		if (!mGpsManager.isGpsEnable() && naviManager != null && naviManager.isNaviRunningState()
				&& naviManager.isTrueNavi()) {
			showDialog(DIALOG_GPS_DISABLE);
		}

		if(naviManager != null && naviManager.getNaviProcessor() != null){
			naviManager.getNaviProcessor().oldtime = System.currentTimeMillis();
			naviManager.getNaviProcessor().setNaviProcessorListener(this);
		}
		
		NaviProcessor.isRun = true;
		MapSubView.isRun = true;
		
		if (getMapView() != null) {
			getMapView().getSubView().postInvalidate();
			getMapView().setMapCenter(false);
		}

		if (m_oCompass != null) {
			m_oCompass.onResume();
		}
		
		readNaviSetting();
        //flurry browser map page 
        FlurryAgent.onPageView();
        
	}
	
	/**
	 * A reused instance gets a new intent here. It starts guidance only when naviType is present
	 * and NaviRoutePlanResultActivity flagged need_to_route, and clears that flag first so the
	 * route starts once.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		int type = intent.getIntExtra("naviType", -1);
		if(type != -1 && NaviRoutePlanResultActivity.need_to_route){
			NaviRoutePlanResultActivity.need_to_route = false;
			
			actionStartNavi(intent);
			
		}
	}

	/**
	 * Copies navigation preferences into NaviProcessor's static flags and the speed settings into
	 * the guide's calculation condition, then refreshes the node list. It hides the GPS track
	 * during real guidance if showing the position was turned off.
	 */
	private void readNaviSetting() {
		NaviProcessor.isShowGpsPostion = PreferenceSet.isShowCurPosition();
		NaviProcessor.isHeadUp = PreferenceSet.isHeapUp();
		NaviProcessor.isShowPassLine = PreferenceSet.isShowPassed();
		NaviProcessor.isGuideTollStation = PreferenceSet.isHighwayCharge();
		NaviProcessor.isGuideRestArea = PreferenceSet.isHighwayRest();
		NaviProcessor.isGuideRamp = PreferenceSet.isHighwayRingroad();
		NaviProcessor.naviVolume = PreferenceSet.getNaviSound();
		NaviProcessor.isReadNaviLog = PreferenceSet.isShowLog();

		if (naviManager != null && naviManager.getNaviProcessor() != null) {

			NANaviGuide naviGuide = naviManager.getNaviProcessor().getNaviGuide();
			
			if (naviGuide != null) {
				
				
				NACalcCondition condition = naviGuide.calcCondition();

				if(condition != null) {

					condition.setGuideSpeedCarHighway(PreferenceSet
							.getHighRoadSpeed());
					condition.setGuideSpeedCarNormalway(PreferenceSet
							.getRoadSpeed());
					
					if (naviManager.getNaviView() != null) {
						ArrayList<NaviRouteNode> nodeList = naviManager.getNaviProcessor().getNaviRouteNodeList();
						naviManager.getNaviView().refreshNaviNodeListData(nodeList);
					}
				}
			}
		}
		
		if (naviManager != null && naviManager.isTrueNavi() && 
				(naviManager.isNaviRunningState() || naviManager.isNaviPauseState())) {
			if (!NaviProcessor.isShowGpsPostion && m_oTrackView != null) {
				m_oTrackView.clear();
			}
		}
	}

	/***
	 * 点击指南针处理
	 */
	@Override
	public void onLongClickCompass()
	{
		// Long presses are ignored during running or paused guidance, and also when the route is
		// finished in route state. A device without compass support drops the Compass instance and
		// gets no dialog. Otherwise the open or close question follows the compass's current
		// state.
		if (naviManager != null && (naviManager.isNaviRunningState() || naviManager.isNaviPauseState() || 
				(naviManager.getNaviProcessor() != null && 
				naviManager.getNaviProcessor().isFinishNavi() && naviManager.isNaviRouteState()))) {
			return;
		}
		if (m_oCompass == null)
		{
			m_oCompass = new Compass(this, this);
			if (!m_oCompass.isSupport())
			{
				m_oCompass = null;
				return;
			}
		}

		if (m_oCompass == null)
		{
			removeDialog(DIALOG_OPEN_COMPASS);
			showDialog(DIALOG_OPEN_COMPASS);
		}
		else
		{
			if (m_oCompass.isEnabled())
			{
				removeDialog(DIALOG_CLOSE_COMPASS);
				showDialog(DIALOG_CLOSE_COMPASS);
			}
			else
			{
				removeDialog(DIALOG_OPEN_COMPASS);
				showDialog(DIALOG_OPEN_COMPASS);
			}
		}
	}
	/**
	 * Set by openCompass even when it returns early, whereas m_bIsOpenCompass is set only after
	 * the sensor starts. The back key and onLuopanclick read this flag; pauseCompass and
	 * resumeCompass read the other one.
	 */
	boolean isCompassOpen = false;
	/**
	 * Toolbar buttons 2 and 3 and the map indicator are disabled while the compass drives the map
	 * rotation. closeCompass and pauseCompass enable them again.
	 */
	private void openCompass()
	{
		isCompassOpen = true; 
		if (naviManager != null && (naviManager.isNaviRunningState() || naviManager.isNaviPauseState() || 
				(naviManager.getNaviProcessor() != null && 
				naviManager.getNaviProcessor().isFinishNavi() && naviManager.isNaviRouteState()))) {
			return;
		}
		if (m_oCompass == null)
		{
			m_oCompass = new Compass(this, this);
			if (!m_oCompass.isSupport())
			{
				m_oCompass = null;
				return;
			}
		}

		if (m_oCompass != null)
		{
			m_bIsOpenCompass = true;
			m_oCompass.onStart();
			mMapView.setMapToolbarButtonEnable(2, false);
			mMapView.setMapToolbarButtonEnable(3, false);
			mMapView.setMapIndicatorEnable(false);

			if (naviManager != null && naviManager.isNonNaviState()) {
				MapSubView myMapSubView = mMapView.getSubView();
				myMapSubView.isDrawCompass = true;
			}
		}
	}
	
	/**
	 * Used when guidance starts. The compass stays logically open so resumeCompass can restart it.
	 */
	public void pauseCompass()
	{
		if (m_bIsOpenCompass)
		{
			m_oCompass.onStop();
			mMapView.setMapToolbarButtonEnable(2, true);
			mMapView.setMapToolbarButtonEnable(3, true);
			mMapView.setMapIndicatorEnable(true);
		}
	}
	
	public void resumeCompass()
	{
		if (m_bIsOpenCompass)
		{
			m_oCompass.onStart();
			mMapView.setMapToolbarButtonEnable(2, false);
			mMapView.setMapToolbarButtonEnable(3, false);
			mMapView.setMapIndicatorEnable(false);
		}
	}
	
	private void closeCompass() {
		isCompassOpen = false;
		if (m_oCompass != null) {
			m_bIsOpenCompass = false;
			m_oCompass.onStop();

			mMapView.setMapToolbarButtonEnable(2, true);
			mMapView.setMapToolbarButtonEnable(3, true);
			mMapView.setMapIndicatorEnable(true);
		}
	}
	
	/**
	 * Each compass reading rotates the map to that angle.
	 */
	@Override
	public void onChangeCompass(int wAngle)
	{
		mMapView.rotate(wAngle);
	}
	
	private void closeGpsState()
	{
		runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								m_bIsStartNavi = false;
								m_wItemStateGps = R.drawable.gps;
							}
						}
		);
	}
	
	/**
	 * Starts periodic tracking only when the toggle is on. The track time preference is in seconds
	 * and is multiplied to milliseconds: a value of 5 gives a 5000 ms interval.
	 */
	private void getPosition()
	{
		if (m_bIsStartNavi)
		{
			int wDelay = PreferenceSet.getTrackTime(this);
			clearTrackView();
			addTrackView();
			m_dwTime = -1;
			m_bIsAutoMove = true;
			mGpsManager.start(wDelay * 1000, this, false, false);
		}
	}
	
	/**
	 * Returns true for portrait, when the width is less than the height.
	 */
	public boolean checkScreenSize()
	{
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		if (screenWidth < screenHeight)
		{
			return true;
		}
		return false;
	}
	
	private void clearResource()
	{
		hardware = null;
		mActivityManager=null;
		if (m_oSearchBar!=null) {
			
			System.gc();
			
		}
	}
	
	private void killMainThread()
	{
		ActivityManager manager =(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		if(manager!=null)
		{
			manager.restartPackage(getPackageName());
			System.exit(0);	
		}
	}
	
	/**
	 * Re-applies the map mode and key sound preferences. It runs after Settings returns and during
	 * initApp.
	 */
	private void onSettingFinish()
	{
		setMapMode();
		setKeySound(PreferenceSet.getKeySound());
	}
	
	/**
	 * A missing preference (-1) is treated as mode 0. Values other than -1, 0, 1 and 2 leave the
	 * current mode unchanged.
	 */
	private void setMapMode()
	{
		if (mMapView != null)
		{
			int wMapMode = PreferenceSet.getMapMode(this);
			switch(wMapMode)
			{ 
				case -1:
				case 0:
				{
					mMapView.setMapShowMode(0);
				}
				break;
				
				case 1:
				{
					mMapView.setMapShowMode(1);
				}
				break;
				
				case 2:
				{
					mMapView.setMapShowMode(2);
				}
				break;
			}
		}
	}
	
	public void setEnableRotate(boolean isEnableRotate)
	{
		mMapView.setMapToolbarButtonEnable(2, isEnableRotate);
		mMapView.setMapToolbarButtonEnable(3, isEnableRotate);
	}
	
	/**
	 * Saves the map center and scale in this activity's own preferences when the user confirms
	 * exit. readMapPos reads them back at the next start.
	 */
	private void saveMapPos()
	{
		if (mMapView != null)
		{
			SharedPreferences oPre = getPreferences(Context.MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor oEdit = oPre.edit();
			oEdit.putInt("save_map_longitude", mMapView.getLongitude());
			oEdit.putInt("save_map_latitude", mMapView.getLatitude());
			oEdit.putInt("save_map_scale", mMapView.getScale());
			oEdit.commit();
		}
	}
	
	/**
	 * Restores only when all three keys exist and neither coordinate is 0, so a first run keeps
	 * the map's default view.
	 */
	private void readMapPos()
	{
		if (mMapView != null)
		{
			SharedPreferences oPre = getPreferences(Context.MODE_WORLD_WRITEABLE);
			if (oPre.contains("save_map_longitude") && oPre.contains("save_map_latitude")
					&& oPre.contains("save_map_scale"))
			{
				int wLong = oPre.getInt("save_map_longitude", 0);
				int wLat = oPre.getInt("save_map_latitude", 0);
				int wScale = oPre.getInt("save_map_scale", 0);
				if (wLong != 0 && wLat != 0)
				{
					mMapView.openMap(wLong, wLat, wScale);
				}
			}
		}
	}
	
	public int getCenterLongitude()
	{
		return mMapView.getLongitude();
	}
	
	public int getCenterLatitude()
	{
		return mMapView.getLatitude();
	}
	
	/****
	 * 设置按键音
	 * @param bIsOpen
	 */
	public void setKeySound(boolean bIsOpen)
	{
		// Writes the system-wide sound effects setting, so the choice affects other apps as well.
		if (bIsOpen)
		{
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 1);
		}
		else
		{
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 0);
		}
	}
	
	private void dealwithResource()
	{
		saveMapPos();
		clearResource();
	}
	
	/**
	 * Any touch down while the search bar is shown hides the soft keyboard. The height difference
	 * between the display and the map converts the touch into search bar coordinates for the area
	 * check.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent oEvent)
	{
		if(oEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(m_oSearchBar != null && m_oSearchBar.isShown())
			{
				Display oDisplay = getWindowManager().getDefaultDisplay();
				int wHeight = oDisplay.getHeight() - mMapView.getHeight();
				if(!m_oSearchBar.isTouchInArea(oEvent.getX(), oEvent.getY() - wHeight))
				{
					Debug.println("click---------------");
				}
					InputMethodManager oManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					oManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(oEvent);
	}
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent oEvent)
	{
		return super.dispatchTrackballEvent(oEvent);
	}
	
	/**
	 * Starts guidance on the calculated route. It first clears marks and exits any previous
	 * guidance so the navigation view is not added twice, then sets route_state 1, adds the
	 * navigation view and detail button, and pauses the compass. naviType 0 only shows the route;
	 * 1 starts simulated guidance at scale 56080; 2 marks the route as being navigated at that
	 * scale. Types 1 and 2 then go through trackNavi.
	 */
	private void actionStartNavi(Intent oIntent){
		if(naviManager != null){
			naviManager.drawAll = 0;
			clearMark();//清掉灯塔
			exitNavi();//退出引导
			NaviView naviView = naviManager.getNaviView();
			
			if(mMapView != null){				
				mMapView.getSubView().route_state = 1;
				mMapView.getSubView().isDrawCompass = true;
				m_oSearchBar.setVisibility(View.INVISIBLE);
				mMapView.getSubView().isNaviState = true;
				mMapView.hideLuopan();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				mMapView.addView(naviView,params);
				detail = mMapView.getRouteDetail();
				if(detail!=null){
					detail.setVisibility(View.VISIBLE);
					mMapView.set3DBackgroundResource();
					mMapView.set3DWidthWhenRouteDetialVisible(true);
					detail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The node list screen receives this activity's launch intent with its
							// target class changed.
							Intent intent = getIntent();
							intent.setClass(IndiaNavi.this, NodeListActivity.class);
							startActivity(intent);
						}
					});
				}
			
				m_bIsNaviState = true;
				pauseCompass();
				if (naviManager.getNaviProcessor() != null) {
					naviManager.getNaviProcessor().setHighVoice();
				}

				if (oIntent != null) {
					int naviType = oIntent.getIntExtra("naviType", 0);
					
					addTrackView();
					naviManager.initNavi();
					mMapView.setNavi(true);
					mMapView.setNaviType(naviType);
					if(naviType == 0){
						naviView.setShowRoute(true);
					}else if(naviType == 1){
						mMapView.setScale(56080);
					naviManager.startNavi(false, this);
					naviManager.setNaving(false);
					trackNavi();
					}else if(naviType == 2){

						mMapView.setScale(56080);
						naviManager.setNaving(true);
						if (naviManager != null) {
							trackNavi();
						}
					
				} 
			}							
			}
			FlurryAgent.logEvent("Navigation_Navigation");
            EasyTracker.getTracker().sendEvent("Navigation", "India page", "navigation chose route", 0L);
		}// end of if(naviManager != null)
	}
	
	/**
	 * Fits the start/goal box from "startgoal" (four ints) into part of the screen and sets
	 * drawAll 4, which marks candidate display. Landscape 800x480 gives 640x320, passed as
	 * 426x256. Portrait 480x800 gives 480x400, passed as 384x320. Tracking is stopped so the view
	 * is not pulled back to the position.
	 */
	private void moveCenterAndSetScale(Intent intent)
	{
		naviManager.drawAll = 4;
		if (mGpsManager.isStart())
		{
			mGpsManager.stop();
		}
		int[] arrs = intent.getIntArrayExtra("startgoal");
		if (NaviRoutePlan2Activity.S_state == 3) {
			naviManager.moveToShowRoute(true);
		} else {
			naviManager.moveToShowRoute(false);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (dm.widthPixels > dm.heightPixels) {
			int view_w = dm.widthPixels * 4/5;
			int view_h = dm.heightPixels * 2/3;
			mMapView.getSubView().setScaleToShowRoute(arrs[0], arrs[1], arrs[2], arrs[3],
					view_w* 2/3, view_h * 4/5);
		} else {
			int view_w = dm.widthPixels;
			int view_h = dm.heightPixels * 1/2;
			mMapView.getSubView().setScaleToShowRoute(arrs[0], arrs[1], arrs[2], arrs[3],
					view_w* 4/5, view_h * 4/5);
		}
	}
	
	/**
	 * Captures the user's timeout only once, then writes -1 while the screen is visible. onPause
	 * and onDestroy write the captured value back.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		try {
			if(m_wScreenTimeOut == -1){
				m_wScreenTimeOut = getScreenTimeOut();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setScreenTimeOut(-1);
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Map_IndiaNavi_MainPage");
		
	}
	
	/**
	 * Clears the run flags of the map and the processor while the screen is not visible. onResume
	 * sets them again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		MapSubView.isRun = false;
		NaviProcessor.isRun = false;		
		
		FlurryAgent.onEndSession(this);
	}
	
	public static IndiaNavi  getIndiaNavi()
	{
	   return indiaNavi ;
	}
	
	public MapView  getM_oMapView()
	{
		return mMapView ;
	}
	
	public static TrackView  getM_oTrackView()
	{
		return m_oTrackView ;
	}
	
	/**
	 * Throws when the setting is missing. onStart catches that and keeps -1.
	 */
	public int  getScreenTimeOut() throws Exception
	{
		return android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT) ;
	}
	
	public  void setScreenTimeOut( int  wTimeOut )
	{
		android.provider.Settings.System.putInt( getContentResolver() , 
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT , wTimeOut) ;
	}
	
	/**
	 * 算路完成调用导航开始
	 */
	public  void   onInitNavi()
	{
		// Called when route calculation finishes, possibly off the UI thread. It closes the wait
		// dialog and starts guidance as naviType 2 on the UI thread.
		removeDialog(DIALOG_WAIT_ID) ;
		final Intent intent = new Intent() ;
		intent.putExtra( "naviType" , 2) ;
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {

				actionStartNavi(intent);
			}
		});
		
	}
	
	public  void  showTrueNaviStartDialog()
	{
		removeDialog(DIALOG_TRUE_NAVIGATION);
		showDialog(DIALOG_TRUE_NAVIGATION);
	}
	
	/**
	 * Returns the readable size, a comma and the raw byte count, for example "12.34MB,12939264".
	 */
	public String getAvailMemory() {// 获取android当前可用内存大小
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mi);
		return Formatter.formatFileSize(getBaseContext(), mi.availMem) + "," + mi.availMem;// 将获取的内存大小规格化
	}
	
	public void  SearchBarInputErrorDialog()
	{
		this.removeDialog(81);
		showDialog(81);
	}
	
	/**
	 * Touches in the top band (y up to 56 px in landscape, up to 96 px in portrait) are reported
	 * as not for the map.
	 */
	@Override
	public boolean isMapCanNotBeTouch(MotionEvent event) {
		
		float y = event.getY();
		if (ScreenAdapter.isLandMode()) {
			return !(y > 56.0F);
		} else {
			return !(y > 96.0F);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);

	}

	private GPSManager			mGpsManager;
	
	/**
	 * Flips NaviProcessor's static compass-pressed flag on each click.
	 */
	@Override
	public void onClickCompass() {
		if (NaviProcessor.isCompassPressed) {
			NaviProcessor.isCompassPressed = false;
		} else {
			NaviProcessor.isCompassPressed = true;
		}
	}

	private List<String> getData() {
		List<String> list = new ArrayList<String>();
		list.add(oRes.getString("favorite"));
		list.add(oRes.getString("freeword"));
		list.add(oRes.getString("address"));
		list.add(oRes.getString("category"));
		return list;
	}
	
	public void goMyFavorite() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, MyFavorite2.class);
		oIntent.putExtra("title", oRes.getString("favorite_title"));
		startActivityForResult(oIntent, 3);
	}
	
	/**
	 * Recalculates only while some navigation state is active.
	 */
	private void doReroute() {
		if (!naviManager.isNonNaviState()) {
			naviManager.getNaviProcessor().getNaviGuide().doReroute();
		}		
	}
	
	  private void closePopView() {
		  mListView.setVisibility(View.INVISIBLE);
		  m_oSearchBar.setVisibility(View.INVISIBLE);
	  }
	  
	  
	  /**
	   * The address, phone directory and free-word screens all return a place that
	   * onActivityResult shows as a mark, under request 3 or 13.
	   */
	  private void goAddressInquiry(){
			Intent oIntent = new Intent();
			oIntent.setClass(this, AddressList.class);
			oIntent.putExtra("title", oRes.getString("address_title"));
			oIntent.putExtra("params_is_navi", 0); 
			startActivityForResult(oIntent, 3);
		}
		
		private void goPhoneDir(){
			Intent oIntent = new Intent();
			oIntent.setClass(indiaNavi, PhoneDirectory.class);
			oIntent.putExtra("title", oRes.getString("contacting_catalog_title"));
			oIntent.putExtra("params_sign", false);
			oIntent.putExtra("params_is_navi", 0); 
			startActivityForResult(oIntent, 3);
		}
		
		/**
		 * Category search around the last fix kept in GPSManager.WLONG/WLAT, under request 5.
		 */
		private void goBuildingClassInquiry(){
			Intent oIntent = new Intent();
			oIntent.setClass(indiaNavi, BuildingClassAllInquiry.class);
			oIntent.putExtra("title", oRes.getString("category"));
			oIntent.putExtra("params_longitude", GPSManager.WLONG);
			oIntent.putExtra("params_latitude", GPSManager.WLAT);
			oIntent.putExtra("params_isnear", 1);
			oIntent.putExtra("categories", true);
			startActivityForResult(oIntent, 5);
		}
		
		private void goFreeword(){
			Intent oIntent = new Intent();
			oIntent.setClass(indiaNavi, FreewordSearch.class);
			oIntent.putExtra("title", oRes.getString("contacting_catalog_title"));
			oIntent.putExtra("params_sign", false);
			oIntent.putExtra("params_is_navi", 0); 
			startActivityForResult(oIntent, 13);
		}
		
		  private ListView mListView;
		  private  TextView mTextView;
		  
		    /**
		     * Applies the volume only when the drag ends. It reads the level back from
		     * AudioManager so the percentage shows what the stream actually holds, and stores the
		     * bar position as the navigation volume.
		     */
		    class MySeekBarChangeLisner implements SeekBar.OnSeekBarChangeListener
		    {
		    	@Override
		  		public void onProgressChanged(SeekBar seekBar, int progress,
		  				boolean fromUser) {
		  		}

		  		@Override
		  		public void onStartTrackingTouch(SeekBar seekBar) {
		  		}

		  		@Override
		  		public void onStopTrackingTouch(SeekBar seekBar) {
		  			int corrent= seekBar.getProgress();
		  			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, corrent, 0);
		  			currentVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		  			mTextView.setText((currentVolume * 100 / maxVolume) + "%");
		  			PreferenceSet.setNaviSound(m_oBar.getProgress());//定住更新数值
		  		}

			}
		    
	    public  static  MapView getMapView(){
		 return mMapView ;
	}
	    
		/**
		 * Opens the system location settings. The request code decides what onActivityResult does
		 * on return: 22 re-runs checkOpenGPS.
		 */
		private void openGPS(int code) {
			Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, code);
		}
	    
	   /**
	    * Starts the LocationServer service from a background thread once: isrun is cleared in the
	    * first pass, so the loop ends after one start and a one-second sleep. exitNavi stops the
	    * same service.
	    */
	   private  void  getlocation(){
		   new Thread(new Runnable() {   
				boolean  isrun = true ;	
				@Override
				public void run() {
					try {

						//判断是否启动服务   
						while (isrun)
						{
							Intent i = new Intent();
							i.setAction("net.lorlalio.india.navi.utils.LocationServer");
							i.setPackage(getPackageName());
							NaviUtils.println("MY2===start=intent");
							startService(i);

							isrun = false;
							Thread.sleep(1000);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}   
			}).start();
	   }//end of  getlocation
	   
	   /**
		 * 算路成功回调
		 */
		@Override
		public void onSuccess() {
			// Recalculations during rerouting do not touch the candidate views. A normal
			// calculation posts 242 so the route views are rebuilt on the UI thread.
			if (!NaviProcessor.getInstance().isReroute) {
				mhandler.sendEmptyMessage(CHANGE_ROUTE_MODE);
			}
		}
		
		@Override
		public void onCanCel() {
		}
		
		/**
		 * 算路失败回调
		 */
		@Override
		public void onFailed() {
			// Posts 15 so the error dialog is shown on the UI thread.
			mhandler.sendEmptyMessage(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
		}
		
	  /**
	   * Recalculates the candidates with the planner's points and current priority. It resets the
	   * selected candidate to 0 and shows the waiting dialog until onSuccess or onFailed answers
	   * through mhandler.
	   */
	  private void downNaviData() {
			showDialog(DIALOG_WAITING_ID);
		    RoutesView.View_Cur_Index = 0;
			NaviProcessor naviProcessor = NaviProcessor.getInstance();
			naviProcessor.setNaviProcessorListener(this);
			naviProcessor.downNaviData(NaviRoutePlan2Activity.pointList,
					NaviRoutePlan2Activity.priority);
	}

	/**
	 * The first click starts a location lookup and the flashing position icon. Once that is
	 * running, clicks toggle the compass: opening it sets luopan state 2, closing it sets state 1
	 * and resets the rotation.
	 */
	@Override
	public void onLuopanclick() {
		if (m_bIsStartLocation&& mMapView.getSubView().isSplashCurIcon) {
			if (!isCompassOpen) {
				mMapView.switchLuopan(2);
				isLuopanState2 = true;
				openCompass();
			} else {
				mMapView.switchLuopan(1);
				closeCompass();
				mMapView.getSubView().resetAngle();
			}
		} else {
			mMapView.getSubView().isSplashCurIcon = true;
			goGetGPS(true);
		}
	}

	@Override
	public void onSimpleDrawMapFinished(Canvas canvas, Canvas canvas2D, MapSubView mapSubView) {
		if(naviManager != null){
			naviManager.onDrawSimpleNavi(canvas, canvas2D, mapSubView);
		}
	}

	@Override
	public void reportRouteCalcResult(int naviRouteID, int calcResult) {
		
		
	}

	@Override
	public void reportGuideAction(NAGuideAction guideAction) {
		
		
	}

	@Override
	public void reportRouteMatchState(boolean matchState) {
		
		
	}

	@Override
	public void reportShouldReRoute() {
		
		
	}

	@Override
	public void reportBeginReRoute() {
		
	}

	@Override
	public void reportDidReRoute(int naviRouteID, int calcResult) {
		
	}

	@Override
	public void reportRouteProgress(int remainDistance, int remainTime, int passDistance, int passTime) {
		
	}

	@Override
	public void reportApproachRoutePoint(NANaviRoutePoint passPoint) {
		
	}

	@Override
	public void reportArriveRoutePoint(NANaviRoutePoint arrivePoint) {
		
	}

	/**
	 * Posts an arrival message only when both the auto_post and public_permission preferences are
	 * set, guidance was real, and a destination is known. The post runs on the UI thread.
	 */
	@Override
	public void reportGuidanceFinished(boolean normalArrive) {
		SharedPreferences preference =
				PreferenceManager.getDefaultSharedPreferences(this);

				boolean autoPost = preference.getBoolean("auto_post", false);
				boolean havePermission = preference.getBoolean("public_permission", false);

				if (autoPost && havePermission && naviManager.isTrueNavi() && mDestPoint != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							postMessage();
						}
					});
				}
	}
	
	/**
	 * Needs an open session. The message text is chosen for "en" or "hi" only; other languages
	 * send no message key. The link is the map query prefix, the URL-encoded destination name, "@"
	 * and the lat,lon pair.
	 */
	private void postMessage() {
		final Session session = Session.getActiveSession();
        if (!(session != null && session.isOpened())) {
            return;
        }
        
        final Bundle postParams = new Bundle();
		
		postParams.putString("name", "  ");
		if ("en".equals(oRes.getLanguage())) {
			postParams.putString("message", "Just arrived at " + mDestPoint.getPointName() + " - Navigated by It's NAV India");
		} else if ("hi".equals(oRes.getLanguage())) {
			postParams.putString("message", "\u0905\u092d\u0940  " + mDestPoint.getPointName() + " \u092a\u0930 \u092a\u0939\u0941\u0902\u091a\u0947 - \u0907\u091f\u094d\u200d\u0938 \u090f\u0928.\u090f.\u0935\u0940. \u0907\u0902\u0921\u093f\u092f\u093e \u0938\u0947 \u0928\u0947\u0935\u0940\u0917\u0947\u091f \u0915\u0930\u0915\u0947.");
        }
		
		String Location = PostFacebookActivity.getFloat(mDestPoint.getLat()) 
				+ "," + PostFacebookActivity.getFloat(mDestPoint.getLon());
		String URL = "";
		
		try {
			URL = mGoogleMap 
					+ URLEncoder.encode(mDestPoint.getPointName(), "UTF-8") + "@" + Location;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        postParams.putString("link", URL);
        postParams.putString("from", "It's NAV India");
        postParams.putString("description", "  ");
		
		Request.Callback callback = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// On error code 2 the same post is sent once more with a no-op callback. The error
				// message is logged in every failure case.
				if (response != null) {
					FacebookRequestError error = response.getError();
					if (error == null) {
						return;
					}
					
					if (response.getError().getErrorCode() == 2) {
						Request request = new Request(
						session,
						"me/feed",
						postParams,
						HttpMethod.POST,
						new Request.Callback() {
							public void onCompleted(Response response) {}
						});

						RequestAsyncTask task = new RequestAsyncTask(request);
						task.execute();
					}
					LogCat.err(error.getErrorMessage());
				}
			}
		};

		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
	}

	@Override
	public void reportGuidanceStarted() {
		
	}


	@Override
	public void reportReRoute() {
		
		
	}

	@Override
	public void reportGuideFinish() {
		
	}

	@Override
	public void reportRerouteFail() {
				
	}

	@Override
	public void reportRerouteWithoutAngle() {
		
		
	}

}
