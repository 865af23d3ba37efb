/*
 * Shows and edits the navigation preferences: navigation or simulation mode, the simulated driving
 * speed, and the guidance speeds for general roads and highways. onCreate binds the views and
 * loads the speed label arrays, then finds where the stored speed labels sit in those arrays;
 * those positions become the preselected dialog items and the baseline for change detection in
 * onPause. A tap on a row goes through onSetItemClick to showDialog, and onCreateDialog builds a
 * seek-bar or single-choice dialog. Each choice is written to the default SharedPreferences and
 * pushed at once into NaviProcessor statics and the shared NACalcCondition. Static readers let
 * other classes fetch the mode and simulation speed without an instance.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;
import net.lorlalio.india.naviten.R;

/**
 * Title             :Settings_RouteCalculation.java <BR>
 * Description       :Settings routecalculation page
 */
public class Settings_RouteCalculation extends Activity implements UIListener
{
    /**
     * Display labels for the speed choices, loaded from resources in initLayout. The stored
     * preference values are these exact strings, so the stored text must match an entry for
     * getSpeedSet to find its position.
     */
    private String[] generalSpeed, highwaySpeed;

    /**
     * Dialog ids passed to showDialog and handled in onCreateDialog. General_Speed and
     * Highway_Speed also serve as flags for getSpeedSet and setSpeedValue, where any value other
     * than General_Speed is treated as highway.
     */
    public static final short Simulation_Speed = 32;
    public static final short General_Speed = 33;
    public static final short Highway_Speed = 34;

    private TextView pageTitle;
    private TextView navigationMode;
    private RadioButton naviMode;
    private TextView simulationSetting;
    private TextView title_simulationSpeed;
    private TextView calculationSettings;
    private TextView title_GeneralSpeed;
    private TextView sub_GeneralSpeed;
    private TextView title_HighwaySpeed;
    private TextView sub_HighwaySpeed;
    private RadioButton simulateMode;
    private RadioGroup radioGroup;
    private ResManager oRes;
    private LanguageManager m_oLanguage = null; // handle language setting

    /**
     * Static so readNaviMode and getSimulationSpeed can work from a Context before any instance
     * has run setLanguage; once filled, the handle stays for the life of the process.
     */
    private static SharedPreferences s_oPre = null;
    private static Resources s_oRes = null;
    /**
     * Set in onPause when either route speed selection differs from the one loaded in onCreate,
     * and reset to false on each onCreate. It is public so other classes can poll it.
     */
    public static boolean IsChange = false;

    /**
     * Array positions of the currently selected general and highway speeds, used as the checked
     * item in the choice dialogs; startPos_normal and startPos_high keep the positions read at
     * creation for the comparison in onPause. A stored label that is not in its array gives -1,
     * which leaves no item checked.
     */
    private int normalSpeed;
    private int highSpeed;
    private int startPos_normal, startPos_high;

    /**
     * Route condition object taken from NaviProcessor; speed choices are written into it directly
     * so they take effect without a restart.
     */
    NACalcCondition routeCondition;

    /**
     * Creates the language manager and resource lookup and fills the static preference and
     * resource handles. It must run before initLayout, which reads s_oRes, and before any
     * preference access.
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
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // language setting
        setLanguage();
        EasyTracker.getInstance().setContext(this);
        setContentView(R.layout.settings_routecalculation_activity_layout);
        initLayout();
        // Order matters: initLayout has already loaded the arrays that getSpeedSet searches, and
        // the positions must exist before readPreferenceAndSetText runs and before any dialog uses
        // them.
        routeCondition = NaviProcessor.getInstance().getNaviCondition();
        // Example: if the stored highway label is the third entry of highwaySpeed, both highSpeed
        // and startPos_high become 2.
        highSpeed = startPos_high = getSpeedSet(Highway_Speed);
        normalSpeed = startPos_normal = getSpeedSet(General_Speed);
        IsChange = false;
        readPreferenceAndSetText();

        EasyTracker.getTracker().sendEvent("Settings", "Settings page", "Setting RouteCalculation page start", 0L);
    }

    private void initLayout()
    {
        pageTitle = (TextView) findViewById(R.id.title_text);
        navigationMode = (TextView) findViewById(R.id.settings_routecalculation_tv_NavigationMode);
        radioGroup = (RadioGroup) findViewById(R.id.settings_routecalculation_rg_navimode);
        naviMode = (RadioButton) findViewById(R.id.settings_routecalculation_rb_navi);
        simulateMode = (RadioButton) findViewById(R.id.settings_routecalculation_rb_simulate);
        // Saves the mode as soon as the checked button changes: the navi button stores 0 and the
        // simulate button stores 1. setNaviMode checking a button can also fire this listener,
        // which rewrites the same value.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.settings_routecalculation_rb_navi:
                        saveNaviMode(0);
                        break;
                    case R.id.settings_routecalculation_rb_simulate:
                        saveNaviMode(1);
                        break;
                }
            }
        });
        simulationSetting = (TextView) findViewById(R.id.settings_routecalculation_tv_SimulationSpeedSetting);
        title_simulationSpeed = (TextView) findViewById(R.id.settings_routecalculation_tv_SimulationSpeed);
        calculationSettings = (TextView) findViewById(R.id.settings_routecalculation_tv_CalculationSetting);
        title_GeneralSpeed = (TextView) findViewById(R.id.settings_routecalculation_tv_Generalspeed);
        sub_GeneralSpeed = (TextView) findViewById(R.id.settings_routecalculation_tvsub_Generalspeed);
        title_HighwaySpeed = (TextView) findViewById(R.id.settings_routecalculation_tv_Highwayspeed);
        sub_HighwaySpeed = (TextView) findViewById(R.id.settings_routecalculation_tvsub_Highwayspeed);

        generalSpeed = s_oRes.getStringArray(R.array.speed);
        highwaySpeed = s_oRes.getStringArray(R.array.high_speed);
    }

    /**
     * Sets every label through ResManager, so a language change can relabel the page via
     * onUpdateUI; it then shows the stored speeds and mode.
     */
    private void readPreferenceAndSetText()
    {
        pageTitle.setText(oRes.getStringId("set_navigation_option"));

        navigationMode.setText(oRes.getStringId("set_navigation_mode"));
        calculationSettings.setText(oRes.getStringId("set_route_calculation"));
        naviMode.setText(oRes.getStringId("set_modnavigation"));
        simulateMode.setText(oRes.getStringId("set_modsimulation"));

        simulationSetting.setText(oRes.getStringId("set_navi_speed"));
        title_simulationSpeed.setText(oRes.getStringId("set_navi_speed"));
        title_GeneralSpeed.setText(oRes.getStringId("set_speed"));
        title_HighwaySpeed.setText(oRes.getStringId("set_high_speed"));

        setSpeedSubtitle();
        setNaviMode();
    }

