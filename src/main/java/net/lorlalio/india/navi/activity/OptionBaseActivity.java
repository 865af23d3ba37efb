/*
 * Base preference screen that sets up a LanguageManager and ResManager when created, gives its
 * list a white background, and asks the language manager to check the language on every onStart.
 * onUpdateUI, required by UIListener, does nothing here.
 */
package net.lorlalio.india.navi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;

public class OptionBaseActivity extends PreferenceActivity implements UIListener{
	
	private LanguageManager m_oLanguage = null;
	
	ResManager oRes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_oLanguage = new LanguageManager(this, this);
		oRes = ResManager.getInstance(this);
		
		getListView().setBackgroundColor(Color.WHITE);
		// A cache color hint of 0 (transparent) keeps the white background visible while the list
		// scrolls.
		getListView().setCacheColorHint(0);
		setTitleColor(Color.WHITE);
	}

	@Override
	public void onUpdateUI() {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (m_oLanguage != null) {
			m_oLanguage.checkLanguage(this);
		}
	}
	
}
