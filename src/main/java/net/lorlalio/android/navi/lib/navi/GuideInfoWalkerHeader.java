/*
 * Reads a 10-byte walker guide header: a size byte, one skipped byte, a 2-byte attribute word, a
 * 4-byte distance and a 2-byte turn-block size.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideInfoWalkerHeader {
	int m_iHeaderSize;
	int m_iGuideInfoAttr;
	int m_iDistance;
	int m_iLeftRightTurnSize;
	
	GuideInfoWalkerHeader()
	{
		m_iHeaderSize = 0;
		m_iGuideInfoAttr = 0;
		m_iDistance = 0;
		m_iLeftRightTurnSize = 0;
	}
	
	public int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;
		
		// The size is kept in 2-byte units, so a stored 6 becomes a 12-byte header.
		m_iHeaderSize = 2 * NANaviUtils.getS1(iBuf, iReadPos);
		iReadPos++;
		// This advance skips the byte that follows the size without reading it.
		iReadPos++;
		m_iGuideInfoAttr = NANaviUtils.getU2(iBuf, iReadPos);
		iReadPos += 2;
		
		m_iDistance = NANaviUtils.getU4(iBuf, iReadPos);
		iReadPos += 4;
		
		// Doubled the same way; for example, a stored 2 becomes 4 bytes.
		m_iLeftRightTurnSize = 2 * NANaviUtils.getS2(iBuf, iReadPos);
		iReadPos += 2;

		return iReadPos;
	}
}
