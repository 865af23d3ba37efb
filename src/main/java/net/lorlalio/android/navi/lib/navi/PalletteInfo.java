/*
 * Parses a palette block: a PalletteInfoHeader giving the colour table count, then that many
 * ColorTable records read back to back, each starting at the offset the previous one returned.
 */
package net.lorlalio.android.navi.lib.navi;

class PalletteInfo
{
	    PalletteInfoHeader m_header; 

	    ColorTable[] m_colorTable;


	    int Parse(byte[] data, int iOffset) 
	    {
	        int iRetOffset = -1; 

	        if (data == null) 
	        {       
	            iRetOffset = -1; 
	        } 
	        else 
	        { 
	            m_header = new PalletteInfoHeader(); 
	            iRetOffset = m_header.Parse( data, iOffset ); 

	            //If all goes well, then parse the color table
	            if( iRetOffset >= 0 ) 
	            { 
	                m_colorTable = new ColorTable[m_header.m_iColorTableCount]; 
	                int m_iColorTableCount = m_header.m_iColorTableCount; 

	                int i; 
	                // A negative offset from any table ends the loop and is returned, leaving
	                // later slots null.
	                for( i = 0; iRetOffset >= 0 && i < m_iColorTableCount; i++ ) 
	                { 
	                    m_colorTable[i] = new ColorTable(); 
	                    iRetOffset = m_colorTable[i].Parse( data, iRetOffset ); 
	                } 
	            } 
	        } 

	        return iRetOffset; 
	    } 
 
	}
