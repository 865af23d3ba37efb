/*
 * Support page with one feedback row. It sets the localized title and label, and a tap on the row
 * opens a chooser to send an email to the support address with an empty subject and body. Language
 * handling, the analytics session and the return animation follow the same lifecycle pattern as
 * Settings_RouteCalculation.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

/**
 * Title             :Settings_Support.java <BR>
 * Description       :support page
 */
public class Settings_Support extends Activity implements UIListener
{

    public static final short SUPPORT = 33;

    private TextView pageTitle;
    private TextView title_Feedback;

    private ResManager oRes;
    private LanguageManager m_oLanguage = null; // handle language setting

    private static SharedPreferences s_oPre = null;
    private static Resources s_oRes = null;

    /**
     * Prepares the language manager and resource lookup; it must run before
     * readPreferenceAndSetText, which reads oRes.
     */
    private void setLanguage()
    {
        // set language string
        m_oLanguage = new LanguageManager(this, this);
        oRes = ResManager.getInstance(this);

        s_oPre = PreferenceManager.getDefaultSharedPreferences(this);
        s_oRes = getResources();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // language setting
        setLanguage();
        setContentView(R.layout.settings_support_activity_layout);
        initLayout();
        readPreferenceAndSetText();

    }

    private void initLayout()
    {
        pageTitle = (TextView) findViewById(R.id.title_text);
        title_Feedback = (TextView) findViewById(R.id.settings_support_tv_FeedBack);
    }

    /**
     * Also run by onUpdateUI, so relabeling after a language change needs no restart.
     */
    private void readPreferenceAndSetText()
    {
        pageTitle.setText(oRes.getStringId("support"));
        title_Feedback.setText(oRes.getStringId("feedback"));
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822, which limits the chooser to apps that
     * handle email. The recipient goes into EXTRA_EMAIL as an array because that extra takes a
     * String array.
     */
    private void goFeedBack()
    {
        Intent testintent = new Intent(Intent.ACTION_SEND);
        String[] tos =
                { "support@navi.example" };

        testintent.putExtra(Intent.EXTRA_EMAIL, tos);
        testintent.putExtra(Intent.EXTRA_TEXT, "");
        testintent.putExtra(Intent.EXTRA_SUBJECT, "");
        testintent.setType("message/rfc822");
        startActivity(Intent.createChooser(testintent, "send"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        // language
        super.onStart();
        if (m_oLanguage != null)
        {
            m_oLanguage.checkLanguage(this);
        }
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.logEvent("Others_IndiaNavi_Settings");
    }

    @Override
    protected void onStop()
    {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        AnimationUtil.startActivityUseTurnRight(this);
    }

    /* when the activity finishes, play the return animation */
    public void finish()
    {
        super.finish();
        AnimationUtil.startActivityUseTurnRight(this);
    }

    @Override
    public void onUpdateUI()
    {
        readPreferenceAndSetText();
    }

    /**
     * Layout click handler; any id other than the feedback row is ignored.
     */
    public void onSetItemClick(View v)
    {
        switch (v.getId())
        {
            case R.id.settings_support_FeedBack:
                goFeedBack();
                break;
        }
    }

}
