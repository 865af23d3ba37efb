/*
 * Reads a 6-byte link range: a 4-byte starting link ID followed by a 2-byte count.
 */
package net.lorlalio.android.navi.lib.navi;

class LinkID {
	int m_iStartLinkID;
	short  m_iDiffLinkIDCount;
								
	LinkID()
	{
		m_iStartLinkID = 0;
		m_iDiffLinkIDCount = 0;
	}
	
	public int parse(byte[] iBuf, int iReadPos)
	{
		// Returns 0 instead of a position on a null buffer or a negative offset.
		if (iBuf == null || iReadPos < 0) return 0;
		
		m_iStartLinkID = NANaviUtils.getU4(iBuf, iReadPos);
		iReadPos += 4;
		
		// The cast to short keeps only the low 16 bits of what getI2 returns.
		m_iDiffLinkIDCount = (short) NANaviUtils.getI2(iBuf, iReadPos);
		iReadPos += 2;
		
		return iReadPos;
	}
}
