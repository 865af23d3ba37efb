/*
 * Holds the fixed part of a road shape block. Parse reads it field by field from a byte buffer and
 * returns the offset just past it, or -1 for a null buffer. The layout is a 1-byte size and one
 * skipped byte, two signed 4-byte origin values, and five unsigned 2-byte fields. It ends with
 * four 1-byte road counts and four 2-byte offsets, 32 bytes in all. RoadShape.Parse uses the four
 * counts to size its road arrays and then reads those records straight after this header.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadShapeHeader
{
  int m_iHeaderSize;
  int m_iLocalOriginLong;
  int m_iLocalOriginLat;
  int m_iLocalUnit;
  int m_iLocalYDirection;
  int m_iGuidePointX;
  int m_iGuidePointY;
  int m_iGuidePointAttr;
  int m_iEnterRoadCount;
  int m_iMiddleRoadCount;
  int m_iLeaveRoadCount;
  int m_iOtherRoadCount;
  int m_iEnterRoadOffset;
  int m_iMiddleRoadOffset;
  int m_iLeaveRoadOffset;
  int m_iOtherRoadOffset;
  
  public RoadShapeHeader()
  {
    m_iHeaderSize = 0;
    m_iLocalOriginLong = 0;
    m_iLocalOriginLat = 0;
    m_iLocalUnit = 0;
    m_iLocalYDirection = 0;
    m_iGuidePointX = 0;
    m_iGuidePointY = 0;
    m_iGuidePointAttr = 0;
    m_iEnterRoadCount = 0;
    m_iMiddleRoadCount = 0;
    m_iLeaveRoadCount = 0;
    m_iOtherRoadCount = 0;
    m_iEnterRoadOffset = 0;
    m_iMiddleRoadOffset = 0;
    m_iLeaveRoadOffset = 0;
    m_iOtherRoadOffset = 0;
  }
  
  int Parse(byte[] cMapInfo, int iOffset)
  {
    int iIndex = iOffset;
    if(cMapInfo == null){
      return -1;
    }
    // The size byte is stored but not used to move the index, so the header always takes exactly
    // 32 bytes.
    m_iHeaderSize = NANaviUtils.getU1(cMapInfo, iIndex);
    iIndex += 1;
    // skip one byte
    iIndex += 1;
    m_iLocalOriginLong = NANaviUtils.getI4(cMapInfo, iIndex);
    iIndex += 4;
    m_iLocalOriginLat = NANaviUtils.getI4(cMapInfo, iIndex);
    iIndex += 4;
    m_iLocalUnit = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iLocalYDirection = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iGuidePointX = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iGuidePointY = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iGuidePointAttr = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    
    // The counts are one byte each, so each road group holds at most 255 records.
    m_iEnterRoadCount = NANaviUtils.getU1(cMapInfo, iIndex);
    iIndex += 1;
    m_iMiddleRoadCount = NANaviUtils.getU1(cMapInfo, iIndex);
    iIndex += 1;
    m_iLeaveRoadCount = NANaviUtils.getU1(cMapInfo, iIndex);
    iIndex += 1;
    m_iOtherRoadCount = NANaviUtils.getU1(cMapInfo, iIndex);
    iIndex += 1;
    m_iEnterRoadOffset = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iMiddleRoadOffset = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iLeaveRoadOffset = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    m_iOtherRoadOffset = NANaviUtils.getU2(cMapInfo, iIndex);
    iIndex += 2;
    
    return iIndex;
  }
}
