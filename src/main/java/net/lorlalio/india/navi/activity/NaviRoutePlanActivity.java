/*
 * Builds a route from an ordered list of points: a start, up to three via points, and a goal. The
 * user edits the list and picks route preferences, then the activity asks for a route plan. The
 * points live in the static pointList. Button handlers (home, history, swap, add or delete via)
 * change it, and setNaviPoint redraws one row per point. Tapping a row opens a popup of point
 * sources; each starts a picker activity, and onActivityResult writes the pick into the point
 * chosen by AppInfo.wPos. Starting a plan first resolves any "current location" points through
 * GetGPS, then downNaviData hands pointList and the priority bitmask to NaviProcessor.
 * NaviProcessor calls back onSuccess, which returns the route bounds to the caller, or onFailed,
 * which shows an error dialog.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.OptionsAdapter;
import net.lorlalio.india.naviten.R;

/**
 * 路线规划主界面
 * 
 */
public class NaviRoutePlanActivity extends BaseActivity implements
		OnClickListener, NaviProcessorListener 
{

	// 定义类型
	public static final String IS_AVOID = "avoid";
	/**
	 * Extra key for the int[4] route bounding box that onSuccess puts into the result intent.
	 */
	public static final String STARTGOAL = "startgoal";
	/**
	 * Extra key for the label text of the chosen route type, read from the highway or straight
	 * title view in onSuccess.
	 */
	public static final String ROUTE_TYPE = "ROUTE_TYPE";

	// dialog id 定义
	public static final int DIALOG_NAVI_ROUTE_GET_GPS = 12;
	/**
	 * Dialog shown by onFailed when the route server could not produce a plan.
	 */
	public static final int DIALOG_NAVI_ROUTE_PLAN_ERROR_ID = 11;
	/**
	 * Progress dialog shown while route data downloads; its cancel button, dismiss and cancel
	 * listeners all cancel the HTTP request.
	 */
	public static final int DIALOG_WAITING_ID = 10;
	public static final int DIALOG_NAVI_NO_HISTORY_POI = 5;
	public static final int DIALOG_NAVI_NO_HOME_POI = 4;
	/**
	 * Shown by startRoutePlan when start and goal have the same coordinates, or both carry the
	 * current-location label.
	 */
	private static final short DIALOG_SAME_POS = 3;
	/**
	 * Shown by startRoutePlan while the goal still holds the (1,1) placeholder that init gives an
	 * unchosen goal.
	 */
	private static final short DIALOG_NOT_CHOOSEDEP = 111;

	// 路线规划的选择中间点的最大经过点
	public static final int MAX_PASS_COUNT = 3;

	// 记录用户自定义路点信息的点链表
	public static Vector<NaviPoint> pointList = new Vector<NaviPoint>();
	// 路线规划类型
	public static int priority = 4;
	// 竖屏\横屏状态值，第一次进入界面根据屏幕设置初始值
	public static int S_state = 0;
	// 竖屏状态值
	public static final int VERTICAL = 3;
	// 横屏状态值
	public final static int HORI = 4;
	// 路线规划结果界面
	public static final int REQUEST_3ROUTE = 6;
	public static final int BASE_ID = 10;

	/** 内部变量 */
	private PopupWindow selectPopupWindow = null;
	/**
	 * Popup width in pixels, copied from the start row's delete-area layout the first time the
	 * window gains focus.
	 */
	private int pwidth;

	private OptionsAdapter optionsAdapter = null;
	/**
	 * Labels for the popup list, filled by initDatas; a label's position in this list is the case
	 * number handled in initWedget's item-click switch.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * List inside the popup; its item-click listener is installed in initWedget after
	 * initPopuWindow creates it.
	 */
	private ListView listView = null;

	/** 出发地布局 */
	private LinearLayout widthLayout1;
	/** 经由地布局层 */
	private LinearLayout[] widthLayout2 = new LinearLayout[10];
	/** 目地地布局层 */
	private LinearLayout widthLayout3;
	/** 经由地布局层 */
	private LinearLayout widthLayout4;

	/**
	 * Ends up pointing at the start row's content view, because setNaviPoint first uses it for the
	 * row label and then reassigns it; onActivityResult writes departure picks straight into it.
	 */
	private TextView oTextView_start;
	/**
	 * Same as oTextView_start but for the goal row; setNaviPoint assigns it only when the list
	 * holds at least two points.
	 */
	private TextView oTextView_goal;

	/** 是否横竖屏 竖屏false 横屏true */
	private boolean isLand() {

		// Reads the current display size; a wider-than-tall screen counts as landscape, so a
		// square screen reports portrait.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (width > height) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout and listeners must exist before setPriority and init run, since both touch the
		// check boxes and the point rows.
		super.onCreate(savedInstanceState);

		// S_state is static, so orientation is sampled only on the first creation in the process;
		// later creations keep that value even after a rotation.
		if (S_state == 0) {

			if (isLand()) {
				S_state = HORI;
			} else {
				S_state = VERTICAL;
			}
		}
		setContentView(R.layout.navi_route_plan);
		setTitle(oRes.getStringId("navi_route_plan_title"));
		naviData = new NaviData();

		// Each preference title comes from ResManager by resource name instead of a fixed string
		// id.
		rbtn_highway = (TextView) findViewById(R.id.hightitle1);
		rbtn_highway.setText(ResManager.getInstance(this).getStringId(
				"navi_route_plan_radio_highway"));

		rbtn_recommand = (TextView) findViewById(R.id.recomtitle1);
		rbtn_recommand.setText(ResManager.getInstance(this).getStringId(
				"navi_route_plan_radio_recommand"));

		rbtn_straight = (TextView) findViewById(R.id.strighttitle1);
		rbtn_straight.setText(ResManager.getInstance(this).getStringId(
				"navi_route_plan_radio_straight"));

		rbtn_avoidtitle = (TextView) findViewById(R.id.avoidtitle);
		rbtn_avoidtitle.setText(ResManager.getInstance(this).getStringId(
				"navi_route_plan_avoid_tollgates"));

		// The four toggles map to priority bits: btn1 (highway) is 4, btn2 (recommended) is 2,
		// btn3 (straight) is 1, and btn4 (avoid tolls) also drives bit 1 in its listener.
		btn1 = (RadioButton) findViewById(R.id.highway);
		btn2 = (CheckBox) findViewById(R.id.recommand);
		btn3 = (RadioButton) findViewById(R.id.stright);
		btn4 = (CheckBox) findViewById(R.id.avoidbutton);

		// Highway and straight are kept mutually exclusive: checking one unchecks the other, and
		// the listeners then adjust the static priority mask.
		btn1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking highway sets bit 4; unchecking masks with 3 to keep only bits 2 and 1,
				// e.g. 6 becomes 2.
				if (btn1.isChecked()) {
					priority = priority | 4;
					btn3.setChecked(false);
				} else {
					priority = priority & 3;
				}
			}
		});

		// Trace from priority 4: checking straight gives 4|1 = 5, then unchecking btn1 fires its
		// listener, which masks 5&3 = 1, so only the straight bit remains.
		btn3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Unchecking straight masks with 6, clearing bit 1 while keeping the highway and
				// recommended bits.
				if (btn3.isChecked()) {
					priority = priority | 1;
					btn1.setChecked(false);
				} else {
					priority = priority & 6;
				}
			}
		});

		// Avoid-tolls shares bit 1 with straight, so when unchecked it clears that bit only if
		// straight is not also checked.
		btn4.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (btn4.isChecked()) {
					priority = priority | 1;
				} else if (!btn3.isChecked()) {
					priority = priority & 6;
				}
			}
		});
		// Runs after the listeners are attached, so each setChecked call also goes through them;
		// setPriority then stores its argument as priority anyway.
		setPriority(priority);
		// 从路线规划返回且处于路线状态时直接显示结果
		boolean fromRoutePlan = getIntent().getBooleanExtra("fromRoutePlan",
				false);

		// Coming back from route planning while a route is active skips editing and opens the
		// result screen directly.
		if (IndiaNavi.naviManager != null
				&& IndiaNavi.naviManager.isNaviRouteState() && fromRoutePlan) {
			goResult();

		} else {
			// 确定是否上次有未完成的引导
			if (NaviProcessor.getInstance().isLastNavi()) {
				// An unfinished earlier guidance rebuilds pointList from the first saved history
				// record and redraws it.
				setPointListForLastNavi();
				setNaviPoint();
			}
		}

		// init runs in both branches, so launch extras are applied on top of whatever list the
		// branch above left.
		init(this.getIntent());

	}

	/**
	 * 恢复后一定要取消弹出对话框（也许用户并没有关闭对话框就杀掉进程），所以要置初值
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the point-source popup in case it was left open, and frees the route preview
		// bitmap cached by RoutePathsActivity if it is still live.
		dismiss();
		if (RoutePathsActivity.cacheBitMap != null) {
			if (!RoutePathsActivity.cacheBitMap.isRecycled()) {
				RoutePathsActivity.cacheBitMap.recycle();
			}
		}
	}

	/**
	 * 清除所有路线点
	 */
	public static void clearNaviPoint() {
		// Empties the shared vector in place, so any caller holding it through getPointList also
		// sees it empty.
		if (pointList != null) {

			pointList.clear();
		}
	}

	private TextView rbtn_highway;
	private TextView rbtn_recommand;
	private TextView rbtn_straight;
	private TextView rbtn_avoidtitle;
	private RadioButton btn1;
	private CheckBox btn2;
	private RadioButton btn3;
	private CheckBox btn4;

	private void init(Intent intent) {

		// Each button is null-checked before use, so a layout without one of these ids still
		// works.
		Button goHomeBtn = (Button) findViewById(R.id.goHomeBtn);
		Button naviHistoryBtn = (Button) findViewById(R.id.naviHistoryBtn);
		Button exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
		Button startRoutePlanBtn = (Button) findViewById(R.id.startRoutePlanBtn);
		Button finishRoutePlanBtn = (Button) findViewById(R.id.finishRoutePlanBtn);

		// 初始化“增加途经点”按钮
		addPassBtn = (ImageView) findViewById(R.id.addPassPoint);

		// 开启调试模式后可能使用的功能
		if (NaviProcessor.isReadNaviLog) {

			// Only when navigation log reading is on: shows a clear button that deletes the stored
			// navigation logs.
			Button clearBtn = (Button) findViewById(R.id.clearBtn);
			clearBtn.setText("clear");
			clearBtn.setVisibility(View.VISIBLE);
			clearBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NaviUtils.clearAllNaviLog();
				}
			});
		}

		// 回家设置
		if (goHomeBtn != null) {
			// 设置按钮文本内容
			goHomeBtn.setText(oRes.getStringId("navi_route_plan_btn_gohome"));
			// Replaces the route with current location to saved home, or shows the no-home dialog.
			goHomeBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					goHome();
				}
			});
		}

		// 导航历史
		if (naviHistoryBtn != null) {
			// 设置按钮文本内容
			naviHistoryBtn.setText(oRes
					.getStringId("navi_route_plan_btn_history"));
			// Opens navigation history when records exist; the pick comes back through request
			// code 19.
			naviHistoryBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					goHistory();
				}
			});
		}

		// 起点与终点交换
		if (exchangeBtn != null) {
			// 设置按钮文本内容
			exchangeBtn.setText(oRes
					.getStringId("navi_route_plan_btn_exchange"));
			// Reverses the whole point list, via points included.
			exchangeBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					exchange();
				}
			});
		}

		// 开始搜索
		if (startRoutePlanBtn != null) {
			// 设置按钮文本内容
			startRoutePlanBtn.setText(oRes
					.getStringId("navi_route_plan_btn_start_search"));
			startRoutePlanBtn.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					// 正在导航时先退出导航
					if (IndiaNavi.naviManager != null
							&& !IndiaNavi.naviManager.isNonNaviState()) {

						// Leaves active guidance and resets map rotation to 0 before planning a
						// new route.
						IndiaNavi.naviManager.exitNavi();
						IndiaNavi.mMapView.getSubView().rotate(0);
					}

					// Checks the points and either fetches GPS first or starts the download.
					startRoutePlan();
				}
			});
		}

		// 结束路径规划按钮
		if (finishRoutePlanBtn != null) {
			// 设置按钮文本内容
			finishRoutePlanBtn.setText(oRes
					.getStringId("navi_route_plan_btn_finish_search"));
			finishRoutePlanBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {

					// With no active guidance the screen just closes with no result; otherwise, or
					// when naviManager is null, overRoutePlan returns result code 55.
					if (IndiaNavi.naviManager != null
							&& IndiaNavi.naviManager.isNonNaviState()) {
						finish();
					} else {

						overRoutePlan();
					}

				}
			});
		}
		// “增加途经点按钮”回调函数
		if (addPassBtn != null) {
			// Adds an empty via row before the goal, subject to the MAX_PASS_COUNT limit.
			addPassBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addPass();
				}
			});
		}

		NaviPoint startPoint;
		// 初始化路线规划起点参数
		String[] aStartPoint = intent
				.getStringArrayExtra("params_navi_start");
		// Reuses an existing first point; a zero latitude or longitude marks it as current
		// location, so it is relabelled with the "now" text that startRoutePlan looks for.
		if (pointList.size() > 0) {

			startPoint = pointList.firstElement();
			if (startPoint.getLat() == 0 || startPoint.getLon() == 0) {
				startPoint.setPointName(getResources().getString(
						oRes.getStringId("navi_route_plan_now")));
			}
		} else {
			// Empty list: the start becomes a current-location placeholder at (0,0).
			startPoint = new NaviPoint();
			startPoint.setPointName(getResources().getString(
					oRes.getStringId("navi_route_plan_now")));
			startPoint.setLon(0);
			startPoint.setLat(0);
			pointList.addElement(startPoint);
		}

		// Extra layout is [name, lon, lat, optional address]; lon and lat are converted with
		// StrLib.toInt and overwrite the start point whether it was reused or new.
		if (aStartPoint != null && aStartPoint.length > 0) {
			startPoint.setPointName(aStartPoint[0]);
			startPoint.setLon(StrLib.toInt(aStartPoint[1]));
			startPoint.setLat(StrLib.toInt(aStartPoint[2]));
			if (aStartPoint.length > 3) {
				if (aStartPoint[3] != null) {
					startPoint.setAddress(aStartPoint[3]);
				}
			}
		}

		// 初始化路线规划导航目标点
		NaviPoint goalPoint;

		String[] aGoalPoint = intent
				.getStringArrayExtra("params_navi_goal");

		// A goal already exists only when there are at least two points; otherwise a placeholder
		// with coordinates (1,1) and the "choose your" label is appended, which startRoutePlan
		// treats as unchosen.
		if (pointList.size() > 1) {

			goalPoint = pointList.lastElement();
			// An existing goal with a zero coordinate is relabelled as current location, like the
			// start above.
			if (goalPoint.getLat() == 0 || goalPoint.getLon() == 0) {
				goalPoint.setPointName(getResources().getString(
						oRes.getStringId("navi_route_plan_now")));
			}
		} else {
			goalPoint = new NaviPoint();
			goalPoint.setPointName(getResources().getString(
					oRes.getStringId("navi_route_plan_chooseyour")));
			goalPoint.setLon(1);
			goalPoint.setLat(1);
			pointList.addElement(goalPoint);
		}

		// Same [name, lon, lat, optional address] layout as the start extra, applied to the goal.
		if (aGoalPoint != null && aGoalPoint.length > 0) {
			goalPoint.setPointName(aGoalPoint[0]);
			goalPoint.setLon(StrLib.toInt(aGoalPoint[1]));
			goalPoint.setLat(StrLib.toInt(aGoalPoint[2]));
			if (aGoalPoint.length > 3) {
				if (aGoalPoint[3] != null) {
					goalPoint.setAddress(aGoalPoint[3]);
				}
			}
		}
		// 初始化路线规划导航中间点
		String[] aMidPoint = intent
				.getStringArrayExtra("params_navi_pass");

		// The via extra is read at indices 0 to 3, address included, with no length check on index
		// 3.
		if (aMidPoint != null && aMidPoint.length > 0) {
			// More than two points means via slots already exist between start and goal.
			if (pointList.size() > 2) {
				int i = 0;

				boolean bInsert = true;

				// Without map picking, the first via whose name is null or empty is filled, such
				// as a blank row added by addPass.
				if (!AppInfo.isAddOnMap) {
					// 填入第一个空的经由点
					for (i = 1; i < pointList.size() - 1; i++) {
						NaviPoint oMidPoint = pointList.elementAt(i);
						if (oMidPoint.getPointName() == null
								|| oMidPoint.getPointName().equals("")) {
							oMidPoint.setPointName(aMidPoint[0]);
							oMidPoint.setLon(StrLib.toInt(aMidPoint[1]));
							oMidPoint.setLat(StrLib.toInt(aMidPoint[2]));
							oMidPoint.setAddress(aMidPoint[3]);
							bInsert = false;
							break;
						}
					}
				} else {
					// With map picking, the target slot is AppInfo.via_index, set when the via row
					// was tapped; at five points the add button is hidden because the list is
					// full.
					if (pointList.size() == 5) {
						setAddBtnState(View.INVISIBLE);
					}
					NaviPoint oMidPoint = pointList
							.elementAt(AppInfo.via_index);
					if (oMidPoint.getPointName() == null
							|| oMidPoint.getPointName().equals("")) {
						oMidPoint.setPointName(aMidPoint[0]);
						oMidPoint.setLon(StrLib.toInt(aMidPoint[1]));
						oMidPoint.setLat(StrLib.toInt(aMidPoint[2]));
						oMidPoint.setAddress(aMidPoint[3]);
						bInsert = false;
					}
				}

				// 如果填写路线已满
				if (bInsert) {

					// bInsert stays true only when no blank slot was filled; a new via is then
					// inserted only on the non-map path, and only while the list is under
					// MAX_PASS_COUNT + 2 = 5 points.
					if (!AppInfo.isAddOnMap) {
						if (pointList.size() >= MAX_PASS_COUNT + 2) {
							// Five points already means three via points, so the user just gets a
							// too-many-waypoints toast.
							Toast.makeText(
									this,
									getResources()
											.getString(
													oRes.getStringId("error_toomuch_waypoint")),
									Toast.LENGTH_SHORT).show();

						} else {
							// 加入一个经过点
							NaviPoint oNaviPoint = new NaviPoint();
							oNaviPoint.setPointName(aMidPoint[0]);
							oNaviPoint.setLon(StrLib.toInt(aMidPoint[1]));
							oNaviPoint.setLat(StrLib.toInt(aMidPoint[2]));
							oNaviPoint.setAddress(aMidPoint[3]);
							// Inserting at size - 1 puts the new via just before the goal, so the
							// goal stays last.
							pointList.insertElementAt(oNaviPoint,
									pointList.size() - 1);
						}
					}
				}
			} else {
				// 加入一个经过点
				NaviPoint oNaviPoint = new NaviPoint();
				oNaviPoint.setPointName(aMidPoint[0]);
				oNaviPoint.setLon(StrLib.toInt(aMidPoint[1]));
				oNaviPoint.setLat(StrLib.toInt(aMidPoint[2]));
				oNaviPoint.setAddress(aMidPoint[3]);
				// With only start and goal, the via goes in at index 1, between them.
				pointList.insertElementAt(oNaviPoint, 1);
			}
		}
		// Redraws the rows from the updated list.
		setNaviPoint();
	}

	// 得到3种路线规划服务的偏好，返回int值
	public int getPriorityType()
	{
		// Bits come only from highway (4), recommended (2) and straight (1); avoid-tolls is not
		// included. For example highway plus recommended gives 6.
		int rValue = 0;

		// 高速
		if (btn1.isChecked()) {
			rValue = rValue | 4;
		}
		if (btn2.isChecked()) {
			rValue = rValue | 2;
		}
		// 直线
		if (btn3.isChecked()) {
			rValue = rValue | 1;
		}
		return rValue;
	}

	/**
	 * 回家设置
	 * 
	 */
	private void goHome() {
		// Uses the first home record; with none stored, the no-home dialog is shown instead.
		int iHomeCount = SaveManager.getCount("record_poi_home");
		POIData[] homeData = new POIData[iHomeCount];
		if (homeData.length > 0) {

			for (int i = 0; i < homeData.length; i++) {
				homeData[i] = new POIData();
			}
			// 读取“回家”信息
			SaveManager.readAllData("record_poi_home", homeData);

			// Clearing the old vector in place before swapping in the new one also empties it for
			// anyone still holding the old reference.
			pointList.removeAllElements();
			Vector<NaviPoint> vPointList = new Vector<NaviPoint>();
			// 起点为自己的位置点
			NaviPoint myPoint = new NaviPoint();
			myPoint.setPointName(getResources().getString(
					oRes.getStringId("navi_route_plan_now")));
			myPoint.setAddress("");
			myPoint.setLon(0);
			myPoint.setLat(0);
			vPointList.addElement(myPoint);

			// 终点为回家点
			NaviPoint homePoint = new NaviPoint();
			// The goal is named "Home" and takes the first home record's address and coordinates;
			// the start is the (0,0) current-location placeholder.
			homePoint.setPointName("Home");
			homePoint.setAddress(homeData[0].m_sAddress);
			homePoint.setLon(homeData[0].m_wLong);
			homePoint.setLat(homeData[0].m_wLat);
			vPointList.addElement(homePoint);
			pointList = vPointList;

			setNaviPoint();
		} else {
			// 弹出“没有回家记录”的对话框
			showDialog(DIALOG_NAVI_NO_HOME_POI);

		}
	}

	/**
	 * 打开导航历史
	 * 
	 */
	private void goHistory() {
		// History opens only when navigation records exist; its result returns with request code
		// 19 and is applied by resetNaviCondition.
		if (SaveManager.getCount("record_navi") > 0) {
			Intent intent = new Intent();
			intent.setClass(NaviRoutePlanActivity.this,
					NaviRouteHistoryActivity.class);
			startActivityForResult(intent, 19);
		} else {
			showDialog(DIALOG_NAVI_NO_HISTORY_POI);
		}

	}

	/**
	 * 起点与终点交换
	 * 
	 */
	private void exchange() {
		// Builds a reversed copy and swaps it in: [S, V1, V2, G] becomes [G, V2, V1, S].
		Vector<NaviPoint> tPointList = new Vector<NaviPoint>();
		int count = pointList.size() - 1;
		for (int i = count; i >= 0; i--) {
			NaviPoint point = pointList.get(i);
			tPointList.add(point);
		}

		pointList = tPointList;

		setNaviPoint();
	}

	/**
	 * 开始搜索路线
	 * 
	 */
	private void startRoutePlan() {

		// Clears the bounds lists that Parser fills during a download, so onSuccess reads the new
		// route's values from index 0.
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

		// A plan needs at least a start and a goal.
		if (pointList != null && pointList.size() >= 2) {

			NaviPoint oStartPoint = pointList.firstElement();

			NaviPoint oGoalPoint = pointList.lastElement();

			if (oStartPoint != null && oGoalPoint != null) {

				if (oStartPoint.getPointName() != null
						&& oGoalPoint.getPointName() != null) {
					// Either coordinate still equal to 1 means the goal was never chosen past
					// init's placeholder.
					if (oGoalPoint.getLon() == 1 || oGoalPoint.getLat() == 1) {
						showDialog(DIALOG_NOT_CHOOSEDEP);

						return;
					}

					// 目的地和起点不能相同
					if (oStartPoint.getLon() == oGoalPoint.getLon()
							&& oStartPoint.getLat() == oGoalPoint.getLat()) {
						showDialog(DIALOG_SAME_POS);

					}

					// Matching names stop the plan only when both are the current-location label;
					// two places with the same real name pass this check.
					if (oStartPoint.getPointName().equalsIgnoreCase(
							oGoalPoint.getPointName())) {

						if (oStartPoint
								.getPointName()
								.equalsIgnoreCase(
										oRes.getString("navi_route_plan_now"))) {
							showDialog(DIALOG_SAME_POS);
							return;
						}
					}

					// 判断起点、目的地、经由点是否有自己的位置点,如果有一个就弹出获取GPS的功能
					boolean bIsGetGps = false;
					// Any start, goal or via named with the current-location label (ignoring case)
					// means a GPS fix is needed before the download.
					if (oStartPoint.getPointName().equalsIgnoreCase(
							oRes.getString("navi_route_plan_now"))) {
						bIsGetGps = true;
					}

					if (oGoalPoint.getPointName().equalsIgnoreCase(
							oRes.getString("navi_route_plan_now"))) {
						bIsGetGps = true;
					}

					for (int i = 1; i < pointList.size() - 1; i++) {

						NaviPoint pPoint = pointList.elementAt(i);
						if (pPoint.getPointName().equalsIgnoreCase(
								oRes.getString("navi_route_plan_now"))) {

							bIsGetGps = true;
						}
					}

					// bIsGetGps 表示有自己的位置点
					if (bIsGetGps) {

						// GetGPS returns with request code DIALOG_NAVI_ROUTE_GET_GPS;
						// onActivityResult then puts the fix into the placeholder points and
						// starts the download.
						Intent oInt = new Intent();
						oInt.setClass(NaviRoutePlanActivity.this, GetGPS.class);
						oInt.putExtra("params_sign", true);
						startActivityForResult(oInt,
								DIALOG_NAVI_ROUTE_GET_GPS);
					} else {
						// 其他就开始路线规划
						downNaviData();
					}
				}
			}

		}

	}

	/**
	 * 下载路线数据
	 */
	private void downNaviData() {

		// 显示等待对话框
		showWaitingDialog();

		// Parser.snapShot is turned on for this download and turned off again in onSuccess.
		Parser.snapShot = true;

		// 从网络处理入口下载数据
		NaviProcessor naviProcessor = NaviProcessor.getInstance();
		// This activity is registered as the listener before the request starts, so onSuccess or
		// onFailed reaches it.
		naviProcessor.setNaviProcessorListener(NaviRoutePlanActivity.this);
		// Keeps the highway (4) and straight (1) bits and takes bit 2 from the recommended box:
		// priority 7 with recommended unchecked becomes 5.
		priority = (priority & 5) | (btn2.isChecked() ? 2 : 0);
		naviProcessor.downNaviData(pointList, priority);
	}

	/**
	 * 显示等待对话框
	 */
	private void showWaitingDialog() {
		showDialog(DIALOG_WAITING_ID);
	}

	/**
	 * 取消等待对话框
	 */
	private void cancleWaitingDialog() {
		// 消除路线规划等待对话框
		removeDialog(DIALOG_WAITING_ID);
		// Besides removing the dialog, any running route download is cancelled.
		cancelRequest();
	}

	/**
	 * 取消下载线程
	 */
	private void removeWaitingDialog() {
		// 消除路线规划等待对话框
		removeDialog(DIALOG_WAITING_ID);

		cancelRequest();
	}

	/**
	 * 取消导航内容信息下载HTTP请求
	 */
	private void cancelRequest() {
		// Cancels only when the processor has a network object; otherwise there is nothing to
		// cancel.
		NaviProcessor naviProcessor = NaviProcessor.getInstance();
		if (naviProcessor.getNet() != null) {

			naviProcessor.getNet().cancelRequest();
		}
	}

	/**
	 * 取消路径规划
	 */
	private void overRoutePlan() {
		// 如果是路线规划结束,那么就取消掉路线规划
		if (IndiaNavi.naviManager != null
				&& IndiaNavi.naviManager.getMapView() != null) {
			// Restores the map crosshair before leaving route planning.
			IndiaNavi.naviManager.getMapView().showCross();
		}

		Intent oIntent = this.getIntent();
		// Result code 55 tells the caller route planning was ended; the launching intent is
		// returned unchanged.
		this.setResult(55, oIntent);
		finish();
	}

	// 服务器数据下载成功
	@Override
	public void onSuccess() {
		// Closes the progress dialog before building the result for the caller.
		removeDialog(DIALOG_WAITING_ID);

		// Puts the navigation manager back to state 0 ahead of showing the new route.
		if (IndiaNavi.naviManager != null) IndiaNavi.naviManager.naviState = 0;

		Intent oIntent = this.getIntent();
		// naviType 4 is set on the launching intent, which is returned as the result.
		oIntent.putExtra("naviType", 4);

		String routeType;

		// Route type is the highway label when highway is checked, otherwise the straight label,
		// even if straight is unchecked too.
		if (btn1.isChecked()) {
			routeType = rbtn_highway.getText().toString();
		} else {
			routeType = rbtn_straight.getText().toString();
		}

		// 路线类型
		oIntent.putExtra(ROUTE_TYPE, routeType);

		// 是否避开收费
		if (btn4.isChecked()) {
			// The avoid-tolls choice is passed as its own boolean, separate from the priority
			// bits.
			oIntent.putExtra(IS_AVOID, true);
		} else {
			oIntent.putExtra(IS_AVOID, false);
		}
		// 路线范围（最小经度、最小纬度、最大经度、最大纬度）
		int[] arrs = {
				Parser.lonMin.get(0).intValue(),
				Parser.latMin.get(0).intValue(),
				Parser.lonMax.get(0).intValue(),
				Parser.latMax.get(0).intValue(), };

		// Bounds are packed as lonMin, latMin, lonMax, latMax, each from the first element of the
		// matching Parser list.
		oIntent.putExtra(STARTGOAL, arrs);

		Parser.snapShot = false;
		// Returns to the caller with RESULT_OK and closes this screen.
		setResult(RESULT_OK, oIntent);
		finish();
	}

	/**
	 * Closes any waiting dialog, stores the current route in history, then opens the result
	 * screen.
	 */
	public void goResult() {
		cancleWaitingDialog();
		// 取得界面导航数据
		getNaviData();

		if (naviData != null) {

			// Null addresses become empty strings before the record is saved.
			if (naviData.m_sStart_add == null) {
				naviData.m_sStart_add = "";
			}
			if (naviData.m_sGoal_add == null) {
				naviData.m_sGoal_add = "";
			}

			// 保存导航数据
			SaveManager.saveData("record_navi", naviData, 50);
		}

		// naviData is null only when pointList was empty, so the list is refilled from the last
		// saved navigation.
		if (naviData == null) {
			// 最后导航引导时
			setPointListForLastNavi();
		}

		Intent oIntent = new Intent();

		if (pointList != null && pointList.size() > 0) {
			// Start and goal names go to the result screen for display; these extras are skipped
			// when the list is empty.
			oIntent.putExtra("start", pointList.firstElement().getPointName());

			oIntent.putExtra("goal", pointList.lastElement().getPointName());
		}

		oIntent.setClass(NaviRoutePlanActivity.this,
				NaviRoutePlanResultActivity.class);
		// Request code 50: when the result screen answers RESULT_OK, onActivityResult passes the
		// data up and finishes this activity too.
		startActivityForResult(oIntent, 50);
	}

	/**
	 * 生成导航界面路线规划数据
	 */
	private void getNaviData() {
		// Reset first so an empty list leaves naviData null, which goResult checks.
		naviData = null;
		if (pointList != null && pointList.size() > 0) {

			naviData = new NaviData();
			naviData.m_sStart = pointList.firstElement().getPointName();
			naviData.m_sStart_add = pointList.firstElement().getAddress();
			// Coordinates are stored as decimal strings, and setPointListForLastNavi turns them
			// back into ints with NaviUtils.toInt.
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

			// Via slots come from list indices 1 to 3, gated by size: a list [S, V1, V2, G] of
			// size 4 fills pass1 and pass2 and leaves pass3 unset.
			if (pointList.size() > 2) {
				NaviPoint oPoint = pointList.elementAt(1);
				// A via is recorded only when both coordinates are nonzero, so blank rows and
				// unresolved current-location vias are skipped.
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

			// Timestamp uses a 12-hour clock with an AM/PM marker.
			SimpleDateFormat oFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm a");
			Calendar oCalendar = Calendar.getInstance();
			naviData.m_sTime = oFormat.format(oCalendar.getTime());
			naviData.m_wType = 0;
			// 偏好值
			naviData.m_wPriority = getPriorityType();

		}
	}

	@Override
	public void onCanCel() {

	}

	@Override
	public void onFailed() {
		// Skipped once the activity is finishing, so no dialog is shown on a closing screen.
		if (!isFinishing()) {
			// The dialog work is posted to the UI thread, whatever thread NaviProcessor calls back
			// on.
			super.runOnUiThread(new Runnable() {
				public void run() {
					cancleWaitingDialog();
					showDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * “增加经过点”按钮回调函数
	 */
	private void addPass() {

		// 不允许超过最大经由点上限
		if (pointList != null && pointList.size() >= 2) {
			// Start plus goal plus MAX_PASS_COUNT via points caps the list at five entries.
			if (pointList.size() < MAX_PASS_COUNT + 2) {
				// 在路线点集合中添加一个点
				NaviPoint oPoint = new NaviPoint();
				oPoint.setPointName("");
				oPoint.setLon(0);
				oPoint.setLat(0);
				// A blank via (empty name, 0,0) goes just before the goal; init or
				// onActivityResult fills it later.
				pointList.insertElementAt(oPoint, pointList.size() - 1);

				// 非法操作限制
				if (pointList.size() == MAX_PASS_COUNT + 2) {
					// Reaching five points, e.g. four before this insert, hides the add button.
					NaviUtils.println("PASS MAX EQUAL");
					setAddBtnState(View.INVISIBLE);
				}
				setNaviPoint();
			} else {
				// Already full: hide the button so no more inserts can be attempted.
				setAddBtnState(View.INVISIBLE);
			}
		}
	}

	/**
	 * 删除一个经由点
	 * 
	 * @param index
	 *            要删除点在导航点集合中的索引
	 */
	public void delPass(int index) {
		// At least three points are required, so start and goal are never removed this way; index
		// comes from the via row's delete button in setNaviPoint.
		if (pointList != null && pointList.size() >= 3) {
			pointList.remove(index);
			// Dropping below five points brings the add button back.
			if (pointList.size() < MAX_PASS_COUNT + 2) {
				setAddBtnState(View.VISIBLE);
			}
			setNaviPoint();
		}
	}

	/**
	 * 设置“增加经过点”按钮状态 0-VISIBLE\4-INVISIBLE\8-GONE
	 * 
	 * @param state
	 */
	private void setAddBtnState(int state) {
		// Accepts any View visibility value; a layout without the add button is ignored.
		if (addPassBtn != null) {
			addPassBtn.setVisibility(state);
		}
	}

	/** “增加经过点”按钮和”出发地-经由点-目的地“布局层 */
	private ImageView addPassBtn;
	/**
	 * Container that setNaviPoint empties and fills with one row per point, start first and goal
	 * last.
	 */
	private LinearLayout naviPointLayout;

	// 将屏幕上显示的点全部删除，并根据点链表重新加载点布局
	private void setNaviPoint() {
		// Rebuilds every row on each call, so the row indices and captured click indexes always
		// match pointList's current order.
		naviPointLayout = (LinearLayout) findViewById(R.id.naviPointLayout);
		naviPointLayout.removeAllViews();
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Two-pixel gap between point rows.
		oParams.bottomMargin = 2;
		if (pointList != null && pointList.size() > 0) {

			LayoutInflater oInflater = LayoutInflater
					.from(NaviRoutePlanActivity.this);
			// 初始化起点布局，包含起点显示区域、起点选择按钮、起点删除按钮
			NaviPoint oStart = pointList.elementAt(0);

			layout1 = (LinearLayout) oInflater.inflate(
					R.layout.navi_route_point, null);
			// Fixed ids let findViewById(44) find the start row's delete area as the popup anchor
			// once the row is attached.
			layout1.setId(45);
			LinearLayout relative = (LinearLayout) layout1
					.findViewById(R.id.delLayout);
			relative.setId(44);

			oTextView_start = (TextView) layout1
					.findViewById(R.id.pointText);
			// pointText gets the start label; the same field is then reused for the pointContent
			// view that shows the name.
			oTextView_start.setText(ResManager.getInstance(this).getString(
					"navi_route_plan_start_point")
					+ ":");

			oTextView_start = (TextView) layout1
					.findViewById(R.id.pointContent);
			// Tapping the start toggles the popup; selectPopupWindow is created on first window
			// focus, so this relies on focus having arrived.
			oTextView_start.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AppInfo.wPos = AppInfo.DEPATURE;
					if (selectPopupWindow.isShowing() == false) {
						popupWindwShowing(widthLayout1);
					} else {
						dismiss();
					}
				}
			});
			if (oStart.getPointName() != null
					&& !oStart.getPointName().equals("")) {
				// Empty or null names show the "no_name_ex" text instead of a blank row.
				oTextView_start.setText(oStart.getPointName());
			} else {
				oTextView_start.setText(oRes.getString("no_name_ex"));
			}

			naviPointLayout.addView(layout1, oParams);

			// Looked up only after addView, because findViewById searches the activity's attached
			// views.
			widthLayout1 = (LinearLayout) findViewById(44);

			// 按照pointList显示经过点布局
			if (pointList.size() > 2) {
				// Via rows are for indices 1 to size - 2, between start and goal.
				for (int i = 1; i < pointList.size() - 1; i++) {
					NaviPoint oNaviPoint = pointList.elementAt(i);

					layout2 = (LinearLayout) oInflater.inflate(
							R.layout.navi_route_point, null);
					// Row ids are i + 21 and delete-area ids i + 22; the delete area is the popup
					// anchor stored in widthLayout2[i].
					layout2.setId(i + 21);

					TextView oTextView = (TextView) layout2
							.findViewById(R.id.pointText);
					oTextView.setText(ResManager.getInstance(this).getString(
							"navi_route_plan_pass_point")
							+ ":");

					LinearLayout relative1 = (LinearLayout) layout2
							.findViewById(R.id.delLayout);

					relative1.setId(i + 22);

					TextView oTextView_via = (TextView) layout2
							.findViewById(R.id.pointContent);

					// Loop index copied into a final local so each row's listener keeps its own
					// position.
					final int via_index = i;

					oTextView_via.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// currentPoint tells onActivityResult which via to fill;
							// AppInfo.via_index does the same for init's map-picking path.
							currentPoint = via_index;
							AppInfo.wPos = AppInfo.VIA;
							AppInfo.via_index = via_index;
							popupWindwShowing(widthLayout2[via_index]);
						}
					});
					if (oNaviPoint.getPointName() != null
							&& !oNaviPoint.getPointName().equals("")) {
						oTextView_via.setText(oNaviPoint.getPointName());
					} else {
						oTextView_via.setText(oRes.getString("no_name_ex"));
					}

					ImageView delBtn = (ImageView) layout2
							.findViewById(R.id.delBtn);
					if (pointList.size() > 2) {
						if (delBtn != null) {

							// The delete button removes exactly this row's point through delPass.
							final int index = i;

							delBtn.setVisibility(View.VISIBLE);
							delBtn.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {

									delPass(index);
								}
							});

						}
					} else {
						delBtn.setVisibility(View.GONE);
					}

					naviPointLayout.addView(layout2, oParams);

					// widthLayout2 is indexed by list position, so only slots 1 to 3 are used.
					widthLayout2[i] = (LinearLayout) findViewById(i + 22);
				}
			}

			// 初始化终点布局,无删除功能
			if (pointList.size() > 1) {
				// The goal is always the last element; its row has no delete handler.
				NaviPoint oGoal = pointList.elementAt(pointList.size() - 1);
				layout3 = (LinearLayout) oInflater.inflate(
						R.layout.navi_route_point, null);
				oTextView_goal = (TextView) layout3
						.findViewById(R.id.pointText);

				oTextView_goal.setText(ResManager.getInstance(this).getString(
						"navi_route_plan_goal_point")
						+ ":");

				oTextView_goal = (TextView) layout3
						.findViewById(R.id.pointContent);

				oTextView_goal.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Marks the goal as the slot that the next picker result fills.
						AppInfo.wPos = AppInfo.DESTINATION;
						popupWindwShowing(widthLayout3);
					}
				});

				if (oGoal.getPointName() != null
						&& !oGoal.getPointName().equals("")) {
					oTextView_goal.setText(oGoal.getPointName());
				} else {
					oTextView_goal.setText(oRes.getString("no_name_ex"));
				}

				naviPointLayout.addView(layout3, oParams);

				widthLayout3 = (LinearLayout) findViewById(R.id.delLayout);
			}

			// Shows the add button while there is room; the hidden state is set by addPass and
			// init.
			if (pointList.size() < MAX_PASS_COUNT + 2) {
				setAddBtnState(View.VISIBLE);
			}
		}
	}

	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	/**
	 * Index of the via row last tapped; also passed to the favorites screen.
	 */
	private int currentPoint;

	/**
	 * Route record built by getNaviData and saved by goResult.
	 */
	private NaviData naviData;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the popup so it does not outlive the activity's window.
		dismiss();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, since row widths are only measured once layout has happened.
		initWedget();
	}

	/** 初始化显示内容 */
	private void initWedget() {
		// 获取长度
		int width = widthLayout1.getWidth();
		// Start row's delete-area width becomes the popup width; initPopuWindow uses it only when
		// first creating the popup.
		pwidth = width;
		// 初始化PopupWindow
		initPopuWindow();
		// The item listener is replaced each time; positions match the order of labels in
		// initDatas.
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 0 is current location, 1 map picking, 2 free text, 3 address search, 4 category
				// search, 5 favorites.
				switch (position) {
				case 0:
					// 自己的位置
					goSetCourrent();
					break;
				case 1:
					goSearchFromMap();
					break;
				case 2:
					// 自由字输入
					goFreewordSearch();
					break;
				case 3:
					// 地址查询
					goAddressInquiry();
					break;
				case 4:
					// 分类查询
					goBuildingClassInquiry();
					break;
				case 5:
					// 查看Favorite
					goMyFavorite();
					break;
				case 6:
					// 输入界面
					goInput();
					break;

				default:
					break;

				}

			}
		});
	}

	/** 初始化选择框的参数 */
	private void initPopuWindow() {
		// Created only once, so its width stays at the value measured on first focus.
		if (selectPopupWindow == null) {
			initDatas();
			// 加载弹出选择框界面
			View loginwindow = this.getLayoutInflater().inflate(
					R.layout.options, null);
			listView = (ListView) loginwindow.findViewById(R.id.list);
			optionsAdapter = new OptionsAdapter(this, datas);
			listView.setAdapter(optionsAdapter);
			// A focusable popup that closes on touches outside it, because it has a background
			// drawable and is outside-touchable.
			selectPopupWindow = new PopupWindow(loginwindow, pwidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			selectPopupWindow.setOutsideTouchable(true);
			selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		}

	}

	/** 弹出 */
	public void popupWindwShowing(View parent) {
		// 输入框的下方弹出
		selectPopupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * 关闭弹出框
	 */
	public void dismiss() {
		// Safe before first focus, when the popup has not been created yet.
		if (selectPopupWindow != null)
			selectPopupWindow.dismiss();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are created by id for showDialog; each button handler calls removeDialog so the
		// dialog is built again next time.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SAME_POS:
			AlertDialog.Builder oh = new AlertDialog.Builder(this);
			dialog = oh.create();
			((AlertDialog) dialog).setIcon(android.R.drawable.ic_dialog_alert);
			((AlertDialog) dialog).setMessage(oRes
					.getString("navi_departure_destination_same"));
			((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE,
					oRes.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// Removing the dialog, not just dismissing it, throws the cached
							// instance away.
							removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		case DIALOG_NOT_CHOOSEDEP:
			AlertDialog.Builder ohh = new AlertDialog.Builder(this);
			dialog = ohh.create();
			((AlertDialog) dialog).setIcon(android.R.drawable.ic_dialog_alert);
			((AlertDialog) dialog).setMessage(oRes
					.getString("navi_destination_null"));
			((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, oRes
					.getString("navi_route_history_dialog_btn_yes"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							removeDialog(DIALOG_SAME_POS);
						}
					});
			break;
		case DIALOG_NAVI_NO_HOME_POI:
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
			dialog = oBuilder.create();
			// 设置对话框的图标
			((AlertDialog) dialog).setIcon(android.R.drawable.ic_dialog_alert);
			// 设置提示信息
			((AlertDialog) dialog).setMessage(oRes.getString("no_home_data"));

			((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, oRes
					.getString("ok"), new DialogInterface.OnClickListener() {
				// 确定按钮点击事件
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					removeDialog(DIALOG_NAVI_NO_HOME_POI);
				}
			});
			break;
		case DIALOG_NAVI_NO_HISTORY_POI:
			// 弹出“没有该记录”的对话框
			AlertDialog.Builder oBuilder1 = new AlertDialog.Builder(this);
			dialog = oBuilder1.create();
			// 设置对话框的图标
			((AlertDialog) dialog).setIcon(android.R.drawable.ic_dialog_alert);
			// 设置提示信息
			((AlertDialog) dialog).setMessage(oRes
					.getString("navi_route_history_no_data"));

			((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, oRes
					.getString("ok"), new DialogInterface.OnClickListener() {
				// 确定按钮点击事件
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					removeDialog(DIALOG_NAVI_NO_HISTORY_POI);
				}
			});
			break;
		case DIALOG_WAITING_ID:
			// The progress dialog has a cancel button; cancelling, dismissing or pressing it all
			// go through removeWaitingDialog, which also stops the download.
			dialog = new ProgressDialog(this);

			((ProgressDialog) dialog).setMessage(oRes
					.getString("navi_route_calculation"));

			((ProgressDialog) dialog).setButton(oRes.getString("cancel"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							removeWaitingDialog();

						}
					});
			// Whichever way the dialog closes, the HTTP request is cancelled.
			dialog.setOnDismissListener(new OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {

					removeWaitingDialog();

				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {

					removeWaitingDialog();

				}
			});

			break;
		case DIALOG_NAVI_ROUTE_PLAN_ERROR_ID:
			// 弹出“线路有问题且不是手机的问题”的对话框
			AlertDialog.Builder oBuilder3 = new AlertDialog.Builder(this);
			dialog = oBuilder3.create();

			((AlertDialog) dialog).setMessage(oRes
					.getString("navi_route_plan_unable"));

			((AlertDialog) dialog).setButton(oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							removeDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);

						}
					});

			break;
		case DIALOG_NAVI_ROUTE_GET_GPS:
			// 弹出“线路有问题且不是手机的问题”的对话框

			AlertDialog.Builder oBuilder2 = new AlertDialog.Builder(this);
			dialog = oBuilder2.create();

			((AlertDialog) dialog).setMessage(oRes
					.getString("navi_route_plan_unable"));

			((AlertDialog) dialog).setButton(oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							removeDialog(DIALOG_NAVI_ROUTE_PLAN_ERROR_ID);

						}
					});

			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// bBack stays false unless a returned intent carries back_to_map = true.
		boolean bBack = false;
		if (data != null) {
			Bundle oBundle = data.getExtras();
			// Map-picking screens return back_to_map when the user chose to go back to the map.
			bBack = oBundle.getBoolean("back_to_map", false);
		}
		// The data is passed up with show_on_map set, and this activity finishes so the map is
		// shown.
		if (bBack) {
			// 返回地图,选点
			data.putExtra("show_on_map", true);
			setResult(RESULT_OK, data);
			// 结束自己的activity
			finish();
		} else {
			// 路线规划结果界面返回
			if (requestCode == REQUEST_3ROUTE && resultCode == RESULT_FIRST_USER) {

				// The route-results screen answering RESULT_FIRST_USER asks for the result screen
				// again.
				goResult();

			}

			if (resultCode == RESULT_OK) {
				// Request 50 is the result screen started by goResult; its RESULT_OK is passed
				// straight up so this screen is not re-entered.
				if (requestCode == 50) {

					// 如果在前一个个界面选择了返回地图，会将当前的界面结束，以免返回到前一个界面时重复进入，造成界面错误
					setResult(RESULT_OK, data);
					finish();

				} else if (requestCode == 8
						|| requestCode == 9
						|| requestCode == 10) {

					data.getShortExtra("resultkind", (short) 10);
					// Requests 8, 9 and 10 come from forResultInfo; which point gets updated
					// depends on AppInfo.wPos, not on the request code.
					if (AppInfo.wPos == AppInfo.DEPATURE) {

						// 从地区查询或从前一个界面返回的
						NaviPoint oPoint = pointList.firstElement();
						// Address, coordinates and title are copied from the picker's data extras;
						// missing coordinates become 0.
						oPoint.setAddress(data
								.getStringExtra("data_address"));

						oPoint.setLon(data
								.getIntExtra(
										"data_longitude", 0));
						oPoint.setLat(data.getIntExtra(
								"data_latitude", 0));

						String sPoiName = data
								.getStringExtra("data_title");
						// A missing or empty title becomes the "no_name_ex" text.
						if (sPoiName == null || sPoiName.equals("")) {
							oPoint.setPointName(oRes.getString("no_name_ex"));
						} else {
							oPoint.setPointName(data
									.getStringExtra("data_title"));
						}
						// Only the text view is updated here; the row layout is not rebuilt.
						oTextView_start.setText(pointList.firstElement()
								.getPointName());
					} else if (AppInfo.wPos == AppInfo.DESTINATION) {

						// 从地区查询或从前一个界面返回的
						NaviPoint oPoint = pointList.lastElement();
						oPoint.setLon(data
								.getIntExtra(
										"data_longitude", 0));
						oPoint.setLat(data.getIntExtra(
								"data_latitude", 0));

						oPoint.setAddress(data
								.getStringExtra("data_address"));

						String sPoiName = data
								.getStringExtra("data_title");
						if (sPoiName == null || sPoiName.equals("")) {
							oPoint.setPointName(oRes.getString("no_name_ex"));
						} else {
							oPoint.setPointName(data
									.getStringExtra("data_title"));
						}

						oTextView_goal.setText(pointList.lastElement()
								.getPointName());
					} else if (AppInfo.wPos == AppInfo.VIA) {
						// 从地区查询或从前一个界面返回的
						int index = currentPoint;
						// currentPoint was set when the via row was tapped, and it indexes
						// pointList.
						NaviPoint oPoint = pointList.elementAt(index);
						oPoint.setAddress(data
								.getStringExtra("data_address"));

						oPoint.setLon(data
								.getIntExtra(
										"data_longitude", 0));
						oPoint.setLat(data.getIntExtra(
								"data_latitude", 0));

						String sPoiName = data
								.getStringExtra("data_title");
						if (sPoiName == null || sPoiName.equals("")) {
							oPoint.setPointName(oRes.getString("no_name_ex"));
						} else {
							oPoint.setPointName(data
									.getStringExtra("data_title"));
						}

						// Child index equals point index, because the start row is child 0 of
						// naviPointLayout.
						View oLayout = naviPointLayout.getChildAt(index);

						TextView passview = (TextView) oLayout
								.findViewById(R.id.pointContent);
						passview.setText(oPoint.getPointName());
					}
				} else if (requestCode == DIALOG_NAVI_ROUTE_GET_GPS) {
					// 用取得的当前位置替换所有“自己的位置”点，然后开始路线规划
					String current = getResources().getString(
							oRes.getStringId("navi_route_plan_now"));
					// GetGPS returns the fix as longitude, latitude, title and address extras; an
					// empty address is replaced with the "unknown address" text.
					int wLong = data.getIntExtra("data_longitude", 0);
					int wLat = data.getIntExtra("data_latitude", 0);
					String sName = data.getStringExtra("data_title");
					String sAddress = data.getStringExtra("data_address");
					if (sAddress == null || sAddress.equals("")) {
						sAddress = oRes.getString("unknown_address");
					}

					NaviPoint oStartPoint = pointList.firstElement();
					// Any point with a zero coordinate or the current-location label takes the
					// fix: [now(0,0), V, G] changes only the start.
					if (oStartPoint.getLon() == 0 || oStartPoint.getLat() == 0
							|| current.equals(oStartPoint.getPointName())) {
						oStartPoint.setLon(wLong);
						oStartPoint.setLat(wLat);
						oStartPoint.setPointName(sName);
						oStartPoint.setAddress(sAddress);
					}

					NaviPoint oGoalPoint = pointList.lastElement();
					if (oGoalPoint.getLon() == 0 || oGoalPoint.getLat() == 0
							|| current.equals(oGoalPoint.getPointName())) {
						oGoalPoint.setLon(wLong);
						oGoalPoint.setLat(wLat);
						oGoalPoint.setPointName(sName);
						oGoalPoint.setAddress(sAddress);
					}

					// Via points get the same replacement, so several current-location points all
					// take one fix.
					for (int i = 1; i < pointList.size() - 1; i++) {
						NaviPoint oPassPoint = pointList.elementAt(i);
						if (oPassPoint.getLon() == 0 || oPassPoint.getLat() == 0
								|| current.equals(oPassPoint.getPointName())) {
							oPassPoint.setLon(wLong);
							oPassPoint.setLat(wLat);
							oPassPoint.setPointName(sName);
							oPassPoint.setAddress(sAddress);
						}
					}

					// Builds the route record and starts the download; the early return skips the
					// super call.
					getNaviData();
					downNaviData();
					return;
				} else if (requestCode == 19) {
					// 重置导航查询条件
					resetNaviCondition(data);

				}
			}

			// Reached for every result except the GPS path and back_to_map.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 根据导航历史返回的数据重新设置路线点
	 * 
	 * @param oIntent
	 */
	private void resetNaviCondition(Intent oIntent) {
		// Rebuilds pointList from history extras in the order start, pass1, pass2, pass3, goal,
		// adding only the arrays that are present.
		pointList.removeAllElements();
		NaviPoint oPoint = null;

		String[] points = oIntent
				.getStringArrayExtra("params_navi_start");
		if (points != null) {
			oPoint = new NaviPoint();
			// Each array is read at indices 0 to 3 and its coordinates parsed with
			// Integer.parseInt.
			oPoint.setPointName(points[0]);
			oPoint.setAddress(points[3]);
			oPoint.setLon(Integer
					.parseInt(points[1]));
			oPoint.setLat(Integer
					.parseInt(points[2]));

			pointList.addElement(oPoint);
		}

		points = oIntent
				.getStringArrayExtra("params_navi_pass1");
		if (points != null) {
			oPoint = new NaviPoint();
			oPoint.setPointName(points[0]);
			oPoint.setAddress(points[3]);
			oPoint.setLon(Integer
					.parseInt(points[1]));
			oPoint.setLat(Integer
					.parseInt(points[2]));

			pointList.addElement(oPoint);

		}

		points = oIntent
				.getStringArrayExtra("params_navi_pass2");
		if (points != null) {
			oPoint = new NaviPoint();
			oPoint.setPointName(points[0]);
			oPoint.setAddress(points[3]);
			oPoint.setLon(Integer
					.parseInt(points[1]));
			oPoint.setLat(Integer
					.parseInt(points[2]));

			pointList.addElement(oPoint);

		}

		points = oIntent
				.getStringArrayExtra("params_navi_pass3");
		if (points != null) {
			oPoint = new NaviPoint();

			oPoint.setPointName(points[0]);
			oPoint.setAddress(points[3]);
			oPoint.setLon(Integer
					.parseInt(points[1]));
			oPoint.setLat(Integer
					.parseInt(points[2]));

			pointList.addElement(oPoint);

		}

		points = oIntent
				.getStringArrayExtra("params_navi_goal");

		if (points != null) {

			oPoint = new NaviPoint();
			oPoint.setPointName(points[0]);
			oPoint.setAddress(points[3]);
			oPoint.setLon(Integer
					.parseInt(points[1]));
			oPoint.setLat(Integer
					.parseInt(points[2]));

			pointList.addElement(oPoint);

		}
		int naviType = oIntent.getIntExtra(
				"params_navi_type", 0);
		// A route type of 0 means none was stored, and the current check boxes are kept.
		if (naviType != 0) {
			setPriority(naviType);
		}

		// Redraws the rebuilt list.
		setNaviPoint();

		// init then applies any start, goal or via extras from the launching intent on top of the
		// history points and binds the buttons again.
		init(this.getIntent());

	}

	/**
	 * 根据路线规划类型初始化界面偏好选择
	 * 
	 * @param naviType
	 */
	private void setPriority(int naviType) {
		// Trace for naviType 6: 6 >> 2 = 1 checks highway, (6 >> 1) & 1 = 1 checks recommended, 6
		// & 1 = 0 clears straight. Values of 8 or more shift to more than 1 and leave highway
		// unchecked.
		if (naviType >> 2 == 1) {
			btn1.setChecked(true);
		} else {
			btn1.setChecked(false);
		}

		if (((naviType >> 1) & 1) == 1) {
			btn2.setChecked(true);
		} else {
			btn2.setChecked(false);
		}
		if ((naviType & 1) == 1) {
			btn3.setChecked(true);
		} else {
			btn3.setChecked(false);
		}
		// The stored priority is the given value exactly, not recomputed from the boxes.
		priority = naviType;
	}

	/** 初始化弹出数据 */
	private void initDatas() {
		// Six labels, in the order the item-click switch in initWedget expects.
		datas.clear();
		datas.add(oRes.getString("current_location"));
		datas.add(oRes.getString("search_from_map"));
		datas.add(oRes.getString("freeword_search"));
		datas.add(oRes.getString("address_search"));
		datas.add(oRes.getString("category_search"));
		datas.add(oRes.getString("favorite_lists"));

	}

	/** 自己的位置 */
	private void goSetCourrent() {
		// GetGPS is opened through forResultInfo, so its fix lands in the point the user tapped.
		Intent oIntent = new Intent();
		oIntent.setClass(this, GetGPS.class);

		forResultInfo(oIntent);
	}

	/**
	 * Request code and params_is_navi depend on the active slot: departure 8 and 1, via 10 and 2,
	 * destination 9 and 3. Any other wPos starts nothing.
	 */
	private void forResultInfo(Intent oIntent) {

		if (AppInfo.wPos == AppInfo.DEPATURE) {

			oIntent.putExtra("params_is_navi", 1);
			startActivityForResult(oIntent, 8);
		} else if (AppInfo.wPos == AppInfo.VIA) {

			oIntent.putExtra("params_is_navi", 2);
			startActivityForResult(oIntent, 10);
		} else if (AppInfo.wPos == AppInfo.DESTINATION) {

			oIntent.putExtra("params_is_navi", 3);
			startActivityForResult(oIntent, 9);
		}

	}

	/** 自由字输入 */
	private void goFreewordSearch() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, FreewordSearch.class);
		oIntent.putExtra("title", oRes
				.getString("address_title"));

		forResultInfo(oIntent);
	}

	/** 从地图选点 */
	private void goSearchFromMap() {
		Intent oIntent = new Intent();
		// Turns off the map-picking via path in init and asks the map to come back with
		// back_to_map.
		oIntent.setClass(this, IndiaNavi.class);
		AppInfo.isAddOnMap = false;
		oIntent.putExtra("back_to_map", true);
		oIntent.putExtra("title", oRes
				.getString("inquiry_title_map"));

		forResultInfo(oIntent);

	}

	/** 地址查询 */
	private void goAddressInquiry() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddressList.class);
		oIntent.putExtra("title", oRes
				.getString("address_title"));

		forResultInfo(oIntent);
	}

	/** 分类查询 */
	private void goBuildingClassInquiry() {
		// The category search gets the coordinates this activity was launched with, 0 when
		// missing.
		Intent oOldIntent = this.getIntent();
		Intent oIntent = new Intent();
		oIntent.setClass(this, AddressList.class);
		oIntent.putExtra("params_longitude", oOldIntent.getIntExtra(
				"params_longitude", 0));
		oIntent.putExtra("categories", "categories");
		oIntent.putExtra("params_latitude", oOldIntent.getIntExtra(
				"params_latitude", 0));
		oIntent.putExtra("title", oRes
				.getString("buliding_class_title"));
		oIntent.putExtra("params_sign", 2);
		forResultInfo(oIntent);
	}

	/** Favorite */
	private void goMyFavorite() {
		Intent oIntent = new Intent();
		// The favorites screen also receives the via index last tapped.
		oIntent.putExtra("params_via_index", currentPoint);
		oIntent.setClass(this, MyFavorite.class);
		oIntent.putExtra("title", oRes
				.getString("favorite_title"));

		forResultInfo(oIntent);
	}

	/**
	 * 电话号码 打开电话簿
	 */
	private void goPhoneDir() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, PhoneDirectory.class);
		oIntent.putExtra("title", oRes
				.getString("contacting_catalog_title"));
		oIntent.putExtra("params_sign", false);

		forResultInfo(oIntent);
	}

	/**
	 * 打开输入界面
	 */
	private void goInput() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, InputeActivity.class);
		forResultInfo(oIntent);

	}

	/**
	 * 设置目的地
	 */
	private void goSetDestination() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, InquiryList.class);
		oIntent.putExtra("params_is_navi", 3);

		Intent oOldIntent = this.getIntent();
		oIntent.putExtra("params_longitude", oOldIntent
				.getIntExtra("params_longitude", 0));
		oIntent.putExtra("params_latitude", oOldIntent
				.getIntExtra("params_latitude", 0));

		startActivityForResult(oIntent, 9);
	}

	/**
	 * 设置途经点
	 * 
	 * @param index
	 */
	private void goSetVia(int index) {
		Intent oIntent = new Intent();
		oIntent.setClass(this, InquiryList.class);
		oIntent.putExtra("params_via_index", index);
		oIntent.putExtra("params_is_navi", 2);

		Intent oOldIntent = this.getIntent();
		oIntent.putExtra("params_longitude", oOldIntent
				.getIntExtra("params_longitude", 0));
		oIntent.putExtra("params_latitude", oOldIntent
				.getIntExtra("params_latitude", 0));

		startActivityForResult(oIntent, 10);
	}

	/**
	 * flurry统计
	 */
	@Override
	protected void onStart() {

		super.onStart();

		// Opens an analytics session and logs that route planning was opened; onStop closes the
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		FlurryAgent.logEvent("Navigation_Route_Planning");

	}

	@Override
	protected void onStop() {
		// Saves the current check states into the static priority, so the next onCreate restores
		// them through setPriority.
		priority = getPriorityType();
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Returns the current vector; goHome, exchange and setPointListForLastNavi swap in new
	 * vectors, so a reference kept from an earlier call may no longer be the list in use.
	 */
	public static Vector<NaviPoint> getPointList() {
		return pointList;
	}

	/**
	 * Rebuilds pointList from the first stored navigation record. Any exception is swallowed, so a
	 * failure part-way leaves the points added so far.
	 */
	private void setPointListForLastNavi() {

		try {

			if (SaveManager.getCount("record_navi") > 0) {
				int num = SaveManager.getCount("record_navi");
				NaviData[] datas = new NaviData[num];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = new NaviData();
				}
				SaveManager.readAllData("record_navi", datas);

				// A new vector replaces pointList instead of clearing the old one.
				pointList = new Vector<NaviPoint>();
				NaviPoint startPoint = new NaviPoint();
				startPoint.setPointName(datas[0].m_sStart);
				startPoint.setLon(NaviUtils.toInt(datas[0].m_sStart_lon));
				startPoint.setLat(NaviUtils.toInt(datas[0].m_sStart_lat));
				startPoint.setAddress(datas[0].m_sStart_add);
				pointList.add(startPoint);

				// A via is restored only when its stored name is not empty, matching getNaviData,
				// which records only resolved via points.
				if (!NaviUtils.isEmpty(datas[0].m_sPass1)) {
					NaviPoint pass1 = new NaviPoint();
					pass1.setPointName(datas[0].m_sPass1);
					pass1.setLon(NaviUtils.toInt(datas[0].m_sPass_lon1));
					pass1.setLat(NaviUtils.toInt(datas[0].m_sPass_lat1));
					pass1.setAddress(datas[0].m_sPass_add1);
					pointList.add(pass1);

				}
				if (!NaviUtils.isEmpty(datas[0].m_sPass2)) {
					NaviPoint pass2 = new NaviPoint();
					pass2.setPointName(datas[0].m_sPass2);
					pass2.setLon(NaviUtils.toInt(datas[0].m_sPass_lon2));
					pass2.setLat(NaviUtils.toInt(datas[0].m_sPass_lat2));
					pass2.setAddress(datas[0].m_sPass_add2);
					pointList.add(pass2);

				}
				if (!NaviUtils.isEmpty(datas[0].m_sPass3)) {

					NaviPoint pass3 = new NaviPoint();
					pass3.setPointName(datas[0].m_sPass3);
					pass3.setLon(NaviUtils.toInt(datas[0].m_sPass_lon3));
					pass3.setLat(NaviUtils.toInt(datas[0].m_sPass_lat3));
					pass3.setAddress(datas[0].m_sPass_add3);
					pointList.add(pass3);

				}

				NaviPoint goal = new NaviPoint();
				goal.setPointName(datas[0].m_sGoal);
				goal.setLon(NaviUtils.toInt(datas[0].m_sGoal_lon));
				goal.setLat(NaviUtils.toInt(datas[0].m_sGoal_lat));
				goal.setAddress(datas[0].m_sGoal_add);
				pointList.add(goal);

			}
		} catch (Exception e) {

		}

	}

	private class TargetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}

}
