/*
 * Shows a screen for posting a message about the current destination to the user's Facebook feed,
 * then returns to IndiaNavi. onCreate builds the localized views and reads the destination name
 * and integer coordinates from the launching intent. The post button sends a "me/feed" request
 * tagged with either a picked place or a map link. The message draft and the publish-permission
 * flag are kept in default SharedPreferences across onPause, onResume and the back key.
 * IndiaNaviApplication holds the place chosen in FacebookPlacePicker until the post is sent.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphPlace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import net.lorlalio.android.map.lib.utils.LogCat;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.IndiaNaviApplication;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class PostFacebookActivity extends Activity {
    private static final String TAG                        = PostFacebookActivity.class.getSimpleName();
    /**
     * Publish permissions asked for by getPermission when the active session is open.
     */
    private static final List<String> PERMISSIONS          =
                                                                   Arrays.asList("publish_actions",
                                                                           "publish_stream");
    private static final String PREFERENCE_EDIT_MESSAGE    = "edit_message";
    private static final String PREFERENCE_IS_EDIT_MESSAGE = "is_edit_message";
    /**
     * Divisor that getFloat applies to the integer latitude and longitude extras to produce the
     * decimal values used in the map link.
     */
    private static int COORDINATE_PARAMETER                = 3600000;

    private UiLifecycleHelper mUiHelper                    = null;
    private final String mGoogleMap                        = "http://maps.google.com/?q=";
    /**
     * Overwritten in onResume from the "public_permission" preference, whose default is false, so
     * this initial true does not last past the first resume.
     */
    private boolean mPublicPermission                      = true;
    /**
     * Four separate span objects are needed because setting the same span object on a Spannable
     * again moves it, so one instance can color only one range.
     */
    private ForegroundColorSpan p1ColorC1, p2ColorC1, p1colorC5, p2colorC5;
    private String mDestName;
    private EditText mEditMessage                          = null;
    /**
     * Live copy of the message text kept by the TextWatcher, so onConfigurationChanged can refill
     * the rebuilt EditText.
     */
    private String mEditTexts                              = "";
    private LinearLayout mAddLocation                      = null;
    private int mLatitude                                  = 0;
    private int mLongitude                                 = 0;
    /**
     * Set when the message field is clicked; while true, onPause saves the draft and onResume
     * restores it.
     */
    private boolean mIsMessageEdited                       = false;
    private Button mFacebookPost                           = null;
    private TextView mDestPlace                            = null;
    private TextView mFacebookStrAnything                  = null;
    private TextView mFacebookStrAddLocation               = null;
    private TextView mFacebookStrPost                      = null;

    private ResManager mResManager                         = null;
    private SharedPreferences mPreference                  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_facebook);
        mResManager = ResManager.getInstance(this);
        Resources res = getResources();
        p1ColorC1 = new ForegroundColorSpan(res.getColor(R.color.color_c1));
        p1colorC5 = new ForegroundColorSpan(res.getColor(R.color.color_c5));
        p2ColorC1 = new ForegroundColorSpan(res.getColor(R.color.color_c1));
        p2colorC5 = new ForegroundColorSpan(res.getColor(R.color.color_c5));
        Intent intent = getIntent();
        mLatitude = intent.getIntExtra("latitude", 0);
        mLongitude = intent.getIntExtra("longitude", 0);
        mDestName = intent.getStringExtra("destinationPlace");
        // international() runs before mPreference is assigned; setLayout must come after it
        // because it reads PREFERENCE_IS_EDIT_MESSAGE.
        international();

        // The session callback does nothing; the helper is created so the Facebook session follows
        // this activity's lifecycle through the forwarding overrides below.
        mUiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });
        mUiHelper.onCreate(savedInstanceState);
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        setTitleText();
        setLayout();
        setDestPlaceText();
    }

    private void setLayout() {
        mEditMessage = (EditText)findViewById(R.id.edit_message);
        mFacebookPost = (Button)findViewById(R.id.en_setting_facebook_post_to_id);
        mAddLocation = (LinearLayout)findViewById(R.id.share_add_location);
        mDestPlace = (TextView)findViewById(R.id.destPlace);
        // Loads the edited flag here as well as in onResume, so listeners bound after a
        // configuration change see the saved state.
        mIsMessageEdited = mPreference.getBoolean(PREFERENCE_IS_EDIT_MESSAGE, false);

        mEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsMessageEdited) {
                    mIsMessageEdited = true;
                }
            }

        });
        mEditMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in onConfigurationChanged and
                // onResume.
                mEditTexts = s.toString();
            }
        });
        mFacebookPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postMessageFacebook();
            }
        });
        mAddLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectLocation();
            }
        });
    }

    private void setTitleText() {
        TextView header = (TextView)findViewById(R.id.title_text);
        header.setText(mResManager.getString("setting_facebook_share"));
    }

    private void international() {
        mFacebookStrAddLocation = (TextView)findViewById(R.id.en_setting_facebook_add_location_id);
        mFacebookStrPost = (TextView)findViewById(R.id.en_setting_facebook_post_to_id);
        mEditMessage = (EditText)findViewById(R.id.edit_message);
        mEditMessage.setHint(mResManager.getString("setting_facebook_post_anything"));
        mFacebookStrAddLocation.setText(mResManager.getString("setting_facebook_add_location"));
        mFacebookStrPost.setText(mResManager.getString("setting_facebook_post_to"));
    }

    /**
     * Reuses the launching intent so its other extras go to FacebookPlacePicker along with the
     * coordinates; the chosen place is read from IndiaNaviApplication when posting, not from the
     * activity result.
     */
    private void selectLocation() {
        Intent intent = getIntent();
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        intent.setClass(this, FacebookPlacePicker.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds the colored "drove to <destination>" line; mDestName must be non-null in the "en" and
     * "hi" branches because its length is read, and for any other language the line stays empty.
     */
    private void setDestPlaceText() {
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

        if ("en".equals(mResManager.getLanguage())) {
            String droveTo = mResManager.getString("setting_facebook_drove_to") + " ";
            String using = " " + mResManager.getString("setting_facebook_using") + " ";
            ssBuilder.append(droveTo);
            ssBuilder.append(mDestName);
            ssBuilder.append(using);
            ssBuilder.append("It's NAV");

            int droveEndPos = droveTo.length();
            int stringEndPos = droveEndPos + mDestName.length();
            int usingEndPos = stringEndPos + using.length();
            // 8 is the length of the literal "It's NAV" appended above. For example, with a
            // 9-character droveTo, a 5-character destination and a 7-character using, the spans
            // end at 9, 14, 21 and 29.
            int endPos = usingEndPos + 8;
            ssBuilder.setSpan(p1ColorC1, 0, droveEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(p1colorC5, droveEndPos, stringEndPos,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(p2ColorC1, stringEndPos, usingEndPos,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssBuilder.setSpan(p2colorC5, usingEndPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if ("hi".equals(mResManager.getLanguage())) {
            // In the Hindi branch the destination sits between a prefix and a suffix string, and
            // only the destination is colored.
            String pre = mResManager.getString("setting_facebook_drovetopre");
            String af = mResManager.getString("setting_facebook_drovetoaf");
            int destbegin = pre.length();
            int destend = destbegin + mDestName.length();

            ssBuilder.append(pre);
            ssBuilder.append(mDestName);
            ssBuilder.append(af);
            ssBuilder.setSpan(p1colorC5, destbegin, destend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mDestPlace.setText(ssBuilder);
        TextView currentPlace = (TextView)findViewById(R.id.current_place);
        currentPlace.setText(mDestName);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config != null) {
            setContentView(R.layout.share_facebook);
            setTitleText();
            setLayout();
            international();
            setDestPlaceText();
            // Restores the typed text from mEditTexts, because setContentView replaced the old
            // EditText.
            mEditMessage.setText(mEditTexts);
        }
    }

    /**
     * Does nothing unless an active session exists and is open. With permission it posts and
     * leaves at once without waiting for the request to finish; without it the dialog offers to
     * request permission.
     */
    private void postMessageFacebook() {
        final Session session = Session.getActiveSession();
        if (session != null) {
            if (session.isOpened()) {
                if (mPublicPermission) {
                    postMessage(session);
                    // Clears the saved-draft flag so the posted message is not restored when this
                    // screen is opened again.
                    mIsMessageEdited = false;
                    mPreference.edit().putBoolean(PREFERENCE_IS_EDIT_MESSAGE, mIsMessageEdited)
                            .commit();
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), IndiaNavi.class);
                    startActivity(intent);
                    finish();
                } else if (!mPublicPermission) {
                    String msg = mResManager.getString("setting_facebook_needpermision");
                    showDialog(msg);
                }
            }
        }
    }

    /**
     * Builds the feed parameters. A picked place is sent as its id; otherwise a map link built
     * from the destination name and coordinates is sent, plus an "at" phrase whose word order
     * depends on the language.
     */
    private void postMessage(final Session session) {
        final Bundle postParams = new Bundle();
        StringBuilder message = new StringBuilder(mEditMessage.getText().toString()).append('\n')
                .append(mResManager.getString("setting_facebook_droveusing"));
        String atPlace = getIntent().getStringExtra("destinationPlace");
        IndiaNaviApplication application = (IndiaNaviApplication)getApplication();
        boolean pick = application.getPicked();
        // The pick flag is set elsewhere in the application and is cleared again before the
        // request is sent, so each pick applies to one post only.
        if (pick) {
            GraphPlace place = application.getSelectedPlace();
            if (place != null) {
                postParams.putString("place", application.getSelectedPlace().getId());
            }
        } else {
            postParams.putString("name", "  ");
            String Location = getFloat(mLatitude) + "," + getFloat(mLongitude);
            // If UTF-8 encoding fails, the link stays empty and is still sent.
            String URL = "";
            try {
                URL =
                        mGoogleMap + URLEncoder.encode(mDestName, "UTF-8") + "@"
                                + Location;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            postParams.putString("link", URL);
            postParams.putString("from", "It's NAV India");
            postParams.putString("description", "  ");

            // The "at <place>" phrase is left out when the destination equals the "poi_map"
            // string; languages other than "en" and "hi" get only the " - " separator.
            if (!atPlace.equals(mResManager.getString("poi_map"))) {
                message.append(" - ");
                if ("en".equals(mResManager.getLanguage()))
                    message.append(mResManager.getString("setting_facebook_at") + " " + atPlace);
                if ("hi".equals(mResManager.getLanguage()))
                    message.append(atPlace + " "
                            + mResManager.getString("setting_facebook_at"));
            }
        }

        postParams.putString("message", message.toString());
        Request.Callback callback = new Request.Callback() {
            public void onCompleted(Response response) {

                // On error code 2 the same parameters are sent once more with an empty callback,
                // so a second failure is not retried. The error message is logged whether or not a
                // retry happens.
                if (response != null && response.getError() != null) {
                    if (response.getError().getErrorCode() == 2) {
                        Request request =
                                new Request(session, "me/feed", postParams, HttpMethod.POST,
                                        new Request.Callback() {
                                            @Override
                                            public void onCompleted(Response response) {
                                            }
                                        });
                        RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }
                    LogCat.err(response.getError().getErrorMessage());
                }
            }
        };
        application.setPicked(false);
        Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
    }

    /**
     * A long has no fractional digits, so the format yields a plain integer string that is parsed
     * back into a Float and divided by COORDINATE_PARAMETER, for example 108000000 becomes 30.0.
     */
    public static Float getFloat(long data) {

        DecimalFormat df = new DecimalFormat("#.######");
        Float res = new Float(df.format(data));
        return res / COORDINATE_PARAMETER;
    }

    /**
     * Asks an open active session for PERMISSIONS with a friends-only audience. The status
     * callback sets mPublicPermission only when no exception is reported, and onPause later stores
     * that value.
     */
    public void getPermission() {
        final Session session = Session.getActiveSession();
        if (session != null) {
            if (session.isOpened()) {
                Session.NewPermissionsRequest newPermissionsRequest =
                        new Session.NewPermissionsRequest(this, PERMISSIONS);
                newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                // A new callback is added on each call; it sets the flag to true and never back to
                // false.
                session.addCallback(new Session.StatusCallback() {
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        if (exception == null) {
                            mPublicPermission = true;
                        }
                    }

                });
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUiHelper.onResume();
        // The permission flag comes only from preferences, which onPause and the back key keep up
        // to date.
        mPublicPermission = getSharePreference();
        mIsMessageEdited = mPreference.getBoolean(PREFERENCE_IS_EDIT_MESSAGE, false);
        if (mIsMessageEdited) {
            // Restores the saved draft only when the edited flag was stored as true.
            mEditMessage.setText(mPreference.getString(PREFERENCE_EDIT_MESSAGE, ""));
        }
        mEditMessage.setHint(mResManager.getString("setting_facebook_post_anything"));
    }

    private void saveSharePreference(boolean status) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean("public_permission", status);
        editor.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUiHelper.onPause();
        saveSharePreference(mPublicPermission);
        if (mIsMessageEdited) {
            mPreference.edit().putBoolean(PREFERENCE_IS_EDIT_MESSAGE, mIsMessageEdited).commit();
            mPreference.edit()
                    .putString(PREFERENCE_EDIT_MESSAGE, mEditMessage.getText().toString()).commit();
        }
    }

    private boolean getSharePreference() {
        return mPreference.getBoolean("public_permission", false);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSharePreference(mPublicPermission);
            Intent intent = getIntent();
            intent.setClass(this, IndiaNavi.class);
            mIsMessageEdited = false;
            IndiaNaviApplication application = (IndiaNaviApplication)getApplication();
            application.setPicked(false);
            mPreference.edit().putString(PREFERENCE_EDIT_MESSAGE, mEditMessage.getText().toString())
                    .commit();
            mPreference.edit().putBoolean(PREFERENCE_IS_EDIT_MESSAGE, mIsMessageEdited).commit();
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shown when posting without permission. OK starts the permission request, and Cancel only
     * closes the dialog.
     */
    public void showDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(mResManager.getString("info"));
        builder.setPositiveButton(mResManager.getString("ok"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPermission();
                    }
                });
        builder.setNegativeButton(mResManager.getString("cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
