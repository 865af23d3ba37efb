package net.lorlalio.android.navi.lib.navi;

class PicGuidePic {
	int		m_iPicType;				/* Image Type */
	int		m_iPicSize;				/* Picture size */
	byte[]	m_picData;				/* Picture Data */

	PicGuidePic()
	{
		m_iPicType = 0;
		m_iPicSize = 0;
	}
	
	/**
	 *	@brief Copies the picture data
	 *	@param byte[] data : source data
	 *	@param int iOffset : read position
	 *	@return next read position, -1 if data is null
	 */	
	int Parse(byte[] data, int iOffset)
	{
		int iResult = iOffset;
		
		if( data == null )
		{
			iResult = -1;
		}
		else
		{
			// Size 0 copies nothing, leaves m_picData null and returns iOffset unchanged.
			if( m_iPicSize != 0 )
			{
				// The bound is tested as a subtraction so that offset plus size cannot overflow
				// int. Returns -1 on a negative size or position, or when the image would run past
				// the array.
				if( m_iPicSize < 0 || iResult < 0 || iResult > data.length - m_iPicSize )
				{
					return -1;
				}
				m_picData = new byte[m_iPicSize];
				System.arraycopy(data, iResult, m_picData, 0, m_iPicSize);
				iResult += m_iPicSize;
				
				switch( m_iPicType )
				{
				case 0:
					break;
				case 1:
					break;
				default:
					break;
				}
			}
		}
		
		return iResult;	
	}
}
