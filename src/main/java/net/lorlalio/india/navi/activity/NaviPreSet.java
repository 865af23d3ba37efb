/*
 * Builds the navigation settings screen and keeps each option synchronised with both the stored
 * preferences in PreferenceSet and the static runtime fields on NaviProcessor, so changes take
 * effect in the running navigation at once. onCreate loads the preference XML and sets localized
 * titles and summaries through oRes. It sets each control's initial state from PreferenceSet and
 * attaches a per-control listener. Two slider dialogs share state with their listeners through the
 * SeekBar fields: each field is captured when its dialog shows and read when it closes. Both
 * road-speed lists go through the activity's own onPreferenceChange.
 */
package net.lorlalio.india.navi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.navi.view.DialogExPreference;
import net.lorlalio.india.navi.view.DialogPreferenceListener;
import net.lorlalio.india.naviten.R;

/**
 * 导航的偏好设置
 */
public class NaviPreSet extends OptionBaseActivity implements OnPreferenceChangeListener{
	/**
	 * 设置进度条界面
	 */
    private SeekBar m_oBar = null;
    /**
     * Slider from the simulated-speed dialog, held from onDialogShow until onDialogClose; while it
     * is null a confirmed close stores nothing.
     */
    private SeekBar m_oNaviBar = null;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle(oRes.getStringId("set_navi_title"));
		getListView().setBackgroundColor(Color.WHITE);
		getListView().setCacheColorHint(0x00000000);
		addPreferencesFromResource(R.xml.preference_navi_nolog);

		// The current-position checkbox gets no change listener here, so its state is only seeded
		// from PreferenceSet.
		CheckBoxPreference oCheckBoxPre = (CheckBoxPreference) findPreference("navi_show_position");
		oCheckBoxPre.setTitle(oRes.getStringId("set_show_pos"));
		oCheckBoxPre.setSummaryOff(oRes.getStringId("set_close_show_pos_summary"));
		oCheckBoxPre.setSummaryOn(oRes.getStringId("set_open_show_pos_summary"));
		oCheckBoxPre.setDefaultValue(true);
		
		if(PreferenceSet.isShowCurPosition() == true){
			oCheckBoxPre.setChecked(true);
		}
		else{
			oCheckBoxPre.setChecked(false);
		}

		
		oCheckBoxPre = (CheckBoxPreference) findPreference("navi_direction");
		oCheckBoxPre.setTitle(oRes.getStringId("set_direction") );
		oCheckBoxPre.setSummaryOff(oRes.getStringId("set_direction_off_summary"));
		oCheckBoxPre.setSummaryOn(oRes.getStringId("set_direction_on_summary"));
		oCheckBoxPre.setDefaultValue(true);
		
		if(PreferenceSet.isHeapUp() == true){
			oCheckBoxPre.setChecked(true);
		}
		else{
			oCheckBoxPre.setChecked(false);
		}

	    // Returning false tells the preference framework not to apply or persist the value. The
	    // listener therefore ticks the box itself and writes the flag both to PreferenceSet and to
	    // NaviProcessor.
	    oCheckBoxPre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
	        
