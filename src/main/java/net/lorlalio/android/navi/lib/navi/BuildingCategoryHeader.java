/*
 * Reads a two-byte header of one unsigned byte for header size and one for record count, so the
 * count ranges from 0 to 255.
 */
package net.lorlalio.android.navi.lib.navi;

class BuildingCategoryHeader {
	int m_iHeaderSize;
	int m_iBuildingCategoryCount;

	BuildingCategoryHeader() {
		m_iHeaderSize = 0;
		m_iBuildingCategoryCount = 0;
	}
	int Parse(byte[] data, int iOffset) {
		// レコードセットサイズ
		if (data == null) {
			return -1;
		} else {
			// ヘッダサイズ
			m_iHeaderSize = NANaviUtils.getU1(data, iOffset);
			iOffset += 1;

			// 施設背景マーク数
			m_iBuildingCategoryCount = NANaviUtils.getU1(data, iOffset);
			iOffset += 1;


			return iOffset;
		}
	}
}
