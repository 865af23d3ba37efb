/*
 * Lets the user connect or disconnect a Facebook session and turn on auto-posting. The "auto_post"
 * and "public_permission" preferences keep this state, and setPostBox reloads them into the fields
 * and widgets on resume and after a configuration change. The login button either closes the open
 * session or opens one with read permissions. Checking auto-post without a stored grant asks for
 * publish permissions, and mStatusCallBack records the grant. Lifecycle calls and activity results
 * are forwarded to UiLifecycleHelper so the session follows this screen.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Arrays;
import java.util.List;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class SettingsFacebook extends Activity {

	/**
	 * Requested when a session is opened for reading.
	 */
	private final List<String> PERMISSIONSREAD = Arrays.asList("email",
			"read_stream","user_location","basic_info");
	/**
	 * Requested only from getPermission, when auto-post is switched on.
	 */
	private final List<String> PERMISSIONSPUBLISH = Arrays.asList("publish_actions",
			"publish_stream");		

	private ResManager mResManager;
	/**
	 * Read from the "facebook_start" extra; when true and a session is open, Back goes on to
	 * PostFacebookActivity.
	 */
	private boolean mFromStart = false;
	private Button mLogin = null;
	private UiLifecycleHelper mUiHelper = null;
	private SharedPreferences mPreference = null;
	
	private CheckBox mAutoPost = null;
	/**
	 * In-memory copy of the "auto_post" preference; the click handler flips it instead of reading
	 * the checkbox.
	 */
	private boolean mIsAutoPost = false;
	private String TAG = "SettingsFacebook";
	private boolean mGotPermission = false;
	private TextView mFacebookLocation = null;
	private TextView mFacebookWorry = null;
	private TextView mFacebookPermission = null;
	private TextView mFacebookAuto = null;
	private TextView mFacebookDestination = null;
	private TextView mFacebookArrived = null;
	
	/**
	 * Records the permission as granted on any error-free state change while the session is open,
	 * and saves it. getPermission attaches it to the session.
	 */
	private Session.StatusCallback mStatusCallBack = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (session != null && session.isOpened() && exception ==  null) {
				mGotPermission = true;
				mPreference.edit().putBoolean("public_permission", mGotPermission).commit();
			}
		}	
		
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_facebook_activity);
		
		// The helper's own callback does nothing; the helper is kept only so lifecycle calls reach
		// the session.
		mUiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				
			}
		});
		mUiHelper.onCreate(savedInstanceState);

		mResManager = ResManager.getInstance(this);
		setTitleText();
		
		setLayout();
		
		international();

		// The preference object is set after the listeners are attached; this works because the
		// listeners use it only on later clicks.
		mPreference = PreferenceManager.getDefaultSharedPreferences(this);

		mFromStart = getIntent().getBooleanExtra("facebook_start", false);

	}

	private void setTitleText(){
		TextView header = (TextView) findViewById(R.id.title_text);
		header.setText(mResManager.getString("setting_facebook"));
	}
	
	private void setLayout(){
		mFacebookLocation = (TextView)findViewById(R.id.en_setting_facebook_location_id);
		mFacebookWorry = (TextView)findViewById(R.id.en_setting_facebook_worry_id);
		mFacebookPermission = (TextView)findViewById(R.id.en_setting_facebook_permission_id);
		mFacebookAuto = (TextView)findViewById(R.id.en_setting_facebook_post_auto_id);
		mFacebookDestination = (TextView)findViewById(R.id.en_setting_facebook_post_destination_id);
		mFacebookArrived = (TextView)findViewById(R.id.en_setting_facebook_post_arrived_id);
		
		mLogin = (Button) findViewById(R.id.settings_facebook_login);
		mAutoPost = (CheckBox) findViewById(R.id.setting_check_auto_post);
		
		mLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Network is checked first, so neither login nor logout runs offline.
				if (!IndiaNavi.isNetworkConnected(SettingsFacebook.this)) {
					showDialog(mResManager.getString("error_net"));
				} else {
					Session session = Session.getActiveSession();
					if(session != null && session.isOpened()) {
						logoutFacebook();
					}  else {
						loginFacebook();
					}
				}
			}
		});
		
		mAutoPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					// The flag is saved just below even while a publish permission request is
					// still pending.
					mIsAutoPost = !mIsAutoPost;
					
					if (mIsAutoPost) {
						if (!mGotPermission) {
							// need get publish permission
							getPermission();
						}
					}
				} else {
					// Without an open session the box is forced back off, and the off value is
					// saved.
					showDialog(mResManager.getString("setting_facebook_plslogin"));
					mIsAutoPost = false;
					mAutoPost.setChecked(false);
				}
				mPreference.edit().putBoolean("auto_post", mIsAutoPost).commit();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating the layout creates new views, so they are looked up again and their
		// listeners reattached; setPostBox then restores the saved state.
		if (newConfig != null) {
			setContentView(R.layout.settings_facebook_activity);
			setTitleText();
			setLayout();
			international();
			setPostBox();
		}
	}
	
	public void international() {
		mFacebookLocation.setText(mResManager.getString("setting_facebook_location"));
		mFacebookWorry.setText(mResManager.getString("setting_facebook_worry"));
		mFacebookPermission.setText(mResManager.getString("setting_facebook_permission"));
		mFacebookAuto.setText(mResManager.getString("setting_facebook_post_auto"));
		mFacebookDestination.setText(mResManager.getString("setting_facebook_post_destination"));
		mFacebookArrived.setText(mResManager.getString("setting_facebook_post_arrived"));
	}
	
	private void setPostBox() {
		// Both flags default to false when nothing has been saved yet.
		mGotPermission = mPreference.getBoolean("public_permission", false);
		
		mIsAutoPost = mPreference.getBoolean("auto_post", false);
		mAutoPost.setChecked(mIsAutoPost);
		
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()) {
			mLogin.setText(mResManager.getString("setting_facebook_disconnect"));
		}  else {
			mLogin.setText(mResManager.getString("setting_facebook_connect"));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		mUiHelper.onResume();
		// Refreshing on resume makes the button text match the session after returning from a
		// login screen.
		setPostBox();
	}

	@Override
	public void onPause() {
		super.onPause();
		mUiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mUiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
	}

	public void loginFacebook() {
		Session currentSession = Session.getActiveSession();
		// A session that is neither opened nor closed is opened for reading on the spot; otherwise
		// openActiveSession creates a new one, and true lets it show login UI. Both callbacks do
		// nothing, and onResume updates the button.
		if (!currentSession.isOpened() && !currentSession.isClosed()) {
			Session.OpenRequest op = new Session.OpenRequest(this);
			op.setDefaultAudience(SessionDefaultAudience.FRIENDS);
			op.setPermissions(PERMISSIONSREAD);
			op.setCallback(new Session.StatusCallback() {
				
				@Override
				public void call(Session session, SessionState state, Exception exception) {
				}
			});
			currentSession.openForRead(op);
		}
		else {
			Session.openActiveSession(SettingsFacebook.this, true, new Session.StatusCallback() {
				
				@Override
				public void call(Session session, SessionState state, Exception exception) {
				}
			});
		}
	}
	
	public void logoutFacebook() {

		Session session = Session.getActiveSession();
		if (session != null && !session.isClosed()){
			// Closes the session and clears its cached token, so the next login starts fresh.
			session.closeAndClearTokenInformation();
		}	
		
		mIsAutoPost = false;
		mGotPermission = false;
		mLogin.setText(mResManager.getString("setting_facebook_connect"));
		mAutoPost.setChecked(false);
		// Each flag is written in its own commit, and both end up false.
		mPreference.edit().putBoolean("auto_post", mIsAutoPost).commit();
		mPreference.edit().putBoolean("public_permission", mGotPermission).commit();
	}
	
	public void getPermission() {
		Session session = Session.getActiveSession();		
		
		Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONSPUBLISH);
		newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
		
		// The callback is attached before the request, so it sees the state change that the grant
		// produces.
		session.addCallback(mStatusCallBack);
		session.requestNewPublishPermissions(newPermissionsRequest);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Session session = Session.getActiveSession();
		// The incoming intent, extras included, is sent on to PostFacebookActivity and the key is
		// consumed; this activity is not finished.
		if (keyCode == KeyEvent.KEYCODE_BACK && mFromStart &&
				session != null && session.isOpened()) {
			Intent intent = getIntent();
			intent.setClass(SettingsFacebook.this, PostFacebookActivity.class);
			startActivity(intent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Overloads Activity.showDialog(int) with an unmanaged dialog, which is not rebuilt after a
	 * configuration change.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setIcon(
				android.R.drawable.ic_dialog_alert);
		builder.setTitle(mResManager.getString("info"));
		builder.setPositiveButton(mResManager.getString("ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
				});
		AlertDialog	dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so the session can finish pending login or permission flows.
		mUiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
}
