/*
 * Parses a walker guide entry: a fixed header, then a left/right turn block only when the header's
 * attribute flags call for it. Errors from either step are passed back as a negative position.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideInfoWalker {
	GuideInfoWalkerHeader	m_header;
	LeftRightTurn			m_leftRightTurn;
	
	public int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;
		
		m_header = new GuideInfoWalkerHeader();
		iReadPos = m_header.Parse(iBuf, iReadPos);
		if (iReadPos < 0) {
			return iReadPos;
		} else if ((m_header.m_iGuideInfoAttr & 0x8000) > 0) {
			m_leftRightTurn = new LeftRightTurn();
			iReadPos = m_leftRightTurn.Parse(iBuf, iReadPos);
			if (iReadPos < 0) {
				return iReadPos;
			}
		}
		return iReadPos;
	}
}
