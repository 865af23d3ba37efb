/*
 * Declares a flat set of public static final String constants and nothing else: there are no
 * methods and no instance state, and the implicit public constructor does nothing. Callers use
 * these fields instead of writing the literal keys themselves, so it is each string value, not the
 * Java name, that gets compared or looked up. Every field is a compile-time constant, so javac
 * copies its value into each class that references it. A changed value therefore reaches a caller
 * only after that caller is recompiled. Several values are shared by more than one constant, which
 * matters wherever values are compared with equals, used in a switch or used as map keys.
 */
package net.lorlalio.india.navi.properties;

/**
 * 各種定数クラス
 * 
 */

public class ResInfo {

	/**
	 * Has the same value, address, as STRING_ADDRESS and STRING_IMAGEBUTTON_ADDRESS further down.
	 * equals is true for any pair of the three, and a string switch or map keyed on the value
	 * cannot tell which constant a caller passed.
	 */
	public static final String ADDRESS = "address";

	public static final String LONLAT = "lonlat";

	public static final String CURRENT_LOCATION = "current_location";

	public static final String CHANGE_LOCATION = "change_location";

	public static final String CENTER_OF = "center_of";

	public static final String SEARCH_FROM_MAP = "search_from_map";

	/**
	 * The value of NAVI_REROUTE_FAIL_TITLE is this value plus a _title suffix, the same
	 * base-and-title pairing used by STRING_ADDRESS and STRING_ADDRESS_TITLE. Renaming one half of
	 * such a pair leaves the other half pointing at the old base.
	 */
	public static final String NAVI_REROUTE_FAIL = "navi_reroute_fail";
	/**
	 * Its value starts with setting_facebook_ like the STRING_SETTING_FACEBOOK_ group further
	 * down, but the name has no STRING_ prefix. A search by that prefix misses this constant and
	 * SETTING_FACEBOOK_LOCATION.
	 */
	public static final String SETTING_FACEBOOK_PLSLOGIN = "setting_facebook_plslogin";

	public static final String NAVI_REROUTE_FAIL_TITLE = "navi_reroute_fail_title";
	
	public static final String SETTING_FACEBOOK_LOCATION = "setting_facebook_location";
	

	/**
	 * The names of the search constants pair a bare noun with a _search form, as in CATEGORY and
	 * CATEGORY_SEARCH, and each name's value is the name in lower case. The pairs are separate
	 * strings, so comparing a value against the noun never matches its _search partner.
	 */
	public static final String ADDRESS_SEARCH = "address_search";

	public static final String CATEGORY_SEARCH = "category_search";

	public static final String CONTACTS_SEARCH = "contacts_search";

	/**
	 * Holds category, the same value as STRING_CATEGORY further down. Code that receives the
	 * string cannot tell these two constants apart.
	 */
	public static final String CATEGORY = "category";

	public static final String FREEWORD = "freeword";

	public static final String CONTACTS = "contacts";

	public static final String FREEWORD_SEARCH = "freeword_search";

	public static final String FAVORITE = "favorite";

	public static final String FAVORITE_LISTS = "favorite_lists";

	public static final String PLAY_ABOUT = "play_about";

	/**
	 * en and hi are the lowercase two-letter ISO 639-1 codes for English and Hindi, the form
	 * java.util.Locale uses for these languages. A case-sensitive equals against an upper-case
	 * code such as EN is false.
	 */
	public final static String ENGLISH = "en";

	public final static String HINDI = "hi";

	/**
	 * Equal to ADDRESS and STRING_IMAGEBUTTON_ADDRESS. The next line adds _title to the same base,
	 * giving address_title.
	 */
	public final static String STRING_ADDRESS = "address";
	public final static String STRING_ADDRESS_TITLE = "address_title";
	public final static String STRING_CATEGORY = "category";
	public final static String STRING_KEYWORD_TITLE = "keyword_title";
	/**
	 * The COMMON part of these four names does not appear in their values. The keys are the bare
	 * words proceed, cancel, continue and ok, which any other constant with the same word would
	 * also match.
	 */
	public final static String STRING_COMMON_PROCEED = "proceed";
	public final static String STRING_COMMON_CANCEL = "cancel";
	public final static String STRING_COMMON_CONTINUE = "continue";
	public final static String STRING_COMMON_OK = "ok";
	public final static String STRING_SEARCH_HINT = "search_hint";
	public final static String STRING_GPS_FAIL = "gps_fail";
	public final static String STRING_GPS_TRY_AGAIN = "gps_try_again";
	public final static String STRING_GPS_DISABLE = "gps_disable";
	public final static String STRING_GPS_FAILED_TITLE = "gps_failed_title";
	public final static String STRING_GPS_FAILED_MESSAGE = "gps_failed_message";
	public final static String STRING_GPS_POSITION = "gps_position";
	public final static String STRING_GET_POSITION_TITLE = "get_position_title";
	public final static String STRING_PHONE_NAME = "phone_name";
	public final static String STRING_UPDATE_UPDATE = "update";
	public final static String STRING_UPDATE_ASK = "update_ask";
	/**
	 * The value is the bare word start. SKIP from the name does not appear in it, so a lookup with
	 * this constant matches start.
	 */
	public final static String STRING_UPDATE_SKIP_START = "start";
	public final static String STRING_NO_ADDRESS = "no_address";
	public final static String STRING_CARD_NEAR = "near";
	public final static String STRING_CARD_POI_MAP = "poi_map";

