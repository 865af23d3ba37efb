package net.lorlalio.android.navi.lib.navi;

/*
 * class PicGuideHeader
 * Description
 *		Spot guide image information header
 */
class PicGuideHeader {
	int		m_iHeaderSize;				/* Header Size */
	int		m_iDataTypeInfo;			/* Data type information */
	int		m_iCrossFigureDataSize;		/* Intersection figure data size */
	int		m_iDirectionBoardDataSize;	/* Directions Board Data Size */
	int		m_iETCLaneDataSize;			/* ETC Lane data size */
	
	PicGuideHeader()
	{
		m_iHeaderSize = 0;
		m_iDataTypeInfo = 0;
		m_iCrossFigureDataSize = 0;
		m_iDirectionBoardDataSize = 0;
		m_iETCLaneDataSize = 0;
	}
	
	/**
	 *	@brief Parses the spot guide image information header
	 *	@param byte[] data : source data
	 *	@param int iOffset : read position
	 *	@return next read position, -1 if data is null
	 */	
	int Parse(byte[] data, int iOffset)
	{
		int iResult = -1;

		if( data == null )
		{
		}
		else
		{
			iResult = iOffset;

			m_iHeaderSize = NANaviUtils.getU1(data, iResult);
			iResult += 1;
			
			/* reserved byte */
			iResult += 1;
			
			m_iDataTypeInfo = NANaviUtils.getU2(data, iResult);
			iResult += 2;

			// Each set flag adds one 4-byte size, in flag order 0x8000, 0x4000, 0x2000, so the
			// header is 4 to 16 bytes. Sizes whose flag is clear stay 0, which PicGuide treats as
			// absent.
			if( (m_iDataTypeInfo & 0x8000) != 0 )
			{
				m_iCrossFigureDataSize = NANaviUtils.getU4(data, iResult);
				iResult += 4;
			}
			
			if( (m_iDataTypeInfo & 0x4000) != 0 )
			{
				m_iDirectionBoardDataSize = NANaviUtils.getU4(data, iResult);
				iResult += 4;
			}
			
			if( (m_iDataTypeInfo & 0x2000) != 0 )
			{
				m_iETCLaneDataSize = NANaviUtils.getU4(data, iResult);
				iResult += 4;
			}
		}
		
		return iResult;	
	}
}
