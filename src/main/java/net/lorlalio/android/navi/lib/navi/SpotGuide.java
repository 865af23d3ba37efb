/*
 * Parses a header, then one picture per header count, copying the header's picture type and
 * per-picture size into each SpotGuidePic before it parses. Returns the offset after the last
 * picture, or -1 if data is null or the header fails.
 */
package net.lorlalio.android.navi.lib.navi;

class SpotGuide {

  SpotGuideHeader m_header;
  SpotGuidePic[] m_spotGuidePics;

  int Parse(byte[] data, int iOffset) {
    if (data != null) {
      int iPos = iOffset;
      m_header = new SpotGuideHeader();
      iPos = m_header.Parse(data, iPos);
      if (iPos < 0) {
        return -1;
      }
      m_spotGuidePics = new SpotGuidePic[m_header.m_iPicCount];
      for (int i = 0; i < m_header.m_iPicCount; i++) {
        m_spotGuidePics[i] = new SpotGuidePic();
        m_spotGuidePics[i].m_iPicType = m_header.m_iPicType;
        m_spotGuidePics[i].m_iPicSize = m_header.m_iPicSizes[i];
        iPos = m_spotGuidePics[i].Parse(data, iPos);
      }
      return iPos;
    }
    else {
      return -1;
    }
  }
}
