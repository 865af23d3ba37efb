/*
 * Parses a building-category block: a header giving the record count, then that many fixed-size
 * records, each read from where the previous one ended.
 */
package net.lorlalio.android.navi.lib.navi;

class BuildingCategory {
	BuildingCategoryData[] m_buildingCategoryData;
	BuildingCategoryHeader m_header;

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// レコードセットサイズ
			m_header = new BuildingCategoryHeader();
			int offset2 = m_header.Parse( data , iOffset );

			// 背景マーク数
			m_buildingCategoryData = new BuildingCategoryData[m_header.m_iBuildingCategoryCount];
			for (int i = 0; i < m_header.m_iBuildingCategoryCount; i++) {
				m_buildingCategoryData[i] = new BuildingCategoryData();
				offset2 = m_buildingCategoryData[i].Parse(data, offset2);
				// A negative offset from a record stops parsing and is returned as it is; the
				// header's result is not checked.
				if ( offset2 < 0 ) return offset2;
			}
			return offset2;
		}
	}
}
