/*
 * Builds a support options screen with two entries. The feedback entry opens a mail chooser
 * addressed to a fixed recipient. The deactivate entry starts Reset_About, but only when
 * Logo.subscribe is true. Both click listeners return true, so each click counts as handled.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import net.lorlalio.india.naviten.R;

public class SupportAct extends OptionBaseActivity {
	/**
	 * These keys are looked up with findPreference after preference_support is inflated, so they
	 * must match keys declared in that XML.
	 */
	public static final String FEEDBACK = "feedback";
	public static final String RESET = "reset";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findPreference calls, because those preferences exist only once
		// this XML is inflated.
		addPreferencesFromResource(R.xml.preference_support);

		getListView().setBackgroundColor(Color.WHITE);
		// A cache color hint of 0 (transparent) keeps the list from painting a default background
		// over the white one while it scrolls.
		getListView().setCacheColorHint(0);
		setTitleColor(Color.WHITE);
		setTitle(oRes.getStringId("support"));

		PreferenceScreen oScreen = (PreferenceScreen) findPreference(FEEDBACK);
		oScreen.setTitle(oRes.getStringId("feedback"));
		oScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				goFeedBack();
				return true;
			}
		});
		
		PreferenceScreen oScreen1 = (PreferenceScreen) findPreference(RESET);
		oScreen1.setTitle(oRes.getStringId("deactivate"));
		// Deactivation is only available to subscribed users
		if(!Logo.subscribe) {
			// Besides being disabled, the entry gets a different row layout, so unsubscribed users
			// see it in a distinct style.
			oScreen1.setEnabled(false);
			oScreen1.setLayoutResource(R.layout.preference_sub);
		}
		oScreen1.setSummary("Deactivate It's NAV in this device for device change");
		oScreen1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference oPreference) {
				// The flag is read again at click time, so it is the value at that moment that
				// decides whether Reset_About starts.
				if(Logo.subscribe) {
				resetAbout();
			}
				return true;
}
		});

	}
	
	public void resetAbout()
	{
		Intent intent = new Intent(SupportAct.this, Reset_About.class);
    	startActivity(intent);
	}
	
	private void goFeedBack()
	{
		 // The message/rfc822 type limits the chooser to mail apps, and the subject and body start
		 // empty.
		 Intent testintent = new Intent(android.content.Intent.ACTION_SEND);
		 String[] tos = {"feedback@navi-support.example"};
		 testintent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		 testintent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		 testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		 testintent.setType("message/rfc822");
		 startActivity(Intent.createChooser(testintent, "send"));
	}
}
