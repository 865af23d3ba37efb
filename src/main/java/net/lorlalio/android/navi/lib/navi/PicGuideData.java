package net.lorlalio.android.navi.lib.navi;

/*
 * class PicGuideData
 * Description
 *		Handling of the spot the guidance image information.
 */
class PicGuideData {
	PicGuideDataHeader m_header;

	PicGuidePic[]		m_spotGuidePics;
	
	/**
	 *	@brief Parses the guidance image data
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
			m_header = new PicGuideDataHeader();
			iResult = m_header.Parse(data, iResult);
			
			if( iResult >= 0 )
			{
				// Each image takes the shared type and its own size from the header. The loop
				// stops at the first image returning -1, leaving later slots null.
				m_spotGuidePics = new PicGuidePic[m_header.m_iPicCount];
				
				for( int i=0; i<m_header.m_iPicCount; i++ )
				{
					m_spotGuidePics[i] = new PicGuidePic();
					m_spotGuidePics[i].m_iPicType = m_header.m_iPicType;
					m_spotGuidePics[i].m_iPicSize = m_header.m_iPicSizes[i];
					iResult = m_spotGuidePics[i].Parse(data, iResult);
					if( iResult < 0 )
					{
						break;
					}
				}
			}
		}
		
		return iResult;
	}
}
