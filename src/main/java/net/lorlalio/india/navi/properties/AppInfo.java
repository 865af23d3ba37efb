/*
 * Holds app-wide constants and a few mutable static fields shared between screens: server
 * addresses, Intent extra and record keys, request codes, limits, and numeric kinds for route
 * points, navigation types and categories. Every member is static, so nothing here is tied to an
 * instance. The non-final fields (the address strings, uid, isAddOnMap, wPos, via_index and the
 * point kinds) are global state that any class may overwrite, so their values depend on what ran
 * before. CARD_IMG holds eleven entries, all the same drawable, so any index from 0 to 10 yields
 * one image.
 */
package net.lorlalio.india.navi.properties;

import net.lorlalio.india.naviten.R;

/**
 * <p>
 * 定义一些固定参数的类
 * </p>
 * 
 * @className: AppInfo
 * 
 */
public class AppInfo {

    // 控制版本
    public final static String CONTROL_VER_ABOUT = "103010000";

    // 版本信息
    public final static String VER = "1.0.2014.10.08_RE";
    public final static String VER_DATE = "2011-04-01";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

    // 网络地址
    public static String URL_INQUIRY = "";
    /**
     * Non-final, so any class may replace these addresses at run time, and readers see whatever
     * was last assigned.
     */
    public static String URL_SOUNDDIREC = "";
    public static String URL_POI = "";
    public static String URL_POICAT = "";
    public static String URL_FREEWD = "";
    public static String URL_LISTADCD = "";
    public static String URL_MAP = "";
    public static String URL_ROUTE = "";
    public static String URL_PROUTE = "";
    public static String URL_WROUTE = "";
    public static String URL_AUTH = "";
    public static String URL_MAIN = "";
    public static String URL_PED = "";
    public static String URL_PROBE = "";
    /**
     * Unlike the other addresses, this one has a fixed initial value, though it is still
     * non-final.
     */
    public static String URL_CHECK_VER = "http://cgi.mapservice.example/india/indianavi01_cfg.php";
    /**
     * Read once by the s_sLicence initializer below.
     */
    public static String uid = "DUMMY";

    // 域名缓存
    public static String ADDRESS1 = "";
    /**
     * Cached domain address slots, non-final and shared by every class that writes them.
     */
    public static String ADDRESS2 = "";
    public static String ADDRESS3 = "";

    /**
     * Copies the reference that uid holds when the class is initialized. Because uid is declared
     * above, the copy sees uid's initial value, and later assignments to uid do not change what
     * getUserLicence returns.
     */
    private static String s_sLicence = AppInfo.uid;

    public static String getUserLicence()
    {
        return s_sLicence;
    }

    // 是否add至地图
    public static boolean isAddOnMap = false;
    // 在FindPosactivity的address中点击了位置按钮
    public static int wPos = 0;
    /**
     * Shared mutable indexes: a value written by one screen stays visible to every later reader
     * until it is reassigned.
     */
    public static int via_index = 0;
    // 印度标示，出发一经出，经过标示，目的地标示
    public static int DEPATURE = 1;
    /**
     * Point kinds are 1, 2 and 3 for departure, via point and destination. These fields are not
     * constants, so any class could change them.
     */
    public static int VIA = 2;
    public static int DESTINATION = 3;

    // 导航历史保存路径
    public static final String NAVI_SAVE_LINK = "navi.rcd";

    // activity 记录
    public final static short ACTIVITY_BASE = 0;
    public final static short ACTIVITY_MENUBASE = 1;
    /**
     * A layout resource id reused as the identifier for the route plan screen, so its value is
     * generated by the build and is not a fixed number.
     */
    public static final int ACTIVITY_NAVI_ROUTE_PLAN2 = R.layout.navi_route_plan2;

    // 数据库表
    public final static short MAX_FAVORITE = 50;
    /**
     * Each of these tables is capped at 50 entries.
     */
    public final static short MAX_POI_HISTORY = 50;
    public final static short MAX_NAVI_HISTORY = 50;

    /**
     * Keys for values carried between screens; the sender and the receiver must use the same
     * constant.
     */
    public final static String DATA_SIGN = "data_sign";
    public final static String DATA_NAVI_SIGN = "data_navi_sign";
    public final static String DATA_LONGITUDE = "data_longitude";
    public final static String DATA_LATITUDE = "data_latitude";
    public final static String DATA_TITLE = "data_title";
    public final static String DATA_ADDRESS = "data_address";
    public final static String DATA_TEL = "data_tel";
    public static final String DATA_ACCURACY = "data_accuracy";
    /**
     * DATA_ICON's text lacks the data_ prefix of its neighbours, so match the string itself when
     * reading data stored or passed under it.
     */
    public static final String DATA_ICON = "icon";

