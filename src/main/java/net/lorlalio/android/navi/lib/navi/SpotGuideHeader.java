/*
 * Reads a 6-byte fixed part (header size, attribute byte, horizontal and vertical dot counts),
 * followed by one 2-byte signed size per picture, doubled to get bytes. Returns the offset after
 * the sizes, or -1 on null or short data.
 */
package net.lorlalio.android.navi.lib.navi;

class SpotGuideHeader {

  int m_iHeaderSize = 0;
  int m_iPicAttr = 0;
  int m_iPicType = 0;
  int m_iPicCount = 0;
  int m_iColorTableIndex = 0;
  int m_iHoriDotCount = 0;
  int m_iVertDotCount = 0;
  int[] m_iPicSizes = null;

  int Parse(byte[] data, int iOffset) {
    if (data != null) {
      int iPos = iOffset;
      if (iOffset < 0 || iOffset + 6 > data.length) {
        return -1;
      }
      m_iHeaderSize = NANaviUtils.getU1(data, iPos);
      iPos += 1;
      m_iPicAttr = NANaviUtils.getU1(data, iPos);
      m_iPicType = (m_iPicAttr & 0xf0) >> 4;
      // Bits 2-3 give the count, so there are at most 3 pictures; attribute 0x34 gives type 3 and
      // count 1.
      m_iPicCount = (m_iPicAttr & 0x0c) >> 2;
      iPos += 1;
      m_iHoriDotCount = NANaviUtils.getU2(data, iPos);
      iPos += 2;
      m_iVertDotCount = NANaviUtils.getU2(data, iPos);
      iPos += 2;
      if (iPos + m_iPicCount * 2 > data.length) {
        return -1;
      }
      m_iPicSizes = new int[m_iPicCount];
      for (int i = 0; i < m_iPicCount; i++) {
        m_iPicSizes[i] = NANaviUtils.getS2(data, iPos) * 2;
        iPos += 2;
      }
      return iPos;
    }
    else {
      return -1;
    }
  }
}
