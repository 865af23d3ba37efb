/*
 * Reads an 8-byte midpoint record of two signed 4-byte offsets; only the X and Y offsets are
 * filled by Parse.
 */
package net.lorlalio.android.navi.lib.navi;

class MidPointInfo {
	int m_iXOffset;
	int m_iYOffset;
  	
	int m_iLat;
	int m_iLong;
	
	MidPointInfo()
	{
		m_iXOffset = 0;
		
		m_iYOffset = 0;
		
	}
	
	public int Parse(byte[] iBuf, int iReadPos)
	{
		// Returns 0 on a null buffer or a negative offset, otherwise the offset plus 8.
		if (iBuf == null || iReadPos < 0) return 0;
		
		m_iXOffset = NANaviUtils.getI4(iBuf, iReadPos);
		iReadPos += 4;
		
		m_iYOffset = NANaviUtils.getI4(iBuf, iReadPos);
		iReadPos += 4;
		
		return iReadPos;
	}
}