	/**
	 * Holds unknown_address, the same value as STRING_UNKNOWN_ADDRESS further down. The two
	 * constants are interchangeable wherever the value is compared.
	 */
	public final static String STRING_CARD_UNKNOWN_ADDRESS = "unknown_address";
	public final static String STRING_MY_HOME = "my_home";
	public final static String STRING_HOME = "home";
	/**
	 * The value is location_title, without the NOW from the name. Any other key built as
	 * location_title would collide with it.
	 */
	public final static String STRING_NOW_LOCATION_TITLE = "location_title";
	/**
	 * The value is spelled go_detal. Whatever it is matched against has to use that same spelling,
	 * because the lookup uses the string and not the constant name.
	 */
	public final static String STRING_GO_DETAIL = "go_detal";
	public final static String STRING_CONTACTING_CATALOG_TITLE = "contacting_catalog_title";
	public final static String STRING_AROUND_INQUIRY = "around_inquiry";
	public final static String STRING_WAIT_INQUIRY = "wait_inquiry";
	public final static String STRING_EDIT_INQUIRY = "edit_inquiry";

	public final static String STRING_BOTTOMVIEW_REMAIN = "bottomview_remain";
	public final static String STRING_PREVIOUS_PAGE = "previous_page";
	public final static String STRING_NEXT_PAGE = "next_page";
	public final static String STRING_NO_HOME_DATA = "no_home_data";
	public final static String STRING_NO_HISTORY_DATA = "no_history_data";
	public final static String STRING_NO_FAVORITE_DATA = "no_favorite_data";
	public final static String STRING_NO_PHONE_DATA = "no_phone_data";

	/**
	 * The value category_no_next is shorter than the name and has no _level at the end. A key
	 * rebuilt from the name would therefore not match.
	 */
	public final static String STRING_CATEGORY_NO_NEXT_LEVEL = "category_no_next";
	public final static String STRING_ROUTE_EXIT = "route_exit";
	public final static String STRING_ASK_OPEN_COMPASS = "ask_open_compass";
	public final static String STRING_ASK_CLOSE_COMPASS = "ask_close_compass";
	public final static String STRING_ASK_DELHOME = "ask_delhome";
	public final static String STRING_ASK_OVERHOME = "ask_overhome";
	public final static String STRING_GO_MAP = "go_map";
	public final static String STRING_INQUIRY_GO_MAP = "inquiry_go_map";
	public final static String STRING_INQUIRY_TITLE_MAP = "inquiry_title_map";

	public final static String STRING_ERROR_TOOMUCH_WAYPOINT = "error_toomuch_waypoint";

	/**
	 * Every value in this error group starts with error_. STRING_ENV_ERROR, a few lines down, puts
	 * error last as env_error, so a prefix test on error_ leaves it out.
	 */
	public final static String STRING_ERROR_DATA = "error_data";
	public final static String STRING_ERROR_VALIDATE = "error_validate";
	public final static String STRING_ERROR_LICENCE = "error_licence";
	public final static String STRING_ERROR_CONDITION = "error_condition";
	public final static String STRING_ERROR_INPUT_PARAMETER = "error_input_parameter";
	public final static String STRING_ERROR_SERVER = "error_server";
	public final static String STRING_ERROR_ADDRESS_ACCESS = "error_address_access";
	public final static String STRING_ERROR_NET = "error_net";
	public final static String STRING_ERROR_OTHER = "error_other";
	public final static String STRING_ENV_ERROR = "env_error";
	public final static String STRING_BUILDING_CHANGE = "building_change";
	public final static String STRING_BUILDING_AROUND = "building_around";

	public final static String STRING_INFO_MAX_FAVORITE = "info_max_favorite";
	public final static String STRING_INFO_POI_NAME = "info_poi_name";
	/**
	 * The restore values do not share one stem: restore_from_sdcard, restore_from_sd_success, and
	 * restore_from_sd__failed with two underscores. Each must be used exactly as written and
	 * cannot be built by appending _success or _failed to a common base.
	 */
	public final static String STRING_RESTORE_SD = "restore_from_sdcard";
	public final static String STRING_RESTORE_SD_SUCCESS = "restore_from_sd_success";
	public final static String STRING_RESTORE_SD_FAILED = "restore_from_sd__failed";
	/**
	 * The save values keep save_to_sdcard as their stem, unlike the restore group above. The
	 * _failed, _success and _summer variants are that stem plus a suffix, e.g. save_to_sdcard plus
	 * _success gives save_to_sdcard_success.
	 */
	public final static String STRING_SAVE_SD = "save_to_sdcard";
	public final static String STRING_SAVE_SD_FAILED = "save_to_sdcard_failed";
	public final static String STRING_SAVE_SD_SUCCESS = "save_to_sdcard_success";
	public final static String STRING_SAVE_SD_SUMMER = "save_to_sdcard_summer";

