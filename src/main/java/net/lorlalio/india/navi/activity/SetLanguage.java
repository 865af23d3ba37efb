/*
 * Settings screen for choosing between English and Hindi: it fills the two labels from a string
 * array, shows a marker image next to the language code oRes reports, and when a row is picked it
 * stores "en" or "hi" through oRes, saves it with PreferenceSet and refreshes the title.
 */
package net.lorlalio.india.navi.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.naviten.R;

public class SetLanguage extends BaseActivity implements AdapterView.OnItemClickListener
{
	TextView title;
	TextView languageEn;
	TextView languageIndia;
	ImageView img_en;
	ImageView img_in;
	SetLanguage oActivity;
	/**
	 * Used only to read the language-name array; the title text comes from oRes instead.
	 */
	Resources s_oRes = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_language_activity_layout);

		title = (TextView) findViewById(R.id.title_text);
		languageEn = (TextView) findViewById(R.id.title1);
		languageIndia = (TextView) findViewById(R.id.title2);
		img_en = (ImageView) findViewById(R.id.selectFlag1);
		img_in = (ImageView) findViewById(R.id.selectFlag2);
		oActivity = this;
		s_oRes = this.getResources();
		initData();
	}

	private void initData()
	{
		title.setText(oRes.getStringId("set_language"));

		// Index 0 must be English and index 1 Hindi, to match the positions used by setView and
		// setLanguage; an array with fewer than two entries throws here.
		String[] languageData = s_oRes.getStringArray(R.array.select_language);

		languageEn.setText(languageData[0]);
		languageIndia.setText(languageData[1]);

		// Any code other than "en" or "hi" leaves position 0, so a stored "fr" marks English.
		int posSave = 0;
		String getLanID = oRes.getLanguage();
		if (getLanID.equals("en"))
		{
			posSave = 0;
		} else if (getLanID.equals("hi"))
		{
			posSave = 1;
		}
		setView(posSave);
	}

	@Override
	public void onUpdateUI() {
		// Re-reading through initData refreshes both the labels and the marker after the language
		// changes.
		initData();
	}

	public void onItemClick(AdapterView<?> parent, View oView, int position,
			long id)
	{
		// This path stores the language but, unlike onSetItemClick, does not move the marker or
		// refresh the title.
		if (position == 0)
		{
			oRes.setLanguage("en");
			FlurryAgent.logEvent("Others_Select_Language_English");
		} else if (position == 1)
		{
			oRes.setLanguage("hi");
			FlurryAgent.logEvent("Others_Select_Language_Hindi");
		}
		PreferenceSet.saveLanguageSelected();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_Select_Language");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void setView(int pos) {
		switch (pos) {
			case 0:
				img_en.setVisibility(View.VISIBLE);
				img_in.setVisibility(View.INVISIBLE);
				break;
			case 1:
				img_en.setVisibility(View.INVISIBLE);
				img_in.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void setLanguage(int pos) {
		switch (pos) {
			case 0:
				oRes.setLanguage("en");
				FlurryAgent.logEvent("Others_Select_Language_English");
				break;
			case 1:
				oRes.setLanguage("hi");
				FlurryAgent.logEvent("Others_Select_Language_Hindi");
				break;
			default:
				break;
		}
		PreferenceSet.saveLanguageSelected();
		// The title is re-read after the switch so it shows in the new language at once.
		title.setText(oRes.getStringId("set_language"));
	}

	public void onSetItemClick(View v) {

		// The marker is moved before the language is saved, so the screen shows the choice even if
		// saving is slow.
		switch (v.getId()) {
			case R.id.settings_languageEn:
				setView(0);
				setLanguage(0);
				break;
			case R.id.settings_languageIn:
				setView(1);
				setLanguage(1);
				break;
			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The right-turn transition runs after the default back handling closes the screen.
		AnimationUtil.startActivityUseTurnRight(this);
	}

	@Override
	public void finish() {
		super.finish();
		AnimationUtil.startActivityUseTurnRight(this);
	}
}
