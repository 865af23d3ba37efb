/*
 * Preference screen for the subscription section, inflated from an XML preference resource and
 * styled with a white list and a white title. Clicking the status entry opens SubStatus, and
 * resetAbout starts Reset_About in the same way.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.naviten.R;

public class SubSet extends OptionBaseActivity {
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_sub);
		this.getListView().setBackgroundColor(Color.WHITE);
		// A zero cache color hint keeps the list from painting its default cache color over the
		// white background while scrolling.
		this.getListView().setCacheColorHint(0);
		setTitleColor(Color.WHITE);
		setTitle(oRes.getStringId("subscription"));
		// The cast requires the play_about entry in the XML to be a PreferenceScreen.
		PreferenceScreen oScreen = (PreferenceScreen) findPreference("play_about");
		oScreen.setTitle(oRes.getStringId("subscription_status"));
		oScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				checkStatus();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void checkStatus() {
		intent = new Intent(this, SubStatus.class);
		startActivity(intent);
	}

	public void resetAbout() {
		intent = new Intent(this, Reset_About.class);
		startActivity(intent);
	}
}
