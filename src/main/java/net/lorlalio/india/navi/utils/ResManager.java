/*
 * Resolves text keys to resource ids by name at run time, trying language prefixes in turn. One
 * cached instance holds the application context and the chosen language. The language is read from
 * default preferences when the instance is built and written back by setLanguage. getString and
 * getStringArray return empty values rather than failing when no id is found.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import net.lorlalio.india.navi.activity.PreferenceSet;

/**
 * The app's text: a key is looked up as R.string.<lang>_<key> or R.array.<lang>_<key> for the
 * chosen language. A key missing in that language falls back to English, then to the other
 * languages, then to the plain name.
 */
public class ResManager {
	private static final String[] LANGUAGES = { "en", "hi", "cn" };
	private static ResManager s_oInstance = null;

	private Context m_oContext;
	private String m_sLanguage;

	private ResManager(Context oContext) {
		m_oContext = oContext;
		m_sLanguage = getPreferences().getString(PreferenceSet.KEY_LANGUAGE_MODE, null);
	}

	/**
	 * The one instance of the running application. A screen whose fields ask for it before it is
	 * attached to the application gets the instance there is.
	 */
	public static synchronized ResManager getInstance(Context oContext) {
		Context oApp = null;
		// A ContextWrapper with no base context yet, such as an activity during its field
		// initialisers, would fail on getApplicationContext. In that case oApp stays null and the
		// existing instance is reused.
		if (!(oContext instanceof ContextWrapper) || ((ContextWrapper) oContext).getBaseContext() != null) {
			oApp = oContext.getApplicationContext() != null ? oContext.getApplicationContext() : oContext;
		}
		// A different application context rebuilds the instance, rereading the language from that
		// context's preferences.
		if (s_oInstance == null || (oApp != null && s_oInstance.m_oContext != oApp)) {
			s_oInstance = new ResManager(oApp != null ? oApp : oContext);
		}
		return s_oInstance;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(m_oContext);
	}

	/**
	 * The chosen language code ("en" or "hi"), or null when none was chosen yet.
	 */
	public String getLanguage() {
		return m_sLanguage;
	}

	public void setLanguage(String sLanguage) {
		m_sLanguage = sLanguage;
		// commit writes synchronously, so the choice is stored before this method returns.
		getPreferences().edit().putString(PreferenceSet.KEY_LANGUAGE_MODE, sLanguage).commit();
	}

	private int getId(String sKey, String sType) {
		Resources oRes = m_oContext.getResources();
		String sPackage = m_oContext.getPackageName();
		int wId = 0;
		if (m_sLanguage != null) {
			wId = oRes.getIdentifier(m_sLanguage + "_" + sKey, sType, sPackage);
		}
		// Example with language hi and key title: the lookups are hi_title, then en_title,
		// hi_title, cn_title, and last the bare title. getIdentifier returns 0 for a missing name,
		// which keeps the loop going.
		for (int i = 0; wId == 0 && i < LANGUAGES.length; i++) {
			wId = oRes.getIdentifier(LANGUAGES[i] + "_" + sKey, sType, sPackage);
		}
		if (wId == 0) {
			wId = oRes.getIdentifier(sKey, sType, sPackage);
		}
		return wId;
	}

	public int getStringId(String sKey) {
		return getId(sKey, "string");
	}

	/**
	 * The text of the key, or "" when no language has it.
	 */
	public String getString(String sKey) {
		int wId = getStringId(sKey);
		return wId == 0 ? "" : m_oContext.getResources().getString(wId);
	}

	public int getStringArrayId(String sKey) {
		return getId(sKey, "array");
	}

	public String[] getStringArray(String sKey) {
		int wId = getStringArrayId(sKey);
		return wId == 0 ? new String[0] : m_oContext.getResources().getStringArray(wId);
	}
}