	public final static String STRING_SDCARD_NOTMOUNT = "sdcard_not_mount";
	public final static String STRING_POIVIEW_ADD_TO_BOOKMARK = "add_to_bookmark";
	public final static String STRING_POIVIEW_DIRECTIONS_FROM_HERE = "directions_from_here";
	public final static String STRING_POIVIEW_DIRECTIONS_TO_HERE = "directions_to_here";
	public final static String STRING_NAVI_TITLE = "navi_title";
	/**
	 * Begins with india_ rather than navi_. A scan for the navi_ prefix that the surrounding
	 * values use skips this one.
	 */
	public final static String STRING_NAVI_BUTTON_NAVI = "india_button_navi";
	public final static String STRING_NAVI_ASK_OPEN_LASTNAVI = "navi_ask_open_lastnavi";
	public final static String STRING_NAVI_ROUTE_HISTORY_TITLE = "navi_route_history_title";
	public final static String STRING_NAVI_ROUTE_PLAN_TITLE = "navi_route_plan_title";
	public final static String STRING_NAVI_ROUTE_PLAN2_TITLE = "navi_route_plan2_title";
	public final static String STRING_NAVI_ROUTE_PLAN_HISTORY = "navi_route_plan_btn_history";
	public final static String STRING_NAVI_ROUTE_PLAN_TOOLONG_UNABLE = "navi_route_plan_toolong_unable";
	public final static String STRING_NAVI_ROUTE_PLAN_EXCHANGE = "navi_route_plan_btn_exchange";
	public final static String STRING_NAVI_ROUTE_PLAN_START_POINT = "navi_route_plan_start_point";
	public final static String STRING_NAVI_ROUTE_PLAN_NOW = "navi_route_plan_now";
	public final static String STRING_NAVI_ROUTE_PLAN_FINISH_SEARCH = "navi_route_plan_btn_finish_search";
	public final static String STRING_NAVI_ROUTE_PLAN_PASS_POINT = "navi_route_plan_pass_point";
	public final static String STRING_NAVI_ROUTE_PLAN_START_SEARCH = "navi_route_plan_btn_start_search";
	public final static String STRING_NAVI_ROUTE_PLAN_GOAL_POINT = "navi_route_plan_goal_point";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_START = "navi_route_plan_result_map_start";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_STOP = "navi_route_plan_result_map_stop";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_GET = "navi_route_plan_result_map_get";
	/**
	 * This value ends in get_success, while the next constant ends in geting and the one after in
	 * get_failure. Only the strings as written match, so none can be derived from the others.
	 */
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_GETING_SUCCESS = "navi_route_plan_result_map_get_success";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_GETING = "navi_route_plan_result_map_geting";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_MAP_GETING_FAILURE = "navi_route_plan_result_map_get_failure";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_SOURROUND_MAP_DOWNLOAD = "navi_route_plan_result_sourround_map_download";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_VIEW_ROUTE = "navi_route_plan_result_view_route";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_CONDITION = "navi_route_plan_result_condition";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_DISTANCE = "navi_route_plan_result_distance";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_GOAL_DIST = "navi_route_plan_result_goal_dist";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_TIME = "navi_route_plan_result_time";
	public final static String STRING_NAVI_END_POINT = "navi_end_point";
	public final static String STRING_NAVI_REACH_END = "navi_reach_end";
	public final static String STRING_NAVI_GOAL_HINT = "navi_goal_hint";
	public final static String STRING_NAVI_EXIT = "navi_exit";
	/**
	 * Holds navi_start_hint, the same value as STRING_NAVI_START_HINT a few lines down. Both
	 * constants lead to the same key, and code that branches on the value cannot separate
	 * departure from hint.
	 */
	public final static String STRING_NAVI_START_DEPARTURE = "navi_start_hint";
	public final static String STRING_NAVI_DESTINATION_NULL = "navi_destination_null";
	public final static String STRING_NAVI_SURE = "navi_sure";
	public final static String STRING_NAVI_START_HINT = "navi_start_hint";
	public final static String STRING_NAVI_DEPARTURE_NULL = "navi_departure_null";
	public final static String STRING_NAVI_START_POINT = "navi_start_point";
	/**
	 * The value appends _start_navi to the name's stem.
	 * STRING_NAVI_ROUTE_PLAN_RESULT_IMI_START_NAVI on the next line adds imi_ before the same
	 * ending.
	 */
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_START = "navi_route_plan_result_start_navi";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_IMI_START_NAVI = "navi_route_plan_result_imi_start_navi";
	public final static String STRING_NAVI_ROUTE_PLAN_UNABLE = "navi_route_plan_unable";
	public final static String STRING_FEEDBACK = "feedback";
	public final static String STRING_ROUTE_DETAIL_TITLE = "route_detail_title";
	public final static String STRING_HISTORY_RECORD_TITLE = "history_record_title";
	public final static String STRING_DEACTIVATE = "deactivate";
	public final static String STRING_DEACTIVATE_SUB = "deactivate_sub";
	public final static String STRING_POI_ADDRESS = "poi_address";
	/**
	 * The value is no_name_ex, which keeps neither the POI part of the name nor a name-derived
	 * form.
	 */
	public final static String STRING_POI_NO_NAME = "no_name_ex";
	public final static String STRING_POI_DES_ADDR = "poi_des_addr";
	public final static String STRING_POI_DES_TEL = "poi_des_tel";
	public final static String STRING_POI_CONTENT = "poi_content";
	public final static String STRING_COORDINATE_TITLE = "coordinate_title";
	/**
	 * This value and the next three begin with coodinate_, while STRING_COORDINATE_TITLE above
	 * uses coordinate_title. A prefix search for coordinate_ finds only the title and misses these
	 * four and the two demo lon and lat values below.
	 */
	public final static String STRING_COORDINATE_INFO = "coodinate_info";
	public final static String STRING_COORDINATE_INQUIRY_BUTTON = "coodinate_inquiry_button";
	public final static String STRING_COORDINATE_INPUT_DEMO = "coodinate_input_demo";
	public final static String STRING_COORDINATE_INPUT_ERROR = "coodinate_input_error";
	public final static String STRING_UNIT_LONGITUDE = "unit_longitude";
	public final static String STRING_UNIT_LATITUDE = "unit_latitude";
	public final static String STRING_UNIT_DEGREE = "unit_degree";
	public final static String STRING_UNIT_MINUTE = "unit_minute";
	public final static String STRING_UNIT_SECOND = "unit_second";
	public final static String STRING_COORDINATE_INPUT_DEMO_LON = "coodinate_input_demo_lon";
	public final static String STRING_COORDINATE_INPUT_DEMO_LAT = "coodinate_input_demo_lat";
	/**
	 * Unlike every other value here, this one has capitals and a space, Specified Point. It has to
	 * be matched exactly, including the case and the space.
	 */
	public final static String STRING_SPECIFIED_POINT = "Specified Point";
	public final static String STRING_DIALOG_DELETE_ITEM = "dialog_delete_item";
	/**
	 * The value ask_exit drops the DIALOG part of the name. It shares the ask_ start with
	 * STRING_ASK_OPEN_COMPASS and similar keys.
	 */
	public final static String STRING_DIALOG_ASK_EXIT = "ask_exit";
	public final static String STRING_TRUE_NAVI_TITLE = "true_navi_title";
	public final static String STRING_TRUE_NAVI_REACH_END = "true_navi_reach_end";
	public final static String STRING_NAVI_ROUTE_PLAN_CHOOSEYOUR = "navi_route_plan_chooseyour";
	public final static String STRING_NAVI_ROUTE_PLAN_RADIO_RECOMMAND = "navi_route_plan_radio_recommand";
	public final static String STRING_NAVI_ROUTE_PLAN_RADIO_HIGHWAY = "navi_route_plan_radio_highway";
	/**
	 * The name is spelled STRIGHT, but the value ends in straight. Java code refers to the name,
	 * while anything matched at run time sees the value.
	 */
	public final static String STRING_NAVI_ROUTE_PLAN_RADIO_STRIGHT = "navi_route_plan_radio_straight";
	public final static String STRING_NAVI_ROUTE_PLAN_AVOID_TOLLGATES = "navi_route_plan_avoid_tollgates";
	public final static String STRING_NAVI_ROUTE_PLAN_RESULT_ATTENTION = "navi_route_plan_result_attention";
	public final static String STRING_NAVI_ROUTE_PLAN2_GOHOME = "navi_route_plan2_gohome";
	public final static String STRING_NAVI_ROUTE_PLAN_BTN_GOHOME = "navi_route_plan_btn_gohome";
	public final static String STRING_NAVI_DEPARTURE_DESTINATION_SAME = "navi_departure_destination_same";
	public final static String STRING_BOOKMARK = "bookmark";
	/**
	 * bookmark_edit here and edit_bookmark on the next line are different strings made of the same
	 * two words. Swapping these constants changes which key is used even though they read alike.
	 */
	public final static String STRING_BOOKMARK_EDIT = "bookmark_edit";
	public final static String STRING_EDIT_BOOKMARK = "edit_bookmark";
	public final static String STRING_BOOKMARKS_BUTTON_EDIT = "bookmarks_button_edit";
	public final static String STRING_DELETE_FAIL = "delete_fail";
	public final static String STRING_DELETE_SUCCESS = "delete_success";
	public final static String STRING_TITLE_FOR_BOOKMARK = "title_for_bookmark";
	/**
	 * The value contains a capital F, title_for_myFavorite. A case-sensitive lookup fails if the
	 * matching entry is written all in lower case.
	 */
	public final static String STRING_TITLE_FOR_MYFAVORITE = "title_for_myFavorite";
	public final static String STRING_MY_FAVORITE_TITLE = "favorite_title";
	/**
	 * Both delete-confirm values begin with del_bookmark_, so the keys name bookmarks even though
	 * the constant names do not.
	 */
	public final static String STRING_DELETE_CONFIRM_TITLE = "del_bookmark_confirm_title";
	public final static String STRING_DELETE_CONFIRM_CONTENT = "del_bookmark_confirm_content";
	public final static String STRING_BOOKMARK_DONE = "bookmark_done";
	public final static String STRING_BOOKMARKS_BUTTON_DONE = "bookmarks_button_done";
	/**
	 * These three names use ICN_ instead of STRING_. Each value is the name in lower case, e.g.
	 * ICN_FAST gives icn_fast.
	 */
	public final static String ICN_FAST = "icn_fast";
	public final static String ICN_SMOOTH = "icn_smooth";
	public final static String ICN_SHORT = "icn_short";
	/**
	 * Each value in this group repeats the name in lower case after STRING_, e.g.
	 * STRING_SETTING_FACEBOOK_POST_TO gives setting_facebook_post_to.
	 */
	public final static String STRING_SETTING_FACEBOOK_USING = "setting_facebook_using";
	public final static String STRING_SETTING_FACEBOOK_DROVE_TO = "setting_facebook_drove_to";
	public final static String STRING_SETTING_FACEBOOK_PERMISSION = "setting_facebook_permission";
	public final static String STRING_SETTING_FACEBOOK_ADD_LOCATION = "setting_facebook_add_location";
	public final static String STRING_SETTING_FACEBOOK_WORRY = "setting_facebook_worry";
	public final static String STRING_SETTING_FACEBOOK_SHAREVIA = "setting_facebook_sharevia";
	public final static String STRING_SETTING_FACEBOOK_POST_TO = "setting_facebook_post_to";
	public final static String STRING_SETTING_FACEBOOK_POST_AUTO = "setting_facebook_post_auto";
	public final static String STRING_SETTING_FACEBOOK_POST_ANYTHING = "setting_facebook_post_anything";
	public final static String STRING_SETTING_FACEBOOK_POST_ARRIVED = "setting_facebook_post_arrived";
	public final static String STRING_SETTING_FACEBOOK_POST_DESTINATION = "setting_facebook_post_destination";
	public final static String STRING_SET_NAVI_TITLE = "set_navi_title";
	public final static String STRING_SET_NAVI_SOUND = "set_navi_sound";
	public final static String STRING_SET_NAVI_SPEED = "set_navi_speed";
	public final static String STRING_SET_NAVI_SPEED_UNIT = "set_navi_speed_unit";
	public final static String STRING_SET_NAVI_SPEED_QUICK = "set_navi_speed_quick";
	public final static String STRING_SET_NAVI_SPEED_SLOW = "set_navi_speed_slow";
	public final static String STRING_SET_NAVI_SPEED_SUMMARY = "set_navi_speed_summary";
	public final static String STRING_SET_NAVI_SOUND_SUMMARY = "set_navi_sound_summary";
	// -------------------------设置更新
	public final static String STRING_SET_MAP_TITLE = "set_map_title";
	public final static String STRING_SET_ALERT_TITLE = "set_alert_title";
	public final static String STRING_SET_ALERT_OPEN_SUMMARY = "set_alert_open_summary";
	public final static String STRING_SET_ALERT_CLOSE_SUMMARY = "set_alert_close_summary";
	/**
	 * Each toggle setting has a base key plus one summary key per state, e.g. set_keysound with
	 * set_keysound_on_summary and set_keysound_off_summary. The state words vary between settings
	 * (open/close for alert, on/off here), so the matching summary has to be picked by its
	 * constant rather than derived by string substitution.
	 */
	public final static String STRING_SET_KEYSOUND = "set_keysound";
	public final static String STRING_SET_KEYSOUND_ON_SUMMARY = "set_keysound_on_summary";
	public final static String STRING_SET_KEYSOUND_OFF_SUMMARY = "set_keysound_off_summary";
	public final static String STRING_SET_DIRECTION = "set_direction";
	public final static String STRING_SET_DIRECTION_OFF_SUMMARY = "set_direction_off_summary";
	public final static String STRING_SET_DIRECTION_ON_SUMMARY = "set_direction_on_summary";
	public final static String STRING_SET_MAP_MODE = "set_map_mode";
	public final static String STRING_SET_MAP_MODE_SUMMARY = "set_map_mode_summary";
	public final static String STRING_SET_MAP_MODE_DEFAULT = "set_map_mode_default";
	public final static String STRING_SET_SPEED = "set_speed";
	public final static String STRING_SET_SPEED_SUMMARY = "set_speed_summary";
	public final static String STRING_SET_SPEED_DEFAULT = "set_speed_default";
	/**
	 * Here the state word comes before the feature, as in set_open_show_log_summary and
	 * set_close_show_log_summary, not after it as in the keysound keys. The same order holds for
	 * show_navi_passed and show_pos below.
	 */
	public final static String STRING_SET_SHOW_LOG = "set_show_log";
	public final static String STRING_SET_OPEN_SHOW_LOG_SUMMARY = "set_open_show_log_summary";
	public final static String STRING_SET_CLOSE_SHOW_LOG_SUMMARY = "set_close_show_log_summary";
	public final static String STRING_SET_SHOW_NAVI_PASSED = "set_show_navi_passed";
	public final static String STRING_SET_OPEN_SHOW_NAVI_PASSED_SUMMARY = "set_open_show_navi_passed_summary";
	public final static String STRING_SET_CLOSE_SHOW_NAVI_PASSED_SUMMARY = "set_close_show_navi_passed_summary";
	public final static String STRING_SET_SHOW_POS = "set_show_pos";
	public final static String STRING_SET_OPEN_SHOW_POS_SUMMARY = "set_open_show_pos_summary";
	public final static String STRING_SET_CLOSE_SHOW_POS_SUMMARY = "set_close_show_pos_summary";
	public final static String STRING_SET_LANGUAGE = "set_language";
	public final static String STRING_SET_CLEAR_FAVORITE = "set_clear_favorite";
	public final static String STRING_SET_CLEAR_FAVORITE_SUMMARY = "set_clear_favorite_summary";
	public final static String STRING_SET_CLEAR_INQUIRY = "set_clear_inquiry";
	public final static String STRING_SET_CLEAR_INQUIRY_SUMMARY = "set_clear_inquiry_summary";
	public final static String STRING_SET_NAVIGATION_MODE = "set_navigation_mode";
	public final static String STRING_SET_MODNAVIGATION = "set_modnavigation";
	public final static String STRING_SET_MODSIMULATION = "set_modsimulation";
	public final static String STRING_SETTING_TRIAL = "setting_trial";
	/**
	 * The value is spelled subcription, and the next line uses the same spelling. Lookups must use
	 * it as written.
	 */
	public final static String STRING_SETTING_SUBCRIPTION = "setting_subcription";
	public final static String STRING_SETTING_TOSUBCRIPTION = "setting_tosubcription";
	public final static String STRING_SETTING_ACOUNT_TITLE = "setting_acount_title";
	public final static String STRING_SETTING_DEL_HISTORY = "setting_del_history";
	public final static String STRING_DELETE_HIS_TITLE = "setting_del_history_title";
	public final static String STRING_SETTING_DEL_HIS_SUCCESS = "delete_history_success";
	public final static String STRING_SETTING_DEL_HIS_FILED = "delete_history_failed";
	public final static String STRING_SETTING_RESTOREHISTORY_SUMMARY = "setting_restorehistory_summary";

