/*
 * Reads a fixed table of 32 colours of four bytes each (one skipped byte, then red, green and
 * blue), so Parse always advances 128 bytes.
 */
package net.lorlalio.android.navi.lib.navi;

class ColorTable
{
	RGBInfo[]		m_colors;
	
	int Parse( byte[] data , int iOffset )
	{
		if( data == null ) return -1;
		else
		{
			m_colors = new RGBInfo[ 32 ];
			for(int i = 0 ; i < 32 ; i++ )
			{
				m_colors[i] = new RGBInfo();
				iOffset++;						// Skip
				m_colors[i].R = (byte)NANaviUtils.getU1( data , iOffset++ );
				m_colors[i].G = (byte)NANaviUtils.getU1( data , iOffset++ );
				m_colors[i].B = (byte)NANaviUtils.getU1( data , iOffset++ );
			}
			return iOffset;
		}		
	}
	
}
