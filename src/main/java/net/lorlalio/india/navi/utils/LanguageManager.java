/*
 * Remembers the ResManager language id. On each checkLanguage call it fires onUpdateUI when the
 * current id differs ignoring case, then stores the current id for the next comparison.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;

public class LanguageManager {
	private String m_sLangId = null;
	
	private UIListener m_oListener = null;
	
	public LanguageManager(Context oContext,UIListener oListener) {
		ResManager oLanguage = ResManager.getInstance(oContext);
		m_sLangId = oLanguage.getLanguage();
		m_oListener = oListener;
	}
	
	public void checkLanguage(Context oContext) {
		
		ResManager oLanguage = ResManager.getInstance(oContext);
		String sLangId = oLanguage.getLanguage();
		
		if (m_sLangId != null && !m_sLangId.equalsIgnoreCase(sLangId)) {
			if (m_oListener != null) {
				m_oListener.onUpdateUI();
			}
		}
		m_sLangId = sLangId;
		
		return;
	}
}