	public final static String STRING_SETTING_FACEBOOK = "setting_facebook";
	public final static String STRING_SETTING_FACEBOOK_CONNECT = "setting_facebook_connect";
	public final static String STRING_SETTING_FACEBOOK_DISCONNECT = "setting_facebook_disconnect";
	/**
	 * The name says NEEDPERMISSION but the value is setting_facebook_needpermision, with one s.
	 * The value is what gets matched.
	 */
	public final static String STRING_SETTING_NEEDPERMISSION = "setting_facebook_needpermision";
	public final static String STRING_SETTING_FACEBOOK_DROVETOPRE = "setting_facebook_drovetopre";
	public final static String STRING_SETTING_FACEBOOK_DROVETOAF = "setting_facebook_drovetoaf";
	/**
	 * The names of this constant and the next drop FACEBOOK, but their values keep the
	 * setting_facebook_ prefix. A search by either form finds only half of the set.
	 */
	public final static String STRING_SETTING_SHARE = "setting_facebook_share";
	public final static String STRING_SETTING_AT = "setting_facebook_at";

	/**
	 * Each highway setting from ringroad to rest has a base value plus matching _on and _off
	 * values, e.g. set_high_charge with set_high_charge_on and set_high_charge_off. The speed and
	 * sound settings instead pair a base with _default or _summary.
	 */
	public final static String STRING_SET_HIGH_SPEED = "set_high_speed";
	public final static String STRING_SET_HIGH_SPEED_DEFAULT = "set_high_speed_default";
	public final static String STRING_SET_HIGH_SOUND = "set_high_sound";
	public final static String STRING_SET_HIGH_SOUND_SUMMARY = "set_high_sound_summary";
	public final static String STRING_SET_HIGH_RINGROAD = "set_high_ringroad";
	public final static String STRING_SET_HIGH_RINGROAD_ON = "set_high_ringroad_on";
	public final static String STRING_SET_HIGH_RINGROAD_OFF = "set_high_ringroad_off";
	public final static String STRING_SET_HIGH_CHARGE = "set_high_charge";
	public final static String STRING_SET_HIGH_CHARGE_ON = "set_high_charge_on";
	public final static String STRING_SET_HIGH_CHARGE_OFF = "set_high_charge_off";
	public final static String STRING_SET_HIGH_REST = "set_high_rest";
	public final static String STRING_SET_HIGH_REST_ON = "set_high_rest_on";
	public final static String STRING_SET_HIGH_REST_OFF = "set_high_rest_off";
	/**
	 * The values from here to dis_agree are short common words such as about, ver, date, app and
	 * support. A new constant given one of the same words would be indistinguishable from these
	 * wherever values are compared.
	 */
	public final static String STRING_SET_ABOUT_INFORMATION = "about";
	public final static String STRING_SET_ABOUT = "set_about";
	public final static String STRING_SET_ABOUT_VERSION = "ver";
	public final static String STRING_SET_ABOUT_VERSION_DATE = "date";
	public final static String STRING_SET_ABOUT_APP = "app";
	public final static String STRING_SET_SUPPORT = "support";
	public final static String STRING_SET_ATTENTION = "attention";
	public final static String STRING_SET_ATTENTION_AGREE = "agree";
	public final static String STRING_SET_ATTENTION_DIS_AGREE = "dis_agree";
	public final static String STRING_SET_ATTENTION_INFO = "attention_info";

