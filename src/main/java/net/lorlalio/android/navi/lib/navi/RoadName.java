/*
 * Reads a road name and its reading from a map buffer. Parse takes two one-byte counts, doubles
 * each into a byte length, then decodes each string with NaviParams.ENCODING(). It returns the
 * offset just past the second string, or -1 for a null buffer.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class RoadName
{
  String m_strName;
  String m_strReadName;
  int m_iNameSize;
  int m_iReadNameSize;
  
  public RoadName()
  {
    m_iNameSize = 0;
    m_iReadNameSize = 0;
  }
  
  
  int Parse(byte[] cMapInfo, int iOffset)
  {
    int iIndex = iOffset;
    if(cMapInfo == null){
      return -1;
    }    
    // A count of 5 means 10 bytes; a count of 0 skips the string and leaves it null.
    m_iNameSize = NANaviUtils.getS1(cMapInfo, iIndex) * 2;
    iIndex++;
    
    m_iReadNameSize = NANaviUtils.getS1(cMapInfo, iIndex) * 2;
    iIndex++;
    
    if (m_iNameSize > 0) {
      try {
		m_strName = new String(cMapInfo, iIndex, m_iNameSize, NaviParams.ENCODING());
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
      // The index advances even when decoding fails, so the fields that follow stay aligned while
      // the string stays null.
      iIndex += m_iNameSize;
    }
    if (m_iReadNameSize > 0) {
      try {
		m_strReadName = new String(cMapInfo, iIndex, m_iReadNameSize, NaviParams.ENCODING());
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
      iIndex += m_iReadNameSize;
    }
    
    return iIndex;
  }

  
  public String getName(){
    return m_strName;
  }
  
  public String getReadName(){
    return m_strReadName;
  }
  
}
