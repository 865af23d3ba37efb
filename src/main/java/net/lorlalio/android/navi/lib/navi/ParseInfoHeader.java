package net.lorlalio.android.navi.lib.navi;

/**
 * Parses the route guidance header data.
 *
 */
public class ParseInfoHeader
{
    /**
     * The header length
     */
    int m_iHeaderSize = 0;

    /**
     * The route guidance data signature
     */
    final String m_strIDLE = "rgdt";
    final String m_strIDBE = "RGDT";

    /**
     * The walker route guidance data signature
     */
    final String m_strIDLEWalker = "hrgd";
    final String m_strIDBEWalker = "HRGD";

    /**
     * Number of route info entries 
     */
    int m_iRouteInfoCount = 0;

    /**
     * The route information offset 
     */
    int m_iRouteInfoOffset = 0;

    /**
     * The route information block size
     */
    int m_iRouteInfoSize = 0;

    /**
     * The toll amount.
     */
    short m_iToll = 0;

    /**
     * The guide information count
     */
    int m_iGuideInfoCount = 0;

    /**
     * The guide information offset 
     */
    int m_iGuideInfoOffset = 0;

    /**
     * Delivered guideinfo data length.
     */
    int m_iGuideInfoSize = 0;

    /**
     * Delivered pallete size.
     */
    int m_iPalletteSize = 0;

    /**
     * The time information
     */
    int m_iTime = 0;

    /**
     * The distance (walker data)
     */
    int m_iDistance = 0;

    /**
     *  extend information
     */
    int m_iRouteEXData = 0; 

    /**
     * The route information section header size
     */
    int m_iRouteInfoHeaderSize = 0;

    /**
     * Constructs the instance 
     */
    public ParseInfoHeader()
    {
        //Nothing now
    }

    /**
     * Gets the toll amount
     * @return the toll amount 
     */
    public short getToll()
    {
        return m_iToll;
    }

    /**
     * Gets the time information
     * @return the time information
     */
    public int getTime()
    {
        return m_iTime;
    }

    /**
     * Gets the route information offset
     * @return the route information offset
     */
    public int GetRouteInfoOffset()
    {
        return m_iRouteInfoOffset;
    }

    /**
     * Gets the route information count
     * @return the route information count
     */
    public int GetRouteInfoCount()
    {
        return m_iRouteInfoCount;
    }

    /**
     * Gets the route information section header size
     * @return the route information size
     */
    public int GetRouteInfoHeaderSize()
    {
        return m_iRouteInfoHeaderSize;
    }

    /**
     * Gets the guide information offset
     * @return the guide information offset
     */
    public int GetGuideInfoOffset()
    {
        return m_iGuideInfoOffset;
    }

    /**
     * Parses the route guidance header data.
     * @param data[in], the data buffer.
     * @param iOffset, the offset of the data buffer
     * @return int
     * <br> 0 if the data is missing, too short or of unknown type, otherwise the offset after the header
     */
    public int Parse(byte[] data, int iOffset)
    {
        // 30 bytes cover the fixed part of either layout. 0 is the failure value.
        if (null == data || iOffset < 0 || data.length - iOffset < 30)
        {
            return 0;
        }

        StringBuilder strTemp = new StringBuilder();
        // Decodes with the platform default charset.
        strTemp.append(new String(data, iOffset, 4));

        // ParseGlobal.m_iGuideType is static, so it is reset here. An unmatched signature leaves
        // no type set.
        int iTempOffset = 0;
        ParseGlobal.m_iGuideType = 0;

        // "RGDT"
        if (strTemp.toString().compareTo(m_strIDLE) == 0 || strTemp.toString().compareTo(m_strIDBE) == 0)
        {
            // The match is exact, so only the all-lowercase or all-uppercase signature is
            // accepted.
            ParseGlobal.m_iGuideType =1;
        }

        // "HRGD"
        if (strTemp.toString().compareTo(m_strIDLEWalker) == 0 || strTemp.toString().compareTo(m_strIDBEWalker) == 0)
        {
            ParseGlobal.m_iGuideType = 2;
        }

        // When no type is set, the method returns 0.
        if ((ParseGlobal.m_iGuideType == 1) || (ParseGlobal.m_iGuideType == 2))  
        {
            iTempOffset = iOffset + 4;

            //Get the size
            m_iHeaderSize =  NANaviUtils.getU1(data, iTempOffset);
            iTempOffset += 1;                

            //skip one byte
            iTempOffset += 1;

            if (ParseGlobal.m_iGuideType == 1)
            {
                m_iRouteInfoCount = NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                m_iRouteInfoOffset = NANaviUtils.getU4(data, iTempOffset);
                iTempOffset += 4;

                // The size is stored in 2-byte units, so 100 means 200 bytes.
                m_iRouteInfoSize = NANaviUtils.getS4(data, iTempOffset)*2;
                iTempOffset += 4;

                // Values above 32767 turn negative in the cast; 40000 becomes -25536.
                m_iToll = (short)NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                m_iGuideInfoCount = NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                m_iGuideInfoOffset = NANaviUtils.getU4(data, iTempOffset);
                iTempOffset += 4;

                m_iGuideInfoSize = NANaviUtils.getS4(data, iTempOffset)*2;
                iTempOffset += 4;

                m_iPalletteSize = NANaviUtils.getS2(data, iTempOffset)*2;
                iTempOffset += 2;

                //the header size tells which optional fields follow
                if (m_iHeaderSize != 30)
                {
                    // The fixed part ends 30 bytes after iOffset, so the optional fields need
                    // their own bounds check.
                    if( m_iHeaderSize == 32)
                    {
                        if (data.length - iTempOffset < 2)
                        {
                            return 0;
                        }
                        m_iTime = NANaviUtils.getU2(data, iTempOffset);
                        iTempOffset += 2;
                    }
                    else if (m_iHeaderSize == 34)
                    {
                        if (data.length - iTempOffset < 3)
                        {
                            return 0;
                        }
                        m_iTime = NANaviUtils.getU2(data, iTempOffset);
                        iTempOffset += 2;
                        m_iRouteInfoHeaderSize = NANaviUtils.getU1(data, iTempOffset);
                        iTempOffset += 1;
                    }
                }

                // From offset 0, the method returns 30, 32 or 34 for header sizes 30, 32 or 34.
                if (m_iHeaderSize == 34) { iTempOffset += 1; }
            }
            else if (ParseGlobal.m_iGuideType == 2) 
            { 
                m_iRouteInfoCount = NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                m_iRouteInfoOffset = NANaviUtils.getU4(data, iTempOffset);
                iTempOffset += 4;

                m_iRouteInfoSize = NANaviUtils.getS4(data, iTempOffset)*2;
                iTempOffset += 4;

                m_iDistance = NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                // Bit 0x8000 of this word marks walker data.
                m_iRouteEXData = NANaviUtils.getU2(data, iTempOffset);
                iTempOffset += 2;

                //check walker data
                ParseGlobal.m_iWalkerDataExist = (m_iRouteEXData & 0x8000); 

                // These 10 bytes end exactly at the 30-byte minimum, so no further bounds check is
                // needed. From offset 0, the method returns 20 or 30.
                if (m_iHeaderSize != 20)
                {
                    m_iGuideInfoCount = NANaviUtils.getU2(data, iTempOffset);
                    iTempOffset += 2;

                    m_iGuideInfoOffset = NANaviUtils.getU4(data, iTempOffset);
                    iTempOffset += 4;

                    m_iGuideInfoSize = NANaviUtils.getS4(data, iTempOffset)*2;
                    iTempOffset += 4;
                }
            }
        }
        return iTempOffset;
    }
}
