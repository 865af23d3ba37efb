/*
 * Parses one direction-name entry: a two-byte attribute, two length bytes in two-byte units, a
 * four-byte link number, then name and reading strings decoded with NaviParams.ENCODING(). The
 * attribute packs a distance code in its top two bits and a name attribute code in the next three
 * bits.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class DirectionNameData {
	int m_iDirectionNameAttr;// SHORT;
	int m_iNameSize;// CHAR
	int m_iReadNameSize;// CHAR
	int m_iLinkID;// LONG
	String m_strName;
	String m_strReadName;

	DirectionNameData() {
		m_iDirectionNameAttr = 0;
		m_iNameSize = 0;
		m_iReadNameSize = 0;
		m_iLinkID = 0;
	}

	int getNameAttrCode() {
		// Bits 11 to 13 give a range of 0 to 7; for example, 0x5800 gives 3.
		return (m_iDirectionNameAttr & 0x3800) >> 11;
	}

	int getDistanceCode() {
		// Bits 14 and 15 give a range of 0 to 3; for 0x5800 the result is 1.
		return (m_iDirectionNameAttr & 0xc000) >> 14;
	}

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// 方向名称属性
			m_iDirectionNameAttr = NANaviUtils.getU2(data, iOffset);
			iOffset += 2;
			// 方向名称サイズ
			m_iNameSize = NANaviUtils.getS1(data, iOffset) * 2;
			iOffset += 1;
			// 方向名称読みサイズ
			m_iReadNameSize = NANaviUtils.getS1(data, iOffset) * 2;
			iOffset += 1;
			// データ部
			// リンク番号
			m_iLinkID = NANaviUtils.getU4(data, iOffset);
			iOffset += 4;


			// A string whose length byte is zero or negative is not read and stays null. On an
			// encoding failure the offset still advances, so the next field stays aligned.
			if (m_iNameSize > 0) {
				try {
					m_strName = new String(data, iOffset, m_iNameSize,
							NaviParams.ENCODING() );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				iOffset = iOffset + m_iNameSize;
			}
			if (m_iReadNameSize > 0) {
				try {
					m_strReadName = new String(data, iOffset, m_iReadNameSize,
							NaviParams.ENCODING() );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				iOffset = iOffset + m_iReadNameSize;
			}
			return iOffset;
		}
	}
}
