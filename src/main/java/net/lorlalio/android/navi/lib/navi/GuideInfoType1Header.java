/*
 * Parses a variable-length header whose two-byte flag word says which section sizes follow. Each
 * set flag, checked from 0x8000 downward, adds one field in that order. The first nine are
 * two-byte word counts doubled into bytes, the picture and sound sizes are four bytes, and the
 * last three are two-byte values stored as read. Fields whose flag is clear keep 0.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideInfoType1Header {
	int m_iHeaderSize;		// CHAR
	int m_iDataInfo;		// SHORT
	int m_iCrossNameSize = 0;		// 交差点情報(各サイズ/WORD*2 = 2の倍数)
	int m_iRoadNameSize = 0;		// 道路名情報
	int m_iDirectionNameSize = 0;
	int m_iSpotGuideSize = 0;
	int m_iDirectionGuideSize = 0;
	int m_iRoadBuildingSize = 0;
	int m_iBuildingCategorySize = 0;
	int m_iAttentionSpotSize = 0;
	int m_iRoadShapeSize = 0;
	int m_iPicGuideSize = 0;
	int m_iSoundIDSize = 0;
	int m_iSpeedLimitSize = 0;
	int m_iConfluenceGuide = 0;
	int m_iUturnGuide = 0;

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// ヘッダサイズ
			m_iHeaderSize = NANaviUtils.getU1( data, iOffset  );
			// The header size is one byte but two are skipped, so the flag word starts at
			// offset+2.
			iOffset += 2;
			// 存在フラグ
			m_iDataInfo = NANaviUtils.getU2( data, iOffset  );
			iOffset += 2;
			// 各成分サイズ(WORD)
			if ((m_iDataInfo & 0x8000) != 0) {
				// A word count of 3 becomes 6 bytes.
				m_iCrossNameSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x4000) != 0) {
				m_iRoadNameSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x2000) != 0) {
				m_iDirectionNameSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x1000) != 0) {
				m_iSpotGuideSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x800) != 0) {
				m_iDirectionGuideSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x400) != 0) {
				m_iRoadBuildingSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x200) != 0) {
				m_iBuildingCategorySize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x100) != 0) {
				m_iAttentionSpotSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x80) != 0) {
				m_iRoadShapeSize = NANaviUtils.getS2( data, iOffset  ) * 2;
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x40) != 0) {
				// The picture and sound sizes are read as four-byte values and are not doubled.
				m_iPicGuideSize = NANaviUtils.getU4( data, iOffset  );
				iOffset += 4;
			}
			if ((m_iDataInfo & 0x20) != 0) {
				m_iSoundIDSize = NANaviUtils.getU4( data, iOffset  );
				iOffset += 4;
			}
			if ((m_iDataInfo & 0x10) != 0) {
				m_iConfluenceGuide = NANaviUtils.getU2( data, iOffset  );
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x08) != 0) {
				m_iUturnGuide = NANaviUtils.getU2( data, iOffset  );
				iOffset += 2;
			}
			if ((m_iDataInfo & 0x04) != 0) {
				m_iSpeedLimitSize = NANaviUtils.getU2( data, iOffset  );
				iOffset += 2;
			}
			// The returned offset points just past the last present field, so the header spans 4
			// to 36 bytes.
			return iOffset;
		}
	}
}
