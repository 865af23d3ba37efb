/*
 * Runs the app's main settings screen: it fills every label from ResManager, sends each tapped row
 * to a dialog, a backup action or a sub-screen, and stores the show-terms flag in default shared
 * preferences. onCreate must call setLanguage before initLayout and readPreferenceAndSetText,
 * because both use oRes and s_oPre. Deleting history goes through three managed dialogs keyed by
 * ids 33 to 35. Results from the restore screen and the subscription dialog come back through
 * onActivityResult. onUpdateUI rereads every label, so text can be refreshed after a language
 * change.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.play.SubscriptionDialog;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

public class Settings extends Activity implements UIListener{

	/**
	 * Built in setLanguage with this screen as both context and UIListener; onStart asks it to
	 * check the language each time the screen becomes visible.
	 */
	private LanguageManager m_oLanguage = null;
	private ResManager oRes;
	/**
	 * These static fields are reassigned on every onCreate, so they always point at the latest
	 * instance's preferences and resources.
	 */
	private static SharedPreferences s_oPre = null;
	private static Resources s_oRes = null;

	/**
	 * Dialog ids for showDialog and removeDialog; onCreateDialog switches on them to pick the
	 * message and buttons.
	 */
	private static final short DEL_HISTORY = 33;
	private static final short DEL_HISTORY_SUCCESS = 34;
	private static final short DEL_HISTORY_FAILED = 35;

	/**
	 * Request code for BackUpFileActivity; onActivityResult shows a success toast for result 1, a
	 * failure toast for 2, and nothing for any other code.
	 */
	public static final short KEY_REQUEST_BACKUP = 51;

	private TextView pageTitle;
	private TextView title_Acounts;
	private TextView title_DeleteHistory;
	private TextView title_saveSDCard,sub_saveSDCard;
	private TextView title_restoreSDCard,sub_restoreSDCard;
	private TextView title_Navigation;
	private TextView title_navigationSettings;
	private TextView title_mapSettings;
	private TextView title_Application;
	private TextView title_setLanguage;
	private TextView title_showTerms,sub_showTerms;
	private CheckBox showTermsOnStarting;
	private TextView title_About;
	private TextView title_Support;

	private TextView mFacebookTextView = null;


	/**
	 * Request code for SubscriptionDialog; a result whose "exit" extra is true closes this screen
	 * too.
	 */
	static public final int RESULTCODE = 36;

	private void setLanguage()
	{
		m_oLanguage = new LanguageManager(this, this);
		oRes = ResManager.getInstance(this);
		s_oPre = PreferenceManager.getDefaultSharedPreferences(this);
		s_oRes = getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setLanguage();

		// The tracker needs its context before sendEvent is called below.
		EasyTracker.getInstance().setContext(this);

		setContentView(R.layout.settings_activity_layout);
		initLayout();
		readPreferenceAndSetText();

		EasyTracker.getTracker().sendEvent("Settings", "Settings page", "Setting main page start", 0L);

	}

	private void initLayout(){
		pageTitle = (TextView) findViewById(R.id.title_text);
		title_Acounts = (TextView) findViewById(R.id.settings_tv_acounts);
		title_DeleteHistory = (TextView) findViewById(R.id.settings_tv_delete_history);
		title_saveSDCard = (TextView) findViewById(R.id.settings_tv_save_to_sdcard);
		sub_saveSDCard = (TextView) findViewById(R.id.settings_tvsub_save_to_sdcard);
		title_restoreSDCard = (TextView) findViewById(R.id.settings_tv_load_from_sdcard);
		sub_restoreSDCard = (TextView) findViewById(R.id.settings_tvsub_load_from_sdcard);
		title_Navigation = (TextView) findViewById(R.id.settings_tv_Navigation);
		title_navigationSettings = (TextView) findViewById(R.id.settings_tv_navigation_settings);
		title_mapSettings = (TextView) findViewById(R.id.settings_tv_map_settings);
		title_Application = (TextView) findViewById(R.id.settings_tv_Application);
		title_setLanguage = (TextView) findViewById(R.id.settings_tv_set_language);
		title_showTerms = (TextView) findViewById(R.id.settings_tv_show_terms);
		sub_showTerms = (TextView) findViewById(R.id.settings_tvsub_show_terms);
		showTermsOnStarting = (CheckBox) findViewById(R.id.settings_cb_show_terms);
		// The listener fires whenever the checked state changes, including through setChecked
		// calls, so it both saves the preference and swaps the summary text.
		showTermsOnStarting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setShowLogoTerms(isChecked);
				setShowTermSubText(isChecked);
			}
		});
		title_About = (TextView) findViewById(R.id.settings_tv_about);
		title_Support = (TextView) findViewById(R.id.settings_tv_support);

		mFacebookTextView = (TextView)findViewById(R.id.facebook);

	}

	private void readPreferenceAndSetText(){

		// Text is looked up on every call, so calling this again after a language change refreshes
		// all labels.
		pageTitle.setText(oRes.getStringId("title_preferenceset"));
		title_Acounts.setText(oRes.getStringId("setting_acount_title"));
		title_DeleteHistory.setText(oRes.getStringId("setting_deletehistory"));
		title_saveSDCard.setText(oRes.getStringId("save_to_sdcard"));
		sub_saveSDCard.setText(oRes.getStringId("save_to_sdcard_summer"));
		title_restoreSDCard.setText(oRes.getStringId("restore_from_sdcard"));
		sub_restoreSDCard.setText(oRes.getStringId("setting_restorehistory_summary"));
		title_Navigation.setText(oRes.getStringId("setting_navigationsetting_title"));
		title_navigationSettings.setText(oRes.getStringId("set_navi_title"));
		title_mapSettings.setText(oRes.getStringId("set_map_title"));
		title_Application.setText(oRes.getStringId("setting_application_title"));
		title_setLanguage.setText(oRes.getStringId("set_language"));
		title_showTerms.setText(oRes.getStringId("set_alert_title"));
		boolean isShow = getShowLogoTerms(); 
		showTermsOnStarting.setChecked(isShow);
		setShowTermSubText(isShow);
		title_About.setText(oRes.getStringId("set_about"));
		title_Support.setText(oRes.getStringId("support"));

		// Unlike the other labels, this one is set from a resolved string instead of a string id.
		mFacebookTextView.setText(oRes.getString("setting_facebook"));

	}

	private void setShowTermSubText(boolean isShow) {
		if (isShow) {
			sub_showTerms.setText(oRes.getStringId("set_alert_open_summary"));
		} else {
			sub_showTerms.setText(oRes.getStringId("set_alert_close_summary"));
		}
		
	}

	private boolean getShowLogoTerms()
	{
		// A missing key counts as true, so terms are shown until the user turns them off.
		return s_oPre.getBoolean("screen_logo_state", true);
	}

	private boolean setShowLogoTerms(boolean isShowOnLogo)
	{
		// commit writes synchronously and returns whether the write succeeded.
		return s_oPre.edit().putBoolean("screen_logo_state", isShowOnLogo).commit();
	}

	private boolean isSDCardMounted()
	{		
		// Only the exact MEDIA_MOUNTED state passes; a read-only mount gives false, so history
		// deletion is skipped.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state))
		{			
			return true;
		}		
		else
			return false;		
	}

	// Removes the history folder on external storage; succeeds trivially when there is none.
	private boolean deleteHistory()
	{
		boolean delSuccess = true;
		if (isSDCardMounted())
		{
			// The folder sits at a fixed name under the root of external storage.
			String path =Environment.getExternalStorageDirectory() + "/ZDCNAVI/";
			File historyFile = new File(path);
			if (historyFile.exists())
				delSuccess = deleteFile(historyFile);
		}
		return delSuccess;
	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory. For a folder holding a.txt and sub/b.txt, the order is a.txt, b.txt,
	 * sub, then the folder. It returns false at the first failure and leaves the remaining files
	 * in place. This overloads Activity's deleteFile(String) by taking a File.
	 */
	private boolean deleteFile(File oFile)
	{
		boolean isSuccess = true;
		if(oFile.isDirectory()){
			File[] filesInDoc = oFile.listFiles();
			for (int i = 0; i < filesInDoc.length; i++)
			{
				isSuccess = deleteFile(filesInDoc[i]);
				if (!isSuccess)
					return isSuccess;
			}
		}
		isSuccess = oFile.delete();
		return isSuccess;
	}

	
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		EasyTracker.getInstance().setContext(this);

	}

	 protected void onStart() {
		    super.onStart();
		    if(m_oLanguage != null)
		    	m_oLanguage.checkLanguage(this);
			// Starts an analytics session that onStop ends, so the two calls stay paired across
			// each visible period.
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.logEvent("Others_IndiaNavi_Settings");			
		  }
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Toast t = null;
		if (KEY_REQUEST_BACKUP == requestCode)
		{
			// t stays null only on the return branch, so the setGravity call below always has a
			// toast.
			if (1 == resultCode)
				t = Toast.makeText(this, oRes.getStringId("restore_from_sd_success"), Toast.LENGTH_SHORT);
			else if (2 == resultCode)
				t = Toast.makeText(this, oRes.getStringId("restore_from_sd__failed"), Toast.LENGTH_SHORT);
			else
				return;
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
		else if(RESULTCODE == requestCode) {	
			// The subscription screen may return no data; when it asks to exit, result code 11 and
			// the same intent are passed on to this screen's caller before it closes.
			if (data == null) return;
	        if (data.getBooleanExtra("exit", false)) {
	        	setResult(11,data);
	        	finish();
	        }
		}
	}

	/**
	 * Builds one AlertDialog with a shared icon, title and cancelable flag, then each case sets
	 * its own message and buttons. Managed dialogs are cached by id, so callers run removeDialog
	 * before showDialog to force a fresh build.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		dialog = alertDialog;
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle(oRes.getString("setting_del_history_title"));
		alertDialog.setCancelable(true);
		switch (id) {
		case DEL_HISTORY:
			alertDialog.setMessage(oRes.getString("setting_del_history"));
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, oRes
					.getString("ok"), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletion runs on the UI thread inside the click handler, and its
							// result picks which follow-up dialog id to show.
							if (deleteHistory())
							{
								removeDialog(DEL_HISTORY_SUCCESS);
								showDialog(DEL_HISTORY_SUCCESS);								
							}
							else
							{
								removeDialog(DEL_HISTORY_FAILED);
								showDialog(DEL_HISTORY_FAILED);
							}
						}
					});
			alertDialog.setButton(Dialog.BUTTON_NEGATIVE, oRes
					.getString("cancel"), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DEL_HISTORY);
						}
					});
			break;
		case DEL_HISTORY_SUCCESS:
			alertDialog.setTitle(oRes.getString("info"));
			alertDialog.setMessage(oRes.getString("delete_history_success"));
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, oRes
					.getString("ok"), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DEL_HISTORY_SUCCESS);
						}
					});
			break;
		case DEL_HISTORY_FAILED:
			alertDialog.setTitle(oRes.getString("info"));
			alertDialog.setMessage(oRes.getString("delete_history_failed"));
			alertDialog.setButton(Dialog.BUTTON_POSITIVE, oRes
					.getString("ok"), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DEL_HISTORY_FAILED);
						}
					});
			break;
		default:
			// Ids not handled here drop the alert built above and use the framework's result
			// instead.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
		}
	@Override
	public void onUpdateUI() {
		readPreferenceAndSetText();
	}

	private void goActivity(Class<?> toActivity){
		final Intent oIntent = new Intent();
		oIntent.setClass(this, toActivity);
		// Request code 255 has no branch in onActivityResult, so results from these sub-screens
		// are ignored.
		startActivityForResult(oIntent, 255);
		// The left-turn transition is applied right after the launch; finish applies the matching
		// right-turn transition on exit.
		AnimationUtil.startActivityUseTurnLeft(this);
	}

	public void onSetItemClick(View layout){
		switch (layout.getId()) {

		case R.id.settings_delete_history:
			removeDialog(DEL_HISTORY);
			showDialog(DEL_HISTORY);
			break;
		case R.id.settings_save_to_sdcard:
			Toast t = null;
			// Backs up the same default preferences the screen reads, and a centered toast reports
			// the outcome.
			if (SaveManager.backupData(s_oPre))
				t = Toast.makeText(this, oRes.getStringId("save_to_sdcard_success"), Toast.LENGTH_SHORT);
			else
				t = Toast.makeText(this, oRes.getStringId("save_to_sdcard_failed"), Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			break;
		case R.id.settings_load_from_sdcard:
			Intent intent=new Intent(this, BackUpFileActivity.class);
			startActivityForResult(intent, KEY_REQUEST_BACKUP);
			AnimationUtil.startActivityUseTurnLeft(this);
			break;
		case R.id.share_layout:
			goActivity(SettingsFacebook.class);
			break;
		case R.id.settings_transer:
			Intent in = new Intent(this,SubscriptionDialog.class);
			in.putExtra("SubscriptionDialog", (short) 17);
			startActivityForResult(in,RESULTCODE);
			break;
		case R.id.settings_navigation_settings:
			goActivity(Settings_Navigation.class);
			break;
		case R.id.settings_map_settings:
			goActivity(Settings_MapSetting.class);
			break;
		case R.id.settings_set_language:
			goActivity(SetLanguage.class);
			break;
		case R.id.settings_show_terms:
			// Toggling the checkbox makes its listener save the preference and update the summary,
			// so tapping the row acts like tapping the box.
			showTermsOnStarting.setChecked(!showTermsOnStarting.isChecked());
			break;
		case R.id.settings_about:
			goActivity(About.class);
			break;
		case R.id.settings_support:
			goActivity(Settings_Support.class);
			break;
		}
	}

	public void onBackPressed(){
		super.onBackPressed();
		AnimationUtil.startActivityUseTurnRight(this);
	}
	
	/**
	 * finish is overridden so every exit path, including the exit after setResult(11), closes with
	 * the right-turn transition.
	 */
	public void finish()
	{
		super.finish();
		AnimationUtil.startActivityUseTurnRight(this);
	}
	
}
