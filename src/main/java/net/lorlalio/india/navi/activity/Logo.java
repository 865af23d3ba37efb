/*
 * Runs the app's startup gate behind an orientation-dependent splash view and reports the outcome
 * to its caller through the activity result. initView starts a worker-thread version check whose
 * XML reply updates the AppInfo URLs and the cached version, then posts a dialog id or an
 * agreement request to the main-thread handler. From there the agreement, account and device-id
 * checks lead to register and login requests; each runs on its own thread and posts its parsed
 * response back through the same handler. The activity finishes with RESULT_OK in every case,
 * adding an "exit_app" extra set to true when the app must not continue. The handler and the
 * preferences must exist before initView, because the check thread uses both.
 */
package net.lorlalio.india.navi.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.play.Subscription;
import net.lorlalio.india.navi.play.SubscriptionDialog;
import net.lorlalio.india.navi.play.common.NetWork;
import net.lorlalio.india.navi.play.util.BillingResponse;
import net.lorlalio.india.navi.play.util.BillingService;
import net.lorlalio.india.navi.play.util.Consts.ResponseCode;
import net.lorlalio.india.navi.play.util.MyLog;
import net.lorlalio.india.navi.play.util.PurchaseObserver;
import net.lorlalio.india.navi.play.util.ServerResponse;
import net.lorlalio.india.navi.play.util.UserStatusResponse;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.android.navi.lib.navi.Net;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.GestureRecognitionView;
import net.lorlalio.india.naviten.R;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dialog ids are matched in onCreateDialog and handler codes in the handler's switch, so a shared
 * value such as 20 (OPENAGREEMENT and DIALOG_UPDATE_ERROR) does not collide.
 */
public class Logo extends BaseActivity {

	public static final int DIALOG_ENV_ERROR = 21;

	public static final int DIALOG_REGISTERR = 9;

	public static final int DIALOG_SHOWAGREEMENT = 17;

	public static final int DIALOG_UPDATE_ASK = 18;

	public static final int DIALOG_UPDATE_ENFORCE = 19;

	public static final int DIALOG_UPDATE_ERROR = 20;

	public static final int DIALOG_NET_ERROR = 16;

	/**
	 * Dialog shown by loginLogic when the login reply is unreadable, has a non-zero return code or
	 * reports authStatus false.
	 */
	private static final int LOGIN_FAIL = 33;

	public static final int DIALOG_OUTOFTRIAL = 22;

	public static final int DIALOG_INFREE = 23;

	private static final int DIALOG_MAILNOIMEI = 32;

	/**
	 * Dialog for typing an email by hand; the OK buttons of the two login-error dialogs open it
	 * when at most one account name is known.
	 */
	private static final int INPUT_ACCOUNT = 24;

	private static final int CHOOSE_ACCOUNT = 25;

	/**
	 * Handler message code, not a dialog id: the check thread sends it when no update or
	 * environment dialog is needed.
	 */
	private static final int OPENAGREEMENT = 20;

	private static final int SPECIALTOUCHVIEW = 21;

	private static final int LOGINERROR = 48;

	private static final int CANNOT_START = 35;

	private static final int UPDATA_GP = 37;

	private static final int PERMISSION_REQUIRED_TEMP = 34;

	private static final int RESTORE_FAILED = 38;

	private static final int OTHERERROR = 80;

	private static final int CANNOT_CONNECTGP = 36;

	public static final String      first = "FIRST_STARTUP";

	/**
	 * Request code for the Subscription and SecretActivity screens; onActivityResult exits the app
	 * for it whatever the result.
	 */
	private static final int        ToSecretActivity = 1011;

	/**
	 * Handler codes posted by the request threads; each carries its parsed response in msg.obj,
	 * and SHOWDIALOG instead carries a dialog id in arg1.
	 */
	private static final int LOGINRESPONSE = 49;
	private static final int REGISTERRESPONSE = 50;
	private static final int CHANGEABLERESPONSE = 51;
	private static final int RESETRESPONSE = 52;
	private static final int SHOWDIALOG = 153;

	// / 系统初始化View
	private GestureRecognitionView m_oLogoView;

	/**
	 * Top-level url_upload value from the version reply; update() does nothing while it is null.
	 */
	private String m_sUpdateUrl;

	/**
	 * Most recent dialog built by createOtherErrorDialog; it is not managed through showDialog.
	 */
	private AlertDialog oDialog;

	/**
	 * Created on the main thread in initHandler, so any message a worker thread posts here is
	 * handled on the UI thread, where dialogs may be shown.
	 */
	private Handler handler;

	/**
	 * Starts at 3000 ms and finishCheckUpdate subtracts the check's elapsed time, e.g. a reply
	 * after 1200 ms leaves 1800.
	 */
	private long m_wDelay = 3 * 1000;

	private Handler mHandler;

	private BillingService mBillingService;

	private LoginPurchaseObserver mPurchaseObserver;

	/**
	 * Parameter map for the Flurry event sent when a valid email is typed; it is cleared before
	 * each use.
	 */
	public Map<String, String> ExitLog;

	/**
	 * Account names from getGoogleId, reduced by uniqueId to distinct names containing "@". The
	 * login-error dialogs test its length, and the account list displays it.
	 */
	String[] s;

	/**
	 * First Google account name on the device, later replaced by a chosen or typed account and
	 * stored under the "egid" preference.
	 */
	public static String egid;

	/**
	 * Device id from getImei; it stays empty when no id can be read, which chooseAccount rejects.
	 */
	public static String edid;

	/**
	 * Filled by resetDetect; when true, login needs the available_device flag as well.
	 */
	static boolean reset_flag;

	/**
	 * Time at which onStartInquiry built the check URL, used to measure the check's duration.
	 */
	long wTime;

	SharedPreferences.Editor editor;

	SharedPreferences sp;

	/**
	 * Set true when the user is subscribed or chooses to continue the trial.
	 */
	public static boolean ISNAVIENABLED = false;

	String url;

	/**
	 * Set true only when the version check returns no data.
	 */
	boolean chkUpdFlag = false;

	/**
	 * Once set by an invalid email, the rebuilt input dialog shows a corrective hint.
	 */
	boolean wrongEmailAdd;