	public final static String STRING_PHONE_BUTTON = "phone_button";
	/**
	 * The value is spelled buliding_class_title. Any lookup through this constant must match that
	 * spelling exactly.
	 */
	public final static String STRING_BUILDING_CLASS_TITLE = "buliding_class_title";
	public final static String STRING_UNKNOWN_ADDRESS = "unknown_address";
	/**
	 * The only constant with an IMAGE_ prefix. Its value, ic_delete, keeps none of the words of
	 * its name.
	 */
	public static final String IMAGE_NAVI_ROUTE_HISTORY_IC_DELELE = "ic_delete";
	public final static String STRING_NAVI_ROUTE_HISTORY_NAVITYPE = "navi_route_history_navitype";
	public final static String STRING_NAVI_ROUTE_HISTORY_NAVITIME = "navi_route_history_navitime";
	public final static String STRING_NAVI_ROUTE_HISTORY_CLEAR_NAVI_RECORD = "navi_route_history_clear_navi_record";
	/**
	 * The value ends in no_naiv_record. It must be matched as written, not rebuilt from the
	 * constant name.
	 */
	public final static String STRING_NAVI_ROUTE_HISTORY_NO_NAVI_RECORD = "navi_route_history_no_naiv_record";
	public final static String STRING_NAVI_ROUTE_HISTORY_DELETE_DATA = "navi_route_history_delete_data";
	public final static String STRING_NAVI_ROUTE_HISTORY_DEL_RECORD = "navi_route_history_del_record";
	public final static String STRING_NAVI_ROUTE_HISTORY_DIALOG_BTN_CANCEL = "navi_route_history_dialog_btn_cancel";
	public final static String STRING_NAVI_ROUTE_HISTORY_DIALOG_BTN_YES = "navi_route_history_dialog_btn_yes";
	public final static String STRING_NAVI_ROUTE_HISTORY_DEL_SUCCESS = "navi_route_history_del_success_txt";
	public final static String STRING_NAVI_ROUTE_HISTORY_NO_DATA = "navi_route_history_no_data";
	public final static String STRING_NAVI_ROUTE_HISTORY_NAVI_TYPE_INFO = "navi_route_history_navitype_info";
	public final static String STRING_NAVI_ROUTE_HISTORY_TOP = "navi_route_history_top";
	/**
	 * The values of this title and content pair spell out navi_whether_start_true_navigation_,
	 * which is much longer than their names, so the names alone do not give the keys.
	 */
	public final static String STRING_NAVI_START_NAVIGATION_TITLE = "navi_whether_start_true_navigation_title";
	public final static String STRING_NAVI_START_NAVIGATION_CONTENT = "navi_whether_start_true_navigation_content";

