package net.lorlalio.android.navi.lib.navi;

/*
 * class PicGuideDataHeader
 * Description
 *		Guidance image data header
 */
class PicGuideDataHeader {
	int		m_iHeaderSize;				/* Header Size */
	int		m_iPicAttr;					/* Image attribute */
	int		m_iPicType;					/* Picture Type */
	int		m_iPicCount;				/* Image number */
	int		m_iColorTableIndex;			/* Color table index */
	int		m_iHoriDotCount;			/* Number of horizontal dots */
	int		m_iVertDotCount;			/* Number of vertical dots */

	int[]			m_iPicSizes;			/* Picture data size */

	
	PicGuideDataHeader()
	{
		m_iHeaderSize = 0;
		m_iPicAttr = 0;
		m_iPicType = 0;
		m_iPicCount = 0;
		m_iColorTableIndex = 0;
		m_iHoriDotCount = 0;
		m_iVertDotCount = 0;
	}

	/**
	 *	@brief Parses the guidance image data header
	 *	@param byte[] data : source data
	 *	@param int iOffset : read position
	 *	@return next read position, -1 if data is null
	 */	
	int Parse(byte[] data, int iOffset)
	{
		int iResult = -1;
		int iCurr = 0;
	
		if( data == null )
		{
		}
		else
		{
			iCurr = iOffset;
			
			m_iHeaderSize = NANaviUtils.getU1(data, iCurr);
			iCurr += 1;
			m_iPicAttr = NANaviUtils.getU1(data, iCurr);
			iCurr += 1;
			// Attribute byte layout: bits 4 to 7 are the type, bits 2 to 3 the image count (0 to
			// 3), and bits 0 to 1 the color index. For example, 0x25 gives type 2, count 1, color
			// 1.
			m_iPicType = (m_iPicAttr & 0xf0) >> 4;
			m_iPicCount = (m_iPicAttr & 0x0c) >> 2;
			m_iColorTableIndex = (m_iPicAttr & 0x03);
			m_iHoriDotCount = NANaviUtils.getU2(data, iCurr);
			iCurr += 2;
			m_iVertDotCount = NANaviUtils.getU2(data, iCurr);
			iCurr += 2;
			
			// The header takes 6 bytes plus 4 per image, so 3 images make 18 bytes. The
			// m_iHeaderSize value read above is not used to advance.
			m_iPicSizes = new int[m_iPicCount];
			for( int i=0; i<m_iPicCount; i++ )
			{
				m_iPicSizes[i] = NANaviUtils.getU4(data, iCurr);
				iCurr += 4;
			}
			
			iResult = iCurr;
		}
		
		return iResult;
	}
}