    /**
     * Checks the button that matches the stored mode; any value other than 0 or 1 leaves both
     * buttons unchanged.
     */
    private void setNaviMode()
    {
        int naviMode = readNaviMode(this);
        switch (naviMode)
        {
            case 0:
                this.naviMode.setChecked(true);
                break;
            case 1:
                simulateMode.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the stored mode, 0 for navigation and 1 for simulation, and defaults to 0 when
     * nothing has been saved. It fills the shared preference handle from the given context only if
     * no instance has done so already.
     */
    public static int readNaviMode(Context context)
    {
        if (s_oPre == null)
        {
            s_oPre = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return s_oPre.getInt("navigation_mode", 0);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; the listener that calls
     * this ignores the result.
     */
    private boolean saveNaviMode(int mode)
    {
        return s_oPre.edit().putInt("navigation_mode", mode).commit();
    }

    private void setSpeedSubtitle()
    {
        setGeneralSpeedSubtitle();
        setHighwaySpeedSubtitle();
    }

    private void setGeneralSpeedSubtitle()
    {
        sub_GeneralSpeed.setText(getRoadSpeed());
    }

    private void setHighwaySpeedSubtitle()
    {
        sub_HighwaySpeed.setText(getHighRoadSpeed());
    }

    /**
     * Takes the number in front of "km/h" (a label such as "60km/h" yields 60), updates the live
     * speed and the stored label, then refreshes the matching subtitle. The label must contain
     * "km/h" with only digits before it for the parse to succeed.
     */
    private void setSpeedValue(int fg, String value)
    {
        int speed = Integer.valueOf(value.substring(0, value.indexOf("km/h")));
        if (General_Speed == fg)
        {
            setNaviGeneralSpeed(speed, value);
            setGeneralSpeedSubtitle();
        }
        else
        {
            setNaviHighWaySpeed(speed, value);
            setHighwaySpeedSubtitle();
        }
    }

    /**
     * Reads the stored label for the chosen road type and returns its index in the matching array,
     * or -1 if the stored text is not one of the labels.
     */
    private int getSpeedSet(int whichSpeed)
    {
        int pos;
        String tmpspeed;
        if (General_Speed == whichSpeed)
        {
            tmpspeed = getRoadSpeed();
            pos = getPositionInStringArray(tmpspeed, generalSpeed);
        }
        else
        {
            tmpspeed = getHighRoadSpeed();
            pos = getPositionInStringArray(tmpspeed, highwaySpeed);
        }
        return pos;
    }

    /**
     * Reads the stored simulation speed with a default of 30 and raises anything lower to 30, so
     * callers always get at least 30. The context is used only when the shared preference handle
     * is still unset.
     */
    public static final int getSimulationSpeed(Context con)
    {
        if (s_oPre == null)
        {
            s_oPre = PreferenceManager.getDefaultSharedPreferences(con);
        }
        int speed = s_oPre.getInt("navi_simulate_speed", 30);
        // for simulation
        speed = speed < 30 ? 30 : speed;
        return speed;
    }

    /**
     * Stored label for general roads, defaulting to the first array entry; generalSpeed must
     * therefore be loaded before this is called.
     */
    private String getRoadSpeed()
    {
        String str = s_oPre.getString("navi_speed", generalSpeed[0]);
        return str;
    }

    /**
     * Same as getRoadSpeed for highways, defaulting to the first entry of highwaySpeed.
     */
    private String getHighRoadSpeed()
    {
        String str = s_oPre.getString("navi_highway_speed", highwaySpeed[0]);
        return str;
    }

    /**
     * Linear search using equals: the first match wins and -1 means not found.
     */
    private int getPositionInStringArray(String str, String[] array)
    {
        int ret = -1;
        for (int i = 0; i < array.length; i++)
        {
            if (str.equals(array[i]))
            {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Clamps the value to at least 30 (20 becomes 30, 95 stays 95), sets the live NaviProcessor
     * simulation speed, then stores the value.
     */
    private boolean setSimulationSpeed(int speedzoffset)
    {
        int value = speedzoffset;
        // for simulation
        value = (value < 30 ? 30 : value);
        NaviProcessor.NAVI_SPEED = value;
        return s_oPre.edit().putInt("navi_simulate_speed", value).commit();
    }

    /**
     * Applies the numeric speed to NaviProcessor and the route conditions before saving the label,
     * so the value in memory and the label in preferences stay paired.
     */
    private boolean setNaviHighWaySpeed(int speed, String value)
    {
        NaviProcessor.HighwaySpeed = speed;
        routeCondition.setGuideSpeedCarHighway(speed);
        return s_oPre.edit().putString("navi_highway_speed", value).commit();
    }

    /**
     * General-road counterpart of setNaviHighWaySpeed, using the normal-way setter and the
     * navi_speed key.
     */
    private boolean setNaviGeneralSpeed(int speed, String value)
    {
        NaviProcessor.naviGeneralSpeed = speed;
        routeCondition.setGuideSpeedCarNormalway(speed);
        return s_oPre.edit().putString("navi_speed", value).commit();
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
        EasyTracker.getInstance().setContext(this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds each dialog through the deprecated showDialog mechanism, which reuses the dialog
     * after the first call for a given id, so listeners and state set here persist across
     * openings.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        switch (id)
        {
            case Simulation_Speed:
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.sound_set, null);
                final SeekBar progressBar = (SeekBar) view.findViewById(R.id.SeekBar_value);
                // the bar holds the offset from the minimum speed of 30 km/h
                progressBar.setMax(170);
                // Example: a stored speed of 80 puts the thumb at 50, and the 0–170 range covers
                // 30 to 200. Passing null relies on s_oPre having been set in setLanguage.
                progressBar.setProgress(getSimulationSpeed(null) - 30);
                builder.setView(view);
                builder.setTitle(oRes.getStringId("set_navi_speed"));
                builder.setPositiveButton(oRes.getString("ok"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Converts the offset back to a speed; progress is never below 0, so the
                        // result is never below 30.
                        setSimulationSpeed(progressBar.getProgress() + 30);
                    }
                });
                builder.setNegativeButton(oRes.getString("cancel"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        // Puts the thumb back at the stored value so that a cancelled drag does
                        // not show up the next time the reused dialog opens.
                        progressBar.setProgress(getSimulationSpeed(null) - 30);
                    }
                });
                dialog = builder.create();
                break;
            case General_Speed:
                builder.setTitle(oRes.getStringId("set_speed"));
                // Picking an item saves it at once and closes the dialog, so the list needs no OK
                // button.
                builder.setSingleChoiceItems(generalSpeed, normalSpeed, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The remembered index is updated first, so onPause compares the new
                        // position against startPos_normal.
                        normalSpeed = which;
                        setSpeedValue(General_Speed, generalSpeed[which]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(oRes.getString("cancel"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                break;
            case Highway_Speed:
                builder.setTitle(oRes.getStringId("set_high_speed"));
                builder.setSingleChoiceItems(highwaySpeed, highSpeed, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The highway index is updated before saving, for the same onPause
                        // comparison against startPos_high.
                        highSpeed = which;
                        setSpeedValue(Highway_Speed, highwaySpeed[which]);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(oRes.getString("cancel"), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                break;
            default:
                // Unknown ids fall through to the framework's default handling.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * UIListener callback that re-applies every localized label.
     */
    @Override
    public void onUpdateUI()
    {
        readPreferenceAndSetText();
    }

    /**
     * Click handler bound from the layout; each row opens the dialog with the matching id.
     */
    public void onSetItemClick(View v)
    {
        switch (v.getId())
        {
            case R.id.settings_routecalculation_SimulationSpeed:
                showDialog(Simulation_Speed);
                break;
            case R.id.settings_routecalculation_Generalspeed:
                showDialog(General_Speed);
                break;
            case R.id.settings_routecalculation_Highwayspeed:
                showDialog(Highway_Speed);
                break;
        }
    }

    /**
     * Only the two route speeds set IsChange; mode and simulation speed edits do not. Once true,
     * it stays true until the next onCreate.
     */
    protected void onPause()
    {
        super.onPause();
        if (startPos_high != highSpeed || startPos_normal != normalSpeed)
        {
            IsChange = true;
        }
    }

    /**
     * Plays the return transition after the default back handling.
     */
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

}
