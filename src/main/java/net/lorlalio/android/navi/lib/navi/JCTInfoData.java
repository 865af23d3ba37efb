/*
 * Decodes one junction entry: an 8-byte fixed prefix with the data size, attribute and name sizes,
 * followed by the name strings whose sizes are positive. The names are decoded with the charset
 * from NaviParams.ENCODING(). The returned position comes from the bytes actually consumed, not
 * from m_iDataSize.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class JCTInfoData {
	int      m_iDataSize;
	int      m_iDataAttr;
	int      m_iRoadNameSize;
	int      m_iRoadReadNameSize;
	int		 m_iDirectionNameSize;
	int      m_iDirectionReadNameSize;
	String   m_strRoadName;
	String   m_strRoadReadName;
	String   m_strDirectionName;
	String	 m_strDirectionReadName;
	
	JCTInfoData()
	{
		m_iDataSize              = 0;
		m_iDataAttr              = 0;
		m_iRoadNameSize          = 0;
		m_iRoadReadNameSize      = 0;
	    m_iDirectionNameSize     = 0;
	    m_iDirectionReadNameSize = 0;
	}
	
	int Parse(byte[] iBuf, int iReadPos)
	{
		if(iBuf == null) return -1;
		
		// Stored in 2-byte units and doubled, like the name sizes below.
		m_iDataSize  		= NANaviUtils.getS2(iBuf, iReadPos) * 2;
		iReadPos += 2;
		m_iDataAttr  		= NANaviUtils.getU2(iBuf, iReadPos);
		iReadPos += 2;
		// A single signed byte in 2-byte units: a stored 3 means a 6-byte name. A negative stored
		// value fails the > 0 test below, so that name is skipped without advancing.
		m_iRoadNameSize  	= NANaviUtils.getS1(iBuf, iReadPos) * 2;
	    iReadPos++;
	    // the byte after each name size is skipped; the reading-name sizes stay 0
	    iReadPos++;
	    m_iDirectionNameSize= NANaviUtils.getS1(iBuf, iReadPos) * 2;
	    iReadPos++;
	    iReadPos++;
	    
	    // If the charset is unsupported, the stack trace is printed and the string stays null. The
	    // position still advances by the name size, so the fields that follow stay aligned.
	    if(m_iRoadNameSize > 0) {
	    	try {
				m_strRoadName = new String(iBuf, iReadPos, m_iRoadNameSize, NaviParams.ENCODING());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	iReadPos += m_iRoadNameSize;
	    }
	    if(m_iRoadReadNameSize > 0) {
	    	try {
				m_strRoadReadName = new String(iBuf, iReadPos, m_iRoadReadNameSize, NaviParams.ENCODING());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	iReadPos += m_iRoadReadNameSize;
	    }
	    // With a road name size of 6 and a direction name size of 4, this block starts at prefix
	    // offset 8 + 6 and the method returns the start + 18.
	    if(m_iDirectionNameSize > 0) {
	    	try {
				m_strDirectionName = new String(iBuf, iReadPos, m_iDirectionNameSize, NaviParams.ENCODING());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	iReadPos += m_iDirectionNameSize;
	    }
	    if(m_iDirectionReadNameSize > 0) {
	    	
	    	try {
				m_strDirectionReadName = new String(iBuf, iReadPos, m_iDirectionReadNameSize, NaviParams.ENCODING());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	iReadPos += m_iDirectionReadNameSize;
	    }
		return iReadPos;
	}
}
