/*
 * Reads a two-byte palette header, a size byte counted in 2-byte units and an unsigned table
 * count, and returns the offset just past the header or -1.
 */
package net.lorlalio.android.navi.lib.navi;

class PalletteInfoHeader
{
    
    int m_iHeaderSize=0; 

    
    int m_iColorTableCount=0; 

    
    int Parse(byte[] data, int iOffset) 
    {
        int iRetOffset = -1; 

        if (data == null || iOffset < 0 || data.length - iOffset < 2) 
        { 
            iRetOffset = -1; 
        } 
        else 
        { 
            int iTempOffset = iOffset; 

            //first read the header size
            m_iHeaderSize = NANaviUtils.getS1(data,iTempOffset)*2; 
            iTempOffset++; 
                
            //read the number of color table
            m_iColorTableCount = NANaviUtils.getU1(data,iTempOffset); iTempOffset++; 
                
            // The size counts from the header start: a size byte of 3 at offset 10 gives 6 and
            // returns 16; an offset before 12 or past the data gives -1.
            iRetOffset = iTempOffset - 2 + m_iHeaderSize; 

            if (iRetOffset < iTempOffset || iRetOffset > data.length) 
            { 
                iRetOffset = -1; 
            } 
        } 

        return iRetOffset; 
    } 
     
}
