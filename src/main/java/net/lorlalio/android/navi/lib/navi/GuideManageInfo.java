/*
 * Reads one 8-byte guide management entry: a signed attribute word, a size in 2-byte units and a
 * 4-byte offset to the guide data.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideManageInfo {
	int  m_iGuideAttr;
	int  m_iGuideInfoSize;
	int  m_iGuideInfoOffset;
	
	GuideManageInfo()
	{
		m_iGuideAttr = 0;
		m_iGuideInfoSize = 0;
		m_iGuideInfoOffset = 0;
	}
	
	public int Parse(byte[] iBuf, int iReadPos)
	{
		// Unlike the other parsers, this one returns 0 rather than -1 on a null buffer or a
		// negative position, so callers cannot tell that result apart from offset 0.
		if (iBuf == null || iReadPos < 0) return 0;
		
		m_iGuideAttr       = NANaviUtils.getI2(iBuf, iReadPos);
		iReadPos += 2;
		m_iGuideInfoSize   = NANaviUtils.getS2(iBuf, iReadPos) * 2;
		iReadPos += 2;
		m_iGuideInfoOffset = NANaviUtils.getU4(iBuf, iReadPos);
		iReadPos += 4;
		
		return iReadPos;
	}
}
