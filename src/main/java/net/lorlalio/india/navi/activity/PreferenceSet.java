/*
 * Runs the app's settings screen and gives the rest of the app static getters and setters over the
 * default SharedPreferences. The static init(Context) must run before any static accessor, because
 * the shared preferences and resources fields stay null until then. onCreate inflates the
 * preference XML and hands off to initData, which sets titles and click listeners that open
 * sub-screens, back up data to the SD card, start a restore or show dialogs. A restore's outcome
 * comes back through onActivityResult. The speed and track-time getters turn a stored display
 * string into a number by its position in a resource string array.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.play.common.NetWork;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.india.naviten.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Settings activity built on OptionBaseActivity; onUpdateUI re-runs initData so titles and
 * listeners pick up fresh strings.
 */
public class PreferenceSet extends OptionBaseActivity {
	// 설정항목의 타이틀들
	
	public static final String KEY_SCREEN_NAVI = "screen_navi";
	/**
	 * These keys are used both by findPreference against the preference XML and as
	 * SharedPreferences keys, so renaming one breaks the lookup and orphans the stored value.
	 */
	public static final String KEY_SCREEN_MAP = "screen_map";
	public static final String KEY_SCREEN_ABOUT = "screen_about";
	public static final String KEY_SCREEN_HELP = "screen_help";
	public static final String KEY_SCREEN_LANGUAGE = "screen_language";
	public static final String KEY_SCREEN_LOGO_STATE = "screen_logo_state";
	public static final String KEY_KEY_SOUND = "key_sound";
	public static final String KEY_SAVE_SD = "save_to_sdcard";
	public static final String KEY_NAVI_SPEED = "navi_speed";
	public static final String KEY_NAVI_NAVIGATIONMODE = "navigation_mode";
	public static final String KEY_NAVI_SIMULATE_SPEED = "navi_simulate_speed";
	public static final String KEY_NAVI_DIRECTION = "navi_direction";
	public static final String KEY_NAVI_SOUND = "navi_sound";
	public static final String KEY_NAVI_SHOW_POSITION = "navi_show_position";
    public static final String KEY_NAVI_SHOW_LOG = "navi_show_log";
	public static final String KEY_NAVI_SHOW_PASSED = "navi_show_passed";
	public static final String KEY_NAVI_HIGHWAY_CHARGE = "navi_highway_charge";
	public static final String KEY_NAVI_HIGHWAY_REST = "navi_highway_rest";
	public static final String KEY_NAVI_HIGHWAY_RINGROAD = "navi_highway_ringroad";
	public static final String KEY_NAVI_HIGHWAY_SPEED = "navi_highway_speed";
	public static final String KEY_RESTORE_SD = "load_from_sdcard";
	public static final String KEY_NAVI_HIGHWAY_SOUND = "navi_highway_sound";
	public static final String KEY_TRACK_TIME = "track_time";
	public static final String KEY_LANGUAGE_MODE = "language_mode";
	public static final String KEY_LANGUAGE_SELECTED = "language_selected";
	public static final String KEY_MAP_MODE_INT = "map_mode_int";
	public static final String KEY_MAP_MODE = "map_mode";
	public static final String PLAY_ABOUT = "play_about";
	public static final String TERMS_OF_USE = "terms_of_use";
	public static final String SUPPORT = "support";
	public static final String RESET = "reset";
	/** 네비게이션모의주행이 30km/h로 시동걸린다. */
	public static final int NORMAL_SPEED = 30;
	/**
	 * Request code for the restore screen; onActivityResult acts only on this code, while the
	 * other sub-screens use 0xff.
	 */
	public static final int KEY_REQUEST_BACKUP = 51;
	public static final int NAVIGATIONMODE_NAVIGATION = 0;
	public static final int NAVIGATIONMODE_SIMULATION = 1;
	/** 기본볼륨 크기를 50*/
	public static final int NORMAL_VOLUME = 50;


	/**
	 * Static, so every instance and every static caller share it; it is null until init runs. Only
	 * saveLogoState and isLogoState check for null, and isLogoState then falls back to true.
	 */
	private static SharedPreferences s_oPre = null;