	public final static String STRING_NAVI_DISTANCE_UNIT = "navi_distance_unit";
	public final static String STRING_NAVI_ROUTE_CALCULATION = "navi_route_calculation";
	public final static String STRING_NAVI_PASSED = "navi_passed";
	public final static String STRING_PASSED = "passed";
	public final static String STRING_NAVI_START_SIMULATE_NAVIGATION = "navi_start_simulate_navigation";
	public final static String STRING_NAVI_REROUTE_PLAN_UNABLE = "navi_reroute_plan_unable";
	public final static String STRING_NAVI_TIME_UNIT = "navi_time_unit";

	/**
	 * Each menu value is the name in lower case without STRING_, e.g. STRING_MENU_GPS gives
	 * menu_gps.
	 */
	public final static String STRING_MENU_NAVI = "menu_navi";
	public final static String STRING_MENU_GPS = "menu_gps";
	public final static String STRING_MENU_ROUTE = "menu_route";
	public final static String STRING_MENU_INQUIRY = "menu_inquiry";
	public final static String STRING_MENU_SERVER = "menu_server";
	public final static String STRING_MENU_SETTING = "menu_setting";
	public final static String STRING_POI_POS = "poi_pos";
	public final static String STRING_POI_NOW = "poi_now";
	/**
	 * The bare value subscription is also the start of SUBSCRIPTION_STATUS and SUBSCRIPTION_TITLE
	 * further down. A prefix test on subscription therefore matches all three, plus the two
	 * subscription_subscribe values.
	 */
	public final static String SUBSCRIPTION = "subscription";
	public final static String STRING_SETTING_DROVEUSING = "setting_facebook_droveusing";
	public final static String STRING_INPUT_KEY = "input_key";
	public final static String STRING_INPUT_KEY_ERROR = "input_key_error";
	/**
	 * auto, day and night are single words with no prefix. They sit apart from
	 * STRING_ARRAY_MAP_MODE, whose value is map_mode, and STRING_SET_MAP_MODE_DEFAULT, whose value
	 * is set_map_mode_default.
	 */
	public final static String STRING_MAP_AUTO = "auto";
	public final static String STRING_MAP_DAY = "day";
	public final static String STRING_MAP_NIGHT = "night";
	public final static String STRING_SETTING_NAVIGATIONSETTING_TITLE = "setting_navigationsetting_title";
	public static final String STRING_SET_ROUTE_CALCULATION = "set_route_calculation";
	public static final String STRING_SET_NAVIGATION_OPTION = "set_navigation_option";
	public static final String STRING_TITLE_PREFERENCESET = "title_preferenceset";
	/**
	 * These two update values extend the update and update_ask keys defined near the top of the
	 * class. Nothing ties the two groups together except the shared update stem.
	 */
	public static final String STRING_UPDATE_FORCE = "update_force";
	public static final String STRING_UPDATE_ERROR = "update_error";

