/*
 * Reads a 2-byte unsigned toll and a 2-byte route info count, returning offset plus 4, or 0 for
 * null data or a negative offset.
 */
package net.lorlalio.android.navi.lib.navi;

class TollData {

  int m_iToll = 0;
  int m_iRouteInfoCount = 0;

  public int Parse(byte[] data, int iOffset) {
    if (data == null || iOffset < 0) {
      return 0;
    }

    m_iToll = NANaviUtils.getU2(data, iOffset);
    iOffset += 2;
    m_iRouteInfoCount = NANaviUtils.getI2(data, iOffset);
    iOffset += 2;
    return iOffset;
  }
}
