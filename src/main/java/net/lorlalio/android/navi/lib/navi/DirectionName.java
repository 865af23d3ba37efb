/*
 * Reads a one-byte count of direction names and skips a padding byte. It then reads that many
 * variable-length DirectionNameData entries, each starting where the previous one ended.
 */
package net.lorlalio.android.navi.lib.navi;

class DirectionName {
	int m_iDirectionNameCount;
	DirectionNameData[] m_directionNameDatas;

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// 方向ガイド点数
			m_iDirectionNameCount = NANaviUtils.getU1(data, iOffset);
			iOffset += 1;
			// パディング
			iOffset += 1;
			// データ部
			m_directionNameDatas = new DirectionNameData[m_iDirectionNameCount];
			for (int i = 0; i < m_iDirectionNameCount; ++i) {
				m_directionNameDatas[i] = new DirectionNameData();
				iOffset = m_directionNameDatas[i].Parse(data, iOffset);
				// A negative offset stops the loop and is returned, leaving the later array slots
				// null.
				if (iOffset < 0)
					return iOffset;
			}
			return iOffset;
		}
	}
}