	        public boolean onPreferenceChange(Preference oPreference, Object newValue) {
		        Boolean oNewValue = (Boolean) newValue;
		        CheckBoxPreference oCk = (CheckBoxPreference)oPreference;
		        oCk.setChecked(oNewValue.booleanValue());
		        PreferenceSet.setHeadUp(oNewValue);
		        NaviProcessor.isHeadUp = oNewValue;
		        
		        return false;
	        }
        });
		
		oCheckBoxPre = (CheckBoxPreference) findPreference("navi_show_passed");
		oCheckBoxPre.setTitle(oRes.getStringId("set_show_navi_passed"));
		oCheckBoxPre.setSummaryOff(oRes.getStringId("set_close_show_navi_passed_summary"));
		oCheckBoxPre.setSummaryOn(oRes.getStringId("set_open_show_navi_passed_summary"));
		oCheckBoxPre.setDefaultValue(true);
		// Only the runtime flag on NaviProcessor is updated on change. The initial checked state
		// below is read from PreferenceSet.isShowPassed.
		oCheckBoxPre.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
			
			public boolean onPreferenceChange(Preference oPreference, Object newValue) {
				Boolean oNewValue = (Boolean) newValue;
				CheckBoxPreference oCk = (CheckBoxPreference)oPreference;
				oCk.setChecked(oNewValue.booleanValue());
				NaviProcessor.isShowPassLine = oNewValue;			
				return false;
			}
		});
		
		if(PreferenceSet.isShowPassed() == true){
			oCheckBoxPre.setChecked(true);
		}
		else{
			oCheckBoxPre.setChecked(false);
		}

		DialogExPreference oDialogExPreference = (DialogExPreference) findPreference("navi_sound");
		oDialogExPreference.setTitle(oRes.getStringId("set_navi_sound"));
		oDialogExPreference.setDialogTitle(oRes.getStringId("set_navi_sound"));
		oDialogExPreference.setSummary(oRes.getStringId("set_navi_sound_summary"));
		oDialogExPreference.setPositiveButtonText(oRes.getStringId("ok"));
		oDialogExPreference.setNegativeButtonText(oRes.getStringId("cancel"));
		// The slider value is only committed on a confirmed close. Cancelling leaves both the
		// stored volume and NaviProcessor.naviVolume unchanged.
		oDialogExPreference.setListener(new DialogPreferenceListener() {
			public void onDialogClose(DialogExPreference oDiaPre, boolean bIsOk) {
				try {
					if (bIsOk && oDiaPre.getKey().equals("navi_sound")) {
						if (m_oBar != null) {
			        		PreferenceSet.setNaviSound(m_oBar.getProgress());
			        		NaviProcessor.naviVolume = m_oBar.getProgress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onDialogShow(String sKey, Dialog oDialog) {
				if (null != oDialog && sKey.equals("navi_sound")) {
					// Re-fetched on every show, because each dialog instance inflates its own
					// SeekBar. The stored volume is loaded into it so the slider opens at the
					// saved level.
					m_oBar = (SeekBar) oDialog.findViewById(R.id.SeekBar_value);
					
					if(m_oBar != null){
						m_oBar.setProgress(PreferenceSet.getNaviSound());
					}
				}
			}
		});

		
		DialogExPreference oDialogExPreference1 = (DialogExPreference) findPreference("navi_simulate_speed");
		oDialogExPreference1.setTitle(oRes.getStringId("set_navi_speed"));
		oDialogExPreference1.setDialogTitle(oRes.getStringId("set_navi_speed"));
		oDialogExPreference1.setSummary(oRes.getStringId("set_navi_speed_summary"));
		oDialogExPreference1.setPositiveButtonText(oRes.getStringId("ok"));
		oDialogExPreference1.setNegativeButtonText(oRes.getStringId("cancel"));
		oDialogExPreference1.setListener(new DialogPreferenceListener() {
			public void onDialogClose(DialogExPreference oDiaPre, boolean bIsOk) {
				try {
					if (bIsOk && oDiaPre.getKey().equals("navi_simulate_speed")) {
						if (m_oNaviBar != null) {
			        		PreferenceSet.setNaviSimulateSpeed(m_oNaviBar.getProgress());
			        		// The speed is read back from PreferenceSet rather than from the
			        		// slider, so the runtime value matches what was stored.
			        		NaviProcessor.NAVI_SPEED = PreferenceSet.getNaviSimulateSpeed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onDialogShow(String sKey, Dialog oDialog) {
				// The slow and quick labels are set for any shown dialog, before the key check.
				// The slider is captured only for the simulate-speed key.
				if (null != oDialog) {			
					final TextView oText = (TextView) oDialog.findViewById(R.id.TextView_slow);
					oText.setText(oRes.getStringId("set_navi_speed_slow"));
					final TextView oText1 = (TextView) oDialog.findViewById(R.id.TextView_quick);
					oText1.setText(oRes.getStringId("set_navi_speed_quick"));
					
					if (sKey.equals("navi_simulate_speed")) {
						m_oNaviBar = (SeekBar) oDialog.findViewById(R.id.SeekBar_value);
						
						if(m_oNaviBar != null){
							m_oNaviBar.setProgress(PreferenceSet.getNaviSimulateSpeed());
						}
					}
				}
			}
		});
		
		PreferenceScreen oScreen = (PreferenceScreen) findPreference("navi_highway_sound");
		oScreen.setTitle(oRes.getStringId("set_high_sound"));
		oScreen.setSummary(oRes.getStringId("set_high_sound_summary"));
        // Keeps a reference to the activity for use as the Intent context inside the anonymous
        // listener.
        final NaviPreSet set = this;
		oScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
		
			public boolean onPreferenceClick(Preference oPreference) {

				Intent oIntent = new Intent();
				oIntent.setClass(set, NaviHighSoundPreSet.class);
				// Opens the highway sound settings as a sub-screen with request code 255.
				// Returning true marks the click as handled.
				set.startActivityForResult(oIntent, 255);

				return true;
			}
		});
		
		final ListPreference  oListPreference = (ListPreference) findPreference("navi_speed");
		oListPreference.setTitle(oRes.getStringId("set_speed"));
		oListPreference.setDialogTitle(oRes.getStringId("set_speed"));
		oListPreference.setNegativeButtonText(oRes.getStringId("cancel"));
		// The summary shows the stored speed, e.g. the localized prefix followed by "80km/h" when
		// getRoadSpeed returns 80.
		oListPreference.setSummary(oRes.getString("set_speed_summary") + PreferenceSet.getRoadSpeed() + "km/h");
		oListPreference.setOnPreferenceChangeListener(this);

		final ListPreference  oListPreference1 = (ListPreference) findPreference("navi_highway_speed");
		oListPreference1.setTitle(oRes.getStringId("set_high_speed"));
		oListPreference1.setDialogTitle(oRes.getStringId("set_high_speed"));
		oListPreference1.setNegativeButtonText(oRes.getStringId("cancel"));
		oListPreference1.setSummary(oRes.getString("set_speed_summary") + PreferenceSet.getHighRoadSpeed() + "km/h");
		oListPreference1.setOnPreferenceChangeListener(this);
	}
	protected void onStart() {
		super.onStart();
		// Starts an analytics session and logs one event each time the screen becomes visible. It
		// is paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_Navigation_Settings");
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Handles both speed lists. It rewrites the summary, parses the numeric speed, and pushes it
	 * to PreferenceSet and NaviProcessor. Returning true lets the ListPreference persist the
	 * selected entry itself.
	 */
	public boolean onPreferenceChange(Preference oPreference, Object newValue) {
		if(oPreference.getKey().equalsIgnoreCase("navi_speed") ||
				oPreference.getKey().equalsIgnoreCase("navi_highway_speed")){
			  final ListPreference   oListPre = (ListPreference)oPreference;
			  // newValue already carries its unit, so for "100km/h" the summary reads the prefix
			  // followed by "100km/h".
			  oListPre.setSummary(this.oRes.getString("set_speed_summary") +newValue);

			  int iSpeed = 0;
			  String sNewValue = (String)newValue;
			  
			  // A null or empty value leaves iSpeed at 0. Non-empty values must contain "km/h":
			  // "100km/h" yields substring "100" and then 100.
			  if(sNewValue != null && !"".equals(sNewValue)){
				  iSpeed = new Integer(sNewValue.substring(0,sNewValue.indexOf("km/h")));  
			  }
			  if(oPreference.getKey().equalsIgnoreCase("navi_speed")){
				  // The unit suffix is appended again before storing, so the stored text keeps the
				  // "100km/h" form while NaviProcessor receives the bare integer.
				  PreferenceSet.setNaviGeneralSpeed(iSpeed+"km/h");
				  NaviProcessor.naviGeneralSpeed = iSpeed;
			  }
			  else if(oPreference.getKey().equalsIgnoreCase("navi_highway_speed")){
				  PreferenceSet.setNaviHighWaySpeed(iSpeed+"km/h"); 
				  NaviProcessor.HighwaySpeed = iSpeed;
			  }
		}
		return true;
	}
}
