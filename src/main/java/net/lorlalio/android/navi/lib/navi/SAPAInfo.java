/*
 * Parses one record: a 2-byte signed text length in 2-byte units, a 2-byte unsigned service code
 * count, the text decoded with NaviParams.ENCODING(), and then one 2-byte code per count. Parse
 * returns the offset after the record, or -1 when the data is null or too short.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class SAPAInfo {

  String m_strText = null;
  int m_iTextSize = 0;

  int m_iServiceCodeCount = 0;
  int[] m_serviceCodes = null;

  int Parse(byte[] data, int iOffset) {
    if (data != null) {
      int iPos = iOffset;
      if (iOffset < 0 || iOffset + 4 > data.length) {
        return -1;
      }
      // A field value of 3 means 6 text bytes; zero or a negative value skips the text.
      m_iTextSize = NANaviUtils.getS2(data, iOffset) * 2;
      iPos += 2;
      m_iServiceCodeCount = NANaviUtils.getU2(data, iPos);
      iPos += 2;
      if (m_iTextSize > 0) {
        if (iPos + m_iTextSize > data.length) {
          return -1;
        }
        try {
          m_strText = new String(data, iPos,
              m_iTextSize, NaviParams.ENCODING());
        }
        catch (final UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        iPos += m_iTextSize;
      }
      if (iPos + m_iServiceCodeCount * 2 > data.length) {
        return -1;
      }
      m_serviceCodes = new int[m_iServiceCodeCount];
      for (int i = 0; i < m_iServiceCodeCount; i++) {
        m_serviceCodes[i] = NANaviUtils.getU2(data, iPos);
        iPos += 2;
      }
      return iPos;
    }
    else {
      return -1;
    }
  }
}
