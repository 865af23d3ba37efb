/*
 * Decodes the fixed part of a type-2 guide record header from a byte buffer, followed by a
 * variable list of optional 2-byte size fields. Parse reads 14 fixed bytes, splits the attribute
 * byte into bit fields, and then reads one size field for each flag set in m_iDataInfo. It returns
 * the position just past the last byte read, so a caller can continue parsing the record body from
 * there.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideInfoType2Header {
	int m_iHeaderSize;
	int m_iGuideAttr;
	int		m_iAreaCode;
	int		m_iDistanceUnit;
	int m_iDistance;
	int m_iSpotAttr;
	int m_iNextGuideDataSize;
	int m_iNextGuideDataOffset;
	int m_iDataInfo;
	int m_iCrossNameSize;
	int m_iRoadNameSize;
	int m_iGuideTollSize;
	int m_iSAPAInfoSize;
	int m_iJCTInfoSize;
	int m_iSpotGuideSize;
	int m_iPicGuideSize;
	
	GuideInfoType2Header()
	{
		m_iHeaderSize = 0;
		m_iGuideAttr = 0;
		m_iAreaCode = 0;
		m_iDistanceUnit = 0;
		m_iDistance = 0;
		m_iSpotAttr = 0;
		m_iNextGuideDataSize = 0;
		m_iNextGuideDataOffset = 0;
		m_iDataInfo = 0;
		m_iCrossNameSize = 0;
		m_iRoadNameSize = 0;
		m_iGuideTollSize = 0;
		m_iSAPAInfoSize = 0;
		m_iJCTInfoSize = 0;
		m_iSpotGuideSize = 0;
		m_iPicGuideSize = 0;
	}

	/**
	 * Returns the masked bit itself rather than 0 or 1, so the result is either 0x0800 or 0 and
	 * callers should test it against zero.
	 */
	public int GetSAFlag()
	{
		return m_iSpotAttr & 0x0800;
	}

	/**
	 * Like GetSAFlag, this returns 0x0400 or 0, not a boolean-style 1.
	 */
	public int GetPAFlag()
	{
		return m_iSpotAttr & 0x0400;
	}
	
	/**
	 * Returns the next unread offset, or -1 when the buffer is null; no bounds check is made
	 * against the buffer length.
	 */
	int Parse(byte[] iBuf, int iReadPos)
	{
		if (iBuf == null) return -1;
		
		m_iHeaderSize   = NANaviUtils.getU1(iBuf, iReadPos);
		iReadPos++;
		m_iGuideAttr   = NANaviUtils.getU1(iBuf, iReadPos);

		// Two bit fields are packed into the attribute byte. For example, 0xB0 gives an area code
		// of (0xB0 & 0xC0) >> 6 = 2 and a distance unit of (0xB0 & 0x30) >> 4 = 3.
		m_iAreaCode       = (m_iGuideAttr & 0xC0) >> 6;
		m_iDistanceUnit = (m_iGuideAttr & 0x30) >> 4;
		iReadPos++;

		m_iDistance = NANaviUtils.getU2(iBuf, iReadPos);
		iReadPos += 2;
		m_iSpotAttr = NANaviUtils.getU2(iBuf, iReadPos);
		iReadPos += 2;
	    
	    // Sizes are stored as counts of 2-byte units, so a stored 5 becomes 10 bytes.
	    m_iNextGuideDataSize = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    iReadPos += 2;
	    m_iNextGuideDataOffset = NANaviUtils.getU4(iBuf, iReadPos);
	     iReadPos += 4;
	    
	    m_iDataInfo = NANaviUtils.getU2(iBuf, iReadPos);
	    iReadPos += 2;
	    
	    
	    
	    
	    // Each optional size is present only when its flag bit is set, and the flags are checked
	    // in a fixed order from 0x8000 down to 0x0400. A cleared bit consumes no bytes and leaves
	    // that size at 0, so the order of these checks must match the byte layout.
	    if((m_iDataInfo & 0x8000) != 0) {
	    	m_iCrossNameSize = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }
	    if((m_iDataInfo & 0x4000) != 0) {
	    	m_iRoadNameSize  = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }
	    if((m_iDataInfo & 0x2000) != 0) {
	    	m_iGuideTollSize = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }
	    if((m_iDataInfo & 0x1000) != 0) {
	    	m_iSAPAInfoSize  = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }
	    if((m_iDataInfo & 0x0800) != 0) {
	    	m_iJCTInfoSize   = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }
	    if((m_iDataInfo & 0x0400) != 0) {
	    	m_iSpotGuideSize = NANaviUtils.getS2(iBuf, iReadPos) * 2;
	    	iReadPos += 2;
	    }

		return iReadPos;
	}
}
