/*
 * Lets the user pick a route's start and destination and then asks the navigation processor to
 * compute the route. Points come from free-word, category and address search screens, from the
 * saved home record, from the history list, from the launching intent, or from the last saved
 * route. The chosen points live in the static startPoint and destPoint, which are edited in place
 * and shared with the static pointList, so selections survive a recreated activity. onPause stores
 * which localized label each field shows in i18nCache, and onResume re-reads that label.
 * startRoutePlan validates the points and may fetch a GPS fix first; downNaviData then registers
 * this activity as listener, and onSuccess or onFailed closes the waiting dialog and either
 * returns the route bounds to the caller or shows an error.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.lorlalio.android.navi.lib.navi.Parser;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.NaviData;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.navigation.NaviPoint;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.navigation.NaviProcessorListener;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.android.navi.lib.navi.Net;
import net.lorlalio.india.navi.utils.SaveDataToFile;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.naviten.R;

/**
 * Registered with NaviProcessor in downNaviData, so the route download reports back through
 * onSuccess, onFailed and onCanCel.
 */
public class NaviRoutePlan2Activity extends BaseActivity implements
		NaviProcessorListener {

	private TextView navi_start;
	private TextView navi_dest;
	/**
	 * Holds one POIData per saved home record, read by setLsHeaderData.
	 */
	private POIData m_ozHome[] = null;
	private ListView navi_his_for_ls = null;
	private View ls_header = null;
	/**
	 * History rows shown under the list header, ordered last-stored first and capped at
	 * MAX_DATALIST by setHisForLS.
	 */
	private List<Map<String, String>> navi_searched_his_data = new ArrayList<Map<String, String>>();
	public static final int VERTICAL = 3;
	public static final int HORI = 4;
	/**
	 * Static and only assigned while still 0, so the orientation seen by the first onCreate is
	 * kept by later instances.
	 */
	public static int S_state = 0;

	public static final int DIALOG_WAITING_ID = 10;
	public static final int DIALOG_NAVI_ROUTE_PLAN_ERROR_ID = 11;
	public static final int DIALOG_NAVI_ROUTE_PLAN_TOOLONGERROR_ID = 12;
	private static final int DIALOG_NAVI_NO_HOME_POI = 24; // 自宅データなし
	/**
	 * Five entries built by getResultData: name, longitude, latitude, address and icon. setData
	 * saves it to history right after.
	 */
	private String szMid[] = null;
	/**
	 * True makes the destination field the active one: it gets the focused background and receives
	 * home and history picks. False does the same for the start field.
	 */
	private boolean focusOnStartOrDest = true;
	/**
	 * Route points handed to NaviProcessor: index 0 is the start, the last entry is the
	 * destination, and any entries between them are waypoints.
	 */
	public static Vector<NaviPoint> pointList = null;
	private static final short DIALOG_NOT_CHOOSEDEP_START = 112;// 出発點を選んでない
	private static final short DIALOG_NOT_CHOOSEDEP_DEST = 113;// 到着點を選んでない
	private static final short DIALOG_SAME_POS = 23;// 出発地と目的地と同じ
	private SaveDataToFile saveDataToFile = new SaveDataToFile(this);

	public static final String STARTGOAL = "startgoal";

	public static final int REQUEST_3ROUTE = 6;
	/**
	 * Static route priority passed to NaviProcessor.downNaviData.
	 */
	public static int priority = HORI;

	/**
	 * Static so a selection outlives the activity. swapNaviPoint copies fields into these objects
	 * instead of replacing them, so pointList, which holds the same objects, sees every change.
	 */
	private static NaviPoint startPoint = new NaviPoint();
	private static NaviPoint destPoint = new NaviPoint();
	private Button btn_start_search;
	private static final int MAX_DATALIST = 10;
	private TextView text_cate;
	private TextView text_add;
	private TextView title_text;
	private NaviData naviData;
	public static final int BASE_ID = 10;

	private final String KEY_START = "start";
	private final String KEY_DEST = "dest";

	/**
	 * Set by setData when a result says it came from free-word search. onResume clears it and
	 * skips one cache restore so the new result stays on screen.
	 */
	private boolean isReturnFromFreewordSearch = false;
	/**
	 * Set when the launching intent carried start or goal arrays. onResume consumes it once.
	 */
	private boolean isFromIndiaNaviWithData = false;
	/**
	 * Lock used when pointList is replaced, in initPointList and startRoutePlan.
	 */
	private static Object smSYncObject = new Object();
	private TextView home_desc;
	private NaviPoint resultPoint;
	/**
	 * Maps KEY_START and KEY_DEST to the resource key of the label a field showed, such as
	 * "current_location", or to null when the field held a real place name. This lets onResume
	 * show the label again in the current language.
	 */
	private static Map<String, String> i18nCache = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// S_state is only decided once: landscape gives HORI, portrait or square gives VERTICAL.
		if (S_state == 0) {
			if (isLand()) {
				S_state = HORI;
			} else {
				S_state = VERTICAL;
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navi_route_plan2);
		setPriority(priority);
		// init must run first because it assigns navi_his_for_ls, which the next line uses.
		init();
		navi_his_for_ls.setOnItemClickListener(new OnItemClickListenerImpl());
		boolean fromRoutePlan = getIntent().getBooleanExtra("fromRoutePlan",
				false);
		// Restores the last saved route unless guidance is running in route state and this screen
		// was opened with fromRoutePlan set.
		if (IndiaNavi.naviManager == null
				|| !IndiaNavi.naviManager.isNaviRouteState() || !fromRoutePlan) {
			if (NaviProcessor.getInstance().isLastNavi()) {
				setPointListForLastNavi();
				setNaviPoint();
			}
		}

	}

	/**
	 * @brief 要素データ<br>
	 * 
	 * @param address
	 */
	private void setDataCache(Enum<Address> address) {
		// The two checks are independent, and each value of Address matches exactly one.
		if (address.equals(Address.STARTPOINT)) {
			setKeyAndValue(Address.STARTPOINT);
		}

		if (address.equals(Address.DESCTPOINT)) {
			setKeyAndValue(Address.DESCTPOINT);
		}

	}

	/**
	 * @brief コンテンツより、要素データを作成<br>
	 * 
	 * @param address
	 */
	private void setKeyAndValue(Address address) {
		// Compares the field's current text with each localized label and records the matching
		// resource key. When nothing matches, null is stored and overwrites any earlier entry, so
		// the restore methods leave that field alone. Example: a start field showing the
		// "current_location" text stores "current_location" under "start". The field text is also
		// copied into the point's name.
		String oResCurrentvalue = oRes.getString("current_location");
		String oResGoalHint = oRes.getString("navi_goal_hint");
		String oResStartHint = oRes.getString("navi_start_hint");
		String oResHome = oRes.getString("home");
		String oResSpecifiedPint = oRes.getString("poi_content");
		String key = null;
		String content = null;
		String value = null;
		// 判断是出发地还是目的地
		if (address.equals(Address.STARTPOINT)) {
			key = KEY_START;
			content = this.navi_start.getText().toString();
			startPoint.setPointName(content);
		}
		if (address.equals(Address.DESCTPOINT)) {
			key = KEY_DEST;
			content = this.navi_dest.getText().toString();
			destPoint.setPointName(content);
		}

		if (content.equals(oResCurrentvalue)) {
			value = "current_location";
		} else if (content.equals(oResGoalHint)) {
			value = "navi_goal_hint";
		} else if (content.equals(oResStartHint)) {
			value = "navi_start_hint";
		} else if (content.equals(oResHome)) {
			value = "home";
		} else if (content.equals(oResSpecifiedPint)) {
			value = "poi_content";
		}
		i18nCache.put(key, value);
	}

	/**
	 * The header views are looked up before i18n labels them. The header is added before
	 * setHisForLS sets the adapter, which older ListView versions require. Intent data is applied
	 * after initPointList, so it overrides the static points.
	 */
	private void init() {
		naviData = new NaviData();
		ls_header = LayoutInflater.from(this).inflate(R.layout.navi_ls_header,
				null);
		home_desc = (TextView) ls_header.findViewById(R.id.home_desc);
		navi_his_for_ls = (ListView) this.findViewById(R.id.naviRouteHistory);
		text_cate = (TextView) ls_header.findViewById(R.id.text_cate);
		text_add = (TextView) ls_header.findViewById(R.id.text_add);
		title_text = (TextView) this.findViewById(R.id.title_text);
		navi_start = (TextView) this.findViewById(R.id.category_start);
		navi_dest = (TextView) this.findViewById(R.id.category_destination);
		navi_his_for_ls.addHeaderView(ls_header, null, false);
		btn_start_search = (Button) findViewById(R.id.start_search);
		i18n();
		setLsHeaderData();
		setHisForLS();
		initPointList();
		setDataFromIndiaNavi(getIntent());
		setDrawable();

	}

	/*
	 * @bief function:國際化<br>
	 */
	public void i18n() {
		this.home_desc.setText(oRes.getStringId("home"));
		this.text_cate.setText(oRes.getStringId("category"));
		this.text_add.setText(oRes.getStringId("address"));
		this.title_text.setText(oRes.getStringId("title_for_route_search"));
		this.btn_start_search.setText(oRes.getStringId("menu_inquiry"));

	}

	/**
	 * A list that is missing, or longer than two (it still holds old waypoints), is replaced under
	 * a double-checked lock.
	 */
	private void initPointList() {
		if (pointList == null || pointList.size() > 2) {
			synchronized (smSYncObject) {
				if (pointList == null || pointList.size() > 2) {
					pointList = new Vector<NaviPoint>();
				}
			}

		}

		// Both names are null only before any point has been set. In that case the start shows the
		// current-location label and the destination shows the goal hint with lon and lat 1, the
		// placeholder that startRoutePlan treats as "destination not chosen".
		if (startPoint.getPointName() == null
				&& destPoint.getPointName() == null) {
			startPoint.setPointName(oRes.getString("current_location"));
			destPoint.setPointName(oRes.getString("navi_goal_hint"));
			destPoint.setLon(1);
			destPoint.setLat(1);
			pointList.add(startPoint);
			pointList.add(destPoint);

		}
		if (startPoint.getPointName() != null
				&& !"".equals(startPoint.getPointName())) {
			setPresentColor();
			this.navi_start.setText(startPoint.getPointName());
		}
		if (destPoint.getPointName() != null
				&& !"".equals(destPoint.getPointName())) {
			setPresentColor();
			this.navi_dest.setText(destPoint.getPointName());
		}

	}

	/**
	 * Only one field is highlighted at a time. The other gets the standard edit-box background.
	 */
	private void setDrawable() {
		if (focusOnStartOrDest) {
			navi_dest.setBackgroundResource(R.drawable.bg_textview_focused);
			this.navi_start
					.setBackgroundResource(android.R.drawable.editbox_background);
		} else {
			navi_start.setBackgroundResource(R.drawable.bg_textview_focused);
			this.navi_dest
					.setBackgroundResource(android.R.drawable.editbox_background);
		}
	}

	/**
	 * @bief function:出発地、目的地の色の変換<br>
	 */
	private void setPresentColor() {
		// Hint labels are drawn grey and any real or current-location text black. Nothing changes
		// unless both fields are non-empty.
		String startContent = this.navi_start.getText().toString();
		String destContent = this.navi_dest.getText().toString();
		String goal_hint = oRes.getString("navi_goal_hint");
		String start_hint = oRes.getString("navi_start_hint");
		String currentLocation = oRes.getString("current_location");
		if (startContent != null && !"".equals(startContent)) {
			if (destContent != null && !"".equals(destContent)) {
				if (start_hint.equals(startContent)) {
					this.navi_start.setTextColor(Color.GRAY);
				} else if (currentLocation.equals(startContent)) {
					this.navi_start.setTextColor(Color.BLACK);
				} else {
					this.navi_start.setTextColor(Color.BLACK);
				}
				if (currentLocation.equals(destContent)) {
					this.navi_dest.setTextColor(Color.BLACK);
				} else if (goal_hint.equals(destContent)) {
					this.navi_dest.setTextColor(Color.GRAY);
				} else {
					this.navi_dest.setTextColor(Color.BLACK);
				}
			}
		}

	}

	/**
	 * Copies name, latitude, longitude and address from the first point into the second. The
	 * second object is mutated, so every holder of it sees the new values.
	 */
	private void swapNaviPoint(NaviPoint resultPoint, NaviPoint startOrgoalPoint) {
		startOrgoalPoint.setPointName(resultPoint.getPointName());
		startOrgoalPoint.setLat(resultPoint.getLat());
		startOrgoalPoint.setLon(resultPoint.getLon());
		startOrgoalPoint.setAddress(resultPoint.getAddress());
	}

	/**
	 * @fn isLand
	 * @brief 画面方向の判定
	 * @return
	 */
	private boolean isLand() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heigth = dm.heightPixels;
		// Landscape only when strictly wider than tall, so a square display counts as portrait.
		return width > heigth;
	}

	/**
	 * @brief function:frewordsearch, buildingclassinquiry, addressinquiry画面から、データをセット
	 * 
	 * @param it
	 */
	private void setData(Intent it) {
		// Handles a search result. navi_route_cat picks the field (1 start, 2 destination) and
		// POIDATE_TYPE picks the source. Example: cat 2, type 3 with a complete point saves it to
		// history and copies it into destPoint. POI type 0 returns before colours are refreshed.
		if (it == null) {
			return;
		}
		boolean isFromFreewordsearch = it.getBooleanExtra("from_which_activity",
				false);
		if (isFromFreewordsearch) {
			isReturnFromFreewordSearch = true;
		}
		// Also rebuilds szMid as a side effect, which saveDataToSDCard reads just below.
		resultPoint = getResultData(it);

		int addressType = it.getIntExtra("navi_route_cat", 0);
		int poi_type = it.getIntExtra("POIDATE_TYPE", 0);
		// A missing navi_route_cat reads as 0, and nothing is applied.
		if (addressType != 0) {
			if (resultPoint != null) {
				saveDataToFile.saveDataToSDCard(szMid);
				setHisForLS();
				switch (addressType) {
				case 1: // 出発地
					switch (poi_type) {
					case 0:
						return;
					// Type 3 is the only type that copies a searched point. Other types fall
					// through unchanged.
					case 3:
						swapNaviPoint(resultPoint, startPoint);
						this.navi_start.setText(startPoint.getPointName());
						break;

					default:
						break;
					}
					break;
				case 2: // 目的地
					switch (poi_type) {
					case 0:
						return;
					case 3:
						swapNaviPoint(resultPoint, destPoint);
						this.navi_dest.setText(destPoint.getPointName());
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
			} else {
				switch (addressType) {

				case 1: // 出発地
					switch (poi_type) {
					case 0:
						return;
					// Only the name is set explicitly. The coordinates are whatever a new
					// NaviPoint holds.
					case 1: // 現在地
						NaviPoint tempPoint = new NaviPoint();
						tempPoint.setPointName(oRes
								.getString("current_location"));
						swapNaviPoint(tempPoint, startPoint);
						this.navi_start.setText(startPoint.getPointName());
						break;
					case 2: // 自宅
						goHome(addressType);
						break;

					default:
						break;
					}
					break;
				// For the destination, only home (type 2) is handled when no point came back.
				case 2: // 目的地
					switch (poi_type) {
					case 0:
						return;
					case 2: // 自宅
						goHome(addressType);
						break;

					}
					break;
				}
			}
			setPresentColor();

		}
	}

	private void setPriority(int naviType) {
		priority = naviType;
	}

	/**
	 * @brief function:自宅を出発地または目的地に設定<br>
	 * 
	 * @param value
	 */
	private void goHome(int value) {
		// value 1 targets the start and 2 the destination; any other value changes nothing. A
		// missing home record shows the no-home dialog. Colours are refreshed by the caller.
		NaviPoint homePoint = getHomeData();
		if (homePoint != null) {
			homePoint.setPointName(oRes.getString("home"));
			switch (value) {
			case 1:
				swapNaviPoint(homePoint, startPoint);
				this.navi_start.setText(startPoint.getPointName());
				break;
			case 2:
				swapNaviPoint(homePoint, destPoint);
				this.navi_dest.setText(destPoint.getPointName());
				break;
			}
		} else {
			showDialog(DIALOG_NAVI_NO_HOME_POI);
		}

	}

	/**
	 * Sends home to whichever field is active, as chosen by focusOnStartOrDest.
	 */
	private void goHome() {
		NaviPoint homePoint = getHomeData();
		if (homePoint != null) {
			if (focusOnStartOrDest) {
				swapNaviPoint(homePoint, destPoint);
				this.navi_dest.setText(destPoint.getPointName());
			} else {
				swapNaviPoint(homePoint, startPoint);
				this.navi_start.setText(startPoint.getPointName());
			}
			setPresentColor();
		} else {
			showDialog(DIALOG_NAVI_NO_HOME_POI);
		}

	}

	/**
	 * Sizes the array by the saved home record count and creates each element before handing the
	 * array to readAllData. Only the first record is used. Returns null when none is stored.
	 */
	private NaviPoint getHomeData() {
		POIData ozPoi[] = new POIData[SaveManager
				.getCount("record_poi_home")];
		if (ozPoi.length > 0) {
			for (int i = 0; i < ozPoi.length; i++) {
				ozPoi[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_home", ozPoi);
			NaviPoint point = new NaviPoint();
			point.setPointName(oRes.getString("home"));
			point.setAddress(ozPoi[0].m_sAddress);
			point.setLon(ozPoi[0].m_wLong);
			point.setLat(ozPoi[0].m_wLat);
			return point;
		}
		return null;
	}

	/**
	 * Each array is laid out as name, longitude, latitude, address. Longitude and latitude go
	 * through Integer.valueOf, so a non-numeric entry throws NumberFormatException, and fewer than
	 * four entries throws ArrayIndexOutOfBoundsException. The start is handled after the
	 * destination, so when both are given the start field ends up active.
	 */
	private void setDataFromIndiaNavi(Intent it) {
		if (it == null) {
			return;
		}
		String[] startSzMid = it.getStringArrayExtra("params_navi_start");
		String[] destSzMid = it.getStringArrayExtra("params_navi_goal");
		if (destSzMid != null && destSzMid.length > 0) {
			isFromIndiaNaviWithData = true;
			destPoint.setPointName(destSzMid[0]);
			destPoint.setLon(Integer.valueOf(destSzMid[1]));
			destPoint.setLat(Integer.valueOf(destSzMid[2]));
			destPoint.setAddress(destSzMid[3]);
			this.navi_dest.setText(destPoint.getPointName());
			focusOnStartOrDest = true;
		}

		if (startSzMid != null && startSzMid.length > 0) {
			isFromIndiaNaviWithData = true;
			startPoint.setPointName(startSzMid[0]);
			startPoint.setLon(Integer.valueOf(startSzMid[1]));
			startPoint.setLat(Integer.valueOf(startSzMid[2]));
			startPoint.setAddress(startSzMid[3]);
			this.navi_start.setText(startPoint.getPointName());
			focusOnStartOrDest = false;
		}

		setDrawable();
		setPresentColor();

	}

	/**
	 * Longitude and latitude come from int extras that default to 0, so their strings are never
	 * empty. In effect the check requires a non-empty title and address. Otherwise it returns null
	 * and leaves szMid unchanged.
	 */
	private NaviPoint getResultData(Intent it) {
		NaviPoint resultPoint = null;
		String poinName = it.getStringExtra("data_title");
		String longitude = String.valueOf(it.getIntExtra("data_longitude", 0));
		String latitude = String.valueOf(it.getIntExtra("data_latitude", 0));
		String address = it.getStringExtra("data_address");
		String icon = it.getStringExtra("icon");
		if (poinName != null && !"".equals(poinName) && longitude != null
				&& !"".equals(longitude) && latitude != null
				&& !"".equals(latitude) && address != null
				&& !"".equals(address)) {
			resultPoint = new NaviPoint();
			szMid = new String[5];
			szMid[0] = StrLib.deleteQuotationMark(poinName);
			szMid[1] = longitude;
			szMid[2] = latitude;
			szMid[3] = StrLib.deleteQuotationMark(address);
			szMid[4] = icon;
			resultPoint.setPointName(szMid[0]);
			resultPoint.setLon(Integer.valueOf(szMid[1]));
			resultPoint.setLat(Integer.valueOf(szMid[2]));
			resultPoint.setAddress(szMid[3]);
		}
		return resultPoint;
	}

	/**
	 * Reverses the stored history so the last stored entry comes first, then keeps the first
	 * MAX_DATALIST. Example: 13 entries yield the last 13 down to the 4th. If nothing can be read,
	 * the previous rows are reused. A new adapter is set on each call.
	 */
	private void setHisForLS() {
		List<Map<String, String>> sd_data = saveDataToFile.getData();
		ListAdapter adapter = navi_his_for_ls.getAdapter();
		int count = 0;
		if (adapter != null && (count = adapter.getCount()) > 0
				&& count > MAX_DATALIST) {
		}
		if (sd_data != null) {
			if (sd_data.size() > MAX_DATALIST) {
				Collections.reverse(sd_data);
				this.navi_searched_his_data = sd_data.subList(0, MAX_DATALIST);
			} else {
				Collections.reverse(sd_data);
				navi_searched_his_data = sd_data;
			}
		}
		ListViewAdapter baseAdapter = new ListViewAdapter(this,
				navi_searched_his_data, R.layout.navi_ls_item);
		navi_his_for_ls.setAdapter(baseAdapter);

	}

	/**
	 * Reads every saved home record into m_ozHome when at least one exists.
	 */
	private void setLsHeaderData() {
		m_ozHome = new POIData[SaveManager
				.getCount("record_poi_home")];
		if (m_ozHome.length > 0) {
			for (int i = 0; i < m_ozHome.length; i++) {
				m_ozHome[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_home", m_ozHome);
		}
	}

	private void goBuildingClassInquiry() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, BuildingClassAllInquiry.class);
		oIntent.putExtra("title", oRes.getString("category"));
		oIntent.putExtra("params_isnear", 1);
		oIntent.putExtra("categories", true);
		// The result is handled in onActivityResult by result code, not by this request code.
		startActivityForResult(oIntent, 5);
	}

	private void goAddressInquiry() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddressList2.class);
		oIntent.putExtra("title", oRes.getString("address_title"));
		oIntent.putExtra("params_is_navi", 0);
		startActivityForResult(oIntent, 3);
	}

	/**
	 * Two temporary copies are needed because swapNaviPoint writes in place. Copying the
	 * destination straight into the start would lose the start's values.
	 */
	private void exchange() {

		NaviPoint tempPoint1 = new NaviPoint();
		NaviPoint tempPoint2 = new NaviPoint();

		swapNaviPoint(destPoint, tempPoint1);
		swapNaviPoint(startPoint, tempPoint2);
		swapNaviPoint(tempPoint1, startPoint);
		swapNaviPoint(tempPoint2, destPoint);

		String startContent = startPoint.getPointName();
		String destContent = destPoint.getPointName();
		String start_hint = oRes.getString("navi_start_hint");
		String goal_hint = oRes.getString("navi_goal_hint");
		String currentLocation = oRes.getString("current_location");
		String home = oRes.getString("home");
		// Hints are translated to their counterpart: a goal hint moving to the start becomes the
		// start hint, and the reverse. Example: start "current location" with dest goal hint
		// becomes start hint and "current location".
		if (goal_hint.equals(startContent)) {
			this.navi_start.setText(start_hint);
		} else if (currentLocation.equals(startContent)) {
			this.navi_start.setText(currentLocation);
		} else if (home.equals(startContent)) {
			this.navi_start.setText(home);
		} else {
			this.navi_start.setText(startPoint.getPointName());
		}

		if (start_hint.equals(destContent)) {
			this.navi_dest.setText(goal_hint);
		} else if (currentLocation.equals(destContent)) {
			this.navi_dest.setText(currentLocation);
		} else if (home.equals(destContent)) {
			this.navi_dest.setText(home);
		} else {
			this.navi_dest.setText(destPoint.getPointName());
		}
		setPresentColor();
		// Point names are re-read from the fields so they match the labels just shown.
		startPoint.setPointName(this.navi_start.getText().toString());
		destPoint.setPointName(this.navi_dest.getText().toString());
	}

	@Override
	protected void onPause() {
		// Records which label each field shows, so onResume can re-fetch it.
		super.onPause();
		if (this.navi_start != null) {
			setDataCache(Address.STARTPOINT);
		}
		if (this.navi_dest != null) {
			destPoint.setPointName(this.navi_dest.getText().toString());
			setDataCache(Address.DESCTPOINT);
		}

	}

	/**
	 * Shows the first and last entries of pointList, using the "no_name_ex" label for an empty
	 * name. The destination is only set when there are at least two points.
	 */
	private void setNaviPoint() {
		if (pointList != null) {
			if (pointList.size() > 0) {
				NaviPoint start = pointList.elementAt(0);
				if (start.getPointName() != null
						&& !start.getPointName().equals("")) {
					navi_start.setText(start.getPointName());
				} else {
					navi_start.setText(oRes.getString("no_name_ex"));
				}
				// 目的地を設定

				if (pointList.size() > 1) {
					NaviPoint goal = pointList.lastElement();
					if (goal.getPointName() != null
							&& !goal.getPointName().equals("")) {
						navi_dest.setText(goal.getPointName());
					} else {
						navi_dest.setText(oRes.getString("no_name_ex"));
					}
				}
			}
		}
	}

	/**
	 * 最後の経路探索データをpointListに保存する
	 */
	private void setPointListForLastNavi() {
		// Copies only the first saved route record into startPoint and destPoint. Coordinates are
		// stored as strings and converted with NaviUtils.toInt. Any exception ends the copy where
		// it happened and is ignored.
		try {
			// 経路ファイルが存在するかを判断
			if (SaveManager.getCount("record_navi") > 0) {
				int size = SaveManager.getCount("record_navi");
				NaviData[] data = new NaviData[size];
				for (int i = 0; i < size; i++) {
					data[i] = new NaviData();
				}
				SaveManager.readAllData("record_navi", data);
				startPoint.setPointName(data[0].m_sStart);
				startPoint.setLon(NaviUtils.toInt(data[0].m_sStart_lon));
	            startPoint.setLat(NaviUtils.toInt(data[0].m_sStart_lat));
	            startPoint.setAddress(data[0].m_sStart_add);
				destPoint.setPointName(data[0].m_sGoal);
				destPoint.setLon(NaviUtils.toInt(data[0].m_sGoal_lon));
	            destPoint.setLat(NaviUtils.toInt(data[0].m_sGoal_lat));
	            destPoint.setAddress(data[0].m_sGoal_add);
			}
		} catch (Exception e) {
		}
	}

	public void onClick(View view) {

		// Only the two field cases use this intent. Their results come back with
		// NAVI_ROUTE_RESULT_OK and are applied by setData.
		Intent intent = new Intent(this, FreewordSearch.class);
		switch (view.getId()) {
		case R.id.btn_change: // 出発地 目的地交換
			exchange();
			break;
		case R.id.btn_cate: // 施設検索
			goBuildingClassInquiry();
			break;
		case R.id.btn_add:// 住所検索
			goAddressInquiry();
			break;
		case R.id.layout_home: // 自宅ボタン
			goHome();
			break;
		case R.id.category_start: // 出発地フリーワード検索
			focusOnStartOrDest = false;
			setDrawable();
			intent.putExtra("navi_route_cat", 1);
			intent.putExtra("params_key", "");
			startActivityForResult(intent, 57);
			break;
		case R.id.category_destination: // 目的地フリーワード検索
			focusOnStartOrDest = true;
			setDrawable();
			navi_dest.setBackgroundResource(R.drawable.bg_textview_focused);
			intent.putExtra("navi_route_cat", 2);
			intent.putExtra("params_key", "");
			startActivityForResult(intent, 58);
			break;
		case R.id.start_search:
			// A running guidance session is exited and the map rotation is reset before a new
			// route is planned.
			if (IndiaNavi.naviManager != null
					&& !IndiaNavi.naviManager.isNonNaviState()) {
				IndiaNavi.naviManager.exitNavi();
				IndiaNavi.mMapView.getSubView().rotate(0);
			}
			startRoutePlan();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from any child passes its data, flagged with params_sign_bulid, straight back
		// to this screen's caller and finishes. NAVI_ROUTE_RESULT_OK applies the result here
		// instead.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				data.putExtra("params_sign_bulid", true);
				this.setResult(RESULT_OK, data);
				finish();
			}
			if (resultCode == NAVI_ROUTE_RESULT_OK) {
				setData(data);
				setHisForLS();
				// Request 12 is the GPS fix started by startRoutePlan. Its position replaces every
				// point that has a zero coordinate or whose name is the "navi_route_plan_now"
				// label. After that the record is built and the route is requested.
				if (requestCode == 12) {
					String current = getResources().getString(
							oRes.getStringId("navi_route_plan_now"));// 現在地

					int wLong = data.getIntExtra("data_longitude", 0);// 経度
					int wLat = data.getIntExtra("data_latitude", 0);// 緯度
					String sName = data.getStringExtra("data_title");
					String sAddress = data.getStringExtra("data_address");
					// 住所が空白の場合、不明として使う。
					if (sAddress == null || sAddress.equals("")) {
						// A blank address becomes the "unknown_address" label.
						sAddress = oRes.getString("unknown_address");
					}
					NaviPoint oPoint = pointList.firstElement();
					// 出発地に住所が存在しないもしくは現在地の場合には、
					// 取得した住所を出発地に設定する。
					if (oPoint.getLon() == 0 || oPoint.getLat() == 0
							|| current.equals(oPoint.getPointName())) {
						oPoint.setLon(wLong);
						oPoint.setLat(wLat);
						oPoint.setPointName(sName);
						oPoint.setAddress(sAddress);
					}
					NaviPoint oPoint1 = pointList.lastElement();
					// 到着地に住所が存在しないもしくは現在地を選択した場合には、
					// 住所を到着地に設定する。
					if (oPoint1.getLon() == 0 || oPoint1.getLat() == 0
							|| current.equals(oPoint1.getPointName())) {
						oPoint1.setLon(wLong);
						oPoint1.setLat(wLat);
						oPoint1.setPointName(sName);
						oPoint1.setAddress(sAddress);
					}
					// 途中点に住所が存在しないもしくは現在地を選択した場合には、
					// 住所を経由点に設定する
					for (int i = 1; i < pointList.size() - 1; i++) {
						NaviPoint oPoint2 = pointList.elementAt(i);
						if (oPoint2.getLon() == 0 || oPoint2.getLat() == 0
								|| current.equals(oPoint2.getPointName())) {
							oPoint2.setLon(wLong);
							oPoint2.setLat(wLat);
							oPoint2.setPointName(sName);
							oPoint2.setAddress(sAddress);
						}
					}
					getNaviData();
					downNaviData();
				}
			}
		}
	}

	/**
	 * Builds a NaviData record: start from the first point, goal from the last, and up to three
	 * waypoints from indices 1 to 3. A waypoint is taken only when it is not the goal and both of
	 * its coordinates are non-zero. Example: with four points, indices 1 and 2 fill pass1 and
	 * pass2, and index 3 is the goal. The time uses a 12-hour clock with an AM/PM marker.
	 */
	private void getNaviData() {
		naviData = null;
		if (pointList != null && pointList.size() > 0) {
			naviData = new NaviData();
			naviData.m_sStart = pointList.firstElement().getPointName();
			naviData.m_sStart_add = pointList.firstElement().getAddress();
			naviData.m_sStart_lon = String.valueOf(pointList.firstElement()
					.getLon());
			naviData.m_sStart_lat = String.valueOf(pointList.firstElement()
					.getLat());
			naviData.m_sGoal = pointList.lastElement().getPointName();
			naviData.m_sGoal_add = pointList.lastElement().getAddress();
			naviData.m_sGoal_lon = String.valueOf(pointList.lastElement()
					.getLon());
			naviData.m_sGoal_lat = String.valueOf(pointList.lastElement()
					.getLat());
			if (pointList.size() > 2) {
				NaviPoint oPoint = pointList.elementAt(1);
				if (oPoint.getLon() != 0 && oPoint.getLat() != 0) {
					naviData.m_sPass1 = oPoint.getPointName();
					naviData.m_sPass_add1 = oPoint.getAddress();
					naviData.m_sPass_lat1 = String.valueOf(oPoint.getLat());
					naviData.m_sPass_lon1 = String.valueOf(oPoint.getLon());
				}
			}

			if (pointList.size() > 3) {
				NaviPoint oPoint = pointList.elementAt(2);
				if (oPoint.getLon() != 0 && oPoint.getLat() != 0) {
					naviData.m_sPass2 = oPoint.getPointName();
					naviData.m_sPass_add2 = oPoint.getAddress();
					naviData.m_sPass_lat2 = String.valueOf(oPoint.getLat());
					naviData.m_sPass_lon2 = String.valueOf(oPoint.getLon());
				}
			}

			if (pointList.size() > 4) {
				NaviPoint oPoint = pointList.elementAt(3);
				if (oPoint.getLon() != 0 && oPoint.getLat() != 0) {
					naviData.m_sPass3 = oPoint.getPointName();
					naviData.m_sPass_add3 = oPoint.getAddress();
					naviData.m_sPass_lat3 = String.valueOf(oPoint.getLat());
					naviData.m_sPass_lon3 = String.valueOf(oPoint.getLon());
				}
			}
			SimpleDateFormat oFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm a");
			naviData.m_sTime = oFormat.format(Calendar.getInstance().getTime());// 現在時間
			naviData.m_wType = 0;
			naviData.m_wPriority = getPriorityType();

		}
	}

	/**
	 * Always 0, and that value is stored as the record's priority.
	 */
	public int getPriorityType() {
		return 0;
	}

	/**
	 * When the size isn't 2, the list is rebuilt under the lock. Afterwards it holds exactly two
	 * entries, so old waypoints are dropped.
	 */
	private void startRoutePlan() {
		if (pointList == null || pointList.size() != 2) {
			synchronized (smSYncObject) {
				if (pointList == null || pointList.size() != 2) {
					pointList = new Vector<NaviPoint>();
					pointList.add(destPoint);
					pointList.add(startPoint);
				}
			}

		}
		// These writes put the start first and the destination last, whatever order the rebuild
		// used.
		pointList.setElementAt(startPoint, 0);
		pointList.setElementAt(destPoint, pointList.size() - 1);
		// The bounds lists are cleared so that onSuccess reads index 0 of the new route's bounds.
		if (Parser.latMax != null) {
			Parser.latMax.clear();
		}
		if (Parser.latMax != null) {
			Parser.latMin.clear();
		}
		if (Parser.latMax != null) {
			Parser.lonMax.clear();
		}
		if (Parser.latMax != null) {
			Parser.lonMin.clear();
		}
		if (pointList != null && pointList.size() >= 2) {
			// A longitude or latitude of 1 is the placeholder set by initPointList, so either
			// value counts as unchosen. The destination is checked first, so when both are unset
			// the destination dialog appears.
			if (destPoint.getLon() != 1 && destPoint.getLat() != 1) {
				if (startPoint.getLon() != 1 && startPoint.getLat() != 1) {
					// Identical coordinates show the same-position dialog instead of requesting a
					// route.
					if (startPoint.getLon() == destPoint.getLon()
							&& startPoint.getLat() == destPoint.getLat()) {
						// 出発地と目的地が同じの場合エラーメッセージを表示
						showDialog(DIALOG_SAME_POS);
					} else {
						boolean bIsGetGps = false;

						// 「現在地を取得」を表示
						if (startPoint
								.getPointName()
								.equalsIgnoreCase(
										oRes.getString("navi_route_plan_now"))) {
							bIsGetGps = true;
						}

						if (destPoint
								.getPointName()
								.equalsIgnoreCase(
										oRes.getString("navi_route_plan_now"))) {
							bIsGetGps = true;
						}

						// A point named with the "navi_route_plan_now" label needs a GPS fix
						// first. That request, code 12, continues in onActivityResult.
						if (bIsGetGps) {
							// GPS位置取得
							Intent oInt = new Intent();
							oInt.setClass(this, GetGPS.class);
							oInt.putExtra("params_sign", true);
							oInt.putExtra("from_which_activity",
									R.layout.navi_route_plan2);
							startActivityForResult(oInt, 12);
						} else {
							// 経路を探索する。
							downNaviData();
						}
					}
				} else {
					showDialog(DIALOG_NOT_CHOOSEDEP_START);
				}
			} else {
				showDialog(DIALOG_NOT_CHOOSEDEP_DEST);
			}
		}
	}

	/**
	 * The listener is registered before the request so its callbacks reach this activity. snapShot
	 * is set here and cleared again in onSuccess.
	 */
	private void downNaviData() {
		showWaitingDialog();
		Parser.snapShot = true;
		NaviProcessor oNaviProcessor = NaviProcessor.getInstance();
		oNaviProcessor.setNaviProcessorListener(this);
		oNaviProcessor.downNaviData(pointList, priority);
	}

	/**
	 * @brief 待ち時間画面を表示<br>
	 */
	private void showWaitingDialog() {
		showDialog(DIALOG_WAITING_ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Maps each dialog ID to its message and buttons. IDs not handled here go to the
		// superclass.
		Dialog result = null;
		AlertDialog dialog = null;

		switch (id) {
		case DIALOG_SAME_POS: { // 出発地と目的地が同じ
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("navi_departure_destination_same"));
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							NaviRoutePlan2Activity.this
									.removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		}
		case DIALOG_NOT_CHOOSEDEP_START: { // 出発地を選んでない
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("navi_departure_null"));
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							NaviRoutePlan2Activity.this
									.removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		}
		case DIALOG_NOT_CHOOSEDEP_DEST: { // 目的地を選んでない
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("navi_destination_null"));
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							NaviRoutePlan2Activity.this
									.removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		}
		case DIALOG_NAVI_NO_HOME_POI: {
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("no_home_data"));
			dialog.setButton(DialogInterface.BUTTON2, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							removeDialog(DIALOG_NAVI_NO_HOME_POI);
						}
					});
			break;
		}
		// Touch-outside cancel is off, but the key listener cancels on Back and the Cancel button
		// cancels too. Both paths run the cancel listener, which removes the dialog and aborts the
		// network request. onKey returns false, so the Back event is not consumed.
		case DIALOG_WAITING_ID: { // 待ち時間
			dialog = new ProgressDialog(this);
			result = dialog;
			dialog.setCancelable(false);
			dialog.setMessage(oRes.getString("navi_route_calculation"));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
					}

					return false;
				}
			});
			dialog.setButton(oRes.getString("cancel"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeWaitingDialog();
				}
			});
			break;
		}
		case DIALOG_NAVI_ROUTE_PLAN_ERROR_ID: {
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("navi_route_plan_unable"));
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							NaviRoutePlan2Activity.this
									.removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		}
		case DIALOG_NAVI_ROUTE_PLAN_TOOLONGERROR_ID: {
			dialog = new AlertDialog.Builder(this).create();
			result = dialog;
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(oRes.getString("navi_route_plan_toolong_unable"));
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							NaviRoutePlan2Activity.this
									.removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		}
		}

		if (result != null) {

		} else {
			result = super.onCreateDialog(id);
		}

		return result;
	}

	/**
	 * Removes the waiting dialog, then aborts any request in progress.
	 */
	private void removeWaitingDialog() {
		removeDialog(DIALOG_WAITING_ID);
		cancelRequest();
	}

	private void cancleWaitingDialog() {
		removeDialog(DIALOG_WAITING_ID);
		cancelRequest();
	}

	/**
	 * Only acts when NaviProcessor has a Net instance.
	 */
	private void cancelRequest() {
		NaviProcessor oNaviProcessor = NaviProcessor.getInstance();
		if (oNaviProcessor.getNet() != null) {
			oNaviProcessor.getNet().cancelRequest();
		}
	}

	@Override
	public void onSuccess() {
		if (isFinishing()) return; // a reroute during guidance reports to the listener again
		// Returns the route bounds as [lonMin, latMin, lonMax, latMax] from each list's first
		// entry, along with naviType 4 and the destination, by reusing the launching intent. An
		// empty bounds list would throw IndexOutOfBoundsException here.
		removeDialog(DIALOG_WAITING_ID);
		if (IndiaNavi.naviManager != null) IndiaNavi.naviManager.naviState = 0;
		Intent intent = getIntent();
		intent.putExtra("naviType", 4);
		int[] arrs = { Parser.lonMin.get(0).intValue(),
				Parser.latMin.get(0).intValue(),
				Parser.lonMax.get(0).intValue(),
				Parser.latMax.get(0).intValue() };
		intent.putExtra(STARTGOAL, arrs);
		intent.putExtra("destpoint", destPoint);
		intent.putExtra("data_navi_sign", true);
		Parser.snapShot = false;
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Empties the shared list without replacing it. startRoutePlan rebuilds it later because its
	 * size isn't 2.
	 */
	public static void clearNaviPoint() {
		if (pointList != null) {
			pointList.clear();
		}
	}

	@Override
	public void onFailed() {
		if (!isFinishing()) {
			// Posted to the UI thread before any dialog is touched. Net.netState 0 shows the
			// unable message and 1 the too-long message. Any other value only closes the waiting
			// dialog.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancleWaitingDialog();
					if (Net.netState == 0) {
						showDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
					}
					if (Net.netState == 1) {
						showDialog(DIALOG_NAVI_ROUTE_PLAN_TOOLONGERROR_ID);
					}

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a free-word search the cached labels are not restored, so the new result stays.
		// After launch with intent data, only the field opposite the active one is refreshed.
		// Otherwise both fields are restored.
		if (isReturnFromFreewordSearch) {
			isReturnFromFreewordSearch = false;
		} else if (isFromIndiaNaviWithData) {
			if (focusOnStartOrDest) {
				refreshComponentVaule(Address.STARTPOINT);
			} else {
				refreshComponentVaule(Address.DESCTPOINT);
			}
			isFromIndiaNaviWithData = false;
		} else {
			setComponentTextHintFromDataCache();
		}

	}

	/**
	 * @brief function :出発地、目的地の値の表示<br>
	 * 
	 * @param address
	 */
	private void refreshComponentVaule(Address address) {
		// A cached key is used only when it is non-null, non-empty and not the text "null", and
		// its localized text is non-empty. The point name is kept in sync with the field.
		if (address.equals(Address.STARTPOINT)) {
			String key = i18nCache.get(KEY_START);
			if (key != null && !"".equals(key) && !"null".equals(key)) {
				String result = oRes.getString(key);
				if (result != null && !"".equals(result)) {
					this.navi_start.setText(result);
					startPoint.setPointName(this.navi_start.getText()
							.toString());
				}
			}
		} else if (address.equals(Address.DESCTPOINT)) {
			String key = i18nCache.get(KEY_DEST);
			if (key != null && !"".equals(key) && !"null".equals(key)) {
				String result = oRes.getString(key);
				if (result != null && !"".equals(result)) {
					this.navi_dest.setText(result);
					destPoint
							.setPointName(this.navi_dest.getText().toString());
				}
			}
		}
		setPresentColor();

	}

	/**
	 * @brief function: データキャッシュ、コンテンツ要素の表示<br>
	 */
	private void setComponentTextHintFromDataCache() {
		// Same restore as refreshComponentVaule but for both fields, and each is skipped when its
		// view is null.
		if (this.navi_start != null) {
			String key = i18nCache.get(KEY_START);
			if (key != null && !"".equals(key) && !"null".equals(key)) {
				String result = oRes.getString(key);
				if (result != null && !"".equals(result)) {
					this.navi_start.setText(result);
					startPoint.setPointName(this.navi_start.getText()
							.toString());
				}
			}
		}
		if (this.navi_dest != null) {
			String key = i18nCache.get(KEY_DEST);
			if (key != null && !"".equals(key) && !"null".equals(key)) {
				String result = oRes.getString(key);
				if (result != null && !"".equals(result)) {
					this.navi_dest.setText(result);
					destPoint
							.setPointName(this.navi_dest.getText().toString());
				}
			}
		}
		setPresentColor();
	}

	/**
	 * DESCTPOINT stands for the destination field.
	 */
	private enum Address {
		STARTPOINT, DESCTPOINT
	}

	/**
	 * A cancel from the processor needs no action here, because the waiting dialog handles its own
	 * cancel.
	 */
	@Override
	public void onCanCel() {

	}

	/**
	 * ヒストリ一覧 Adapter
	 */
	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Each row map holds "icon", "data_title" and "data_address" strings, and the click
		 * listener also reads "data_latitude" and "data_longitude".
		 */
		private List<? extends Map<String, ?>> mData;
		private int mResource;
		private CacheView cacheView;

		public ListViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource) {
			mData = data;
			mResource = resource;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its views in a CacheView tag, so findViewById only runs for new
			// rows.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, null);
				cacheView = new CacheView();
				cacheView.icon = (ImageView) convertView.findViewById(R.id.icon);
				cacheView.data_title = (TextView) convertView
						.findViewById(R.id.data_title);
				cacheView.history_address = (TextView) convertView
						.findViewById(R.id.history_address);
				convertView.setTag(cacheView);
			} else {
				cacheView = (CacheView) convertView.getTag();
			}
			bindView(position, cacheView);
			int count = getCount();
			// A single row gets the standalone background. Otherwise the first row gets the top
			// piece, the last the bottom, and the rest the middle. Example: with 3 rows they are
			// top, middle, bottom.
			if (count >= 1) {
				if (count == 1) {
					convertView.setBackgroundResource(R.drawable.list_bg2);
				} else if (count >= 2) {
					if (position == 0) {
						convertView.setBackgroundResource(R.drawable.list_bg_top2);
					} else if (position == (count - 1)) {
						convertView
								.setBackgroundResource(R.drawable.list_bg_bottom2);
					} else {
						convertView
								.setBackgroundResource(R.drawable.list_bg_middle2);
					}
				}
			}
			String text = (String) cacheView.history_address.getText();
			// A row with no address hides the address line and centres the title vertically.
			if (text == null || "".equals(text)) {
				cacheView.history_address.setVisibility(View.GONE);
				cacheView.data_title.setGravity(Gravity.CENTER_VERTICAL);
			}

			return convertView;
		}

		/**
		 * view设定
		 * 
		 * @param position
		 * @param cacheView
		 */
		private void bindView(int position, CacheView cacheView) {
			Map<String, String> dataSet = (Map<String, String>) this.mData
					.get(position);
			if (dataSet == null || cacheView == null) {
				return;
			}
			// The stored icon string is parsed as a drawable resource ID, so a non-numeric value
			// throws NumberFormatException.
			cacheView.icon.setImageResource(Integer.valueOf(dataSet.get("icon")));
			cacheView.data_title.setText(StrLib.deleteQuotationMark(dataSet
					.get("data_title")));
			cacheView.history_address.setText(dataSet.get("data_address"));

		}

		class CacheView {
			ImageView icon;
			TextView data_title;
			TextView history_address;
			LinearLayout linearLayout;
		}
	}

	/**
	 * @brief function:履歴項目を出発地または目的地に設定<br>
	 * 
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition accounts for the header view, which was added as non-selectable.
			// Latitude and longitude are stored as strings and parsed back to ints.
			@SuppressWarnings("unchecked")
			Map<String, String> itemAtPosition = (Map<String, String>) parent
					.getItemAtPosition(position);
			NaviPoint naviPoint = new NaviPoint();
			naviPoint.setAddress(itemAtPosition.get("data_address"));
			naviPoint
					.setLat(Integer.valueOf(itemAtPosition.get("data_latitude")));
			naviPoint.setLon(Integer
					.valueOf(itemAtPosition.get("data_longitude")));
			naviPoint.setPointName(itemAtPosition.get("data_title"));
			// A history pick fills whichever field is active, like goHome does.
			if (focusOnStartOrDest) {
				swapNaviPoint(naviPoint, destPoint);
				NaviRoutePlan2Activity.this.navi_dest.setText(destPoint
						.getPointName());
			} else {
				swapNaviPoint(naviPoint, startPoint);
				NaviRoutePlan2Activity.this.navi_start.setText(startPoint
						.getPointName());
			}

			setPresentColor();

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs the turn-up transition after the default Back handling finishes the activity.
		AnimationUtil.startActivityUseTurnUp(this);
	}
}