    // INDIA poi data id
    public static final String KEY_TITLE = "title";
    /**
     * KEY_ADDRESS and ADDRESS below share the text "address", so a map keyed by both sees only one
     * entry.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_INQUIRY = "inquiry";
    public static final String BACK_TO_MAP = "back_to_map"; // 返回地图
    public static final String NAVI_ROUTE_CAT = "navi_route_cat"; // 选择起点.终点
    public static final String ROAD_TOP = "road_top";
    public static final String RESULT_KIND = "resultkind";

    // 跳转信息
    public static final String SHOW_ON_MAP = "show_on_map";
    public static final String JUMP_ROUTE_PLAN = "navi_route_plan2";
    public static final String JUMP_FROM_VIEW = "jump_from_view";
    public static final String FROM_WHICH_ACTIVITY = "from_which_activity";

    // FACEBOOK
    public final static String FACEBOOK_APPLICATION_ID = "YOUR_FACEBOOK_APP_ID";
    public final static String FACEBOOK_PUBLIC_PERMISSION = "public_permission";
    public final static String FACEBOOK_AUTO_POST = "auto_post";
    public final static String FACEBOOK_START = "facebook_start";

    // handler分类
    public final static String ADDRESS = "address";
    public final static String CATEGORIES = "categories";
    // handler结果
    public final static String EXIT_APP = "exit_app";

    /* -- AppInquiry 和 AppInquiryNavi 共同参数 -- */
    public final static String PARAMS_LONGITUDE = "params_longitude";
    public final static String PARAMS_LATITUDE = "params_latitude";
    public final static String PARAMS_KEY = "params_key";
    public final static String PARAMS_ISSHOW = "params_isshow";

    /* -- AppInquiry 专有参数 -- */
    public final static String PARAMS_ADCD = "params_adcd";
    /**
     * Each extra key here and in the shared block above is a distinct string, so extras placed in
     * one Intent do not collide.
     */
    public final static String PARAMS_ISHOME = "params_ishome";
    public final static String PARAMS_ADDRESS_SIZE = "params_address_size";
    public final static String PARAMS_TEL_SIZE = "params_tel_size";
    public final static String PARAMS_AGRESS = "params_agress";
    public final static String PARAMS_ICONINDEX = "params_iconindex";
    public final static String PARAMS_RELIGION = "params_religion";
    public final static String PARAMS_SIGN = "params_sign";
    public final static String PARAMS_SIGN_BUILD = "params_sign_bulid";

    /* -- AppInquiryNavi 专有参数 -- */
    public final static String PARAMS_NAVI_START = "params_navi_start";
    /**
     * Pass points have both a single key here and numbered keys 1 to 3 below.
     */
    public final static String PARAMS_NAVI_GOAL = "params_navi_goal";
    public final static String PARAMS_NAVI_PASS = "params_navi_pass";
    
    public final static String PARAMS_NAVI_POINT_LIST = "naviPointList";
    public final static String PARAMS_BACK_FROM_NAVIRESULT = "backNaviResult";
    public final static String PARAMS_FROM_ROUTE_PLAN = "fromRoutePlan";
    
    // build-pack
    public final static String PARAMS_NAVI_PASS1 = "params_navi_pass1";
    public final static String PARAMS_NAVI_PASS2 = "params_navi_pass2";
    public final static String PARAMS_NAVI_PASS3 = "params_navi_pass3";
    public final static String PARAMS_NAVI_TYPE = "params_navi_type";
    public final static String PARAMS_ISNEAR = "params_isnear";
    public final static String PARAMS_VIA_INDEX = "params_via_index";
    public final static String PARAMS_ISNAVI = "params_is_navi";

    // camera param
    public final static String PARAMS_SCALE = "params_scale";

