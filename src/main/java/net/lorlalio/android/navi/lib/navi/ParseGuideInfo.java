/*
 * SetGuideInfoTypes copies the type array and counts type 0 entries into one counter and type 1
 * entries into the other; other values are ignored. Parse returns -1 for null data and otherwise
 * the offset unchanged.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseGuideInfo {
    
    
    int[] m_guideInfoTypes; 

    
    int m_iPalletteSize=0; 

    
    int m_iGuideInfoType1Count=0; 

    
    int m_iGuideInfoType2Count=0; 

    
    PalletteInfo m_palletteInfo; 

    
    GuideInfoType1[] m_guideInfoType1; 

    
    GuideInfoType2[] m_guideInfoType2; 

    
    public void SetGuideInfoTypes(int[] guideInfoTypes) 
    {
        m_guideInfoTypes = new int[guideInfoTypes.length];
        System.arraycopy(guideInfoTypes,0,m_guideInfoTypes,0,guideInfoTypes.length);

        // The counters are added to, not reset: {0,1,0,2} adds 2 and 1, and a second call adds on
        // top.
        for (int i = 0; i < guideInfoTypes.length; i++) 
        { 
            if (guideInfoTypes[i] == 0) 
            { 
                m_iGuideInfoType1Count++; 
            } 
            else if (guideInfoTypes[i] == 1) 
            { 
                m_iGuideInfoType2Count++; 
            } 
        } 
    } 

    int m_iGuideInfoType1Pos=0; 

    int m_iGuideInfoType2Pos=0; 

    public int Parse(byte[] data, int iOffset) 
    {
        if (data == null) 
        { 
            return -1; 
        } 
        return iOffset; 
    }
}
