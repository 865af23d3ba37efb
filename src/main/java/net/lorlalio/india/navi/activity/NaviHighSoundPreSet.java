/*
 * Settings screen with three check boxes for highway guidance options, keyed
 * "navi_highway_charge", "navi_highway_rest" and "navi_highway_ringroad". Each box is inflated
 * from preference_navi_highsound, given localized title and summaries, and checked from the
 * matching PreferenceSet getter. Its listener forwards each change straight to the NaviProcessor
 * singleton.
 */
package net.lorlalio.india.navi.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.naviten.R;

public class NaviHighSoundPreSet extends OptionBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(oRes.getStringId("set_high_sound"));

        //common preference
        addPreferencesFromResource(R.xml.preference_navi_highsound);

        CheckBoxPreference oCheckBoxPre;

        // toll Station
        oCheckBoxPre = (CheckBoxPreference) findPreference("navi_highway_charge");
        // findPreference returns null when the key is missing from the XML resource, so these keys
        // must match it.
        oCheckBoxPre.setTitle(oRes.getStringId("set_high_charge"));
        oCheckBoxPre.setSummaryOff(oRes.getStringId("set_high_charge_off"));
        oCheckBoxPre.setSummaryOn(oRes.getStringId("set_high_charge_on"));
        oCheckBoxPre.setDefaultValue(true);

        // The shown state comes from PreferenceSet, not from what the preference framework stored.
        if (PreferenceSet.isHighwayCharge()) {
            oCheckBoxPre.setChecked(true);
        } else {
            oCheckBoxPre.setChecked(false);
        }
        
        oCheckBoxPre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false below tells the framework not to apply newValue itself; this
                // setChecked call updates the box instead, and the engine is told directly.
                Boolean bValue = (Boolean) newValue;
                CheckBoxPreference oCheckBox = (CheckBoxPreference) preference;
                oCheckBox.setChecked(bValue);

                NaviProcessor.getInstance().setGuideTollStation(bValue);
                return false;
            }

        });


        // rest area
        oCheckBoxPre = (CheckBoxPreference) findPreference("navi_highway_rest");
        oCheckBoxPre.setTitle(oRes.getStringId("set_high_rest"));
        oCheckBoxPre.setSummaryOff(oRes.getStringId("set_high_rest_off"));
        oCheckBoxPre.setSummaryOn(oRes.getStringId("set_high_rest_on"));
        oCheckBoxPre.setDefaultValue(true);

        // Same pattern as the toll-station box, with changes going to setGuideRestArea.
        if (PreferenceSet.isHighwayRest()) {
            oCheckBoxPre.setChecked(true);
        } else {
            oCheckBoxPre.setChecked(false);
        }
        oCheckBoxPre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean bValue = (Boolean) newValue;
                CheckBoxPreference oCheckBox = (CheckBoxPreference) preference;
                oCheckBox.setChecked(bValue);

                NaviProcessor.getInstance().setGuideRestArea(bValue);
                return false;
            }

        });


        // ring road / intersection
        oCheckBoxPre = (CheckBoxPreference) findPreference("navi_highway_ringroad");
        oCheckBoxPre.setTitle(oRes.getStringId("set_high_ringroad"));
        oCheckBoxPre.setSummaryOff(oRes.getStringId("set_high_ringroad_off"));
        oCheckBoxPre.setSummaryOn(oRes.getStringId("set_high_ringroad_on"));
        oCheckBoxPre.setDefaultValue(true);

        if (PreferenceSet.isHighwayRingroad()) {
            oCheckBoxPre.setChecked(true);
        } else {
            oCheckBoxPre.setChecked(false);
        }
        
        // The ring-road box drives setGuideRamp in NaviProcessor.
        oCheckBoxPre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean bValue = (Boolean) newValue;
                CheckBoxPreference oCheckBox = (CheckBoxPreference) preference;
                oCheckBox.setChecked(bValue);

                NaviProcessor.getInstance().setGuideRamp(bValue);
                return false;
            }

        });
    }
}