	/**
	 * Used only by the speed and track-time lookups to load their string arrays.
	 */
	private static Resources s_oRes = null;
	
	/**
	 * Caches the context's Resources and default SharedPreferences for the static accessors below;
	 * calling it again replaces both.
	 */
	public static void init(Context oContext) {
		s_oRes = oContext.getResources();
		
		s_oPre = PreferenceManager.getDefaultSharedPreferences(oContext);
	}
	
	@Override
	public void onCreate(Bundle oSaveBundle) {
		// The preference XML must be loaded before initData, because every findPreference call
		// there depends on the inflated hierarchy.
		super.onCreate(oSaveBundle);
		
		// load preference xml
		this.addPreferencesFromResource(R.xml.preference);
		// A transparent cache color hint keeps the white list background from being drawn over
		// with the default cache color while scrolling.
		getListView().setBackgroundColor(Color.WHITE);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		setTitleColor(Color.WHITE);
		// set value
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each start opens an analytics session and logs the settings event; onStop closes the
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_IndiaNavi_Settings");
	}
	
    @Override
    protected void onStop() {
            // The session is ended before the superclass stop runs, mirroring the order in
            // onStart.
            FlurryAgent.onEndSession(this);
            super.onStop();
    }
	
	/**
	 * 설정데이터 초기화
	 */
	private void initData() {
		// Runs from onCreate and again from onUpdateUI; each pass overwrites titles and listeners
		// rather than stacking them, since setOnPreferenceClickListener replaces the previous
		// listener.
		this.setTitle(oRes.getStringId("title_preferenceset"));

		// Captured so the anonymous listeners can pass the activity itself, because inside them
		// this refers to the listener.
		final Activity set = this;
		
		// 네비게이션 관련 설정
		PreferenceScreen oNaviScreen = (PreferenceScreen)findPreference(KEY_SCREEN_NAVI);
		
		oNaviScreen.setTitle(oRes.getStringId("set_navi_title"));
		oNaviScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				goNaviSet(set);
				// Returning true marks the click as handled, so the preference framework does
				// nothing further with it.
				return true;  
			}  
		});
		
		// 지도관련 설정
		PreferenceScreen oMapScreen = (PreferenceScreen)findPreference(KEY_SCREEN_MAP);
		
		oMapScreen.setTitle(oRes.getStringId("set_map_title"));
		oMapScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				goMapSet(set);
				return true;  
			}  
		});
		
		// About 관련 설정
		PreferenceScreen oAboutScreen = (PreferenceScreen)findPreference(KEY_SCREEN_ABOUT);
		
		oAboutScreen.setTitle(oRes.getStringId("set_about"));
		oAboutScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				goAbout(set);
				return true;  
			}  
		});
		
		// language 관련 설정
		PreferenceScreen oLanguageScreen = (PreferenceScreen)findPreference(KEY_SCREEN_LANGUAGE);
		
		oLanguageScreen.setTitle(oRes.getStringId("set_language"));
		oLanguageScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				goSetLanguage(set);
				return true;  
			}  
		});

		// save to sdcard选项卡
		PreferenceScreen oSaveScreen = (PreferenceScreen)findPreference(KEY_SAVE_SD);
		
		oSaveScreen.setTitle(oRes.getStringId("save_to_sdcard"));
		oSaveScreen.setSummary(oRes.getStringId("save_to_sdcard_summer"));
		oSaveScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				// The backup runs inside the click handler, and its boolean result alone picks the
				// success or failure toast.
				boolean bBackUpState = SaveManager.backupData(s_oPre);
				if(bBackUpState){
					Toast.makeText(PreferenceSet.this,oRes.getStringId("save_to_sdcard_success"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PreferenceSet.this,oRes.getStringId("save_to_sdcard_failed"), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		// load from sdcard选项卡
		PreferenceScreen oRetoreScreen = (PreferenceScreen)findPreference(KEY_RESTORE_SD);
		
		oRetoreScreen.setTitle(oRes.getStringId("restore_from_sdcard"));
		oRetoreScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				// Restore is delegated to BackUpFileActivity; its result code is read in
				// onActivityResult under KEY_REQUEST_BACKUP.
				Intent intent = new Intent(PreferenceSet.this,
						BackUpFileActivity.class);
				startActivityForResult(intent, KEY_REQUEST_BACKUP);
				return true;
			}
		});
		
		
		// 구독갱신에 관한 정보를 얻기 위하여
		PreferenceScreen oSubscriptScreen = (PreferenceScreen)findPreference(PLAY_ABOUT);
		
		oSubscriptScreen.setTitle(oRes.getStringId("subscription"));
		oSubscriptScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				goSubscription();
				return true;  
			}  
		});
		
		// terms of use
		PreferenceScreen oTermsScreen = (PreferenceScreen)findPreference(TERMS_OF_USE);
		
		// This title is a fixed English string, not a oRes lookup, so it stays the same when the
		// other titles change.
		oTermsScreen.setTitle("Read the Service terms of use");
		oTermsScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {  
			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				// Shows the dialog built in case 789 of onCreateDialog; its Back button removes it
				// so it is rebuilt on the next click.
				showDialog(789);
				return true;  
			}  
		});
		
		//セットのSupport選択肢
		PreferenceScreen oSupportPreference = (PreferenceScreen)findPreference(SUPPORT);
		oSupportPreference.setTitle(oRes.getStringId("support"));
		oSupportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				Intent i = new Intent();
				i.setClass(PreferenceSet.this, SupportAct.class);
				startActivity(i);
				return true;
			}
		});
		
		//启动、关闭选择项
		CheckBoxPreference oCheckBoxPre =(CheckBoxPreference)findPreference(KEY_SCREEN_LOGO_STATE);
		oCheckBoxPre.setTitle(oRes.getStringId("set_alert_title"));
		oCheckBoxPre.setSummaryOff(oRes.getStringId("set_alert_close_summary"));
		oCheckBoxPre.setSummaryOn(oRes.getStringId("set_alert_open_summary"));
		// The summary switches between the open and closed texts with the checkbox state; the same
		// key is written by saveLogoState and read by isLogoState.
		oCheckBoxPre.setDefaultValue(true);
	}
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog oDialog = null;
		AlertDialog alertDialog;
		switch (id){
		case 123:
			alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	        alertDialog.setTitle("Reset");
	        alertDialog.setMessage("Are you sure to reset?");
	        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	        		int returnCode = 0;
	        		// The reset request carries Logo.egid and Logo.edid as query parameters and is
	        		// sent through NetWork.postToJpServer from inside the OK click handler.
	        		String url = "http://203.0.113.10/offnavi/auth/reset?egid=" + Logo.egid + "&edid=" + Logo.edid;
	        		String reset = NetWork.postToJpServer(url);
	        		JSONTokener jsonParser = new JSONTokener(reset);
	        		if(jsonParser != null) {
	        			try {
	        				// The response must parse as a JSON object with an integer returnCode;
	        				// returnCode keeps its initial 0 if a JSONException is caught.
	        				returnCode = ((JSONObject) jsonParser.nextValue()).getInt("returnCode");
	        				Debug.println("returnCode " + returnCode);
	        			} catch (JSONException e) {
	        				e.printStackTrace();
	        			}
	        		}

	        		// Only code 0 leads to the success dialog 456; -10003 and -10004 are only
	        		// logged, and the confirm dialog closes with no message to the user.
	        		if (returnCode == 0) {
	        			Debug.println("0 : 成功 (メール送信)");
	        			showDialog(456);
	        		} else if (returnCode == -10003) {
	        			Debug.println("-10003：ユーザー未登録");
	        		} else if (returnCode == -10004) {
	        			Debug.println("-10004：2回目のリセット");
	        		}
	            }
	        });

	        // The empty handler still gives a Cancel button, and pressing it simply closes the
	        // dialog.
	        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        });
	        return alertDialog;
		case 456:
			alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
	        alertDialog.setTitle("Reset");
	        alertDialog.setMessage("Reset successfully! \n Now,you can use this app in another phone");
	        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }
	        });
	        return alertDialog;
		case 789:
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			LayoutInflater oInflater = LayoutInflater.from(this);
				// Reuses the logo_info layout for its text view; the checkbox it also holds is
				// hidden because this dialog needs no choice.
				LinearLayout oLayout = (LinearLayout) oInflater.inflate(R.layout.logo_info, null);
				TextView oText = (TextView) oLayout.findViewById(R.id.logo_info);
				oText.setText(oRes.getString("attention_info"));

				alertDialog.setTitle(oRes.getString("attention"));
				alertDialog.setView(oLayout);
	            CheckBox check = (CheckBox)oLayout.findViewById(R.id.logo_check);
	            check.setVisibility(View.GONE);
	            
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Back", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// removeDialog drops the cached instance, so the next showDialog(789)
						// calls onCreateDialog again.
						removeDialog(789);
					}
				});
			return alertDialog;
		default:
			// Ids other than 123, 456 and 789 fall through to the superclass result, which may be
			// null.
			oDialog = super.onCreateDialog(id);
		}
		return oDialog;
	}
    
	/**
	 * "구독갱신"항목을 클릭하였을때 들어오는 함수
	 * 구독관련 데이터를 세트하고 SubSet액티비티를 실행
	 * */
	private void goSubscription() {
		Intent oIntent = new Intent();
		
		oIntent.setClass(this, SubSet.class);
		startActivity(oIntent);
	}
	
	private void goNaviSet(Activity oActivity) {
		Intent oIntent = new Intent();
		
		oIntent.setClass(oActivity, NaviPreSet.class);
		// 0xff is shared by the navi, map, about and language screens; onActivityResult ignores
		// it, so their results have no effect here.
		oActivity.startActivityForResult(oIntent, 0xff);
	}
	
	private void goMapSet(Activity oActivity) {
		Intent oIntent = new Intent();
		
		oIntent.setClass(oActivity, MapPreSet.class);
		oActivity.startActivityForResult(oIntent, 0xff);
	}
	
	private void goOnline(Activity oActivity) {
		// Opens AppInfo.URL_MAIN in whatever app handles ACTION_VIEW for that URI.
		Uri oUri = Uri.parse(AppInfo.URL_MAIN);
		Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
		
		oActivity.startActivity(oIntent);
	}
	
	private void goAbout(Activity oActivity) {
		Intent oIntent = new Intent();
		
		oIntent.setClass(oActivity, About.class);
		oActivity.startActivityForResult(oIntent, 0xff);
	}
	
	private void goSetLanguage(Activity oActivity) {
		Intent oIntent = new Intent();
		
		oIntent.setClass(oActivity, SetLanguage.class);
		oActivity.startActivityForResult(oIntent, 0xff);
	}
	/** 设置导航模拟速度*/
	public static void setNaviSimulateSpeed(int wSpeed){
		Editor oEdit = s_oPre.edit();
		oEdit.putInt(KEY_NAVI_SIMULATE_SPEED, wSpeed);
		// commit writes at once and returns a success flag, which is ignored here and in the other
		// setters.
		oEdit.commit();
	}
	/** 取得导航模拟速度*/
	public static int getNaviSimulateSpeed(){
		int wSpeed;
		// Values below NORMAL_SPEED are raised to it, e.g. a stored 20 returns 30, and an absent
		// key also returns 30; there is no upper limit.
		wSpeed = s_oPre.getInt(KEY_NAVI_SIMULATE_SPEED, NORMAL_SPEED);
		if(wSpeed < NORMAL_SPEED) wSpeed = NORMAL_SPEED;
		return wSpeed;
	}
	/** 设置导航高速车道速度*/
	public static void setNaviHighWaySpeed(String Speed) {
		Editor oEdit = s_oPre.edit();
		oEdit.putString(KEY_NAVI_HIGHWAY_SPEED, Speed);
		oEdit.commit();

	}
	/** 设置导航一般车道速度*/
	public static void setNaviGeneralSpeed(String Speed) {
		// Stored as display text for getRoadSpeed, which matches it against R.array.speed.
		Editor oEdit = s_oPre.edit();
		oEdit.putString(KEY_NAVI_SPEED, Speed);
		oEdit.commit();

	}

	/** 设置导航音量*/
	public static void setNaviSound(int wVol) {
		Editor oEdit = s_oPre.edit();
		oEdit.putInt(KEY_NAVI_SOUND, wVol);
		oEdit.commit();
	}
	
	/** 导航的方向处理*/
	public static void setHeadUp(boolean bUp) {
		Editor oEdit = s_oPre.edit();
		oEdit.putBoolean(KEY_NAVI_DIRECTION, bUp);
		oEdit.commit();
	}

	/** 取得导航音量*/
	public static int getNaviSound() {
		// Falls back to NORMAL_VOLUME (50) when no volume has been saved.
		return s_oPre.getInt(KEY_NAVI_SOUND, NORMAL_VOLUME);
	}
	/**
	 * 屏幕上显示相应的位置
	 */
	public static boolean isShowCurPosition() {
		// Shows the current position unless a false has been stored.
		return s_oPre.getBoolean(KEY_NAVI_SHOW_POSITION, true);
	}
	/*
	 * 是否显示Log
	 */
	public static boolean isShowLog() {
	    return false;
	}
	/**
	 * Reads the flag written by setShoLog, with false as the default.
	 */
	public static boolean isShowLog1() {
        return PreferenceSet.s_oPre.getBoolean(KEY_NAVI_SHOW_LOG, false);
    }
	/**
	 * 设置状态Log
	 */
	public static void setShoLog(boolean b){
	    Editor oEdit = s_oPre.edit();
	    oEdit.putBoolean(KEY_NAVI_SHOW_LOG, b);
	    oEdit.commit();
        s_oPre.edit().clear();
	}
	
	/**
	 * Reads the key written by setHeadUp, with true as the default when it has never been set.
	 */
	public static boolean isHeapUp() {
		return s_oPre.getBoolean(KEY_NAVI_DIRECTION, true);
	}
	/**
	 * 返回是否通行过的表示
	 */
	public static boolean isShowPassed() {
		return s_oPre.getBoolean(KEY_NAVI_SHOW_PASSED, true);
	}
	/**
	 * 取得选项设置中，音样值
	 */
	public static boolean getKeySound() {
		return s_oPre.getBoolean(KEY_KEY_SOUND, false);
	}
	/**
	 * 保存设置中屏幕(layout_logo)的关闭状态
	 */
	public static void saveLogoState() {
		// Writes false, so later isLogoState calls and the settings checkbox both show the closed
		// state; does nothing before init.
		if(s_oPre != null) {
			Editor oEdit = s_oPre.edit();
			oEdit.putBoolean(KEY_SCREEN_LOGO_STATE, false);
			oEdit.commit();
		}
	}
	/**
	 * Returns true until saveLogoState or the checkbox stores false, and also returns true before
	 * init.
	 */
	public static boolean isLogoState() {
		boolean res = true;
		if(s_oPre != null) {
			res = s_oPre.getBoolean(KEY_SCREEN_LOGO_STATE, true);
		}
		return res;
	}
	
	/**高速有料道路设置的属性值取得
	 * 取得高速有料道是否要
	 */
	public static boolean isHighwayCharge() {
		return s_oPre.getBoolean(KEY_NAVI_HIGHWAY_CHARGE, true);
	}
	/**
	 * 取得是否允许躲避服务区域
	 */
	public static boolean isHighwayRest() {
		return s_oPre.getBoolean(KEY_NAVI_HIGHWAY_REST, true);
	}
	/**
	 * 取得是否允许躲避环行路
	 */
	public static boolean isHighwayRingroad() {
		return s_oPre.getBoolean(KEY_NAVI_HIGHWAY_RINGROAD, true);
	}
	/**
    *取得语言选择属性 
	 */
	public static boolean isLanguageSelected() {
		// Defaults to true, so only a false stored under this key changes the result.
		return s_oPre.getBoolean(KEY_LANGUAGE_SELECTED, true);
	}
	
	/**
    *保存语言选择属性 
	 */
	public static void saveLanguageSelected() {
		// Stores true under the key read by isLanguageSelected.
		Editor oEdit = s_oPre.edit();
		oEdit.putBoolean(KEY_LANGUAGE_SELECTED, true);
		oEdit.commit();
	}
	/**
	 * 取得设置中“地图模式”的值
	 */
	public static int getMapMode(Context oContext) {
	    // Reads its own default SharedPreferences from the given context, so it does not need
	    // init; a null context returns -1, and an absent key returns 0.
	    int result; 
	    if (oContext != null){
	        SharedPreferences mapset = PreferenceManager
	        .getDefaultSharedPreferences(oContext);
	        result = mapset.getInt(KEY_MAP_MODE_INT, 0);
	    } else {
	        result = -1;
	    }

		return result;
	}



	
