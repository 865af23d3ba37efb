/*
 * Builds the map settings screen from R.xml.preference_map, labelling its map-mode list and
 * key-sound checkbox with strings looked up through oRes. Both preferences report changes to
 * onPreferenceChange on this activity. A map-mode change rebuilds the list's summary and also
 * stores the chosen position as an int under PreferenceSet.KEY_MAP_MODE_INT. A key-sound change is
 * passed on to SystemFunc.setKeySound. onStart and onStop open and close a FlurryAgent session
 * around the screen's visible lifetime.
 */
package net.lorlalio.india.navi.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.utils.SystemFunc;
import net.lorlalio.india.naviten.R;

public class MapPreSet extends OptionBaseActivity implements Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(oRes.getStringId("set_map_title"));
		
		addPreferencesFromResource(R.xml.preference_map);
		
		ListPreference oListPre = (ListPreference) findPreference("map_mode");
		  
		oListPre.setTitle(oRes.getStringId("set_map_mode"));
		oListPre.setDialogTitle(oRes.getStringId("set_map_mode"));
		oListPre.setEntries(oRes.getStringArrayId("map_mode"));
		oListPre.setNegativeButtonText(oRes.getStringId("cancel"));
		oListPre.setEntryValues(R.array.map_mode_value);
		oListPre.setOnPreferenceChangeListener(this);
		// With no stored value yet, "auto" is written as the default so the summary always has a
		// value to show.
		if(oListPre.getValue() == null)
		{
			oListPre.setValue("auto");
			oListPre.setSummary(oRes.getString("set_map_mode_summary") + oRes.getString("auto"));
		}else
			oListPre.setSummary(oRes.getString("set_map_mode_summary") + oRes.getString(oListPre.getValue()));
		
		CheckBoxPreference oCheck = (CheckBoxPreference) findPreference("key_sound");
		
		oCheck.setTitle(oRes.getStringId("set_keysound"));
		oCheck.setSummaryOff(oRes.getStringId("set_keysound_off_summary"));
		oCheck.setSummaryOn(oRes.getStringId("set_keysound_on_summary"));
		oCheck.setOnPreferenceChangeListener(this);
		return;
	}
	@Override
	protected void onStart() {
	
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_Map_Settings");
	
	}
	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	public boolean onPreferenceChange(Preference oPreference, Object newValue) {
		if(oPreference.getKey().equalsIgnoreCase("map_mode")){
			ListPreference oListPre = (ListPreference) oPreference;
			// The preference is not saved until this method returns, so newValue is used here
			// instead of getValue().
			oListPre.setSummary(oRes.getString("set_map_mode_summary") + oRes.getString(newValue.toString()));
			// findIndexOfValue gives the position in map_mode_value, or -1 if the value is not
			// listed.
			oListPre.getEditor().putInt(PreferenceSet.KEY_MAP_MODE_INT, oListPre.findIndexOfValue(newValue.toString())).commit();
		}else if(oPreference.getKey().equalsIgnoreCase("key_sound")){
			boolean bIsOpen = false;
			// The checkbox passes its state as an object; concatenating with "" turns it into
			// "true" or "false", and anything else counts as off.
			if((""+newValue).equalsIgnoreCase("true"))
				bIsOpen = true;
			SystemFunc.setKeySound(bIsOpen);			
		}
		// Returning true lets the preference save the new value.
		return true;
	}

	

}