	/**
	 * subscribe, free and remain come from the login reply; canuse reads them, and remain also
	 * fills the trial dialog text.
	 */
	static boolean subscribe;

	boolean free;

	public static final int NEEDPASS = 37008;

	String detail;
	/**
	 * While true, the handler acts on OPENAGREEMENT and SHOWDIALOG messages; while false it drops
	 * them.
	 */
	private boolean mNoSecret = true;
	static int remain = 100;
	/**
	 * Set true in onStart and cleared just before the Subscription screen opens;
	 * LoginPurchaseObserver reports billing problems only while it is true.
	 */
	private boolean needReport = true;

	/**
	 * Request codes: TODIALOG for SubscriptionDialog screens, TOPURCHASE for the Subscription
	 * screen opened after login.
	 */
	public static final short TODIALOG = 1010;
	public static final short TOPURCHASE =1012;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EasyTracker.getInstance().setContext(this);
		MyLog.logTitle(false);
		MyLog.logInformation("Logo activity start");
		// Both ids are read before anything else, because chooseAccount and every request URL
		// built later depend on them.
		edid = getImei();
		egid = getGoogleId();
		MyLog.logInformation("get gid : " + egid + " | imei : " + edid);

		// The preferences and the handler must exist before initView starts the check thread,
		// which writes cache_ver through sp and posts results to handler.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initHandler();
		initView();

		// Created after initView, which is safe because only a later dialog click uses it.
		ExitLog = new HashMap<String, String>();

