/*
 * Copies m_iPicSize bytes of picture data, a size set by the caller, from the given offset and
 * returns the offset after them; a size of 0 copies nothing.
 */
package net.lorlalio.android.navi.lib.navi;

class SpotGuidePic {

  byte[] m_picData = null;
  int m_iPicType = 0;
  int m_iPicSize = 0;

  int Parse(byte[] data, int iOffset) {
    if (data == null) {
      return -1;
    }
    if (m_iPicSize != 0) {
      // Compares against data.length - m_iPicSize so that the bound check cannot overflow int.
      if (m_iPicSize < 0 || iOffset < 0 || iOffset > data.length - m_iPicSize) {
        return -1;
      }
      m_picData = new byte[m_iPicSize];

      System.arraycopy(data, iOffset, m_picData, 0, m_iPicSize);
      iOffset += m_iPicSize;
      switch (m_iPicType) {
        default:
          break;
      }
    }
    return iOffset;
  }
}
