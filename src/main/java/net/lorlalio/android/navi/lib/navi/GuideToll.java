/*
 * Reads an array of 4-byte toll entries, each made of two unsigned 2-byte words.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideToll {
	int m_iTollSize;
	GuideTollData[] m_guideTollDatas;
	
	/**
	 * m_iTollSize must be set before this call, because the entry count comes from it rather than
	 * from the buffer.
	 */
	int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;
		
		int iGuideTollCount;
		// Integer division drops any remainder: a size of 10 gives 2 entries and leaves 2 bytes
		// unread, and a size of 0 gives an empty array.
		iGuideTollCount = m_iTollSize / 4;
		m_guideTollDatas = new GuideTollData[iGuideTollCount];
		for (int iIndex = 0; iIndex < iGuideTollCount; iIndex++) {
			m_guideTollDatas[iIndex] = new GuideTollData();
			m_guideTollDatas[iIndex].m_iGuideTollAttr   = NANaviUtils.getU2(iBuf, iReadPos);
			iReadPos += 2;
			m_guideTollDatas[iIndex].m_iGuideToll       = NANaviUtils.getU2(iBuf, iReadPos);
			iReadPos += 2;
		}
		return iReadPos;
	}
}
