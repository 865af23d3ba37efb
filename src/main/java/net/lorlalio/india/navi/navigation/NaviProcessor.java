/*
 * Drives turn-by-turn guidance on top of NANaviGuide as a lazily created singleton. It builds
 * route requests from point lists or saved URLs, downloads route data through Net and hands the
 * bytes to the guide. The guide calls back through the report* observer methods, and each callback
 * updates the shared route array, the section indexes, the NaviView widgets and the SoundManager
 * queue. A thread started by startNavi feeds the guide one position per cycle: a GPS fix stored by
 * onReflashLocation, a replayed log point, or a point simulated along the route shape. setContext,
 * setNaviManager and setNaviView must run before startNavi, because startNavi, naviProccess and
 * the thread use them directly.
 */
package net.lorlalio.india.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.utils.FileUtils;
import net.lorlalio.android.navi.lib.navi.GPSLocusHistory;
import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGPSLocus;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NAGuideAction;
import net.lorlalio.android.navi.lib.navi.NAGuideFigure;
import net.lorlalio.android.navi.lib.navi.NAManeuverNode;
import net.lorlalio.android.navi.lib.navi.NANaviGuide;
import net.lorlalio.android.navi.lib.navi.NANaviGuideObserver;
import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.android.navi.lib.navi.NANaviRouteInfo;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;
import net.lorlalio.android.navi.lib.navi.NANaviRouteShape;
import net.lorlalio.android.navi.lib.navi.NANaviUtils;
import net.lorlalio.android.navi.lib.navi.SideNameLoaderListener;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.activity.NaviRoutePlanListActivity;
import net.lorlalio.india.navi.activity.PreferenceSet;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.india.navi.utils.GPSListener;
import net.lorlalio.india.navi.utils.GPSManager;
import net.lorlalio.india.navi.utils.NaviFileUtils;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.android.navi.lib.navi.Net;
import net.lorlalio.android.navi.lib.navi.NetListener;
import net.lorlalio.android.map.sample.Proxy;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

/**
 * 导航处理类
 */

public class NaviProcessor implements NANaviGuideObserver, NetListener, SideNameLoaderListener {

	/** 导航库使用的配置类 **/
	private NACalcCondition naviCondition;
	
	/**
	 * Recreated by each startNavi and null before the first one, so every sound helper checks it
	 * before queuing phrases.
	 */
	private SoundManager soundManager;
	
	/**导航搜索的参数**/
	private NaviLibParam naviLibParam;
	
	/** 导航manager **/
	private NaviManager naviManager;
	
	/**
	 * Assigned only in init. All route calculation, matching, rerouting and guidance state lives
	 * here, and the guide calls this object back as observer, network listener and side-name
	 * loader.
	 */
	private NANaviGuide naviGuide;
	
	/**
	 * Replaced by reportRouteCalcResult from routeWithoutID, with one slot replaced on reroute.
	 * Readers index it directly with routeID, so setRouteID keeps the id inside its bounds.
	 */
	private NANaviRoute[] naviRoutes;
	
	/**
	 * Index into naviRoutes of the route being guided; also passed to the guide through
	 * setNaviRoute and startGuidance.
	 */
	private int routeID;
	
	/** 导航监听 **/
	private NaviProcessorListener naviProcessorListener;
	
	/** 导航线程 **/
	private Thread naviThread;

	/**
	 * Set true at the start of naviThreadRun and false by stopNaviMainThread. The loop breaks when
	 * it reads false, which is how the navigation thread ends.
	 */
	private boolean naviMainThreadRunning;
	
	/** 导航线程是否运行 **/
	public static boolean isRun;
	
	/**
	 * Latest position built by the navigation thread and by each probe upload iteration; it is
	 * static and written from both threads.
	 */
	public static NAGPSLocus gpsTemp ;
	
	/** 日志回放的当前点索引 **/
	public static int lonlatIndex;
	
	/** 定时上传gps 线程**/ 
	public Thread upGpsThread;
	
	// 模拟导航速度
	public static int NAVI_SPEED = 30;
	
	private long lastMoveCenterTime;
	
	/**
	 * Divisor of the navigation thread's 100 ms cycle. changePeriod cycles it through 1 to 4, so a
	 * cycle aims at 100, 50, 33 or 25 ms.
	 */
	private static int period;
	
	/**
	 * Last simulated position passed to setNextFakePoint, kept for getFakeGPSLocation.
	 */
	private NAGPSLocus fakeGPSLocation;
	/** gps list **/
	public ArrayList<NAGPSLocus> gpsList;
	/**
	 * Metres travelled along the route. In simulation getNextNaviPoint advances it with elapsed
	 * time; with real GPS and log replay it is total length minus the guide's remaining distance.
	 * naviProccess turns it into the progress percentage.
	 */
	private double passByDistance;
	private int truePassByDistance;
	
	/** 当前动画的leg index **/
	private int currSectId = 0;
	
	/** 当前动画shapel索引  **/
	private int currShapeSectId = -1;
	
	/**
	 * Last averaged GPS speed from getNaviSpeed, reused while a reroute is in progress.
	 */
	private int trueNaviSpeed;
	
	/**
	 * Set to false through setLastNodeKey when the user scrolls the node list. The navigation
	 * thread sets it back to true and recentres the list after MOVE_MAP milliseconds.
	 */
	private boolean autoMoveNodeList;
	
	/** 最后一次重新搜索完成的时间 **/
	private long countStartTime;
	
	/** 是否列表点击转向数据事件 **/
	private boolean isClickCrossImage;
	
	/** 当前转向数据图的索引 **/
	private int currSectIdHasGuideInfoId = 0;
	
	/** 导航库通知的图数据 **/
	private NAGuideAction figureAction;
	
	/**
	 * Most recent route download; each downNaviData(String, boolean) call creates a new one.
	 */
	private Net net_2;
	
	/**
	 * Set by readNaviDataFromLog; goNavi forwards to it once a replayed route has been calculated.
	 */
	private NaviRoutePlanListActivity routeActivity;
	
	/**日志中的轨迹点列表**/
	public ArrayList<NAGPSLocus> naviLonLatList;
	
	/**
	 * Created by readNaviDataFromLog; the replay branch of downNaviData(Vector, int) parses with
	 * it again.
	 */
	private NaviLogParse logParser;
	
	/**
	 * Set by finishNavi after the arrival flow has run; callers read and reset it through the
	 * accessors.
	 */
	private boolean isFinishNavi;
	
	/**
	 * True while a download restores a route from a saved URL. reportRouteCalcResult then calls
	 * onInitNavi instead of the listener and clears the flag.
	 */
	private boolean isLastNavi;
	
	/**是否是重新搜索**/
	public boolean isReroute;
	
	private int accuracy;
	
	/**
	 * Seven turn-arrow bitmaps shared across the class. getNaviBitmaps decodes them once, under
	 * msSyncDetailImgObj, and buildData hands them to the guide in this index order.
	 */
	private static Bitmap[] m_detail_Image = null;
	
	/** 语音大小 **/
	public static int naviVolume = 50;
	
	/**
	 * Speed in km/h for getNextFakeNaviPoint, which itself switches the value between 50 and 150
	 * according to how far the fake position lags.
	 */
	public static int fake_speed = 50;
	
	public static int naviGeneralSpeed = 40;
	
	public static int HighwaySpeed = 100;
	
	/** 单例对象 **/
	private static NaviProcessor naviProcessor;

	/** 导航画面 **/
	private NaviView naviView ;
	
	/** 是否读取日志文件 **/
	public static boolean isReadNaviLog = false;
	
	/** 导航的URL**/
	private String naviUrl;
	
	/** 转向图标最后一次点击时间 **/
	private long lastNodeKeyTime;
	
	/**
	 * Heading and speed from the last onReflashLocation call; the navigation and probe threads
	 * both cast them to int.
	 */
	private float dir;
	
	private float speed;
	
	/** 纬度 **/
	private int lat;
	
	/** 经度 **/
	private int lon;
	
	private int oldDir = -1;
	
	/**导航路径名**/
	public static String fileName = "";
	
	/**
	 * Taken from NaviFileUtils on each startNavi; saveFile appends memory readings to this file.
	 */
	public String naviFileName;
	
	private double altitude;
	/**
	 * Reusable probe buffer. upGpsThread first builds the fixed request head in it and copies that
	 * to head, then reuses it for each batch of points.
	 */
	StringBuffer url =null;
	String head = "";
	/**
	 * Type tag placed before each uploaded point: "1" when upGpsThread is started with isroute
	 * true, "2" otherwise.
	 */
	String locationType = "1";
	
	/**ProbeGPS列表**/
	private List<NAGPSLocus> upGps;
	
	/**
	 * When true the navigation thread moves the map to the matched position each cycle.
	 * onTouchMapMoved clears it during running navigation; backToRoute and startNavi set it again.
	 */
	private boolean autoMoveMap;

	/** 重新搜索的角度列表 **/
	public static List<String> Angle_List = new ArrayList<String>();
	
	/**
	 * Goal coordinates written into the probe request head; both are 0 when no start point is set.
	 */
	int goalLat;
	
	int goalLon;
	
	private Context context;
	
	/**
	 * Loop condition of the probe upload thread. stopupGpsThread clears it, so the loop ends after
	 * its current sleep.
	 */
	private boolean flag = true;
	
	/**
	 * Milliseconds without a node-list touch before the navigation thread recentres the list.
	 */
	public static final int MOVE_MAP = 5000;
	
	int hasResetCarLocation = 0;
	
	/**
	 * With isHeadUp, a false value makes the map turn with the car; stopNaviMainThread sets it to
	 * false.
	 */
	public static boolean isCompassPressed = true;
	
	public int getRouteID() {
		return routeID;
	}
	
	/**
	 * Out-of-range ids fall back to route 0: with three routes, setRouteID(5) selects route 0. The
	 * guide is switched in step with the field.
	 */
	public void setRouteID(int routeID) {
		if(routeID >= naviRoutes.length){
			// 防止id越界的设置0操作
			this.routeID = 0;
			naviGuide.setNaviRoute(0);
		}else {
			this.routeID = routeID;
			naviGuide.setNaviRoute(routeID);
		}
	}

	
	/**
	 * 删除其他路径
	 */
	public void deleteOtherRoute(){
		naviGuide.deleteOtherRoute();
	}	

	/**
	 * 导航路径是否偏离
	 */
	public boolean isOffRoute(){
		return false;
	}

	/**
	 * Private, so getInstance is the only way to create the object; the guide is built here,
	 * before any context exists.
	 */
	private NaviProcessor() {
		init();
	}
	
	/**
	 * 获取当前位置经度
	 */
	public int getCurrentLon() {
		return lon;
	}

	/**
	 * 获取当前位置纬度
	 */
	public int getCurrentLat() {
		return lat;
	}

	/**
	 * 获取导航处理类
	 * @return
	 */
	public static NaviProcessor getInstance() {
		// Double-checked lazy creation. The second null test inside the lock stops two threads
		// that both saw null from each building an instance.
		if (naviProcessor == null) {
			synchronized (smSyncSingleObj) {
				if (naviProcessor == null) {
					naviProcessor = new NaviProcessor();
				}
			}
		}
		return naviProcessor;
	}
	
	 public static boolean isShowGpsPostion = true;
	 /**
	  * isHeadUp is read by the navigation thread and by moveMapCenter to decide whether the map
	  * turns with the car.
	  */
	 public static boolean isHeadUp = true;
	 public static boolean isShowPassLine = true;
	 public static boolean isGuideTollStation = true;
	 public static boolean isGuideRestArea = true;
	 public static boolean isGuideRamp = true;
	
	 private static Object smSyncSingleObj = new Object();
	 
	 /**初始化导航库*/
	 private void init(){
		 // Registers this object as side-name loader and guide observer, so the report* callbacks
		 // and the sound file methods arrive here.
		 naviGuide = new NANaviGuide(AppInfo.URL_WROUTE);
		 naviGuide.setSoundDirecURL(AppInfo.URL_SOUNDDIREC);
		 naviGuide.addSideNameLoaderListener(this);
		 naviCondition = new NACalcCondition();
		 naviGuide.addGuideObserver(this);
		 // 设置通过导航库服务器获取转向数据
		 naviCondition.setNaviType(1);
		 // Later replaced: buildData passes the guide the condition held by naviLibParam.
		 naviGuide.setCalcCondition(naviCondition);
		 naviLibParam = new NaviLibParam();
		 isFirstReRoute = true;
		 autoMoveMap = true;
		 isFinishNavi = false;
		 autoMoveNodeList = true;
		 gpsList = new ArrayList<NAGPSLocus>();
		 isReroute = false;
		 // Starts at 1, the 100 ms target cycle.
		 period = 1;
		 isClickCrossImage = false;
	 }
	
	 /**
	  * 切换改变频率
	  * 
	  * @return 频率值
	  */
	public static int changePeriod(){
		// Cycles 1, 2, 3, 4 and back to 1, returning the new value; from 4 the increment gives 5,
		// which wraps to 1.
		period ++;
		if(period > 4){
			period = 1;
		}
		return period;
	}
	
	private static Object msSyncDetailImgObj = new Object();