    // result kind
    public final static short REQUESTCODE_COORDINATE_INQUIRY = 4;
    /**
     * Request codes for startActivityForResult; DialogCreater passes REQUESTCODE_KEY_INQUIRY (13).
     * The codes are declared out of numeric order, but every value from 2 to 23 appears exactly
     * once, so onActivityResult can switch on them without clashes.
     */
    public final static short REQUESTCODE_INQUIRY_LIST = 2;
    public final static short REQIESTCODE_BUILDING_CLASS = 5;
    public final static short REQUESTCODE_INQUIRY_RESULT = 6;
    public final static short REQUESTCODE_ADD_FAVORITE = 7;
    public final static short REQUESTCODE_NAVI_START = 8;
    public final static short REQUESTCODE_NAVI_GOAL = 9;
    public final static short REQUESTCODE_NAVI_PASS = 10;
    public final static short REQUESTCODE_SETTING = 11;
    public final static short REQUESTCODE_GET_GPS = 12;
    public final static short REQUESTCODE_KEY_INQUIRY = 13;
    public final static short REQUESTCODE_LOGO = 14;
    public final static short REQUESTCODE_EDIT_FAVORITE = 15;
    public final static short REQUESTCODE_INDIA_SERVICE = 16;
    public final static short REQUESTCODE_INDIA_SETUP = 17;
    public final static short REQUESTCODE_AROUND_INQUIRY = 18;
    public final static short REQUESTCODE_NAVI_HISTORY = 19;
    public final static short REQUESTCODE_POI_INFO = 20;
    public final static short REQUESTCODE_CHANGE_AROND = 21;
    public final static short REQUESTCODE_OPEN_GPS = 22;
    public final static short REQUESTCODE_LOGIN_FACEBOOK = 23;
    /**
     * Declared last, but numerically it sits between REQUESTCODE_INQUIRY_LIST and
     * REQUESTCODE_COORDINATE_INQUIRY.
     */
    public final static short REQUESTCODE_ADDRESS_LIST = 3;
    // 导航主界面
    public final static short REQUESTCODE_NAVI_MAIN = 50;
    /**
     * The route screens use a separate block, 50 to 58, which cannot clash with the 2 to 23 codes
     * above.
     */
    public final static short REQUESTCODE_NAVI_ROUTE_PLAN = 51;
    public final static short REQUESTCODE_NAVI_ROUTE_PLAN_RESULT = 52;
    public final static short REQUESTCODE_NAVI_ROUTE_HISTORY = 53;
    public final static short REQUESTCODE_NAVI_ROUTE_MAP_GET = 54;
    public final static short REQUESTCODE_NAVI_ROUTE_CLEAN = 55;
    public final static short REQUESTCODE_NAVI_LIST = 56;
    public final static short REQUESTCODE_CAT_START = 57; // 首先打开的是“选择起点”帐目
    public final static short REQUESTCODE_CAT_DEST = 58; // 主动选择目的地

    // Data_source_select
    public final static int POIDATA_TYPE_CURRENTLOCATION = 1;
    /**
     * Data source kinds start at 1, so a default int of 0 matches none of them.
     */
    public final static int POIDATA_TYPE_HOME = 2;
    public final static int POIDATA_TYPE_POSITION = 3;
    public final static String POIDATE_TYPE = "POIDATE_TYPE";

    // icon
    public static final int[] CARD_IMG = { R.drawable.progress2,
            R.drawable.progress2, R.drawable.progress2, R.drawable.progress2,
            R.drawable.progress2, R.drawable.progress2, R.drawable.progress2,
            R.drawable.progress2, R.drawable.progress2, R.drawable.progress2,
            R.drawable.progress2, };

    // Navi历史保存路径
    public static final String RECORD_NAVI_HISTORY = "record_navi";
    public static final String RECORD_POI_HISTORY = "record_poi_history";
    public static final String RECORD_POI_FAVORITE = "record_poi_favorite";
    public static final String RECORD_POI_HOME = "record_poi_home";

    // Navi类型
    public final static int NAVI_TYPE_CAR = 0;
    /**
     * Navigation types are numbered 0 to 2, unlike the point and data source kinds, which start at
     * 1.
     */
    public final static int NAVI_TYPE_BUS = 1;
    public final static int NAVI_TYPE_WALK = 2;

    // Navi寻路条件
    public final static int NAVI_HIGHWAY_PRIORITY = 1;// 最短时间
    public final static int NAVI_PATH_PRIORITY = 2;// 徒步
    public final static int NAVI_STRAIGHT_PRIORITY = 3;// 递直乘车路线
    public final static int ROUTE_FASTEST = 4;// 最快路线
    /**
     * ROUTE_SHORTEST shares the value 1 with NAVI_HIGHWAY_PRIORITY, so a stored condition of 1
     * cannot tell the two apart. ROUTE_FASTEST is 4, outside the 1 to 3 range of the others.
     */
    public final static int ROUTE_SHORTEST = 1;// 最短路线

    public static final String PROPERTY_RELIGION = "N45";

    // 地图保存状态
    public static final String SAVE_MAP_SCALE = "save_map_scale";
    public static final String SAVE_MAP_LONGITUDE = "save_map_longitude";
    public static final String SAVE_MAP_LATITUDE = "save_map_latitude";

	// Additional consumer category
	public static final int CATEGORY_NORMAL = 0;
	/**
	 * Categories run 0 to 2 with 0 as the normal case, so an int field left at its default reads
	 * as CATEGORY_NORMAL.
	 */
	public static final int CATEGORY_START = 1;
	public static final int CATEGORY_DEST = 2;
}
