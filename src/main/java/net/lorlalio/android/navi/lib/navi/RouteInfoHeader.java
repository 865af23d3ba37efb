/*
 * Reads the header of a route guidance record; its layout depends on the global
 * ParseGlobal.m_iGuideType, which must be set before Parse. Type 1 reads 14 fixed bytes. It then
 * reads a 4-byte time and a 2-byte second attribute only when m_iHeaderSize, which this path does
 * not read, has already been set to at least 18 or 20. Type 2 may start with a size byte and an
 * extension flag byte, then reads the same 14 bytes. It adds 8 guide-info bytes when extension bit
 * 0x80 is set. Other types read nothing.
 */
package net.lorlalio.android.navi.lib.navi;

class RouteInfoHeader
{
  int m_iHeaderSize=0;
  int m_iEXData=0;
  
  int m_iGuideInfoSize=0;
  int m_iGuideInfoOffset=0;
  
  int m_iBasePointLong=0;
  int m_iBasePointLat=0;
  int m_iRouteAttr=0;
  public int m_iDistance;
  int m_iMidPointCount=0;
  int m_iTime=0;
  int m_iRouteAttr2=0;
  int m_iRouteAttr3=0;

/**
 * Low 11 bits of the second route attribute, so the index ranges from 0 to 2047.
 */
public int getCircleIsLandIndex()
  {
    int iCircleIsLandIndex = m_iRouteAttr2 & 0x7ff;
    return iCircleIsLandIndex;
  }

  public int getM_iDistance() {
	  return m_iDistance;
}

/**
 * True when bit 0x10 of the route attribute is set.
 */
public boolean isVia(){
	return (m_iRouteAttr & 0x10)>0?true:false;
}
  
  public RouteInfoHeader()
  {   
  }

  
  public int Parse(byte[] cMapInfo, int iOffset)
  {
    int iIndex = iOffset;

    if (cMapInfo == null) {
      // Unlike the other parsers, a null buffer yields 0 here, not -1.
      iIndex = 0;
    } else if (ParseGlobal.m_iGuideType == 1) {
      m_iBasePointLong = NANaviUtils.getI4(cMapInfo, iIndex);
      iIndex += 4;
      m_iBasePointLat = NANaviUtils.getI4(cMapInfo, iIndex);
      iIndex += 4;
      m_iRouteAttr = NANaviUtils.getI2(cMapInfo, iIndex);
      iIndex += 2;
      // Type 1 reads distance and mid-point count as signed 2-byte values, while type 2 reads them
      // as unsigned.
      m_iDistance = NANaviUtils.getI2(cMapInfo, iIndex);
      iIndex += 2;
      m_iMidPointCount = NANaviUtils.getI2(cMapInfo, iIndex);
      iIndex += 2;
      if(m_iHeaderSize >= 18){
        m_iTime = NANaviUtils.getI4(cMapInfo, iIndex);
        iIndex += 4;
      }
      if(m_iHeaderSize >= 20){
        m_iRouteAttr2 = NANaviUtils.getU2(cMapInfo, iIndex);
        iIndex += 2;
      }

    } else if (ParseGlobal.m_iGuideType == 2) {

      // The size byte holds the length in 2-byte units, so 10 means 20 bytes; without walker data
      // m_iEXData stays 0 and the guide-info block is skipped.
      if (ParseGlobal.m_iWalkerDataExist > 0) {
        m_iHeaderSize = NANaviUtils.getS1(cMapInfo, iIndex)*2;
        iIndex += 1;
        m_iEXData = NANaviUtils.getU1(cMapInfo, iIndex);
        iIndex += 1;
      }

      m_iBasePointLong = NANaviUtils.getI4(cMapInfo, iIndex);
      iIndex += 4;
      m_iBasePointLat = NANaviUtils.getI4(cMapInfo, iIndex);
      iIndex += 4;
      m_iRouteAttr = NANaviUtils.getI2(cMapInfo, iIndex);
      iIndex += 2;
      m_iDistance = NANaviUtils.getU2(cMapInfo, iIndex);
      iIndex += 2;
      m_iMidPointCount = NANaviUtils.getU2(cMapInfo, iIndex);
      iIndex += 2;

      if ((m_iEXData & 0x80) > 0) {
        m_iGuideInfoSize = NANaviUtils.getS4(cMapInfo, iIndex)*2;
        iIndex += 4;
        m_iGuideInfoOffset = NANaviUtils.getU4(cMapInfo, iIndex);
        iIndex += 4;
      }
    }
    return iIndex;
  }
  
}
