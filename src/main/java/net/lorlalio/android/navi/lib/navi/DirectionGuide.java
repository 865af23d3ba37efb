/*
 * Parses direction-guide data: a header giving the point count, then that many eight-byte records
 * read in sequence.
 */
package net.lorlalio.android.navi.lib.navi;

class DirectionGuide {
	DirectionGuideHeader m_header;
	DirectionGuideData[] m_directionGuideData;

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// ヘッダ解析
			m_header = new DirectionGuideHeader();
			int offset2 = m_header.Parse(data, iOffset);
			// A negative header result skips the records and is passed back; a negative record
			// result stops the loop and is returned.
			if (offset2 >= 0) {
				// データ領域
				m_directionGuideData = new DirectionGuideData[m_header.m_iDirectionGuideDataCount];
				for (int i = 0; i < m_header.m_iDirectionGuideDataCount; ++i) {
					m_directionGuideData[i] = new DirectionGuideData();
					offset2 = m_directionGuideData[i].Parse(data, offset2);
					if (offset2 < 0) {
						return offset2;
					}
				}
				return offset2;
			}
			return offset2;
		}
	}
}