/**得到道路上通过的速度
 * 取得最大限速的属性值
 *@return 返回的是一个具体的速度值
 */
public static int getRoadSpeed() {
	// Speeds are 30 + 10 × index for ten slots (30 to 120), matched by position in R.array.speed;
	// e.g. a stored string equal to the entry at index 3 returns 60. If nothing matches, 30 is
	// returned.
	String sStr = s_oPre.getString(KEY_NAVI_SPEED, "30km/h");
	String[] szMode = s_oRes.getStringArray(R.array.speed);
	int wzSpeed[] = new int[10];
	for(int wIndex = 0; wIndex < wzSpeed.length; wIndex ++) 
		wzSpeed[wIndex] = 30 + 10 * wIndex;
	for(int wIndex = 0; wIndex < szMode.length; wIndex ++) {
		if(sStr.equals(szMode[wIndex])) return wzSpeed[wIndex];	
	}
	return wzSpeed[0];
}
/**
 * 得到高速车道上的速度
 */
public static int getHighRoadSpeed() {
	String sStr = s_oPre.getString(KEY_NAVI_HIGHWAY_SPEED, "80km/h");
	String[] szMode = s_oRes.getStringArray(R.array.high_speed);
	// Positions in R.array.high_speed map to this table; e.g. a match at index 2 returns 100, and
	// no match returns 60.
	int wzSpeed[] = {60, 80, 100, 120, 150,180};
	for(int wIndex = 0; wIndex < szMode.length; wIndex ++) {
		if(sStr.equals(szMode[wIndex])) return wzSpeed[wIndex];	
	}
	return wzSpeed[0];
}

