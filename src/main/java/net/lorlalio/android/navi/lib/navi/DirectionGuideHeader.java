/*
 * Reads a four-byte header: one byte of header size, one byte counting guide points, then two-byte
 * entry lane info whose top four bits give the lane count.
 */
package net.lorlalio.android.navi.lib.navi;

class DirectionGuideHeader {
	int m_iHeaderSize;// CHAR
	int m_iDirectionGuideDataCount;// CHAR
	int m_iEnterLaneInfo;// SHORT

	DirectionGuideHeader() {
		m_iHeaderSize = 0;
		m_iDirectionGuideDataCount = 0;
		m_iEnterLaneInfo = 0;
	}

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// ヘッダサイズ
			m_iHeaderSize = NANaviUtils.getU1(data, iOffset);
			iOffset += 1;
			// ガイド点数
			m_iDirectionGuideDataCount = NANaviUtils.getU1(data, iOffset);
			iOffset += 1;
			// 進入レーン情報
			m_iEnterLaneInfo = NANaviUtils.getU2(data, iOffset);
			iOffset += 2;
			return iOffset;
		}
	}

	int getLaneCount() {
		// For example, 0x3000 gives 3; the result ranges from 0 to 15.
		return (m_iEnterLaneInfo & 0xf000) >> 12;
	}
}
