/*
 * Parses a junction info block: a 2-byte header giving an entry count, then that many
 * variable-length JCTInfoData entries read back to back. Each entry starts where the previous one
 * ended.
 */
package net.lorlalio.android.navi.lib.navi;

class JCTInfo {
	JCTHeader m_header;
	JCTInfoData[] m_jctInfoDatas;
	
	int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;

		m_header = new JCTHeader();
		m_header.m_iHeaderSize                = NANaviUtils.getU1(iBuf, iReadPos);
		iReadPos++;
		m_header.m_iJCTInfoDataCount          = NANaviUtils.getU1(iBuf, iReadPos);
		iReadPos++;
		
		// A count of 0 gives an empty array and returns just past the header.
		m_jctInfoDatas = new JCTInfoData[m_header.m_iJCTInfoDataCount];
		for (int i=0; i<m_header.m_iJCTInfoDataCount; i++)
		{
			m_jctInfoDatas[i] = new JCTInfoData();
			iReadPos =  m_jctInfoDatas[i].Parse(iBuf, iReadPos);
			// Stops at the first entry that reports a negative position and returns that value.
			// Entries already parsed stay in the array, and any later slots stay null.
			if (iReadPos < 0) return iReadPos;
		}
		return iReadPos;
	}
}