public static int getTrackTime(Context oContext) {
	// The literal equals KEY_TRACK_TIME; the "error" default matches only if the array holds that
	// text, so an unset value normally returns the first entry, 1.
	String sStr = s_oPre.getString("track_time", "error");
	String[] szMode = s_oRes.getStringArray(R.array.track_time);
	int wzTime[] = {1, 3, 10, 30, 60};
	for(int wIndex = 0; wIndex < szMode.length; wIndex ++) {
		if(sStr.equals(szMode[wIndex])) return wzTime[wIndex];
	}
	return wzTime[0];
}
@Override
protected void onActivityResult(int iRequestCode, int iResultCode, Intent oIntent) {
	super.onActivityResult(iRequestCode, iResultCode, oIntent);

	// Result code 1 shows the success toast and 2 the failure toast; any other code, such as
	// leaving the screen without a result, shows nothing.
	if (iRequestCode == KEY_REQUEST_BACKUP) {
		if (iResultCode == 1) {
			Toast.makeText(this,
					oRes.getStringId("restore_from_sd_success"),
					Toast.LENGTH_SHORT).show();
		} else if (iResultCode == 2) {
			Toast.makeText(this,
					oRes.getStringId("restore_from_sd__failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

}
	@Override
	public void onUpdateUI() {
		super.onUpdateUI();
		// Re-binding here refreshes every title from oRes after the base class asks for a UI
		// update.
		initData();
	}
	
}