	/**
	 * 初始化转向图标
	 * 
	 * @return 返回图标
	 */
	private Bitmap[] getNaviBitmaps(){
		// Decodes the bitmaps only once, with a second null check inside the lock. With no context
		// set it leaves the array null, and buildData then skips setCrossBitMaps.
		if(m_detail_Image == null){
			 synchronized(msSyncDetailImgObj) {
	                if(context != null && m_detail_Image == null){
	                    m_detail_Image = new Bitmap[7];
	                    m_detail_Image[0] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.new_left);
	                    m_detail_Image[1] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.new_right);
	                    m_detail_Image[2] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.main_left);
	                    m_detail_Image[3] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.main_right);
	                    m_detail_Image[4] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.main_out_left);
	                    m_detail_Image[5] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.main_out_right);
	                    m_detail_Image[6] = BitmapFactory.decodeResource(
	                    		context.getResources(),
	                            R.drawable.toll_station);
	                }
	            }
		}
		return m_detail_Image;
	}
	
	
	/**
	 * 通过输入的参数创建导航库需要的数据模型
	 */
	private void buildData() {
		//导航库搜索
		naviGuide.setStartRoutePoint(naviLibParam.getStartPoint());
		// 设置终点
		naviGuide.setDestRoutePoint(naviLibParam.getGoalPoint());
		// 设置经过点，然后在调用setViaRoutePoints重设Via点
		if (naviLibParam.getViaPointList() != null) {
			// A non-empty list replaces the guide's via points and an empty list clears them. A
			// null list leaves the via points the guide already holds.
			if(naviLibParam.getViaPointList().size() > 0){
				NANaviRoutePoint[] points = new NANaviRoutePoint[naviLibParam.getViaPointList().size()];
				naviLibParam.getViaPointList().toArray(points);
				naviGuide.setViaRoutePoints(points);
			}else{
				naviGuide.clearViaPoints();
			}
		}
		// 初始化转向箭头图标
		if (getNaviBitmaps() != null) {
			naviGuide.setCrossBitMaps(getNaviBitmaps());
		}
		// Applied after the points and bitmaps. Both downNaviData methods set naviLibParam's
		// condition before calling here.
		naviGuide.setCalcCondition(naviLibParam.getCondition());
	}
	
	/**
	 * 导航开始
	 * @param isTrueNavi 
	 */
	public boolean startNavi(boolean isTrueNavi,GPSListener oListener) {
		// Any exception in the sequence returns false. Guidance starts on the current routeID
		// before the thread is launched, so the thread's first cycle finds guidance running.
		boolean isStart = true;
		hasResetCarLocation =0;
		try {
			if(isTrueNavi){
				// Started only for real navigation; stopNavi stops it under the same condition.
				mGPSmanager.start(1000, oListener,false,true);
			}
			soundManager = new SoundManager(context);
			soundManager.clear();
			soundManager.setNaviVolume(naviVolume);
			soundManager.start();
			naviGuide.startGuidance(routeID);
			naviManager.setMapCenter(true);
			startNaviMainThread();
			// 标记自动移动地图状态
			autoMoveMap = true;
			naviFileName = NaviFileUtils.getFileName();
		} catch (Exception e) {
			System.out.println("warning:Navi processor Exception ");
			isStart = false;
		}
		return isStart;
	}
	
	/**
	 * 导航结束
	 */
	public void finishNavi() {
		// 导航结束的提示
		IndiaNavi activity = ((IndiaNavi)context);
	
			// Shows dialog 17 after real navigation and 16 after simulation. Each is removed
			// first, so Android builds it again through onCreateDialog instead of reusing the
			// cached one.
			if(naviManager.isTrueNavi()){
				activity.removeDialog(17);
				activity.showDialog(17);
			}else{
				activity.removeDialog(16);
				activity.showDialog(16);
				
			}
			// 播放到达目的地声音
			playGoalSound();
			// 关闭导航处理
			if (null != naviManager) {
				naviManager.stopNavi();
			}
			// resetNavi rewinds the route and refreshes the view; only after that is the finished
			// flag set for callers to read.
			resetNavi();
			isFinishNavi = true;
	}
	
	/**
	 * 导航重新初始化
	 */
	public void resetNavi() {
		// The guide is cleared and guidance stopped before the route cursor is rewound below.
		if(naviGuide != null){
			naviGuide.reset();
			naviGuide.stopGuidance();
		}
		// With the cursor at section 0, shape point 0, getCurrSectId and naviProccess report the
		// route start.
		if(naviRoutes[routeID] != null){
			naviRoutes[routeID].movementCursor().routeInfoIndex = 0;
			naviRoutes[routeID].movementCursor().shapeIndex = 0;
		}
		// 设置起点
		NAGeoLocation start = getStartPoint();
		// The first shape point of section 0 goes to the guide as a GPS fix and the map moves
		// there, so matching restarts at the start.
		if (start != null) {
			NAGPSLocus locus = new NAGPSLocus();
			locus.longitude = start.longitude;
			locus.latitude = start.latitude;
			setNextNaviPoint(locus);
			if (null!= naviManager && null != naviManager.getMapView()) {
				naviManager.getMapView().moveTo(locus.longitude, locus.latitude);
			}
		}
		// Scrolls the node list to its first entry and reloads the rows from the rewound route.
		if(naviView != null){
			naviView.moveToCurrentNode(0);
			ArrayList<NaviRouteNode> nodeList = getNaviRouteNodeList();
			naviView.refreshNaviNodeListData(nodeList);
		}
		// 重新设置路径已经走过的点数
		passByDistance = 0;
		currSectId = 0;
		// Marks the manager as first and real navigation, then refreshes every widget once through
		// naviProccess.
		naviManager.setFirstNavi(true);
		naviManager.setTrueNavi(true);
		naviProccess();
	}
	
	/**
	 * 模拟导航结束后重新初始化
	 */
	public void setDefaultNavi() {
		// Unlike resetNavi, guidance is not stopped and no position is fed; only guide state,
		// cursor, node list and cross-image state are reset. reportDidReRoute calls this after it
		// adopts a new route.
		if(naviGuide != null){
			naviGuide.reset();
		}
		
		if(naviRoutes[routeID] != null){
			naviRoutes[routeID].movementCursor().routeInfoIndex = 0;
			naviRoutes[routeID].movementCursor().shapeIndex = 0;
		}
		if(naviView != null){
			naviView.moveToCurrentNode(0);
			ArrayList<NaviRouteNode> nodeList = getNaviRouteNodeList();
			naviView.refreshNaviNodeListData(nodeList);
			// With figureAction cleared, the next non-sound guide action becomes the shown figure
			// again in reportGuideAction.
			figureAction = null;
			CrossImageView.setShowCrossView(false);
		}
		// 重新设置路径已经走过的点数
		passByDistance = 0;
		currSectId = 0;
		naviProccess();
	}
	
	/**
	 * 退出导航
	 */
	void exitNavi() {
		stopNavi();
	}
	
	/**
	 * 获取导航条件
	 */
	public NACalcCondition getNaviCondition(){
		return this.naviCondition;
	}
	
	/**
	 * 读取导航日志文件
	 */
	public void readNaviDataFromLog(String logName,NaviRoutePlanListActivity routeActivity){
		// Only runs when log replay is enabled. The goal is read as the integers after '=' in the
		// 8th and 9th '&'-separated fields (edx, edy) of the logged URL. A field that is absent
		// leaves that coordinate at 0.
		if(!NaviUtils.isEmpty(logName) && isReadNaviLog){
			this.routeActivity = routeActivity;
			String data = FileUtils.readLogFile(logName);
			if(data != null){
				logParser = new NaviLogParse();
				logParser.parse(data);
				naviLonLatList = new ArrayList<NAGPSLocus>();
				naviLonLatList = logParser.list;
				// 读取LIST结束
				String  url = logParser.url;
				int eLon = 0;
				int eLat = 0;
				if(!NaviUtils.isEmpty(url) && url.indexOf("&") != -1){
					String[] urls = url.split("&");
					if(urls != null && urls.length > 0){
						// For a URL whose eighth field is "edx=1234", split("=")[1] is "1234" and
						// eLon becomes 1234.
						if(urls[7] != null && !"".equals(urls[7]) && urls[7].indexOf("=") != -1){
							eLon = Integer.parseInt(urls[7].split("=")[1]);
						}
						if(urls[8] != null && !"".equals(urls[8])){
							eLat = Integer.parseInt(urls[8].split("=")[1]);
						}
					}
				}
				// 设置终点
				NANaviRoutePoint goalPoint = new NANaviRoutePoint();
				goalPoint.setPointKind((short) 0xFF);
				goalPoint.setName("dest");
				NAGeoLocation location = new NAGeoLocation();
				location.longitude = eLon;
				location.latitude = eLat;
				goalPoint.setLocation(location);
				naviGuide.setDestRoutePoint(goalPoint);
				// 设置经过点，然后在调用setViaRoutePoints重设Via点
				Vector<NANaviRoutePoint> naviPointList = getNaviPointListFromLog(url);
				if (naviPointList != null) {
					if(naviPointList.size() > 0){
						NANaviRoutePoint[] points = new NANaviRoutePoint[naviPointList.size()];
						naviPointList.toArray(points);
						naviGuide.setViaRoutePoints(points);
					}
				}
				// The logged URL then goes through the normal download path with isLastNavi false,
				// so the result reaches the listener.
				naviGuide.setReRoute(false);
				downNaviData(url ,false);
			}
		}
	}
	
	/**
	 * 构造导航URL数据
	 * @param pointList
	 * @param priority
	 */
	public void downNaviData(Vector<NaviPoint> pointList,int priority) {
		// The three low bits of priority set the preferences: bit 2 highway, bit 1 recommended,
		// bit 0 straight. Priority 5 (binary 101) gives highway true, recommended false, straight
		// true. For priority 8 or more, priority >> 2 is above 1, so highway stays false.
		transformNaviParam(pointList);
		naviCondition.highway_first = (priority >> 2) == 1 ? true : false;
		naviCondition.recommand_first = ((priority >> 1) & 1) == 1 ? true : false;
		naviCondition.stright_first = (priority & 1) == 1 ? true : false;
		//导航库搜索
		naviLibParam.setCondition(priority);
		// Pushes points and condition into the guide before the URL is generated from that state.
		buildData();
		boolean getDataFromNaviLib = false;
		if(getDataFromNaviLib){
			//使用导航库搜索
			naviGuide.exec();
		}else{
			// In replay mode the log is read again. If readLogFile returns null, replay is
			// switched off and the normal download runs; otherwise the parsed track replaces
			// naviLonLatList.
			if (isReadNaviLog) {
				String data = FileUtils.readLogFile("");
				if(data == null){
					isReadNaviLog = false;
					String url = naviGuide.onBeforeDownNaviData(false);
					naviUrl = url;
					downNaviData(url, false);
				}else{
					logParser.parse(data);
					naviLonLatList = logParser.list;
				}
				
			} else {
					// Kept in naviUrl so reportRouteCalcResult can write it to navi.rcd after a
					// successful calculation.
					String url = naviGuide.onBeforeDownNaviData(false);
					naviUrl = url;
					downNaviData(url, false);
			}
		}
	}
	
	/**
	 * 下载导航路径数据
	 * @param naviUrl 
	 */
	public void downNaviData(String naviUrl,boolean isLastNavi) {
		// With isLastNavi true the request is rebuilt from a saved URL. The stx/sty, edx/edy and
		// mx/my fields become the point list. The chg, zdcrt and str fields become the
		// preferences, each true only when its value is exactly "true". The guide state is then
		// rebuilt to match the URL.
		this.isLastNavi = isLastNavi;
		if(isLastNavi){
			Vector<NaviPoint> pointList = getNaviPointList(naviUrl);
			String chg = getUrlItem(naviUrl, "chg");
			String dtf = getUrlItem(naviUrl, "zdcrt");
			String str = getUrlItem(naviUrl, "str");
			//导航库搜索
			transformNaviParam(pointList);
			naviCondition.highway_first = "true".equals(chg) ? true : false;
			naviCondition.recommand_first = "true".equals(dtf) ? true : false;
			naviCondition.stright_first = "true".equals(str) ? true : false;
			naviLibParam.setCondition(naviCondition.highway_first, naviCondition.recommand_first,
					naviCondition.stright_first);
			buildData();
		}
		NaviLog.logNavi(2);
		NaviLog.logNaviInfo(naviUrl);
		NaviUtils.println("dev naviUrl=======" + naviUrl);
		// onFinish hands the response bytes to the guide; failures arrive in onError, which
		// notifies the listener and drops it.
		net_2 = new Net(naviUrl);
		net_2.setListener(this);
		net_2.requestData();
		
	}
	
	/**
	 * 获取URL中的数据
	 * @param naviUrl
	 * @param pre
	 * @return
	 */
	private String getUrlItem(String naviUrl, String pre) {
		// Returns the text after "pre=" in the last '&'-separated field that starts with pre, or
		// an empty string. For "a=1&stx=120&sty=30" and pre "stx" the result is "120". A URL
		// without '&' gives an empty string.
		String item = "";
		if(!NaviUtils.isEmpty(naviUrl) && naviUrl.indexOf("&") != -1){
			String[] items = naviUrl.split("&");
			if(items != null && items.length > 0){
				for(int i = 0 ; i < items.length ; i ++){
					if(!NaviUtils.isEmpty(items[i]) && items[i].startsWith(pre)){
						item = items[i].substring(pre.length() + 1);
					}
				}
				return item;
			}
		}
		return item;
	}
	
	/**
	 * Collects, in URL order, every field starting with pre, dropping pre plus two more
	 * characters. For "mx1=500&mx2=600" and pre "mx" the result is {"500","600"}. An empty URL or
	 * one without '&' gives null.
	 */
	private String[] getUrlViaItem(String naviUrl, String pre) {
		String[] viaItems = null;
		if(!NaviUtils.isEmpty(naviUrl) && naviUrl.indexOf("&") != -1){
			String[] items = naviUrl.split("&");
			if(items != null && items.length > 0){
				Vector<String> list = new Vector<String>();
				for(int i = 0 ; i < items.length ; i ++){
					if(!NaviUtils.isEmpty(items[i]) && items[i].startsWith(pre)){
						String item = items[i].substring(pre.length() + 2);
						list.add(item);
					}
				}
				viaItems= new String[list.size()];
				viaItems = list.toArray(viaItems);
				return viaItems;
			}
		}
		return viaItems;
	}

	/**
	 * 将导航URL数据转化路径点集合
	 * @param naviUrl
	 * @return
	 */
	private Vector<NaviPoint> getNaviPointList(String naviUrl) {
		// Builds start, end, then vias, in that order. A missing start or end field leaves that
		// coordinate unset. Via coordinates are paired by position in the mx and my arrays.
		Vector<NaviPoint> pointList = new Vector<NaviPoint>();
		NaviPoint start = new NaviPoint();
		String sLon = getUrlItem(naviUrl, "stx");
		String sLat = getUrlItem(naviUrl, "sty");
		if(!NaviUtils.isEmpty(sLon)){
			start.setLon(Integer.parseInt(sLon));
		}
		if(!NaviUtils.isEmpty(sLat)){
			start.setLat(Integer.parseInt(sLat));
		}
		pointList.add(start);
		NaviPoint end = new NaviPoint();
		sLon = getUrlItem(naviUrl, "edx");
		sLat = getUrlItem(naviUrl, "edy");
		if(!NaviUtils.isEmpty(sLon)){
			end.setLon(Integer.parseInt(sLon));
		}
		if(!NaviUtils.isEmpty(sLat)){
			end.setLat(Integer.parseInt(sLat));
		}
		pointList.add(end);
		String[] sLons = getUrlViaItem(naviUrl, "mx");
		String[] sLats = getUrlViaItem(naviUrl, "my");
		if(sLons != null && sLons.length > 0){
			for(int i = 0 ; i < sLons.length ; i ++){
				NaviPoint via = new NaviPoint();
				
				via.setLon(Integer.parseInt(sLons[i]));
				via.setLat(Integer.parseInt(sLats[i]));
				pointList.add(via);
			}
		}else{
			return pointList;
		}
		return pointList;
	}
	
	/**
	 * 截取URL转化为NANaviRoutePoint
	 * @param naviUrl
	 * @return
	 */
	private Vector<NANaviRoutePoint> getNaviPointListFromLog(String naviUrl) {
		// Pairs each mx value with the my value at the same position into a via point marked not
		// passed. naviProccess later marks them passed as the cursor moves beyond VIA sections.
		Vector<NANaviRoutePoint> pointList = new Vector<NANaviRoutePoint>();
		String[]  sLons = getUrlViaItem(naviUrl, "mx");
		String[]  sLats = getUrlViaItem(naviUrl, "my");
		if(sLons != null && sLons.length > 0){
			for(int i = 0 ; i < sLons.length ; i ++){
				NANaviRoutePoint  via = new NANaviRoutePoint();
				 NAGeoLocation location = new NAGeoLocation();
				 location.longitude = Integer.parseInt(sLons[i]);
				 location.latitude = Integer.parseInt(sLats[i]);
				via.setLocation(location);
				via.setPassVia(false);
				
				pointList.add(via);
			}
		}else{
			return pointList;
		}
		
		return pointList;
	}
	
	
	@Override
	public void onCancel() {
		// With the listener dropped, a later success or failure of the cancelled request no longer
		// reaches it.
		naviProcessorListener = null;
	}

	@Override
	public void onError() {
		// The listener is notified and then released, so it receives a given failure once.
		if(naviProcessorListener != null){
			naviProcessorListener.onFailed();
			naviProcessorListener = null;
		}
	}
	
	@Override
	public void onFinish(byte[] ozData) {
		if(naviGuide != null){
			naviGuide.onFinishDownNaviData(ozData);
		}
	}
	
	
	//指令
	public void reportApproachRoutePoint(NANaviRoutePoint point) {
		playVIASound();
	}
	public void reportArriveRoutePoint(NANaviRoutePoint point) {	}

	/**
	 * Shows the loading view and replaces queued phrases with the reroute announcement. It then
	 * picks the next CHG/CLT pair and sends the heading between the last two GPS points as the
	 * reroute angle. Each angle is also added to Angle_List with a timestamp for the view.
	 */
	public void reportBeginReRoute() {
		hasResetCarLocation = 0;
		isReroute = true;
		if (null != naviView) {
			naviView.showLoadingView();
		}
		if(soundManager != null){
			soundManager.stop();
			Vector<String> soundList = new Vector<String>();
			soundList.addElement("0");
			soundList.addElement("navisound186");
			soundManager.playSound(soundList);
		}
		if(naviGuide != null){
			// 重新设置条件
			resetRerouteCondition();
			int angle = getGPSAngel();
			String anglestr = getNowDate() + "           " + angle +"\n";
			Angle_List.add(anglestr);
			if(null != naviView){
				naviView.setAngleText();
			}
			naviGuide.setReRouteAngle( String.valueOf(angle));
		}
	}
	 public String getNowDate(){
		 	Date   currentTime   =   new Date(); 
		 	// Current time as month-day and 24-hour time, with no year.
		 	SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm:ss"); 
	        String dateString = formatter.format(currentTime);
	        return dateString;   
	}

	/**
	 * The new route is adopted only when the guide reports a successful download and an id other
	 * than -1. It replaces that slot of naviRoutes, resets guidance state, and rebuilds the via
	 * list, GPS history, node list and cross image. countStartTime is stamped on every outcome, so
	 * resetRerouteCondition can measure the gap to the next reroute.
	 */
	public void reportDidReRoute(int naviRouteID, int calcResult) {
		if(null != naviView){
			naviView.hideLoadingImg();
		}
		// From here on, resetRerouteCondition uses its alternating settings instead of the initial
		// ones.
		isFirstReRoute = false;
		countStartTime = System.currentTimeMillis();
		if(naviGuide != null && naviGuide.isDownRerouteDataSuccess() && naviRouteID != -1){
			//复制路径列表
			routeID = naviRouteID;
			naviRoutes[routeID] = naviGuide.routeWithID(naviRouteID);
			setDefaultNavi();
			initViaList();
			initGPSHistory();
			naviGuide.setNaviRoute(naviRouteID);
			naviView.reBuildListView(getNaviRouteNodeList());
			// 设置当前的node
			naviView.moveToCurrentNode(currSectId);
			int sectId = NaviProcessor.getInstance().getSectIdWithGuideInfo(getCurrSectId());
			// 显示转向图
			NaviProcessor.getInstance().showCrossImage(sectId);
		}
		if(naviGuide!=null){
			NaviLog.logNaviInfo("url \t"+naviGuide.getDownURL());
		}
		// Cleared last, so getNaviSpeed goes back to averaging GPS speed.
		isReroute =  false;
	}
	
	/**
	 * The CHG/CLT pair for the next reroute depends on carUseTollRoad and on time since the last
	 * completed reroute. The first reroute uses (1,7) with toll roads allowed and (0,7) otherwise.
	 * Within 60 s the pair steps (1,7) to (1,2) to (0,7) to (1,7); after 60 s it is left
	 * unchanged. Example: current (1,7), 40 s since the last reroute, gives (1,2).
	 */
	private void resetRerouteCondition(){
		int chg = naviCondition.carUseTollRoad;
		long midTimes = (System.currentTimeMillis() - countStartTime) / 1000;
		if (chg == 1) {
			// 初次更新
			if (isFirstReRoute) {
				naviGuide.setConditionCHG(1);
				naviGuide.setConditionCLT(7);
			} else {
				// 小于1分钟
				if (midTimes < 60) {
					if (naviGuide.getConditionCHG() == 1 && naviGuide.getConditionCLT() == 2) {
						naviGuide.setConditionCHG(0);
						naviGuide.setConditionCLT(7);
					} else if (naviGuide.getConditionCHG() == 1 && naviGuide.getConditionCLT() == 7) {
						naviGuide.setConditionCHG(1);
						naviGuide.setConditionCLT(2);
					} else if (naviGuide.getConditionCHG() == 0 && naviGuide.getConditionCLT() == 7) {
						naviGuide.setConditionCHG(1);
						naviGuide.setConditionCLT(7);
					}
				}
			}
		} else {
			// 初次更新
			if (isFirstReRoute) {
				naviGuide.setConditionCHG(0);
				naviGuide.setConditionCLT(7);
			} else {
				// 规定时间：小于1分钟
				if (midTimes < 60) {
					if (naviGuide.getConditionCHG() == 0 && naviGuide.getConditionCLT() == 7) {
						naviGuide.setConditionCHG(1);
						naviGuide.setConditionCLT(7);
					} else if (naviGuide.getConditionCHG() == 1 && naviGuide.getConditionCLT() == 2) {
						naviGuide.setConditionCHG(0);
						naviGuide.setConditionCLT(7);
					} else if (naviGuide.getConditionCHG() == 1 && naviGuide.getConditionCLT() == 7) {
						naviGuide.setConditionCHG(1);
						naviGuide.setConditionCLT(2);
					}
				}
			}
		}
	}
	
	
	/**
	 * Only arrival calls finishNavi, posted to the UI thread because finishNavi shows dialogs.
	 * isCarNavi returns true, so that check lets every call through.
	 */
	public void reportGuidanceFinished(final boolean isArriveDest) {
		if (isCarNavi()) {
			if(isArriveDest){
				if(context != null && context instanceof IndiaNavi){
					((IndiaNavi)context).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							NaviUtils.println("reportGuidanceFinished ");
							finishNavi();
						}
						
					});
				}
			}
		}
	}
	
	public void reportGuidanceStarted() {
			// 导航开始的声音
			playStartSound();
	}

	/**
	 * Kind 5 actions carry voice phrases; every other kind is handled as a cross-image update.
	 */
	public void reportGuideAction(NAGuideAction action) {	
		if (action != null) {
			if(action.kind() == 5){
				String[] soundList = action.voidPhraseList(); 
				if(null != soundManager){
					// 等待直到导航开始提示音结束
					while(soundManager.getGuidanceStart()){
						try { 
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Queued sound is flagged over and stopped first, so guidance phrases replace
					// it rather than follow it.
					soundManager.setPlayOver(true);
					soundManager.stop();
					if(soundList != null && soundList.length > 0){
						Vector<String> list = new Vector<String>();
						for(int i = 0 ; i < soundList.length ; i ++){
							list.addElement(soundList[i]);
						}
						soundManager.playSound(list);
					}
				}
			}else{
				if(null != naviView){
					Bitmap[] images = new Bitmap[2];
					boolean isShowCrossImage = CrossImageView.isShowCrossView();
						// Only the first figure action in a guided section is stored. naviProccess
						// clears figureAction when the guided section changes, and later actions
						// in the same section reuse the stored figure.
						if(figureAction == null){
							figureAction = action;
							isShowCrossImage = true;
						}
					// Images are refreshed unless the user has clicked a cross image.
					// naviProcessor is the singleton, so it is the same object as this.
					if (isShowCrossImage && !NaviProcessor.getInstance().isClickCrossImage()) {
						naviProcessor.setClickCrossImage(false);
						boolean firstImageCanBeRecycle = false;
						NAGuideFigure figure = getFigureAction(figureAction);
						if(figure == null){
							firstImageCanBeRecycle = false;
						}else{
							firstImageCanBeRecycle = figure.canBeRecycle();
						}
						images[0] = getNaviCrossImage(figureAction);
						int currNodeIndex = naviRoutes[routeID].movementCursor().routeInfoIndex;
						int currSectId = getSectIdWithGuideInfo(currNodeIndex);
						int dir = naviProcessor.getNodeDirection(currSectId);
						// Direction codes outside 0 to 8 fall back to 0 before the direction image
						// is chosen.
						if (!(dir >= 0 && dir <= 8)) {
							dir = 0;
						}
						images[1] = NaviUtils.getCrossDirImage(context, dir);
						if(images[0] != null){
							int roadType = getRoadType(currSectIdHasGuideInfoId);
							// A kind 2 action with road type other than 0 that is not a map figure
							// hides the cross image instead of showing it.
							if(action.kind() == 2 && roadType != 0 && !action.isMapKind()){
								naviView.hideCrossImage();
							}else{
								naviView.setCrossImages(images, firstImageCanBeRecycle);
								naviView.showCrossImage();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Result 0 is success: the guide's route array replaces naviRoutes and its id becomes routeID,
	 * and the via list and GPS history are rebuilt before any listener sees the result. A restored
	 * route goes to onInitNavi, anything else to onSuccess. Replay mode then starts navigation
	 * through goNavi; otherwise the URL is saved to navi.rcd.
	 */
	public void reportRouteCalcResult(int naviRouteID, int calcResult) {
		NaviUtils.println("reportRouteCalcResult calcResult:" + calcResult + "    naviRouteID="+naviRouteID);
		if( calcResult == 0){
			routeID=naviRouteID;
			naviRoutes=naviGuide.routeWithoutID();
			//复制路径列表
			initViaList();
			initGPSHistory();
			
			if (naviRoutes[routeID] == null) {
				if (naviProcessorListener != null)
					naviProcessorListener.onFailed();
			} else{
				if(isLastNavi){
					if(context != null && context instanceof IndiaNavi){
						((IndiaNavi)context).onInitNavi();
						isLastNavi = false;
					}
				}else{
					if(null != naviProcessorListener){
						naviProcessorListener.onSuccess();
					}
				}
				//记录URL
				if(isReadNaviLog){
					goNavi();
				}else{
					try {
						// Write failures are ignored and do not change the successful result.
						SaveManager.writeStringToFile("navi.rcd",naviUrl);
					} catch (Exception e) {
					}
				}

			}
		}else{
			if(null != naviProcessorListener)
				naviProcessorListener.onFailed();
		}
	}
	
	
	public void reportRouteMatchState(boolean state) {
	}
	
	
	/**
	 * Each progress report refreshes the UI through naviProccess.
	 */
	public void reportRouteProgress(int pointType, int index, int dist, int time) {
		naviProccess();
	}
	
	// reroute失败
	public void reportRerouteFail(){
		// 设置菜单列表的角度为Error
		String anglestr = getNowDate() + "           " + "Error\n";
		Angle_List.add(anglestr);
		if(null != naviView){
			naviView.setAngleText();
		}
	}
	// reroute成功,但是没計算角度
	public void reportRerouteWithoutAngle(){
		// 设置菜单列表的角度为Without PD
		String anglestr = getNowDate() + "           " + "Without PD\n";
		Angle_List.add(anglestr);
		if(null != naviView){
			naviView.setAngleText();
		}
	}
	
	
	
	//*******************************************提供导航时的数据******************************************
	/**
	 * 
	 * 功能:获取导航时的数据,ui控件的刷新
	 */
	private void naviProccess(){
		// Refreshes the navigation widgets from the route cursor. It finds the current section
		// with guide info and the next one, reads name, distance and direction for each, plus the
		// third node's distance, remaining distance, time and progress. It then scrolls the node
		// list when the cursor's section changed and redraws the cross image when the guided
		// section changed. It returns at once while no route is loaded.
		if(naviRoutes[routeID] == null){
			return;
		}
		// 当前路径的序列
		int currNodeIndex = naviRoutes[routeID].movementCursor().routeInfoIndex;
		// 有路口信息的路径序号
		int currNodeIndexHasGuideInfo = getSectIdWithGuideInfo(currNodeIndex);
		// 当前路口的信息
		String currNodeName = getNodeName(currNodeIndexHasGuideInfo);
		String currNodeDistance = getNodeDistance(currNodeIndexHasGuideInfo);
		int curNodeDist = getNodeDistanceforInt(currNodeIndexHasGuideInfo);
		int currDir = getNodeDirection(currNodeIndexHasGuideInfo);
		
		// 下一个路口的信息,有数据的序列向前递加
		int nextNodeIndex = currNodeIndexHasGuideInfo + 1;
		int nextNodeIndexHasGuideInfo = getSectIdWithGuideInfo(nextNodeIndex);
		String nextNodeDistance = getNodeDistance(nextNodeIndexHasGuideInfo);
		int nextNodeDistanceint = getNodeDistanceForInt(nextNodeIndexHasGuideInfo);
		int thirdNodeDistanceint = getNodeDistanceForInt(nextNodeIndexHasGuideInfo + 1);
		int nextDir = getNodeDirection(nextNodeIndexHasGuideInfo);
		
		// 距离目的地和到达时间
		String[] distanceToGoal = getDistanceToGoal2();
		// The progress value below is passByDistance as a percentage of getTotalLen: 2500 m of
		// 10000 m gives 25.
		String[] timeToGoal = getTimeToGoal2();
		// 更新进度bar的数据
		int progress = (int) (100 * passByDistance / getTotalLen());
		// 更新画面上的相关数据
		if(null != naviView){
			// 当前限速
			int speedLimit = naviGuide.getCurrSpeedLimit();
			// A limit of zero or less from the guide hides the speed-limit widget.
			if(speedLimit > 0){
				naviView.setCurrSpeedLimit(speedLimit);
			}else{
				naviView.hideSpeedLimitView();
			}
			
			naviView.setCurrNodeName(currNodeName);
			// 当前路口距离
			naviView.setCurrNodeDistance(currNodeDistance, curNodeDist);
			naviView.setCurrNodeDirection(currDir);
			// 下一个路口距离以及方向
			naviView.setNextNodeDistance(nextNodeDistance, nextNodeDistanceint);
			naviView.setNextNodeDirection(nextDir);
			// 下下个路口距离
			naviView.setThirdNodeDistance(thirdNodeDistanceint);
			// 距离目的地和到达时间
			naviView.setDistanceToGoal(distanceToGoal);
			// 到达时间
			if (naviManager.isTrueNavi()) {
				naviView.setTimeToGoal(timeToGoal);
			} else {
				naviView.setTimeToGoal(timeToGoal);
			}
			naviView.setProgressBar(progress);
			moveCenterCount ++;
			if(moveCenterCount == 30){
				moveCenterCount = 0;
			}
			naviView.repaint();
		}
		
		// currNodeIndex 不是当前路径的序列
		if(currNodeIndex != currSectId){
			// 获得有有效的提示信息的序列
			int sectId = getSectIdWithGuideInfo(currNodeIndex);
			// 通过有路口信息的序列，设置NodeList的当前位置
			naviView.moveToCurrentNode(sectId);
			// 设置当前的序列值
			currSectId = currNodeIndex;
			// Returns early, skipping via marking and the cross-image check, when a matched point
			// exists, the map follows the car and the navigation thread is not running.
			NAGeoLocation currPoint = getCurrRouteMatchPoint();
			if(currPoint != null && isAutoMoveMap() && !naviMainThreadRunning){
				return;
			}
			// 循环设置是否经过经由点
			int iViaIndex = -1;
			// Each VIA section before the cursor marks the next via point passed, counting in
			// route order. VIA flags at sections 2 and 5 with the cursor at 6 mark via points 0
			// and 1.
			for (int i = 0; i < currSectId; i++) {
				NANaviRouteInfo info = naviRoutes[routeID].routeShape().routeInfoAtIndex(i);
				if (null != info && info.isVIA()) {
					iViaIndex++;
					NANaviRoutePoint point = naviGuide.viaRoutePointAt(iViaIndex);
					point.setPassVia(true);
				}
			}
			
		}
		// 有路口信息的序列变化时更新转向图
		if(currNodeIndexHasGuideInfo != currSectIdHasGuideInfoId){
			// When the guided section changes, the stored figure and the click flag are cleared,
			// so the next guide action and showCrossImage draw the new crossing.
			naviView.hideCrossImage();
			figureAction = null;
			currSectIdHasGuideInfoId = currNodeIndexHasGuideInfo;
			naviView.onClickNodeIndex = currSectIdHasGuideInfoId;
			// 图片未经过点击事件标记
			naviProcessor.setClickCrossImage(false);
			showCrossImage(currNodeIndexHasGuideInfo);
		}
	}
	
	/**
	 * 计算到达终点的剩余时间
	 * 
	 * @return 剩余时间
	 */
	private String getRestTime(int dis, int speed) {
		// Converts metres at km/h into d:h:m:s text. 7200 m at 36 km/h is 720 s, shown as
		// "0:12:0". A zero speed returns a placeholder before any division.
		if (speed == 0) {
			return "-:-:-:";
		}
		StringBuffer s = new StringBuffer();
		double d = dis;
		double time = d / (speed / 3.6);
		int seconds = (int) time;
		int day = 0;// 天
		int hour = 0;// 小时
		int minu = 0;// 分
		int sec = 0;// 秒
		
		// Days are printed only when non-zero; hours, minutes and seconds are not zero-padded.
		if (seconds >= 24 * 60 * 60) {// ／天
			day = (int) (seconds / (24 * 60 * 60));
			seconds = seconds - (day * 24 * 60 * 60);
		}
		
		if (seconds >= 60 * 60) {// 小时
			hour = (int) (seconds / (60 * 60));
			seconds = seconds - (hour * 60 * 60);
		}
		
		if (seconds >= 60) {// /分
			minu = (int) (seconds / 60);
			seconds = seconds - (minu * 60);
		}
		// 秒
		sec = seconds;
		if (day > 0) {
			s.append(new StringBuilder().append(day).append("d").toString());
		}
		s.append(new StringBuilder().append(hour).toString());
		s.append(new StringBuilder().append(":").toString());
		s.append(new StringBuilder().append(minu).toString());
		s.append(new StringBuilder().append(":").toString());
		s.append(new StringBuilder().append(sec).toString());
		
		return s.toString();
	}
	private int moveCenterCount = 0;
	
	/**
	 * 横竖屏切换回调方法里面更新转向图
	 */
	public void showCrossImageForChangeScreen(int currSectId,int clickNodeIndex) {
		// 展示转向图标
		if(null != naviView){
			// After a screen rotation the images are worked out again. When isClickCrossImage is
			// set, the clicked node index is used instead of the current section. For a clicked
			// image the direction image shows only while no cross view is visible. Otherwise it
			// shows when the guide would not show a cross image at this distance and isRoundEntry
			// is false.
			if(null != naviRoutes[routeID] ){
				// 获得当前动画的leg下标
				int currCrossImageIndex;
				if(isClickCrossImage){
					currCrossImageIndex = naviView.getCurrCrossImageIndex(naviRoutes[routeID], clickNodeIndex);
				}else{
					currCrossImageIndex = naviView.getCurrCrossImageIndex(naviRoutes[routeID], currSectId);
				}
				// 获得图片
				boolean[] canBeRecycled = new boolean[1];
				Bitmap[] bm = naviView.getNaviCrossImage(naviRoutes[routeID],
						currCrossImageIndex, canBeRecycled);
				// 设置图片
				naviView.setCrossImages(bm, canBeRecycled[0]);
				boolean isShowDirImage = false;
				if (isClickCrossImage) {
					isShowDirImage = !CrossImageView.isShowCrossView();
				} else {
					int dist = getNodeDistanceForInt(currSectId);
					if (!naviGuide.isShowCrossImage(dist)
							&& !naviGuide.isRoundEntry()) {
						
						isShowDirImage = true;
					}
				}
				
				// 显示图片
				naviView.showDirImage(isShowDirImage);
			}
		}
	}
	

	
	/**
	 * 控制转向图类
	 * @param currSecIdHasGuideInfoId
	 */
	public void showCrossImage(int currSecIdHasGuideInfoId){
		// Uses the same image and direction-image choice as the non-clicked path of
		// showCrossImageForChangeScreen, for the given section with guide info.
		if(null != naviView){
			int currCrossImageIndex = naviView.getCurrCrossImageIndex(naviRoutes[routeID], currSecIdHasGuideInfoId);
			// 获得图片
			boolean[] canBeRecycled = new boolean[1];
			Bitmap[] bm = naviView.getNaviCrossImage(naviRoutes[routeID], currCrossImageIndex, canBeRecycled);
			// 设置图片
			naviView.setCrossImages(bm, canBeRecycled[0]);
			boolean isShowDirImage = false;
			
			int dist = getNodeDistanceForInt(currSecIdHasGuideInfoId);
			if (!naviGuide.isShowCrossImage(dist) && !naviGuide.isRoundEntry()) {
				isShowDirImage = true;
			}
			// 显示图片
			naviView.showDirImage(isShowDirImage);
		}
	}
	
	/**
	 * 获得路口道路类型
	 * @param sectId
	 * @return
	 */
	private int getRoadType(int sectId){
		return naviRoutes[routeID].routeShape().routeInfoAtIndex(currSectId).routeCarProperty().roadKind();
	}
	
	/**
	 * 地图跟随当前车辆位置
	 */
	public void moveMapCenter(){
		// Follows the raw GPS point when the view asks to centre on GPS and auto-follow is on.
		// Otherwise it follows the matched point when the view needs it or the compass is not
		// pressed.
		NAGeoLocation currPoint = getCurrRouteMatchPoint();
		if(naviView.isMoveMapCenterToGPS(naviGuide)){
			NAGeoLocation gpsPoint = getGPSPoint();
			
			if(gpsPoint != null && isAutoMoveMap()){
				moveMapCenter(gpsPoint);
			}
		}else{
			if(naviView.isNeedMoveMapCenter(currPoint) || !isCompassPressed){
				moveMapCenter(currPoint);
			}
		}
	}
	
	/**
	 * 设置高速公路模拟声音
	 */
	public void setHighVoice(){
		// Copies the three highway announcement preferences into the guide; setGuideTollStation,
		// setGuideRestArea and setGuideRamp set them one at a time.
		boolean isChargeSound = PreferenceSet.isHighwayCharge();
		boolean isHighRest = PreferenceSet.isHighwayRest();
		boolean isRingRoad = PreferenceSet.isHighwayRingroad();
		if(naviGuide != null){
			naviGuide.setHighChargeSound(isChargeSound);
			naviGuide.setHighRestSound(isHighRest);
			naviGuide.setHighRingRoadSound(isRingRoad);
		}
	}
	
	@Override
	public void reportShouldReRoute() {
		// Only raises the flag. getNaviSpeed then holds the last averaged speed until
		// reportDidReRoute clears it.
		isReroute = true;
	}
	
	public void reportGuideFinish() {
		if(null != naviGuide){
			NAGeoLocation lastLoc = naviGuide.routeMatchLocation() ;
			NAGPSLocus gpsLoc = naviGuide.lastGPSLocation();
			if(lastLoc != null && gpsLoc != null){
				NANaviUtils.getDistance(new int[]{lastLoc.longitude,lastLoc.latitude},
									new int[]{gpsLoc.longitude, gpsLoc.latitude});
			}
		}
	}

	public void reportReRoute() {
		if(null != naviGuide){
			NAGeoLocation lastLoc = naviGuide.routeMatchLocation() ;
			NAGPSLocus gpsLoc = naviGuide.lastGPSLocation();
			if(lastLoc != null && gpsLoc != null){
				NANaviUtils.getDistance(new int[]{lastLoc.longitude,lastLoc.latitude},
									new int[]{gpsLoc.longitude, gpsLoc.latitude});
			}
			naviGuide.getLostCount();
		}
	}
	
	/**
	 * 取得当前车速
	 * @return 车速信息
	 */
	public int getNaviSpeed() {
		// Real navigation averages GPS speed, except during a reroute when the last average is
		// reused; simulation uses NAVI_SPEED. The result is clamped to 0 to 150, so a simulated
		// 200 returns 150.
		int naviSpeed ;
		if (naviManager.isTrueNavi()) {
			if (isReroute) {
			naviSpeed = trueNaviSpeed;
			} else {
				naviSpeed = getGpsSpeed();
			
			this.trueNaviSpeed = naviSpeed;
			}
		} else {
			naviSpeed = NAVI_SPEED;
		}
		if (naviSpeed < 0) {
			naviSpeed = 0;
		} else if (naviSpeed > 150) {
			naviSpeed = 150;
		}
		return naviSpeed;
	}
	
	public int getGpsSpeed() {
		// Integer mean of the speeds of up to the ten newest history entries, skipping null ones:
		// 30, 40 and 45 give 38. With no usable entry it returns 0.
		int gpsSpeed = 0;
		if(naviGuide != null){
			GPSLocusHistory history = naviGuide.getGPSLocusHistory();
			int count = 0;
			int speed = 0;
			if (history != null && history.size() > 0) {
				int size = history.size();
				int countSize = size;
				if (countSize > 10) {
					countSize = 10;
				}
				for (int i = 0; i < countSize; i++) {
					NAGPSLocus locus = history.locusAt(size - 1 - i);
					if (locus != null) {
						speed += locus.speed;
						count++;
					}
				}
			}
			if (count > 0) {
				gpsSpeed = speed / count;
			}
		}
		return gpsSpeed;
	}
	
	/**
	 * 获得指定下标的路口名称
	 */
	public String getNodeName(int nodeIndex ){
		// Tries the side name, then the node name, then the incoming road name. A missing route,
		// browser or node gives an empty string.
		if(naviRoutes[routeID] == null || naviRoutes[routeID].maneuverbrowser() == null){
			return "";
		}
		NAManeuverNode node  = naviRoutes[routeID].maneuverbrowser().nodeAt(nodeIndex);
		if(node != null){
			if(!NaviUtils.isEmpty(node.getSideName())){
				return node.getSideName();
			}else if(!NaviUtils.isEmpty(node.name())){
				return node.name();
			}else if(!NaviUtils.isEmpty(node.inRoadName())){
				return node.inRoadName();
			}else{
				return "";
			}
		}
		return "";
	}
	
	public int getNodeDistanceForInt(int nodeIndex){
		// Distance left to the end of that section, or 0 when route, shape or section is missing.
		int distance = 0;
		if(naviRoutes[routeID] != null){
			NANaviRouteShape routeShape = naviRoutes[routeID].routeShape();
			if(routeShape != null){
				NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(nodeIndex);
				if(routeInfo != null){
					distance = routeInfo.disToRouteInfoEnd();
				}
			}
		}
		return distance;
	}
	
	public String getNodeDistance(int nodeIndex){
		int distance = getNodeDistanceForInt(nodeIndex);
		// 距离
		String currRouteNodeDistance = NaviUtils.formatLength(distance);
		return currRouteNodeDistance;
	}
	
	/**
	 * Gives the same result as getNodeDistanceForInt; naviProccess calls this spelling.
	 */
	public int getNodeDistanceforInt(int nodeIndex){
		return getNodeDistanceForInt(nodeIndex);
	}
	
	int getNodeDirection(int nodeIndex){
		// Guide direction code of the node, or 0 when the node or its direction is missing.
		int dir = 0;
		if(naviRoutes[routeID] != null && naviRoutes[routeID].maneuverbrowser() != null){
			NAManeuverNode node = naviRoutes[routeID].maneuverbrowser().nodeAt(nodeIndex);
			if(node != null && node.guideDirection() != null){
				dir = node.guideDirection().guideDirCode();
			}
		}
		return dir;
	}
	
	private String getDistanceToGoal(){
		int dist = naviGuide.restDistTimeToDest()[0];
		String distance = NaviUtils.formatLength(dist);
		return distance;
	}
	
	/**
	 * Splits the formatted remaining distance into value and unit and rounds it down for display.
	 * Kilometre values of 100 or more lose their decimals, so "123.4" becomes "123". Metre values
	 * are floored to steps of 50 from 100 to 999, 10 from 50 to 99 and 5 from 10 to 49: 763 shows
	 * 750, 87 shows 80, 23 shows 20.
	 */
	private String[] getDistanceToGoal2(){
		int distFromNaviGuide = naviGuide.restDistTimeToDest()[0];
		String[] distance = NaviUtils.formatNaviDistance2(distFromNaviGuide).split(" ");
		if(!NaviUtils.isEmpty(distance)){
			if(distance.length >=2){
				if(distance[0].contains(".") && distance[1].contains("km")){
					String dist = distance[0].substring(0, distance[0].indexOf("."));
					if(Integer.valueOf(dist)/100 >= 1){
						distance[0] = dist;
					}
				}
				if (distance[1].contains("m") && !distance[1].contains("km")) {
					int distance_value = Integer.valueOf(distance[0]);
					if (100 <= distance_value && distance_value <= 999) {
						int result = distance_value - distance_value % 50;
						distance[0] = String.valueOf(result);
					} else if (50 <= distance_value && distance_value <= 99) {
						int result = distance_value - distance_value % 10;
						distance[0] = String.valueOf(result);
					} else if (10 <= distance_value && distance_value <= 49) {
						int result = distance_value - distance_value % 5;
						distance[0] = String.valueOf(result);
					} else if (1 <= distance_value && distance_value <= 9) {
						distance[0] = String.valueOf(distance_value);
					}
				}
				
			}
		}
		return distance;
		
	}
	
	/**
	 * 获得当前剩余的到目的时间
	 */
	public String getTimeToGoal(){
		// Real navigation uses the guide's remaining time; simulation uses the total time of the
		// route shape.
		int time = 0;
		if(naviManager.isTrueNavi()){
			// 导航库返回的时间
			time = naviGuide.restDistTimeToDest()[1];
			
		}else{
			time = naviRoutes[routeID].routeShape().time();
		}
		
		return NaviUtils.formatTime(time);
	}
	
	public String[] getTimeToGoal2(){
		 // In simulation, remaining time is remaining metres over the simulated speed in whole
		 // metres per second: 30 km/h is 8 m/s, so 4000 m gives 500 s. When the formatted time
		 // splits into two parts with a number from 1 to 60, it is shown as 1 min.
		 int time = 0;
		if (naviManager.isTrueNavi()) {
			time = naviGuide.restDistTimeToDest()[1];
		} else {
			int speed = getNaviSpeed() * 1000 / 3600;
			time = naviGuide.restDistTimeToDest()[0]/speed;
		}
		String[] times = NaviUtils.formatNaviTimewithBlank2(time).split(" ");
		if (times != null && times.length == 2) {
			int timeValue = Integer.valueOf(times[0]);
			if (timeValue > 0 && timeValue <= 60) {
				times[0] = " 1 ";
				times[1] = "min ";
			}
		}
		return times;
	}
	
	/**
	 * 获得转向图图片
	 * @param figureAction
	 * @return
	 */
	private Bitmap getNaviCrossImage(NAGuideAction figureAction){
		// First bitmap of the figure chosen by getFigureAction, or null.
		Bitmap bm = null;
		NAGuideFigure figure = getFigureAction(figureAction);
		if(figure != null){
			Bitmap[] bms = figure.figureData();
			if(bms != null && bms.length > 0){
				bm = bms[0];
			}
		}
		return bm;
	}
	
	/***
	 * 获得转向图图片实体
	 * @param action
	 * @return
	 */
	private NAGuideFigure getFigureAction(NAGuideAction figureAction){
		// Uses the first non-null of etcFigure, dirBoradFigure, crossFigure and crossVectorMap, in
		// that order.
		if(figureAction != null){
			if(figureAction.etcFigure() != null){
				return figureAction.etcFigure();
			}else if(figureAction.dirBoradFigure() != null){
				return figureAction.dirBoradFigure();
			}else if(figureAction.crossFigure() != null){
				return figureAction.crossFigure();
			}else if(figureAction.crossVectorMap() != null){
				return figureAction.crossVectorMap();
			}
		}
		return null;
	}
	
	/**
	 * Same priority order as getFigureAction, applied to a maneuver node.
	 */
	NAGuideFigure getManeuverNode(NAManeuverNode maneuverNode) {
		if (maneuverNode != null) {
			NAGuideFigure figure = maneuverNode.etcFigure();
			if (figure != null) {
				return figure;
			} else {
				figure = maneuverNode.dirBoradFigure();
				if (figure != null) {
					return figure;
				} else {
					figure = maneuverNode.crossFigure();
					if (figure != null) {
						return figure;
					} else {
						figure = maneuverNode.crossVectorMap();
						if (figure != null) {
							return figure;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 将路径点转化为导航参数设置路径
	 * @param pointList
	 */
	private void transformNaviParam(Vector<NaviPoint> pointList) {
		// First element is the start and last is the goal. With more than two elements the whole
		// list goes to setViaPointList; otherwise the via points are cleared. A null or empty list
		// changes nothing.
		if(pointList != null && pointList.size() > 0){
			NaviPoint startPoint = pointList.elementAt(0);
			naviLibParam.setStartPoint(startPoint.getLon(), startPoint.getLat());
			NaviPoint goalPoint = pointList.elementAt(pointList.size() - 1);
			naviLibParam.setGoalPoint(goalPoint.getLon(), goalPoint.getLat());
			if(pointList.size() > 2){
				naviLibParam.setViaPointList(pointList);
			}else{
				naviLibParam.clearViaPoint();
			}
		}
	}
	
	/**
	 * 获得显示栏列表数据 
	 */
	public ArrayList<NaviRouteNode> getNaviRouteNodeList(){
		// Builds the side list: a start row, then one row for each section that has guide info, is
		// a VIA section or is the last section. Each row carries the distance to its section end
		// and a running time estimate. Rows with negative remaining distance are marked passed
		// unless the manager is in route-planning state.
		ArrayList<NaviRouteNode> nodeList =  new ArrayList<NaviRouteNode>();
		if(naviRoutes == null || naviRoutes.length ==0 || naviRoutes == null || naviRoutes[routeID] == null){
			return nodeList;
		}
		NANaviRouteShape routeShape = naviRoutes[routeID].routeShape();
		if(routeShape == null){
			return nodeList;
		}
		NaviRouteNode naviRouteNode;
		// 起点数据
		int index = -1;
		naviRouteNode = new NaviRouteNode();
		naviRouteNode.setNodeIndex(0);
		String start = ResManager.getInstance(context).getString("navi_start_point");
		String pass = ResManager.getInstance(context).getString("navi_passed");
		String end = ResManager.getInstance(context).getString("navi_end_point");
		naviRouteNode.setNodeName(start); 
		// The start row reads "0 km / 0 min" at section 0 and the passed label once the cursor has
		// moved on.
		if(currSectId == 0){
			naviRouteNode.setDistAndTime("0 km / 0 min");
		}else if(currSectId > 0){
			naviRouteNode.setDistAndTime(pass);
		}
		naviRouteNode.setDirImage(NaviUtils.getDirImage(context,0));
		// In route-planning state the start row is current; during guidance it is shown as passed.
		if(naviManager.isNaviRouteState()){
			naviRouteNode.setCurrNode(true);
			naviRouteNode.setPassed(false);
		}else{
			naviRouteNode.setCurrNode(false);
			naviRouteNode.setPassed(true);
		}
		nodeList.add(naviRouteNode);
		// 路口个数
		int nodeCount = routeShape.routeInfoCount();
		// 进行导航后添加经过时间
		int time = 0;
		for (int i = 0; i < nodeCount; i++) {
			NAManeuverNode node = naviRoutes[routeID].maneuverbrowser().nodeAt(i);
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			if (node == null || routeInfo == null) {
				break;
			}
			
			// 计算路口之间的距离
			int currDist = 0;
			// Sections before the current guided section add no time; the current one adds its
			// remaining distance and later ones their full length.
			int sectId = getSectIdWithGuideInfo(currSectId);
			if (i == sectId) {
				currDist = routeInfo.disToRouteInfoEnd();
			} else if (i > sectId) {
				currDist = routeInfo.length();
			}
			int roadKind = 1;
			if(routeInfo.routeCarProperty() != null){
				roadKind = routeInfo.routeCarProperty().roadKind();
			}
			int speed = getNaviSpeed(roadKind);
			// Seconds from metres and km/h: metres times 36 over km/h times 10, i.e. metres times
			// 3.6 over km/h. 1000 m at 60 km/h adds 36000 / 600 = 60 s; integer division truncates
			// each step.
			time += currDist * 36 / (speed * 10);
			String times = NaviUtils.formatNaviTime(time);
			
			
			// Rows are chosen by the same test that getSectIdWithGuideInfo applies.
			if (node.hasGuideInfo() || i == nodeCount - 1 || routeInfo.isVIA()) {
				index ++;
				naviRouteNode = new NaviRouteNode();
				naviRouteNode.setIndex(index);
				naviRouteNode.setNodeIndex(i);
				if(node.getSideName() != null){
					naviRouteNode.setSideName(node.getSideName());
				}
				String rodeName = node.name();
				if(rodeName == null || "".equals(rodeName)){
					rodeName = node.inRoadName();
				}
				naviRouteNode.setNodeName(rodeName);
				
				// 到路段终点的距离
				int dist = routeInfo.disToRouteInfoEnd();
				String distance = NaviUtils.formatLength(dist);
				naviRouteNode.setIntDistance(dist);
				naviRouteNode.setDistance(distance);
				naviRouteNode.setTimes(times);
				if(dist < 0){
					naviRouteNode.setDistAndTime(pass);
				}else{
					naviRouteNode.setDistAndTime(naviRouteNode.getDistance() + "/" + naviRouteNode.getTimes());
				}
				if(!naviManager.isNaviRouteState()){
					naviRouteNode.setCurrNode(i == sectId);
				}
				
				if (node.guideDirection() != null) {
					int dir = node.guideDirection().guideDirCode();
					// Code -100 gets its own image but no dir code; codes 0 to 8 set both.
					if(dir == -100){
						naviRouteNode.setDirImage(NaviUtils.getDirImage(context,dir));
					}
					if(dir >= 0 && dir <= 8){
						naviRouteNode.setDirCode(dir);
						naviRouteNode.setDirImage(NaviUtils.getDirImage(context,dir));
					}
				}
				// The last section's row shows the end-point text instead of a road name.
				if (i == nodeCount - 1) {
					naviRouteNode.setNodeName(end);
				}
				if(naviManager.isNaviRouteState()){
					naviRouteNode.setPassed(false);
				}else if(dist < 0){
					naviRouteNode.setPassed(true);
				}else{
					naviRouteNode.setPassed(false);
				}
				naviRouteNode.setCurrNodeIndex(sectId);
				nodeList.add(naviRouteNode);
			}
		}
		return nodeList;
	}
	
	/**
	 * 开启导航主线程
	 */
	void startNaviMainThread() {
		// naviMainThreadRunning is set inside naviThreadRun, not here.
		naviThread = new Thread(new Runnable() {
			public void run() {
				naviThreadRun();
			}
		});
		naviThread.start();
	}	
	
	/**
	 * 停止导航
	 */
	void stopNaviMainThread() {
		// Stops both loops by flag: the navigation loop breaks on its next check, and the probe
		// loop ends after its sleep. This method does not wait for either to finish.
		naviMainThreadRunning = false;
		naviThread = null;
		passByDistance = 0;
		currSectId = 0;
		isCompassPressed = false;
		//停止上传轨迹的线程
		stopupGpsThread();
		Debug.println("stopNaviMainThread");
	}	
	
	/**
	 * 退出导航
	 */
	void stopNavi() {
		// Stops the thread, then guidance, then GPS for real navigation, in reverse of startNavi.
		stopNaviMainThread();
		// 导航设置停止
		naviGuide.stopGuidance();
		if(null != naviManager && naviManager.isTrueNavi()){
			mGPSmanager.stop();
		}
		if(null != naviView ){
			naviView.hideCrossImage();
		}
	}
	
	
	
	//******************************************上传GPS数据******************************************************
	/**
	 * 概要：上传Gps
	 * @param isroute
	 */
	public void upGpsThread(boolean isroute){
		// Builds the fixed probe URL head from start, goal, launch id, carrier and device name. It
		// then starts a loop that samples the latest onReflashLocation fields every 8 s, skipping
		// points with latitude 0. Once more than 15 are queued, the first 15 go out in one GET
		// request and the queue is cleared.
		Debug.println("upGpsThread() start uploading");
		flag = true;
		/**添加起终点**/
		int startLon = 0;
		int startLat = 0;
		// Without a start point, start and goal are both sent as 0,0.
		if(naviLibParam != null && naviLibParam.getStartPoint() != null){
			startLon = naviLibParam.getStartPoint().location().longitude;
			startLat = naviLibParam.getStartPoint().location().latitude;
			goalLon = naviLibParam.getGoalPoint().location().longitude;
			goalLat = naviLibParam.getGoalPoint().location().latitude;
		}else{
			goalLon = 0;
			goalLat = 0;
		}
		if(url == null){
			url = new StringBuffer("");
		}
		url.setLength(0);
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mNetworkName = tm.getNetworkOperatorName();
		String mSimcardName = tm.getSimOperatorName();
		String mPro =Build.MANUFACTURER+"_"+Build.MODEL;
		// Build.MANUFACTURER and MODEL are joined with '_' and spaces removed; if both are empty,
		// "0" is used.
		if(mPro == null || mPro.equals("") || mPro.equals("_")){
			mPro = "0";
		}
		mPro=mPro.replace(" ", "");
		String mCarrierName = "0";
		// The SIM operator name is used first, then the network operator name, then "0"; spaces
		// are removed before it goes into the URL.
		if(mSimcardName!=null&&!mSimcardName.equals("")){
			mCarrierName = mSimcardName;
		}else if(mNetworkName!=null&&!mNetworkName.equals("")){
			mCarrierName = mNetworkName;
		}
		mCarrierName = mCarrierName.replace(" ", "");
		url.append(AppInfo.URL_PROBE + "?sid=YOUR_SERVICE_ID&uid=demo&key=DUMMY&"
				+ "lid=" + IndiaNavi.getLaunchID()
				+ "&appid=2" + "&ver=" + 103010000 + "&so="
				+ mCarrierName + "&mo=" + mPro+"&start="+startLon+","+startLat
				+"&goal="+goalLon+","+goalLat+"&enc=utf8&cnt=15&prb=");
		Debug.println(url.toString());
		// head keeps the fixed part, and url is cleared so each batch holds only the point list.
		head = url.toString();
		url.setLength(0);
		if(isroute){
			locationType ="1";
		}else{
			locationType ="2";
		}
		upGpsThread = new Thread() {
			public void run() {
				
				uploadLoop:
				while(flag){
						gpsTemp = new NAGPSLocus();
						gpsTemp.longitude = lon;
						gpsTemp.latitude =  lat;
						gpsTemp.accuracy = accuracy;
						gpsTemp.altitude = altitude;
						gpsTemp.direction = (int)dir;
						gpsTemp.speed =  (int)speed;
						gpsTemp.time=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						if(upGps==null)
							upGps = new Vector<NAGPSLocus>();
						synchronized(gpsTemp){
							if(gpsTemp.latitude != 0)
								upGps.add(gpsTemp);
						}
						// A batch is sent once more than 15 points are queued, i.e. after at least
						// 16 samples 8 s apart, about 128 s.
						if(upGps != null && upGps.size() > 15){
							url.setLength(0);
							for(int i = 0; i < 15; i++){ //默认发15 条数据到服务器
								// If formatting a point throws, the outer loop restarts at once,
								// skipping the sleep and keeping the queue for the next pass.
								try{
									// Each point is type:lon:lat:0:99:time, then accuracy and
									// altitude padded to 5 digits and speed and direction padded
									// to 3, followed by a comma; the last comma is cut before
									// sending.
									url.append(locationType +":"+upGps.get(i).longitude+":"+upGps.get(i).latitude+":0:99:"+upGps.get(i).time+":"+formatter(i) +",");
								}catch(Exception e){
									// 组装失败时跳过本次等待，重新采集
									continue uploadLoop;
								}
			 				}
							String code = null;
							try{
								URL urlCon = new URL (head+url.substring(0, url.length()-1));
								Debug.println (head+url.substring(0, url.length()-1));
								urlCon.openConnection();
								InputStream in = urlCon.openStream();
		
								// The first read takes up to 128 bytes, then bytes are appended
								// one at a time until end of stream; only the start of the reply
								// is checked against the result codes.
								int index = 0;
								byte[] bytes = new byte[128];
								int count = in.read(bytes, index, 128);
								while(count != -1){
									index += count;
									count = in.read(bytes, index, 1);
								}
								code = new String(bytes, "utf-8");
							}catch(Exception e){
								Debug.println(e.toString());
							}
							if(code != null){
		
								// Reply codes are only logged; the queue is cleared after every
								// send attempt, whatever the reply.
								if (code.startsWith("100000")) {
									Debug.println("upload GPS successfully");
		
								} else if (code.startsWith("400000")) {
									Debug
											.println("can not reach the server, retry later");
								} else if (code.startsWith("4001")) {
									Debug.println("please check the url");
								} else if (code.startsWith("409000")) {
									Debug.println("the server is down");
								} else {
									Debug.println("probe error:" + code);
								}
							}
							upGps.clear();
						}
						try {
							Thread.sleep(8000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
			}
		};
		upGpsThread.start();
	}
		String accuracyStr;
		String altitudeStr;
		String speedStr;
		String directionStr;
		/**
		 * Joins point i's accuracy, altitude truncated to int, speed and direction with colons,
		 * each padded by formatterLength.
		 */
		String formatter(int i){
			accuracyStr = upGps.get(i).accuracy+"";
			altitudeStr = (int)upGps.get(i).altitude + "";
			speedStr = upGps.get(i).speed + "";
			directionStr = upGps.get(i).direction + "";
			String str = formatterLength( accuracyStr ,true) + ":"+formatterLength( altitudeStr ,true) + ":"+formatterLength( speedStr ,false) + ":" + formatterLength( directionStr ,false);
			return str;
		}
		/**
		 * 左侧补零：ifAA为true时补到5位，否则补到3位
		 */
		String formatterLength(String str ,boolean ifAA){
			// A null becomes all zeros, and "7" with ifAA becomes "00007". Strings already at or
			// over the width, such as "-12" at width 3, are returned unchanged.
			if(str == null){
				if(ifAA){
					str = "00000";
				}else{
					str = "000";
				}
			}else if(ifAA){
				switch (str.length()) {
				case 1:
					str = "0000"+ str;
					break;
				case 2:
					str = "000"+ str;
					break;
				case 3:
					str = "00"+ str;
					break;
				case 4:
					str = "0"+ str;
					break;
				default:
					break;
				}
			}else{
				switch (str.length()) {
				case 1:
					str = "00"+ str;
					break;
				case 2:
					str = "0"+ str;
					break;
				default:
					break;
				}
			}
			return str;
		}
		
	/**
	 * Clears the loop flag only while a thread reference exists, then drops that reference.
	 */
	public void stopupGpsThread(){
		if(upGpsThread != null){
			Debug.println("upGpsThread is not null"+upGpsThread.getName());
			flag = false;
			upGpsThread = null;
		}
	}
	/** 距离  单位 米  */
	public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
	     // Location.distanceBetween takes degrees and writes the distance in metres to results[0].
	     float[]  results = new float[1];
	     Location.distanceBetween(lat1, lng1, lat2, lng2, results);
	     return (double) results[0];
	}
		
		/**
		 * True until the first reroute completes; while true, resetRerouteCondition uses the
		 * initial CHG/CLT pair.
		 */
		private boolean isFirstReRoute = true;
		
		/** 导航按速度和时间的参数**/
		private double newtime = 0;
		/**
		 * Times of the previous and current simulation steps; newtime 0 marks the first step after
		 * naviThreadRun resets them.
		 */
		public double oldtime = 0;
		private double passlength = 0;
		
		/**
		 * 导航相关的主线程
		 */
		private void naviThreadRun() {
			// With newtime zeroed, the first simulated step adds a fixed tenth of a second's
			// distance instead of elapsed time.
			newtime = 0;
			oldtime = 0;
			passlength = 0;
			naviMainThreadRunning = true;
			// The simulated speed is read from preferences once per thread start.
			NAVI_SPEED = PreferenceSet.getNaviSimulateSpeed();
			long currTime = System.currentTimeMillis();
			int intervalTime = MOVE_MAP;
			// Waits 2 s, then tries up to eight more times, 1 s apart, for the map to enter
			// navigation mode before placing the car at the route start.
			NaviUtils.sleep(2000);
			MapSubView subView = naviManager.getMapView().getSubView();
			int cnt = 0; //最多等8秒，读入图幅失败，就没法动画
			while(!subView.map.gotoNavi() && cnt < 8){ 
				NaviUtils.sleep(1000);
				cnt++;
			}

			NAGeoLocation startLocus = getStartPoint();
			if(startLocus != null){
				subView.setCarPos(startLocus.longitude, startLocus.latitude);
			}
			subView.naviMoveCarCenter();
			NaviUtils.sleep(200);
			
			while (true){
				// While isRun is false the loop idles in 300 ms steps and keeps the touch times
				// current, so the recentring timeout does not fire right after resuming.
				if(!isRun){
					NaviUtils.sleep(300);
					currTime = System.currentTimeMillis();
					lastKeyTime = currTime;
					lastNodeKeyTime = currTime;
					continue;
				}
				
				if (null == naviManager) {
					continue;
				}
				// Waits for any map animation to finish before feeding the next position.
				while(naviManager.getMapView().getSubView().isDoingAnim()){
					NaviUtils.sleep(30);
				}
				long startTime = System.currentTimeMillis();
				if (naviMainThreadRunning) {
					// In pause state the loop idles in 100 ms steps without feeding positions.
					if(naviManager.isNaviPauseState()){
						// 进行暂停处理
						NaviUtils.sleep(100);
						continue;
					}
					// Replay feeds one logged point per cycle and advances lonlatIndex; past the
					// last point it keeps looping without feeding. The continue skips map moving
					// and the cycle sleep.
					if(isReadNaviLog){
						if(naviLonLatList != null && naviLonLatList.size() > 0){
							// 按日志中的轨迹点依次回放
							if (lonlatIndex < naviLonLatList.size()) {
								NAGPSLocus location = naviLonLatList.get(lonlatIndex);
								if (location != null) {
									setNextNaviPoint(location);
									lonlatIndex++;
									if (naviRoutes[routeID] != null
											&& naviGuide != null) {
										int totalDis = naviRoutes[routeID]
												.routeTotalDist();
										int restDis = naviGuide.restDistTimeToDest()[0];
										passByDistance = totalDis - restDis;
									}
								}
							}
						}
						continue;
					}
					boolean isTrueNavi = naviManager.isTrueNavi();
					// Real navigation builds a fix from the fields stored by onReflashLocation.
					// Progress comes from the guide: 12000 m total with 9000 m left gives 3000.
					if(isTrueNavi){
						NAGPSLocus location = new NAGPSLocus();
						location .longitude = lon;
						location .latitude = lat;
						location .accuracy = accuracy;
						location .altitude = altitude;
						location. direction = (int)dir;
						location .speed = (int)speed;
						location .time = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
						gpsTemp = location;
						setNextNaviPoint(location);
						if (naviRoutes[routeID] != null
								&& naviGuide != null) {
							int totalDis = naviRoutes[routeID]
									.routeTotalDist();
							int restDis = naviGuide.restDistTimeToDest()[0];
							passByDistance = totalDis - restDis;
						}
					}else{
						// Simulation moves along the route shape by elapsed time and also gives
						// the point to the guide as a fake point.
						NAGPSLocus location = getNextNaviPoint();
						gpsTemp = location;
						setNextNaviPoint(location);
						setNextFakePoint(location);
					}
					if(naviMainThreadRunning ){
						if(autoMoveMap){
							// An angle of 255 skips the map move and the sleep for this cycle;
							// 65535 and 0 leave the map unturned.
							int angle = naviGuide.routeFakeCarAngle();
							if (angle == 255) {
								continue;
							}
							NAGeoLocation nAGsolLocation = getCurrRouteMatchPoint();

							if (null != nAGsolLocation) {
								// 在车头朝上而且非地图跟着车转的情况下，需要根据车转向的角度相应调整
								if (isHeadUp && !isCompassPressed && angle != 65535 && angle !=0) {
									subView.naviMoveTo(nAGsolLocation.longitude,
											nAGsolLocation.latitude, 360-angle);
								} else {
									subView.naviMoveTo(nAGsolLocation.longitude,
											nAGsolLocation.latitude);
								}
							}
						}
						// After MOVE_MAP ms without a node-list touch, the list scrolls back to
						// the current node and the click flag is cleared.
						if(!autoMoveNodeList && (currTime - lastNodeKeyTime) > intervalTime){
							autoMoveNodeList = true;
							lastNodeKeyTime = currTime;
							moveToCurrNode();
							setClickCrossImage(false);
						}
						
						currTime = System.currentTimeMillis();
						// Sleeps for what remains of the 100/period ms budget, or a full 100 ms
						// when the work used it all. Period 2 with 20 ms of work sleeps 30 ms.
						long time = 100/period - (currTime - startTime);
						if(time <= 0){
							time = 100;
						}
						NaviUtils.sleep(time);
					}else{
						break;
					}
				}else{
					break;
				}
			}
		}
		
		private boolean nearFar(NAGPSLocus matchedlocation,NAGPSLocus fakelocation){
			boolean z = false;
			double la1,lo1,la2,lo2;
			if(matchedlocation!=null && fakelocation!=null){
				 la1 = (double)matchedlocation.latitude / 3600000;
				 lo1 = (double)matchedlocation.longitude / 3600000;
				 la2 = (double)fakelocation.latitude / 3600000;
				 lo2 = (double)fakelocation.longitude / 3600000;
				if(GetDistance(la1,lo1,la2,lo2)>100){
					z =true;
				}else{
					z =false;
				}
			}
			return  z ;
		}
		
		
		/**
		 * Turns map following back on and recentres both the map and the node list on the car.
		 */
		public void backToRoute() {
			MapSubView subView = naviManager.getMapView().getSubView();
			autoMoveMap = true;
			subView.naviMoveCarCenter();
			moveToCurrNode();
		}
		
		public void setFakeGPSLocation(NAGPSLocus location) {
			this.fakeGPSLocation = location;
		}
		
		public NAGPSLocus getFakeGPSLocation() {
			return this.fakeGPSLocation;
		}

		
		private NAGeoLocation fakePoint;
		/**
		 * Stores the point, lets the guide match it, and keeps in fakePoint a copy converted by
		 * AppCoord's ABStoMS methods.
		 */
		private void setNextFakePoint(NAGPSLocus location) {
			if (location != null) {
				setFakeGPSLocation(location);
				naviGuide.matchFakePoint(location);

				int f_x = AppCoord.ABStoMS_X(location.longitude);
				int f_y = AppCoord.ABStoMS_Y(location.latitude);
				
				NAGeoLocation tempPoint = new NAGeoLocation();
				tempPoint.longitude = f_x;
				tempPoint.latitude = f_y;
				fakePoint = tempPoint;
			}
		}
		
		
		
		/**
		 * 根据路径点和地图dpi创建gps坐标
		 */
		private NAGPSLocus getNextFakeNaviPoint() {

			NAGPSLocus locus = null;
			double speed = fake_speed * 1000 / 3600 == 0 ? 1 : fake_speed * 1000 / 3600;
			if ((newtime == 0) ) {
                oldtime = newtime = System.currentTimeMillis();
                passByDistance += speed / 10;
            } else {
                newtime =  System.currentTimeMillis();
                passlength = (newtime - oldtime) /1000f* speed;
                oldtime = newtime;
                passByDistance += passlength;
                // 与实际走过的距离相差过大时，回到匹配点
                if(passByDistance > truePassByDistance || (truePassByDistance - passByDistance) > 100){
    				passByDistance = truePassByDistance;
    				locus = getCurrRouteMatchPointold();
    				return locus;
                }else if(truePassByDistance - passByDistance > 30){
            		fake_speed = 150;
                }else{
            		fake_speed = 50;
                }
            }
			
			int totalLen = getTotalLen();
			if (passByDistance > totalLen) {
				passByDistance = totalLen;
			}
			int[] passPoint = getFakeLocation(passByDistance);// 剩余路径坐标点
			if (passPoint != null) {
				locus = new NAGPSLocus();
				locus.longitude = passPoint[0];
				locus.latitude = passPoint[1];
				locus.time = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
			}
			return locus;
		}

		/**
		 * 根据路径点和地图dpi创建gps坐标
		 */
		private int[] getFakeLocation(double passByDist) {
			int[] is = null;
			if(isCarNavi()){
				if(naviRoutes[routeID] != null){
					NANaviRouteShape routeShape = naviRoutes[routeID].routeShape();
					if(routeShape != null){
						int secID = -1;
						for (int i = 0; i <= naviGuide.getMatchedSecID(); i++) {
							NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
							int tempDist = routeInfo.length();
							if (passByDist - tempDist <= 0) {
								secID = i;
								break;
							} else {
								passByDist = passByDist - tempDist;
							}
						}
						if(secID == -1){
							secID = naviGuide.getMatchedSecID();
							// 判断距离
							if(passByDist < 0){
								passByDist = 0;
							}
						}
						NANaviRouteInfo naviInfo = routeShape.routeInfoAtIndex(secID);
						if(naviInfo != null){
							int[][] deLine = naviInfo.points();
							is = NANaviUtils.getPoint(deLine, passByDist);
						}
					}
				}
			}
			return is;
		
		}
		
		/**
		 * 设置开始导航语音
		 */
		private void playStartSound(){
			// Sets the guidance-start flag that reportGuideAction waits on before it queues
			// guidance phrases.
			if(soundManager != null){
				Vector<String> soundList = new Vector<String>();
				soundList.addElement("0");
				soundList.addElement("navisound149");
				soundManager.setGuidanceStart(true);
				soundManager.playSound(soundList);
			}
		}
		
		/**
		 * 播放目的地到达声音
		 */
		private void playGoalSound(){
			if(soundManager != null){
				Vector<String> soundList = new Vector<String>();
				soundList.addElement("0");
				soundList.addElement("navisound181");
				soundList.addElement("navisound152");
				soundList.addElement("navisound137");
				soundManager.playSound(soundList);
			}
		}
		
		/**
		 * 经过点到达时的示例
		 */
		private void playVIASound(){
			if(soundManager != null){
				// Interrupts whatever is queued before announcing the via point.
				soundManager.setPlayOver(true);
				soundManager.stop();
				Vector<String> soundList = new Vector<String>();
				soundList.addElement("0");
				soundList.addElement("navisound178");
				soundManager.playSound(soundList);
			}
		}
		
		private boolean isCarNavi(){
			return true;
		}
		
		/**
		 * Length from the shape's calculated total; any exception while reading it gives 0.
		 */
		private int getTotalLen() {
			int totalLen = 0;
			if (isCarNavi()) {
				try {
					totalLen = naviRoutes[routeID].routeShape().getCalcTotalDis();
				} catch (Exception e) {
					System.out.println("CATCHED exception NaviProcessor 2185");
				}
			}
			return totalLen;
		}

		/**
		 * 根据路径点和地图dpi创建gps坐标
		 */
		private int[] getLocation(double passByDist) {
			// Walks the sections, subtracting each calculated length until the rest fits. With
			// sections of 300 and 500 m and 650 m travelled, section 1 is chosen with 350 m into
			// it, and getPoint turns that into a coordinate.
			if(isCarNavi()){
				if(naviRoutes[routeID] == null){
					return null;
				}
				NANaviRouteShape routeShape = naviRoutes[routeID].routeShape();
				if(routeShape != null){
					int sectionCount = routeShape.routeInfoCount();
					int secID = 0;
					for (int i = 0; i < sectionCount; i++) {
						NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
						int tempDist = routeInfo.getCalLength();
						if (passByDist - tempDist <= 0) {
							secID = i;
							break;
						} else {
							passByDist = passByDist - tempDist;
						}
					}
		
					NANaviRouteInfo naviInfo = routeShape.routeInfoAtIndex(secID);
					if(naviInfo == null){
						return null;
					}
					int[][] deLine = naviInfo.points();
					return NANaviUtils.getPoint(deLine, passByDist);
				}
			}
			return null;
		}
		
		/**
		 * 根据路径点和地图dpi创建gps坐标
		 */
		private NAGPSLocus getNextNaviPoint() {

			// Integer km/h becomes whole m/s, with 1 used when that is 0: 30 km/h gives 8, 3 km/h
			// gives 1. Later steps add elapsed seconds times speed, e.g. 0.25 s at 8 m/s adds 2 m.
			// The distance is clamped to the route length before the point is made.
			NAGPSLocus locus = null;
			double speed = NAVI_SPEED * 1000 / 3600 == 0 ? 1 : NAVI_SPEED * 1000 / 3600;
			if ((newtime == 0) ) {
                oldtime = newtime = System.currentTimeMillis();
                passByDistance += speed / 10;
            } else {
                newtime =  System.currentTimeMillis();
                passlength = (newtime - oldtime) /1000f* speed;
                oldtime = newtime;
                passByDistance += passlength;
            }
			
			int totalLen = getTotalLen();
			if (passByDistance > totalLen) {
				passByDistance = totalLen;
			}
			int[] passPoint = getLocation(passByDistance);// 剩余路径坐标点
			if (passPoint != null) {
				locus = new NAGPSLocus();
				locus.longitude = passPoint[0];
				locus.latitude = passPoint[1];
				locus.time = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
			}
			return locus;
		}
		
		
		/**
		 * 移动到当前经纬度上
		 * @param currPoint 要处理的经纬度
		 */
		private void moveMapCenter(NAGeoLocation currPoint) {
			// A null point is passed on as 0,0. Head-up with the compass off turns the map by 360
			// minus the guide's map angle; otherwise the angle is 0.
			int lon = 0;
			int lat = 0;
			if(currPoint != null){
				lon = currPoint.longitude;
				lat = currPoint.latitude;
			}
			if(isHeadUp && !isCompassPressed){
				moveMapCenter(lon, lat, 360 - naviGuide.mapAngle());
			}else{
				moveMapCenter(lon, lat, 0);
			}
		}
		
		private void moveMapCenter(int lon, int lat, int angle){
			if(null != naviView){
				naviView.moveMapCenter(lon, lat, angle);
			}
		}
		
		/**
		 * Route-planning state returns the route start. Running or paused returns the guide's
		 * matched location, or the route cursor point when that is null. Any other state, or no
		 * manager, returns an empty NAGeoLocation rather than null.
		 */
		public NAGeoLocation getCurrRouteMatchPoint() {
			NAGeoLocation routeMatchPoint = new NAGeoLocation();
			if(naviManager != null){
				if(naviManager.isNaviRouteState()){
					routeMatchPoint = getStartPoint();
				}else if(naviManager.isNaviRunningState() || naviManager.isNaviPauseState()){
					if(naviGuide != null){
						routeMatchPoint = naviGuide.routeMatchLocation();
					}
					if(routeMatchPoint == null && naviRoutes != null && naviRoutes[routeID] != null){
						routeMatchPoint = naviRoutes[routeID].movementCursor().point;
					}
				}
			}
			return routeMatchPoint;
		}

		/**
		 * Copies the guide's last GPS fix into a geo location, or returns null when there is none.
		 */
		public NAGeoLocation getGPSPoint(){
			NAGeoLocation location;
			if(naviGuide != null && naviGuide.lastGPSLocation() != null){
				NAGPSLocus gpsLocation = naviGuide.lastGPSLocation();
				location = new NAGeoLocation();
				location.longitude = gpsLocation.longitude ;
				location.latitude = gpsLocation.latitude;
			}else{
				location = null;
			}
			return location;
		}
		
		/**
		 * 根据路径数组下标，获得有路口信息的下标
		 * @return
		 */
		public int getSectIdWithGuideInfo(int sectId) {
			// Scans forward from sectId for the first section whose node exists and has guide
			// info, is VIA, or is the last section. With guide info at 3 and 7 in a 10-section
			// route, 4 maps to 7 and 8 maps to 9. No route, or sectId past the end, returns 0.
			int nodeId = 0;
			if(naviRoutes[routeID] == null || naviRoutes[routeID].routeShape() == null || naviRoutes[routeID].maneuverbrowser() == null){
				return nodeId;
			}
			int count = naviRoutes[routeID].routeShape().routeInfoCount();
			for (int i = sectId; i < count; i++) {
				NAManeuverNode node = naviRoutes[routeID].maneuverbrowser().nodeAt(i);
				NANaviRouteInfo routeInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(i);
				// 判断具有提示数据的路径链
				if (node != null && (node.hasGuideInfo() || (routeInfo != null && routeInfo.isVIA()) || i == count - 1)) {
					nodeId = i;
					break;
				}
			}
			return nodeId;
		}
		
		private void moveToCurrNode() {
			if(null != naviView){
				int currNodeIndex = getCurrSectId();
				currNodeIndex = getSectIdWithGuideInfo(currNodeIndex);
				naviView.moveToCurrentNode(currNodeIndex);
			}
		}
		
		
		/**
		 * Touching the map turns auto-follow off only while navigation runs; the touch time is
		 * stored either way.
		 */
		public void onTouchMapMoved() {
			if (naviManager.isNaviRunningState()) {
				autoMoveMap = false;
			}
			lastKeyTime = System.currentTimeMillis();
		}
		
		/**
		 * Only stores the fix. The navigation and probe threads read these fields on their next
		 * cycle, so nothing reaches the guide here.
		 */
		public void onReflashLocation(int wLong,int wLat ,int accuracy,float dir,float speed,double altitude ){
			this.lon = wLong;
			this.lat = wLat;
			this.accuracy = accuracy;
			this.dir = dir;
			this.speed = speed;
			this.altitude = altitude;
			NaviUtils.println("Navi onReflashLocation a lon :" + lon + " lat:" + lat + " speed:" + speed);
		}
		
		private long lastKeyTime;
		
		public void setAutoMoveMap(boolean isAutoMoveMap, long lastKeyTime) {
			this.lastKeyTime = lastKeyTime;
			autoMoveMap = isAutoMoveMap;
		}
		
		/**
		 * Every position given to the guide also goes into gpsList, from which getGPSAngel takes
		 * the reroute heading.
		 */
		private void setNextNaviPoint(NAGPSLocus location) {
			if (naviGuide != null) {
				addGPSPoint(location);
				naviGuide.setGPSLocation(location);
			}
		}
		
		/**
		 * Keeps the ten newest points, dropping the oldest after each add.
		 */
		private void addGPSPoint(NAGPSLocus location) {
			if(gpsList != null){
				gpsList.add(location);
				if (gpsList.size() > 10) {
					gpsList.remove(0);
				}
			}
		}
		
		/**
		 * Heading from the second-to-last to the last point through NaviUtils.rotAngle; with fewer
		 * than two points it is 0.
		 */
		private int getGPSAngel() {
			int angle = 0;
			int size = 0;
			if(gpsList != null){
				size = gpsList.size();
			}
			if (size >= 2) {
				NAGPSLocus currLocus = gpsList.get(size - 2);
				NAGPSLocus nextLocus = gpsList.get(size - 1);
				if (currLocus != null && nextLocus != null) {
					angle = NaviUtils.rotAngle(new int[] {
							currLocus.longitude, currLocus.latitude },
							new int[] { nextLocus.longitude,
									nextLocus.latitude });
				}
			}
			return angle;
		}
		
		/**
		 * Must run before startNavi: the bitmaps and the sound manager need its resources, and
		 * startNavi and stopNavi use the GPS manager created here.
		 */
		public void setContext(Context context){
			this.context = context;
			mGPSmanager = new GPSManager(context);
		}
		
		public void setNaviManager(NaviManager naviManager) {
			this.naviManager = naviManager;
		}

		public void setNaviProcessorListener(NaviProcessorListener naviProcessorListener) {
			this.naviProcessorListener = naviProcessorListener;
		}

		public NANaviGuide getNaviGuide() {
			return naviGuide;
		}

		/**
		 * An out-of-range id returns route 0, as setRouteID does.
		 */
		public NANaviRoute getNaviRoute() {
			if(naviRoutes == null){
				return null;
			}else{
				if(routeID >= naviRoutes.length){
					return naviRoutes[0];
				}else{
					return naviRoutes[routeID];
				}
			}
		}
		
		public NANaviRoute getNaviRoute(int routeID) {
			if(routeID >= naviRoutes.length){
				return naviRoutes[0];
			}else{
				return naviRoutes[routeID];
			}
		}


		public NANaviRoute[] getNaviRoutes() {
			return naviRoutes;
		}

		public NaviLibParam getNaviLibParam() {
			return naviLibParam;
		}

		public void setNaviView(NaviView naviView) {
			this.naviView = naviView;
		}
		
		public long getLastKeyTime() {
			return lastKeyTime;
		}

		public void setLastKeyTime(long lastKeyTime) {
			this.lastKeyTime = lastKeyTime;
		}
		public void setLastNodeKey(long lastKeyTime,boolean autoMoveNodeList) {
			this.lastNodeKeyTime = lastKeyTime;
			this.autoMoveNodeList = autoMoveNodeList;
		}
		public boolean isAutoMoveMap() {
			return autoMoveMap;
		}

		public void setAutoMoveMap(boolean autoMoveMap) {
			this.autoMoveMap = autoMoveMap;
		}

		public void setGuideTollStation(boolean isGuideTollStation) {
			if(naviGuide != null){
				naviGuide.setHighChargeSound(isGuideTollStation);
			}
		}

		public void setGuideRestArea(boolean isGuideRestArea) {
			if(naviGuide != null){
				naviGuide.setHighRestSound(isGuideRestArea);
			}
		}

		public void setGuideRamp(boolean isGuideRamp) {
			if(naviGuide != null){
				naviGuide.setHighRingRoadSound(isGuideRamp);
			}
		}
		
		/**
		 * Section index of the route cursor, or 0 with no route or cursor.
		 */
		public int getCurrSectId() {
			int sectId =0;
			if(naviRoutes[routeID] != null && naviRoutes[routeID].movementCursor() != null){
				sectId = naviRoutes[routeID].movementCursor().routeInfoIndex;
			}
			return sectId;
		}

		public int getCurrShapeSectId(){
			int shapeSectId =0;
			if(naviRoutes[routeID] != null && naviRoutes[routeID].movementCursor() != null){
				shapeSectId =  naviRoutes[routeID].movementCursor().shapeIndex;
			}
			return shapeSectId;
		}
		
		public NaviManager getNaviManager() {
			return naviManager;
		}
		
		/**
		 * First shape point of the first section; null while no route is loaded.
		 */
		public NAGeoLocation getStartPoint() {
			NAGeoLocation start = null;
			if(naviRoutes != null && naviRoutes[routeID] != null && naviRoutes[routeID].routeShape() != null){
				NANaviRouteInfo routeInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(0);
				if(routeInfo != null){
					start = routeInfo.shapePointAtIndex(0);
				}
			}
			return start;
		}
		
		/**
		 * Last shape point of the last section.
		 */
		public NAGeoLocation getGoalPoint() {
			NAGeoLocation goal = null;
			if(naviRoutes[routeID] != null && naviRoutes[routeID].routeShape() != null){
				int routeCount = naviRoutes[routeID].routeShape().routeInfoCount();
				NANaviRouteInfo routeInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(routeCount - 1);
				if(routeInfo != null){
					goal = routeInfo.shapePointAtIndex(routeInfo.shapePointCount() - 1);
				}
			}
			return goal;
		}
		
		/** Via 列表 **/
		private ArrayList<NAGeoLocation> viaList;
		
		/**
		 *获得Via 列表 
		 * @return
		 */
		public ArrayList<NAGeoLocation> getViaList() {
			return viaList;
		}

		/**
		 * 初始化Via 列表 
		 * @return
		 */
		private void initViaList() {
			// Collects the end point of each VIA section in route order. It is rebuilt after every
			// calculation and reroute, and left unchanged while no route is loaded.
			if(naviRoutes[routeID] != null && naviRoutes[routeID].routeShape() != null){
				viaList = new ArrayList<NAGeoLocation>();
				int routeCount = naviRoutes[routeID].routeShape().routeInfoCount();
				for(int i = 0 ; i < routeCount ; i ++){
					NANaviRouteInfo routeInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(i);
					if(routeInfo != null && routeInfo.isVIA()){
						NAGeoLocation location = routeInfo.shapePointAtIndex(routeInfo.shapePointCount() - 1);
						viaList.add(location);
					}
				}
			}
		}
		
		/**
		 * 初始化移动轨迹
		 */
		private void initGPSHistory() {
			// Clearing the guide's history restarts the GPS speed average for the new route.
			if(naviGuide  != null){
				naviGuide.clearGPSLocusHistory();
			}
		}
		
		/**
		 * 获得当前速度
		 * @param roadKind
		 * @return
		 */
		private int getNaviSpeed(int roadKind) {
			// Road kinds 0 and 2 use the condition's highway guide speed, all others the
			// normal-road speed; with no condition it is 0.
			int speed = 0;
			if(naviCondition != null){
				if(roadKind == 2 || roadKind == 0){ // 高速公路的速度
					speed = naviCondition.getGuideSpeedCarHighway();
				}else{
					speed = naviCondition.getGuideSpeedCarNormalway();
				}
			}
			return speed;
		}
		/** 导航请求 **/
		public Net getNet(){
			return net_2;
		}
		/**
		 * 导航是否结束
		 */
		public boolean isFinishNavi() {
			return isFinishNavi;
		}

		public void setFinishNavi(boolean isFinishNavi) {
			this.isFinishNavi = isFinishNavi;
		}
		
		public NAGuideAction getFigureAction() {
			return figureAction;
		}

		public String getNaviUrl() {
			return naviUrl;
		}

		public void setNaviUrl(String naviUrl) {
			this.naviUrl = naviUrl;
		}
		
		public void goNavi(){
			if(routeActivity != null){
				routeActivity.goNavi();
			}
		}

		public boolean isClickCrossImage() {
			return isClickCrossImage;
		}

		public void setClickCrossImage(boolean isClickCrossImage) {
			this.isClickCrossImage = isClickCrossImage;
		}
		
		private GPSManager mGPSmanager;
		
		private void saveFile(){
			if(context != null && context instanceof IndiaNavi){
				String memory = NaviFileUtils.getPreTime() +" "+((IndiaNavi)context).getAvailMemory()+"\r\n";
				NaviFileUtils.saveFile(naviFileName, memory, false);
			}
		}
		
				public boolean isLastNavi() {
					return isLastNavi;
				}

				public void setLastNavi(boolean isLastNavi) {
					this.isLastNavi = isLastNavi;
				}
				
				/**
				 * The map centre goes to the guide as the current GPS fix before the reroute is
				 * forced, so the new route starts where the map is centred. The library proxy is
				 * set again before the request.
				 */
				public void forceReRoute(){
					NAGPSLocus location = new NAGPSLocus();
					location.longitude = naviManager.getMapView().getLongitude();
					location.latitude = naviManager.getMapView().getLatitude();
					naviGuide.setGPSLocation(location);
					NaviManager.setNaviLibProxy(null, 8080 , Proxy.USER_ID , Proxy.PASSWORD);
					naviGuide.forceReRoute();
				}

	/**
	 * <p>
	 * 保存声音文件数据
	 * </p>
	 * 声音文件数据
	 */
	@Override
	public String saveTmpFile(String id, byte[] data) {
		// Sound data from the guide is stored through SaveManager, and getSoundData looks it up
		// there.
		return SaveManager.saveTempMp3(id, data);
	}

	/**
	 * <p>
	 * 获取声音文件数据
	 * </p>
	 * 
	 * @return 声音文件数据
	 */
	@Override
	public String getSoundData(String sectId) {
		return SaveManager.searchForMp3(sectId);
	}
	
		/**
		 * 获得路径条数
		 */
		public int getRouteNum() {
			return naviRoutes != null ? naviRoutes.length : 0;
		}
		
		/**
		 * 获得当前匹配点并转为GPS点
		 */
		public NAGPSLocus getCurrRouteMatchPointold() {
			// Chooses the point by state as getCurrRouteMatchPoint does, then returns it as a GPS
			// locus. It is null only when the chosen source gives null.
			NAGeoLocation routeMatchPoint = new NAGeoLocation();
			if(naviManager != null){
				if(naviManager.isNaviRouteState()){
					routeMatchPoint = getStartPoint();
				}else if(naviManager.isNaviRunningState() || naviManager.isNaviPauseState()){
					if(naviGuide != null){
						routeMatchPoint = naviGuide.routeMatchLocation();
					}
					if(routeMatchPoint == null && naviRoutes != null && naviRoutes[routeID] != null){
						routeMatchPoint = naviRoutes[routeID].movementCursor().point;
					}
				}
			}
			NAGPSLocus locus;
			if(routeMatchPoint != null){
				locus = new NAGPSLocus();
				locus.longitude = routeMatchPoint.longitude;
				locus.latitude = routeMatchPoint.latitude;
			}else{
				locus = null;
			}
			return locus;
		}
				
		public void clearRoute(){
			naviGuide.clearRoute();
		}
}