	public static final String STRING_TITLE_FOR_ROUTE_SEARCH = "title_for_route_search";
	public static final String STRING_LOVE_NAME = "love_name";
	public static final String STRING_OVERWRITE_HOME = "overwrite_home";
	public static final String STRING_MYFAVORITE_BOOKMARK_NAME = "myfavorite_bookmark_name";
	public static final String STRING_MYFAVORITE_SETHOME = "myfavorite_sethome";
	public static final String STRING_SETTING_APPLICATION_TITLE = "setting_application_title";

	/**
	 * All four values begin with love_, as do STRING_LOVE_NAME above and the button variant here.
	 * The MYFAVORITE constants above use myfavorite_, so the two sets cannot be found with one
	 * prefix.
	 */
	public static final String STRING_LOVE_SETHOME = "love_sethome";
	public static final String STRING_LOVE_SETICON = "love_seticon";
	public static final String STRING_LOVE_SETSHOW_BUTTON = "love_setshow_button";
	public static final String STRING_LOVE_SETSHOW = "love_setshow";
	public static final String STRING_SET_LOGO_OVERWRITEHONE_DIALOG_TITLE = "info_overwritehome";
	/**
	 * The value is the bare word info, which the other two logo dialog values extend as
	 * info_overwritehome and info_selecticon. A prefix test on info matches all three, and
	 * STRING_INFO_MAX_FAVORITE and STRING_INFO_POI_NAME as well.
	 */
	public static final String STRING_SET_LOGO_DIALOG_TITLE = "info";
	public static final String STRING_SET_LOGO_SELECTICON_DIALOG_TITLE = "info_selecticon";
	public static final String STRING_EDIT_FAVORITE = "edit_favorite";
	public static final String STRING_SAVE_FAVORITE = "save_favorite";
	public static final String STRING_SETTING_DELETEHISTORY = "setting_deletehistory";
	public static final String STRING_SAVE_FAIL = "save_fail";
	public static final String STRING_SAVE_SUCCESS = "save_success";
	public static final String STRING_ADD_FAVORITE = "add_favorite";
	public static final String STRING_ADD_FAVORITE_BUTTON = "add_favorite_button";
	public static final String STRING_DELETE_HOME = "delete_home";
	public static final String STRING_DELETE_FAVORITE = "delete_favorite";
	/**
	 * The value registerr has a doubled r. It must be matched exactly as written.
	 */
	public static final String STRING_REGISTERR = "registerr";
	public static final String STRING_TITLE_ADD_PHONE = "title_add_phone";
	/**
	 * The value is title_eidt_phone. Lookups through this constant match that spelling, not
	 * title_edit_phone.
	 */
	public static final String STRING_TITLE_EDIT_PHONE = "title_eidt_phone";
	

	public static final String STRING_SET_LOGO_DIALOG_CHECK = "logo_check";
	public static final String STRING_SET_NAVISOUND = "navi_sound";