		EasyTracker.getTracker().sendEvent("Map", "Logo page", "page start",
				0L);

	}

	private void initHandler() {
		// Dispatches on msg.what; each response case casts msg.obj to the type that the matching
		// worker thread stored.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case OPENAGREEMENT:
					if (mNoSecret) {
						showAgreeMent();
					}
					break;

				case SPECIALTOUCHVIEW:
					Debug.println("Open Secret");
					showDialog(NEEDPASS);
					break;

				case SHOWDIALOG:
					if (mNoSecret) {
						showDialog(msg.arg1);
					}
					break;

				case REGISTERRESPONSE:
					ServerResponse registerResponse = (ServerResponse) msg.obj;
					processRegisterResponse(registerResponse);
					break;
				case LOGINRESPONSE:
					UserStatusResponse userResponse = (UserStatusResponse) msg.obj;
					processUserResponse(userResponse);
					break;
				case RESETRESPONSE:
					ServerResponse resetResponse = (ServerResponse) msg.obj;
					processResetResponse(resetResponse);
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/**
	 * 横竖切换
	 *
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Same rule as initView: width below height picks the portrait image, so 720x1280 gets
		// initiator_v and 1280x720 gets initiator_h.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (width < height) {
			m_oLogoView.setBackgroundResource(R.drawable.initiator_v);
		} else {
			m_oLogoView.setBackgroundResource(R.drawable.initiator_h);
		}

	}

	/**
	 * 初始化View
	 *
	 */
	private void initView() {

		// Builds the splash view and starts the check right away, so calling initView again (the
		// permission dialog does this) also repeats the whole version check.
		m_oLogoView = new GestureRecognitionView(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width < height) {
			m_oLogoView.setBackgroundResource(R.drawable.initiator_v);
		} else {
			m_oLogoView.setBackgroundResource(R.drawable.initiator_h);
		}

		setContentView(m_oLogoView);
		EasyTracker.getTracker().sendView("Splash");
		startRun();
	}

	/**
	 * run chkupdat
	 *
	 *
	 */
	public void startRun() {
		// The check does blocking network I/O, so it runs on a new thread. Without a network
		// connection the error dialog is shown directly, since this code runs on the main thread.
		boolean netEnable = IndiaNavi.isNetworkConnected(Logo.this);
		if (netEnable) {
			new Thread(new Runnable() {
				public void run() {
					checkUpdate();
				}
			}).start();
		} else {
			showDialog(DIALOG_NET_ERROR);
		}
	}

	public void showAgreeMent() {
		// Shows the agreement when PreferenceSet.isLogoState() returns true and otherwise goes
		// straight to the account checks. removeDialog discards any cached copy, so the dialog and
		// its checkbox are built afresh.
		if (isSaveLogoState()) {
			removeDialog(DIALOG_SHOWAGREEMENT);
			showDialog(DIALOG_SHOWAGREEMENT);
			EasyTracker.getTracker().sendView("Terms");
			MyLog.logInformation("show agreement");
		} else {
			chooseAccount();
		}
	}

	private void registAccount() {
		MyLog.logInformation("Start regist device and google account");
		// The GET request and the parsing run off the main thread; the parsed response comes back
		// as REGISTERRESPONSE and is handled in processRegisterResponse.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String responce = NetWork
						.connectToJpServer(NetWork.getRegisterUrl(),
								"GET");
				ServerResponse response = ServerResponse
						.getServerResponseFromJson(responce);
				Message mess = Message.obtain(handler, REGISTERRESPONSE);
				mess.obj = response;
				handler.sendMessage(mess);

			}
		}).start();

	}

	private void processRegisterResponse(ServerResponse response) {
		MyLog.logInformation("Process Register response -- "
				+ response.toString());
		// Success goes on to login. Code -1 shows the registration error dialog, and any other
		// code shows the generic error; both dialogs close the app on OK.
		if (response.isResponseSuccess()) {
			loginAccount();
		} else {
			switch (response.getCode()) {

			case -1:
				showDialog(DIALOG_REGISTERR);
				break;

			default:
				createOtherErrorDialog(oRes.getString("error_other")).show();
				break;

			}
		}

	}

	private void resetCurrentAccount() {
		MyLog.logInformation("Start reset Current Account");
		// Same thread-and-post pattern as registAccount, using the reset URL and the RESETRESPONSE
		// code.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = NetWork.connectToJpServer(
						NetWork.getResetUrl(), "GET");
				ServerResponse serverResponse = ServerResponse
						.getServerResponseFromJson(response);
				Message mess = Message.obtain(handler, RESETRESPONSE);
				mess.obj = serverResponse;
				handler.sendMessage(mess);

			}

		}).start();
	}

	private void processResetResponse(ServerResponse response) {
		MyLog.logInformation("Process Reset response -- " + response.toString());
		if (response.isResponseSuccess()) {
			changeDevice();
		} else {
			// -10004 opens the cannot-change screen and returns. -10003 shows the licence error
			// and then falls through to the generic error as well. Any other failure code shows
			// only the generic error.
			switch (response.getCode()) {

			case -10004:
				cannotChangeDevice();
				return;
			case -10003:
				createOtherErrorDialog(oRes.getString("error_licence")).show();
				break;

			default:
				break;
			}
			createOtherErrorDialog(oRes.getString("error_other")).show();
		}

	}

	private void changeDevice() {
		MyLog.logInformation("Go to change device ");
		// Mode 17 asks SubscriptionDialog for the change-device screen; an OK result comes back
		// under TODIALOG and repeats the login.
		Intent in = new Intent(Logo.this, SubscriptionDialog.class);
		in.putExtra("SubscriptionDialog", (short) 17);
		startActivityForResult(in, TODIALOG);
		return;

	}

	private void cannotChangeDevice() {
		MyLog.logInformation("Go to can't change device page");
		Intent in = new Intent(Logo.this, SubscriptionDialog.class);
		// Mode 18 opens the cannot-change-device screen; its result is handled the same way under
		// TODIALOG.
		in.putExtra("SubscriptionDialog", (short) 18);
		startActivityForResult(in, TODIALOG);
		return;

	}

	private void loginAccount() {
		MyLog.logInformation("Start login account");
		// Runs the login GET on a worker thread and posts the parsed UserStatusResponse as
		// LOGINRESPONSE.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String responce = NetWork
						.connectToJpServer(NetWork.getLoginUrl(), "GET");
				UserStatusResponse response = UserStatusResponse
						.getUserStatusResponseFromJson(responce);
				Message mess = Message.obtain(handler, LOGINRESPONSE);
				mess.obj = response;
				handler.sendMessage(mess);
			}
		}).start();
	}

	private void processUserResponse(UserStatusResponse response) {
		MyLog.logInformation("process LOGIN response -- " + response.toString());
		if (response.isResponseSuccess()) {
			// A subscribed user finishes at once. Otherwise the Subscription screen receives the
			// response, and needReport is cleared first so the billing observer stays silent while
			// that screen is up.
			if (response.getIsSubscribe()) {
				initOK();
			} else {
				Intent in = new Intent(Logo.this, Subscription.class);
				in.putExtra("Logo", true);
				in.putExtra("user_status", response);
				needReport = false;
				startActivityForResult(in, TOPURCHASE);
				return;
			}

		} else {
			response.getCode();
			createOtherErrorDialog(oRes.getString("error_other")).show();
		}
	}

	public void chooseAccount() {
		// TextUtils.isEmpty treats null and "" alike, so a missing account or device id stops the
		// flow with an error dialog that exits on OK. Only when both are present does registration
		// start.
		if (TextUtils.isEmpty(egid)) {
			MyLog.logInformation("No gmail founded in this phone");
			createOtherErrorDialog(oRes.getString("nogmail")).show();
			return;
		}
		if (TextUtils.isEmpty(edid)) {
			MyLog.logInformation("no imei found in this phone");
			createOtherErrorDialog(oRes.getString("noimei")).show();
			return;
		}
		registAccount();

	}

	/**
	 * Lets code on the check thread request a dialog; the handler shows it on the main thread,
	 * provided mNoSecret is set.
	 */
	private void sendShowDialogMessage(int dialogId) {
		Message message = handler.obtainMessage(SHOWDIALOG);
		message.arg1 = dialogId;
		handler.sendMessage(message);
	}

	/**
	 * Clears the "first" flag, so later runs of loginLogic skip registration and reload egid from
	 * preferences.
	 */
	public void commit() {
		editor = sp.edit();
		editor.putBoolean("first", false);
		editor.commit();
	}

	public void loginLogic() {

		// Starts at 100, so when the first-run branch is skipped the conflict check below passes
		// and login goes ahead.
		int co = 100;
		// First run: registers egid and edid. A return code of 0 means new or already matching; -1
		// means the account is tied to another device id and shows DIALOG_MAILNOIMEI. The flag is
		// cleared in both cases.
		if (sp.getBoolean("first", true)) {
			url = "http://203.0.113.10/offnavi/auth/regist?egid=" + egid + "&edid="
					+ edid;
			co = NetWork.getJsonReturnCode(url);
			if (co == 0) {
				Debug.println("0 : 初回登録時、または同じGoogle ID＋個体識別IDが指定された場合");
			} else if (co == -1) {
				Debug.println("-1 : Google IDが既に登録されていて、個体識別IDが異なる場合");
				showDialog(DIALOG_MAILNOIMEI);

			}
			commit();
		} else {
			egid = sp.getString("egid", "");
		}
		// Login is skipped after a -1 registration result, because the conflict dialog is already
		// in charge.
		if (co != -1) {
			boolean authstatus = false;
			url = "http://203.0.113.10/offnavi/auth/login?egid=" + egid + "&edid="
					+ edid;

			String sJson = NetWork.checkOnJpServer(url);
			JSONTokener jsonParser = new JSONTokener(sJson);

			if (jsonParser != null) {

				try {
					// Every key is required: a missing key, wrong type or unparsable reply throws
					// and sets co to -1, which leads to LOGIN_FAIL below.
					JSONObject json = (JSONObject) jsonParser.nextValue();
					authstatus = json.getBoolean("authStatus");
					free = json.getBoolean("free");
					subscribe = json.getBoolean("subscribe");
					remain = json.getInt("remain");
					co = json.getInt("returnCode");
					detail = json.getString("detail");
					Debug.println("authstatus " + authstatus + free + subscribe
							+ remain + co);

				} catch (Exception e) {
					co = -1;
					e.printStackTrace();
				}
			}
			// Both a zero return code and authStatus true are needed before canuse looks at the
			// subscription state.
			if (co == 0 && authstatus) {
				canuse();
			} else {

				showDialog(LOGIN_FAIL);

			}
		}
	}

	/**
	 * Asks the server whether this account can change devices before logging in. If the reply
	 * cannot be parsed, co stays 100 and the method returns without acting.
	 */
	public void resetDetect() {
		url = "http://203.0.113.10/offnavi/auth/changeable?egid=" + egid
				+ "&edid=" + edid;
		String resetJson = NetWork.checkOnJpServer(url);
		JSONTokener resetJsonParser = new JSONTokener(resetJson);
		int co = 100;
		boolean available_device = false;

		try {
			JSONObject resetobj = (JSONObject) resetJsonParser.nextValue();
			co = resetobj.getInt("returnCode");
			reset_flag = resetobj.getBoolean("reset_flag");
			available_device = resetobj.getBoolean("available_device");
			detail = resetobj.getString("detail");
		} catch (Exception e) {
		}

		// With co 0: reset_flag true and available_device false gives CANNOT_START; every other
		// combination proceeds to loginLogic.
		if (co == 0) {
			if (reset_flag) {
				if (available_device) {
					loginLogic();
				} else {
					showDialog(CANNOT_START);
				}
			} else {
				loginLogic();
			}
		}

	}

	public void canuse() {
		// Order matters: a subscription wins over an active trial. With neither, the user sees the
		// trial-expired dialog.
		if (subscribe) {
			ISNAVIENABLED = true;
			initOK();
		} else if (free) {
			showDialog(DIALOG_INFREE);

		} else {
			showDialog(DIALOG_OUTOFTRIAL);
		}
	}

	/**
	 * Tries the plain device id first and falls back to slot 0 through reflection; any exception
	 * is logged and the last value held ("" at the start) is returned.
	 */
	public String getImei() {
		String imei = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			imei = mTelephonyMgr.getDeviceId();
			if (imei == null || imei.length() < 1) {
				imei = getImeiByInvoke(mTelephonyMgr);
			}
		} catch (Exception e) {
			MyLog.logError(e);
		}
		return imei;
	}

	private String getImeiByInvoke(TelephonyManager mTelephonyMgr) {
		String ss = "";
		try {
			// getMethod throws NoSuchMethodException when the overload is absent; the catch logs
			// it and "" is returned.
			Method getMultiSIM = mTelephonyMgr.getClass().getMethod(
					"getDeviceId", int.class);
			if (getMultiSIM != null) {
				ss = (String) getMultiSIM.invoke(mTelephonyMgr, 0);
			}

		} catch (Exception e) {
			MyLog.logError(e);
		}
		return ss;
	}

	/**
	 * Fills s with every Google account name in the order AccountManager gives them and returns
	 * the first name, or "" when there are none or the lookup throws.
	 */
	public String getGoogleId() {
		try {
			String possibleEmail = "";
			// 从账户管理器里取出google用户邮箱
			@SuppressWarnings("static-access")
			Account[] accounts = ((AccountManager) this
					.getSystemService(this.ACCOUNT_SERVICE))
					.getAccountsByType("com.google");
			s = new String[accounts.length];
			int i = 0;
			for (Account account : accounts) {
				s[i] = account.name;
				if (i == 0) {
					possibleEmail = account.name;
				}
				i++;
			}
			// Filters s after the loop, so the returned first name is the raw first account even
			// if uniqueId removes it.
			uniqueId();
			return possibleEmail;
		} catch (Exception e) {
			MyLog.logError(e);
		}
		return "";
	}

	// 去掉数组中一样的s[i]（手机的google账户名）
	public String[] uniqueId() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < s.length; i++) {
			if (!list.contains(s[i]) && s[i].contains("@")) {
				list.add(s[i]);
			}
		}

		s = null;
		s = new String[list.size()];
		for (int n = 0; n < list.size(); n++) {
			s[n] = (String) list.get(n);
		}

		return s;
	}

	private boolean checkUpdate() {
		// Blocking fetch on the startRun thread: the Net client gets the values 1 and 1000 through
		// setRetry and a 15000 timeout. A null buffer is passed on and handled as a network error.
		String sUrl = onStartInquiry();
		Net oNet = new Net(sUrl);
		oNet.setRetry(1, 1000);
		oNet.setTimeOut(15000);
		byte[] ozBuf = oNet.getByte();

		finishCheckUpdate(ozBuf);

		return chkUpdFlag;
	}

	@Override
	protected String onStartInquiry() {
		// Records the start time and builds the check URL from AppInfo.URL_CHECK_VER plus a fixed
		// query string.
		wTime = System.currentTimeMillis();

		String checkVerUrl = AppInfo.URL_CHECK_VER;
		checkVerUrl += ("?ver=103010000");
		checkVerUrl += "&sid=ZDCINOFF01G&uid=zdc&key=DUMMY";

		return checkVerUrl;
	}

	@Override
	public void onFinish(byte[] ozData) {
		finishCheckUpdate(ozData);
	}

	/**
	 * Runs on a worker thread, so every UI outcome is sent as a handler message and never shown
	 * directly.
	 */
	private void finishCheckUpdate(byte[] ozData) {
		byte[] ozBuf = ozData;
		// e.g. with 1200 ms between onStartInquiry and this call, m_wDelay drops from 3000 to
		// 1800.
		m_wDelay -= (System.currentTimeMillis() - wTime);
		if (ozBuf == null) {
			sendShowDialogMessage(DIALOG_NET_ERROR);
			chkUpdFlag = true;
		} else {
			// Defaults hold when an element is missing: no env element keeps 0 (no environment
			// error), and no ver element keeps -1 (update-error dialog).
			int wEnvId = 0;
			int wVersionId = -1;
			String sStr = null;

			// Decoded text is used only for the debug line.
			sStr = new String(ozBuf);
			Debug.println("#" + sStr);

			try {
				ByteArrayInputStream oInput = new ByteArrayInputStream(ozBuf);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document oDoc = builder.parse(oInput);
				Node root = oDoc.getDocumentElement();
				NodeList oList = root.getChildNodes();

				Node oNode = null;
				for (int i = 0; i < oList.getLength(); i++) {
					oNode = oList.item(i);
					if (oNode.getNodeType() == Node.ELEMENT_NODE) {
						String sName = oNode.getNodeName();
						if (sName.equalsIgnoreCase("status")) {
							String sStatus = readNode(oNode);
							// A status that differs from the expected code only skips that
							// element; the other children are still read.
							if (!sStatus.equals("07000000")) {
								continue;
							}
						} else if (sName.equalsIgnoreCase("env")) {
							String sEnv = readNode(oNode);
							wEnvId = StrLib.toInt(sEnv, 9);
						} else if (sName.equalsIgnoreCase("ver")) {
							String sVer = readNode(oNode);
							wVersionId = StrLib.toInt(sVer, 0);
						} else if (sName.equalsIgnoreCase("cache_ver")) {
							String cacheVesion = readNode(oNode);
							// Stores the cache version in preferences straight from this thread.
							editor = sp.edit();
							editor.putString("cache_ver", cacheVesion);
							editor.commit();
						} else if (sName.equalsIgnoreCase("url_upload")) {
							m_sUpdateUrl = readNode(oNode);
						} else if (sName.equalsIgnoreCase("urls")) {
							// Nested URL elements overwrite static AppInfo fields that the rest of
							// the app reads; names not listed are ignored.
							NodeList oSubList = oNode.getChildNodes();
							Node oSubNode = null;
							for (int j = 0; j < oSubList.getLength(); j++) {
								oSubNode = oSubList.item(j);
								if (oSubNode.getNodeType() == Node.ELEMENT_NODE) {
									sName = oSubNode.getNodeName();
									if (sName.equalsIgnoreCase("search")) {
										AppInfo.URL_INQUIRY = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("search_listadcd")) {
										AppInfo.URL_LISTADCD = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("search_freewd")) {
										AppInfo.URL_FREEWD = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("search_poi")) {
										AppInfo.URL_POI = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("search_poi_cat")) {
										AppInfo.URL_POICAT = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("sounddirec")) {
										AppInfo.URL_SOUNDDIREC = readNode(oSubNode);
									} else if (sName.equalsIgnoreCase("getmap")) {
										AppInfo.URL_MAP = readNode(oSubNode);
									} else if (sName.equalsIgnoreCase("route")) {
										AppInfo.URL_ROUTE = readNode(oSubNode);
									} else if (sName.equalsIgnoreCase("w_route")) {
										AppInfo.URL_WROUTE = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("proute")) {
										AppInfo.URL_PROUTE = readNode(oSubNode);
									} else if (sName
											.equalsIgnoreCase("auth")) {
										AppInfo.URL_AUTH = readNode(oSubNode);
									} else if (!sName
											.equalsIgnoreCase("url_upload")) {
										if (sName.equalsIgnoreCase("ped")) {
											AppInfo.URL_PED = readNode(oSubNode);
										} else if (sName
												.equalsIgnoreCase("main")) {
											AppInfo.URL_MAIN = readNode(oSubNode);
										} else if (sName.equalsIgnoreCase("probe")) {
											AppInfo.URL_PROBE = readNode(oSubNode);
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An environment error outranks the version result. Version 1 forces an update, 2
			// offers one, -1 reports failure, and any other value such as 0 moves on to the
			// agreement.
			if (0 != wEnvId) {
				sendShowDialogMessage(DIALOG_ENV_ERROR);
			} else {
				// 1: forced update, 2: optional update, -1: version check failed
				if (1 == wVersionId) {
					sendShowDialogMessage(DIALOG_UPDATE_ENFORCE);
				} else if (2 == wVersionId) {
					sendShowDialogMessage(DIALOG_UPDATE_ASK);
				} else if (-1 == wVersionId) {
					sendShowDialogMessage(DIALOG_UPDATE_ERROR);
				} else {
					handler.sendEmptyMessage(OPENAGREEMENT);
				}
			}
		}
	}

	/**
	 * PreferenceSet.isLogoState() decides whether showAgreeMent shows the agreement dialog.
	 */
	private boolean isSaveLogoState() {
		return PreferenceSet.isLogoState();
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		// Each managed dialog starts with an alert icon, the "info" title and no cancel; the cases
		// below override these as needed. Activity caches a dialog per id, so content taken from
		// current state is refreshed only after removeDialog.
		AlertDialog dialog = (new AlertDialog.Builder(this)).create();

		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(oRes.getStringId("info"));
		dialog.setCancelable(false);
		switch (wId) {
		case DIALOG_NET_ERROR:
			// A network failure gives the user only one choice, OK, which exits.
			dialog.setMessage(oRes.getString("error_net"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case DIALOG_REGISTERR:
			dialog.setMessage(oRes.getString("registerr"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case DIALOG_SHOWAGREEMENT:
			// Agreement dialog: agreeing stores the state only if the box is checked and then runs
			// the account checks; disagreeing or pressing back exits.
			FlurryAgent.logEvent("UserInterface_Dialog_Agreement pops up");
			LayoutInflater Inflater = LayoutInflater.from(this);
			final LinearLayout Layout = (LinearLayout) Inflater.inflate(
					R.layout.logo_info, null);
			TextView Text = (TextView) Layout.findViewById(R.id.logo_info);
			Text.setText(oRes.getString("attention_info"));
			final CheckBox oCheckBox = (CheckBox) Layout
					.findViewById(R.id.logo_check);
			oCheckBox.setText(oRes.getString("logo_check"));
			dialog.setTitle(oRes.getString("attention"));

			dialog.setView(Layout);

			dialog.setButton(DialogInterface.BUTTON1,
					oRes.getString("agree"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							if (oCheckBox.isChecked()) {
								PreferenceSet.saveLogoState();
							}
							FlurryAgent
									.logEvent("UserInterface_User click agree on Dialog_Agreement");
							chooseAccount();

						}
					});

			dialog.setButton(DialogInterface.BUTTON2, oRes
					.getString("dis_agree"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					FlurryAgent
							.logEvent("UserInterface_User clicked disagree on Dialog_Agreement");
					exitApp();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					boolean ret = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						// Acts only on key release, so the down and up events of one press do not
						// both call exitApp.
						if (KeyEvent.ACTION_UP == event.getAction()) {
							FlurryAgent
									.logEvent("UserInterface_User clicked disagree on Dialog_Agreement");
							exitApp();
							ret = true;
						}
						break;
					}
					return ret;
				}
			});
			break;
		case DIALOG_UPDATE_ASK:
			
			FlurryAgent.logEvent("UserInterface__Dialog_Update_Ask pops up");
			dialog.setMessage(oRes.getString("update_ask"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("update"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent.logEvent("UserInterface_User clicked update on Dialog_Update_Ask");
							update();
						}
					});
			dialog.setButton(DialogInterface.BUTTON2,
					oRes.getString("start"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked start on Dialog_Update_Ask");
							showAgreeMent();

						}
					});
			break;
		case DIALOG_UPDATE_ENFORCE:
			// Forced update: the only choices are updating or exiting, so there is no way into the
			// app.
			FlurryAgent
			.logEvent("UserInterface_Dialog_Update_Enforce pops up");
			dialog.setMessage(oRes.getString("update_force"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("update"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked update on Dialog_Update_Enforce");
							update();

						}
					});
			dialog.setButton(DialogInterface.BUTTON2, oRes.getString("cancel"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked cancel on Dialog_Update_Enforce");
							exitApp();

						}
					});
			break;
		case DIALOG_UPDATE_ERROR:
			FlurryAgent
			.logEvent("UserInterface_Dialog_Update_Error pops up");
			dialog.setMessage(oRes.getString("update_error"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked Ok on Dialog_Update_Error");
							exitApp();
						}
					});
			break;
		case DIALOG_ENV_ERROR:
			dialog.setMessage(oRes.getString("env_error"));
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;
		case DIALOG_OUTOFTRIAL:
			// Trial-expired dialog: subscribing opens Subscription under ToSecretActivity, whose
			// result always exits, and Exit closes the app.
			FlurryAgent
			.logEvent("UserInterface_Dialog_RENEWAL NOTICE pops up");
			dialog.setTitle("Your trial has expired");
			dialog.setMessage("This is Subscription Based Service.  Please subscribe first in order to use this service. (Since you already paid for the 1st month when Download, the subscription fee will be charged from the 2nd month)");
			dialog.setButton(DialogInterface.BUTTON1, "Subscribe",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked Subscription on Dialog_RENEWAL NOTICE");
							Intent intent = new Intent(Logo.this, Subscription.class);
							intent.putExtra("Logo", true);
							startActivityForResult(intent, ToSecretActivity);
						}
					});
			dialog.setButton(DialogInterface.BUTTON2, "Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
							.logEvent("UserInterface_User clicked Exit on Dialog_RENEWAL NOTICE");
							exitApp();
						}
					});
			break;
		case PERMISSION_REQUIRED_TEMP:
			// Password prompt: the typed text is compared to a fixed string ignoring case. A match
			// rebuilds the view and reruns the version check; anything else exits.
			dialog.setTitle("Permission Required");
			dialog.setMessage("Password");
			final EditText pwd = new EditText(this);
			pwd.setGravity(Gravity.CENTER);
			FrameLayout fra = new FrameLayout(this);
			fra.addView(pwd, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			dialog.setView(fra);
			dialog.setButton(DialogInterface.BUTTON1, "OK",
					new DialogInterface.OnClickListener() {

						@Override

						public void onClick(DialogInterface dialog, int which) {
							if (pwd.getText().toString().equalsIgnoreCase("PERMISSION_PASSWORD_PLACEHOLDER")) {
								initView();

							} else {
								exitApp();
							}

						}
					});
			break;

		case CANNOT_START:
			// The only action offered is exit, because the device may no longer be used.
			dialog.setTitle("Oops!");
			dialog.setMessage("You have reset this phone and confirmed it,since then, you can not use this in this phone");
			dialog.setButton(DialogInterface.BUTTON2, "Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case CANNOT_CONNECTGP:
			// CANNOT_CONNECTGP, RESTORE_FAILED and UPDATA_GP are shown by LoginPurchaseObserver,
			// and each one exits on OK.
			dialog.setMessage("Connection failure with Google Play.(Please check your network and try again.)");
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case RESTORE_FAILED:
			dialog.setMessage("Connection failure with Google Play."
					+ "(Restore failed)");
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case UPDATA_GP:
			dialog.setMessage("Connection Failure with Google Play.(Have you already installed the latest version of Google Play store?)");
			dialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;

		case NEEDPASS: {
			// Built separately and returned as is, so none of the default title or icon settings
			// apply.
			return passwordDialog();
		}
		case DIALOG_INFREE:
			// The text and button label use remain and egid at creation time, e.g. remain 12 gives
			// "Continue with Trial Version(12days left)". The buttons are plain views, so a click
			// does not dismiss the dialog; initOK or the launched screen moves on.
			FlurryAgent
			.logEvent("UserInfterface_Dialog_WANT_TO_PURCHASE pops up");
			LayoutInflater oInflater1 = LayoutInflater.from(this);
			LinearLayout oLayout1 = (LinearLayout) oInflater1.inflate(
					R.layout.dia_btn, null);
			dialog.setView(oLayout1);
			TextView text = (TextView) oLayout1.findViewById(R.id.text);
			text.setText("Thank you for using It's NAV! You have " + remain
					+ " days left for your trial period. If you wish to continue the service, please press \"Subscribe\" to purchase step.\nYour account is: "
					+ egid);
			Button btn1 = (Button) oLayout1.findViewById(R.id.btn1);
			Button btn2 = (Button) oLayout1.findViewById(R.id.btn2);

			btn1.setText("Continue with Trial Version(" + remain
					+ "days left)");
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryAgent
							.logEvent("UserInterface_User clicked try free on Dialog_WANT_TO_PURCHASE");
					ISNAVIENABLED = true;
					initOK();
				}
			});
			btn2.setText("Subscribe");
			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryAgent
							.logEvent("UserInterface_User clicked Subscription on Dialog_WANT_TO_PURCHASE");
					Intent intent = new Intent(Logo.this, Subscription.class);
					intent.putExtra("Logo", true);
					startActivityForResult(intent, ToSecretActivity);
				}
			});
			break;

		case DIALOG_MAILNOIMEI:
			// Registration conflict: Exit closes the app, while OK resets "first" so the next
			// login attempt registers again.
			FlurryAgent
					.logEvent("UserInterface_Dialog_Registration_Error pops up");
			dialog.setTitle("Duplicated account error");
			dialog.setMessage("This device has been Registered before. You can not use on the once deactivated device.");

			dialog.setMessage("Your account has been using in another device, please click OK to choose another one.\n\nYour account is: "
					+ egid);
			dialog.setButton(DialogInterface.BUTTON1, "Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
									.logEvent("UserInterface_User clicked Exit on Dialog_Registration_Error");
							exitApp();
						}
					});
			dialog.setButton(DialogInterface.BUTTON2, "Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FlurryAgent
									.logEvent("UserInterface_User clicked Ok on Dialog_Registration_Error");
							// Removing the dialog makes the next display rebuild it, so the text
							// shows the current egid.
							removeDialog(DIALOG_MAILNOIMEI);
							editor = sp.edit();
							editor.putBoolean("first", true);
							editor.commit();
							// More than one known account retries through chooseAccount; otherwise
							// the user is asked to type an email.
							if (s.length > 1) {
								chooseAccount();
							} else {
								showDialog(INPUT_ACCOUNT);
							}
						}
					});

			break;

		case LOGIN_FAIL:
			// Login failure: OK discards the cached dialog and resets "first", then retries with
			// the same account-count rule as the conflict dialog.
			FlurryAgent
					.logEvent("UserInterface_Dialog_Registration_Error_Login pops up");
			dialog.setTitle("Login Error");
			dialog.setMessage("This device has been Registered before. Please reinstall application and choose registered Google ID.");

			dialog.setMessage("Since another account has been using with this device, you cannot login with your account. Please press OK to select the registered account."
					+ "\n\nYour account is: " + egid);
			dialog.setButton(DialogInterface.BUTTON1, "Exit",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							FlurryAgent
									.logEvent("UserInterface_User clicked Exit on Dialog_Registration_Error_Login");
							exitApp();
						}
					});
			dialog.setButton(DialogInterface.BUTTON2, "Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(LOGIN_FAIL);
							FlurryAgent
									.logEvent("UserInterface_User clicked Ok on Dialog_Registration_Error_Login");
							editor = sp.edit();
							editor.putBoolean("first", true);
							editor.commit();
							if (s.length > 1) {
								chooseAccount();
							} else {
								showDialog(INPUT_ACCOUNT);
							}
						}
					});
			break;

		case CHOOSE_ACCOUNT:
			// Lists the names in s; checking one stores it as egid through the adapter. The
			// register button rebuilds the dialog while egid is null and otherwise runs
			// resetDetect.
			FlurryAgent
					.logEvent("UserInterface_Dialog_Choose_Google_ID pops up");

			LayoutInflater oInflater = LayoutInflater.from(this);
			LinearLayout oLayout = (LinearLayout) oInflater.inflate(
					R.layout.choose_account, null);
			TextView oText = (TextView) oLayout
					.findViewById(R.id.account_notice);
			oText.setText("We have discovered that you have more than one Google account. Please select a Google account below."
					+ "\n(Please beware that the selected account will be registered to It's NAV! You will not able to change the account in the future.) ");
			ListView accountls = (ListView) oLayout
					.findViewById(R.id.account_list);
			// A transparent cache colour hint keeps the list background from turning dark while it
			// scrolls over the dialog.
			accountls.setCacheColorHint(0x00000000);
			accountls.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			AccountlistAdapter ala = new AccountlistAdapter(this, s);
			accountls.setAdapter(ala);
			dialog.setTitle("Select Google account");
			dialog.setView(oLayout);
			dialog.setButton(DialogInterface.BUTTON1,
					"Register with the selected account",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (egid == null) {
								removeDialog(CHOOSE_ACCOUNT);
								showDialog(CHOOSE_ACCOUNT);
							} else {
								resetDetect();
							}

						}
					});
			// Unlike the other dialogs this one can be cancelled, and cancelling exits the app.
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					FlurryAgent
							.logEvent("UserInterface_User didn't choose an account on Dialog_Choose_Google_ID");
					exitApp();
				}
			});

			break;

		case INPUT_ACCOUNT:
			// The hint is chosen when the dialog is built, which is why an invalid entry sets
			// wrongEmailAdd and then removes and re-shows the dialog.
			FlurryAgent
					.logEvent("UserInterface_Dialog_Input_Google_ID pops up");
			dialog.setTitle("Input your account");
			dialog.setMessage("We strongly recommend that you type in your play account, which you will use to subscribe");
			final EditText et = new EditText(this);
			et.setGravity(Gravity.CENTER);
			et.setPadding(10, 0, 10, 0);
			if (wrongEmailAdd) { // input email invalid
				et.setHint("Please type in a correct email");
			} else {
				et.setHint("Your Email");
			}
			et.setEllipsize(TruncateAt.END);
			et.setSingleLine();
			FrameLayout fl = new FrameLayout(this);
			fl.addView(et, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.setView(fl);
			dialog.setButton(DialogInterface.BUTTON1, "OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							final String mailCheckRegex = "^[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\."
									+ "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:"
									+ "[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?";

							Pattern pattern = Pattern.compile(mailCheckRegex);
							Matcher matcher = pattern
									.matcher((et.getText().toString()));
							// A valid address is logged, becomes egid, is saved under "egid", and
							// the reset check runs.
							if (matcher.matches()) {
								ExitLog.clear();
								ExitLog.put("Page", "Input Google ID");
								ExitLog.put("Id", et.getText().toString());
								FlurryAgent.logEvent(
										"UserInterface_Dialog_Input_Google_ID",
										ExitLog);
								egid = et.getText().toString();
								editor = sp.edit();
								editor.putString("egid", egid);
								editor.commit();

								resetDetect();
							} else {
								wrongEmailAdd = true;
								removeDialog(INPUT_ACCOUNT);
								showDialog(INPUT_ACCOUNT);
							}

						}
					});
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					FlurryAgent
							.logEvent("UserInterface_User did not type in an account on Dialog_Input_Google_ID");
					exitApp();
				}
			});

			break;

		default:
			return super.onCreateDialog(wId);
		}

		return dialog;
	}

	/**
	 * Opens SecretActivity only when the trimmed text equals a fixed string exactly, case
	 * included; any other input exits. ToSecretActivity means that screen's result also exits.
	 */
	private Dialog passwordDialog() {
		AlertDialog dialog = (new AlertDialog.Builder(this)).create();
		dialog.setCancelable(false);
		View v = LayoutInflater.from(this).inflate(R.layout.a_password, null);
		EditText ed = (EditText) v.findViewById(R.id.test_password);
		dialog.setView(v);
		final EditText editT = ed;
		dialog.setButton(DialogInterface.BUTTON1, "ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editT.getText().toString().trim()
								.equals("SECRET_PASSWORD_PLACEHOLDER")) {
							dialog.dismiss();
							Intent intent = new Intent(Logo.this,
									SecretActivity.class);
							startActivityForResult(intent, ToSecretActivity);

						} else {
							exitApp();
						}

					}
				});

		return dialog;

	}

	/**
	 * Built fresh on each call and not managed by showDialog, so the caller must call show(). Null
	 * or empty text falls back to a default message, and OK exits.
	 */
	private Dialog createOtherErrorDialog(String detailInfo) {
		oDialog = (new AlertDialog.Builder(this)).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getStringId("info"));
		oDialog.setCancelable(false);

		String s = detailInfo;

		if ((s == null) || (s.length() < 1)) {
			s = "Unable to connect with server.";
		}
		oDialog.setMessage(s);
		oDialog.setButton(DialogInterface.BUTTON1, oRes.getString("ok"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						exitApp();
					}
				});
		return oDialog;
	}

	/**
	 * RESULT_OK without extras differs from exitApp only by the missing "exit_app" flag, which
	 * tells the caller to continue. Logs are saved after finish() is requested.
	 */
	private void initOK() {
		Intent oIntent = new Intent();

		setResult(RESULT_OK, oIntent);
		finish();
		MyLog.logInformation("Logo end");
		MyLog.saveLogs(true);
	}

	private void exitApp() {
        Intent oIntent = new Intent();
        oIntent.putExtra("exit_app", true);
        setResult(RESULT_OK, oIntent);
        finish();
        MyLog.logInformation("Logo end");
        MyLog.saveLogs(true);
    }

	/**
	 * Does nothing when the reply gave no upload URL, so the dialog stays open. Otherwise the URL
	 * opens in a viewer and this app exits.
	 */
	private void update() {
		if (m_sUpdateUrl != null) {
			Uri oUri = Uri.parse(m_sUpdateUrl);
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
			exitApp();
		}
	}

	/**
	 * Returns the value of the first TEXT_NODE child, or "" for a null node or no text. CDATA
	 * sections are a separate node type, so they also yield "".
	 */
	private String readNode(Node oNode) {
		if (oNode != null) {
			NodeList oList = oNode.getChildNodes();
			for (int i = 0; i < oList.getLength(); i++) {
				Node oMid = oList.item(i);
				if (oMid.getNodeType() == Node.TEXT_NODE) {
					return oMid.getNodeValue();
				}
			}
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TODIALOG: OK repeats the login and anything else exits. TOPURCHASE: OK finishes
		// normally. ToSecretActivity: always exits.
		if (TODIALOG == requestCode) { // Subscribe
			if (RESULT_OK == resultCode) {

				loginAccount();
			} else {
				EasyTracker.getTracker().sendEvent("Billing", "User status",
						"Login failed", 1L);
				exitApp();
			}
		} else if (TOPURCHASE == requestCode) {
			if (RESULT_OK == resultCode) {
				initOK();
			} else {
				EasyTracker.getTracker().sendEvent("Billing", "User status",
						"Login failed from Subscription", 1L);
				exitApp();
			}
		} else if (ToSecretActivity == requestCode) {
			exitApp();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restored on every start, so billing errors are reported again once the user comes back
		// from the Subscription screen.
		needReport = true;
		// Starts the Flurry session; onStop ends it with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyLog.logInformation("Logo stop");

		FlurryAgent.onEndSession(this);
	}

	class LoginPurchaseObserver extends PurchaseObserver {
		public LoginPurchaseObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			if (needReport) {
				if (supported) {
					boolean result = mBillingService.restoreTransactions();
					if (!result) {
						MyLog.logInformation("Can't restore data.(Connect failed with Google Play)");
						EasyTracker
								.getTracker()
								.sendEvent("Billing", "Connection Error",
										"Connect failed with Google Play", 1L);
						showDialog(CANNOT_CONNECTGP);
					}
				} else {
					MyLog.logInformation("Google Play in this device is not support In-App Billing.");
					EasyTracker
							.getTracker()
							.sendEvent("Billing", "Connection Error",
									"Current device doesn't support In-app billing",
									1L);
					showDialog(UPDATA_GP);
				}
			}
		}

		@Override
		public void onRestoreResponse(BillingResponse billingResponse) {
		}

		@Override
		public void onRestoreMarketResponse(ResponseCode responseCode) {
			// Any code other than RESULT_OK is logged with its ordinal and name and ends in the
			// restore-failed dialog.
			if (ResponseCode.RESULT_OK != responseCode) {
				MyLog.logInformation("Restore failed --- "
						+ responseCode.ordinal());
				EasyTracker
						.getTracker()
						.sendEvent(
								"Billing",
								"Connection Error",
								"Received restore failed response from Google Play. error: "
										+ responseCode.name(), 1L);
				showDialog(RESTORE_FAILED);
			}
		}

		@Override
		public void onPurchaseResponse(BillingResponse billingResponse) {
		}

		@Override
		public void onPurchaseMarketResponse(ResponseCode responseCode) {
		}

	}

	/**
	 * Adapter over the account names, using positions as ids. The box field tracks the last
	 * checked row so that only one row stays checked.
	 */
	class AccountlistAdapter extends BaseAdapter {
		Context context;
		String[] array;
		private CheckBox box;

		AccountlistAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row only when the list has none to reuse; a reused row gets new text
			// and a new listener.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.account_list,
						null);
			}
			final CheckBox cb = (CheckBox) convertView
					.findViewById(R.id.checkBox_account);
			cb.setText(array[position]);
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// keep only one account checked at a time
					if (box != null && box != cb) {
						box.setChecked(false);
					}
					box = cb;
					egid = array[position];
					Debug.println("clikced-------" + egid);
					// Stores the selection right away, so a later start of loginLogic can reload
					// egid from preferences.
					editor = sp.edit();
					editor.putString("egid", egid);
					editor.commit();

				}
			});

			return convertView;
		}
	}
}
