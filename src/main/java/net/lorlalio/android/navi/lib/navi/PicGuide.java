package net.lorlalio.android.navi.lib.navi;

/*
 * class PicGuide
 * Explanation
 *		Handling of the spot the guidance image information.
 */
class PicGuide {
	PicGuideHeader m_header;
	PicGuideData	m_picGuideCrossData;
	PicGuideData	m_picGuideDirectionData;
	PicGuideData	m_picGuideETCData;

	/**
	 *	@brief Parses the spot guide image information
	 *	@param byte[] data : source data
	 *	@param int iOffset : read position
	 *	@return next read position, -1 if data is null
	 */	
	int Parse(byte[] data, int iOffset)
	{
		// Returns -1 for null data.
		int iResult = -1;

		if( data == null )
		{
		}
		else
		{
			iResult = iOffset;
			
			m_header = new PicGuideHeader();
			iResult = m_header.Parse(data, iResult);
			
			if( iResult >= 0 )
			{
				// The cross, direction and ETC blocks follow the header back to back in this
				// order, each only if its size is nonzero. The size serves only as a presence
				// flag; the position advances by what each block parses.
				if( m_header.m_iCrossFigureDataSize > 0 )
				{
					m_picGuideCrossData = new PicGuideData();
					iResult = m_picGuideCrossData.Parse(data, iResult);
				}
				
				if( m_header.m_iDirectionBoardDataSize > 0 )
				{
					m_picGuideDirectionData = new PicGuideData();
					iResult = m_picGuideDirectionData.Parse(data, iResult);
				}
				
				if( m_header.m_iETCLaneDataSize > 0 )
				{
					m_picGuideETCData = new PicGuideData();
					iResult = m_picGuideETCData.Parse(data, iResult);
				}
			}			
		}
		
		return iResult;
	}
}