	// string-array resource names
	public static final String STRING_ARRAY_MAP_MODE = "map_mode";
	public static final String STRING_ARRAY_PHONE_USER = "phone_user";
	public static final String STRING_ARRAY_POI_FUNC = "poi_func";
	public static final String STRING_ARRAY_POI_FUNC_EX = "poi_func_ex";
	/**
	 * The trailing digit is part of each value, so service1 and service2 are unrelated keys to any
	 * code that compares strings.
	 */
	public static final String STRING_ARRAY_SERVICE1 = "service1";
	public static final String STRING_ARRAY_SERVICE2 = "service2";

	/**
	 * Most buttons have three values: a base, a _h form and a _v form, e.g. keyword, keyword_h and
	 * keyword_v. The base value address here equals ADDRESS and STRING_ADDRESS.
	 */
	public final static String STRING_IMAGEBUTTON_ADDRESS = "address";
	public final static String STRING_IMAGEBUTTON_ADDRESS_H = "address_h";
	public final static String STRING_IMAGEBUTTON_ADDRESS_V = "address_v";
	public final static String STRING_IMAGEBUTTON_BUILDING_CLASS = "building_class";
	public final static String STRING_IMAGEBUTTON_BUILDING_CLASS_H = "building_class_h";
	public final static String STRING_IMAGEBUTTON_BUILDING_CLASS_V = "building_class_v";
	public final static String STRING_IMAGEBUTTON_HISTORY_RECORD = "history_record";
	public final static String STRING_IMAGEBUTTON_HISTORY_RECORD_H = "history_record_h";
	public final static String STRING_IMAGEBUTTON_HISTORY_RECORD_V = "history_record_v";
	public final static String STRING_IMAGEBUTTON_KEYWORD = "keyword";
	public final static String STRING_IMAGEBUTTON_KEYWORD_H = "keyword_h";
	public final static String STRING_IMAGEBUTTON_KEYWORD_V = "keyword_v";
	public final static String STRING_IMAGEBUTTON_CONTACTING_CATALOG = "contacting_catalog";
	public final static String STRING_IMAGEBUTTON_CONTACTING_CATALOG_H = "contacting_catalog_h";
	public final static String STRING_IMAGEBUTTON_CONTACTING_CATALOG_V = "contacting_catalog_v";
	public final static String STRING_IMAGEBUTTON_COORDINATE = "coordinate";
	public final static String STRING_IMAGEBUTTON_COORDINATE_H = "coordinate_h";
	public final static String STRING_IMAGEBUTTON_COORDINATE_V = "coordinate_v";
	public final static String STRING_IMAGEBUTTON_MY_FAVORITE = "my_favorite";
	public final static String STRING_IMAGEBUTTON_MY_FAVORITE_H = "my_favorite_h";
	public final static String STRING_IMAGEBUTTON_MY_FAVORITE_V = "my_favorite_v";
	public final static String STRING_IMAGEBUTTON_NOW_LOCATION = "now_location";
	/**
	 * company_icon has no _h or _v partner. It sits between the base now_location value and its
	 * variants, so code that assumes every base has both variants does not hold for it.
	 */
	public final static String STRING_IMAGEBUTTON_COMPANY_ICON = "company_icon";
	public final static String STRING_IMAGEBUTTON_NOW_LOCATION_H = "now_location_h";
	public final static String STRING_IMAGEBUTTON_NOW_LOCATION_V = "now_location_v";

	/**
	 * The value wrongdata has no separator between its words, unlike most values here.
	 */
	public static final String WRONG_DATA = "wrongdata";
	public static final String SUBSCRIPTION_STATUS = "subscription_status";
	/**
	 * Most values in this group drop the subscription prefix, e.g. noimei, changedevice and
	 * cantchange_title. Only the status, subscribe and title entries keep it, so a prefix search
	 * finds just those.
	 */
	public static final String SUBSCRIPTION_NOIMEI = "noimei";
	public static final String SUBSCRIPTION_CHANGESUCCESS_NEEDPURCHASE = "changesuccess_needpurchase";
	public static final String SUBSCRIPTION_CHANGESUCCESS = "changesuccess";
	public static final String SUBSCRIPTION_NEEDPURCHASE = "needpurchase";
	public static final String SUBSCRIPTION_CHANGEDEVICE_TITLE = "changedevice_title";
	public static final String SUBSCRIPTION_CHANGEDEVICE = "changedevice";
	public static final String SUBSCRIPTION_NEEDPURCHASE_TITLE = "needpurchase_title";
	public static final String SUBSCRIPTION_CANTCHANGE_TITLE = "cantchange_title";
	public static final String SUBSCRIPTION_CANTCHANGE = "cantchange";
	
	public static final String SUBSCRIPTION_OUTOFTRIAL = "outoftrial";
	public static final String SUBSCRIPTION_NOGMAIL = "nogmail";
	/**
	 * These values repeat subscription twice, as in subscription_subscribefailed_needquit.
	 * Together with the plain subscription value above, they all start with the same prefix.
	 */
	public static final String SUBSCRIPTION_SUBSCRIBEFAILED_NEEDQUIT = "subscription_subscribefailed_needquit";

	public static final String SUBSCRIPTION_SUBSCRIBEFAILED = "subscription_subscribefailed";
	public static final String SUBSCRIPTION_SUBSCRIBESUCCESS = "subscription_subscribesuccess";
	
	/**
	 * Shares the subscription_ start with SUBSCRIPTION_STATUS and the subscribe values. This is
	 * the last constant in the class.
	 */
	public static final String SUBSCRIPTION_TITLE = "subscription_title";

}
