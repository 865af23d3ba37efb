/*
 * Keeps the main screen in a static field set by init so other screens can reach it. setKeySound
 * is ignored until init has run.
 */
package net.lorlalio.india.navi.utils;

import net.lorlalio.india.navi.IndiaNavi;

/**
 * Reach to the main screen from the other screens.
 */
public class SystemFunc {
	private static IndiaNavi m_oMainAc = null;

	public static void init(IndiaNavi oMainAc) {
		m_oMainAc = oMainAc;
	}

	public static IndiaNavi getM_oMainAc() {
		return m_oMainAc;
	}

	public static void setKeySound(boolean bIsOpen) {
		if (m_oMainAc != null) {
			m_oMainAc.setKeySound(bIsOpen);
		}
	}
}
