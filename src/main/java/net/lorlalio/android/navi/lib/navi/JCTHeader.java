/*
 * Holds the two header bytes of a junction info block, which JCTInfo.Parse fills in.
 */
package net.lorlalio.android.navi.lib.navi;

class JCTHeader {
	int m_iHeaderSize;
	int m_iJCTInfoDataCount;
	
	JCTHeader() {
		m_iHeaderSize = 0;
		m_iJCTInfoDataCount = 0;
	}
}
