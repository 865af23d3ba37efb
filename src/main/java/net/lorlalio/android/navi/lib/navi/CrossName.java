/*
 * Parses an intersection name and its reading: two length bytes counted in two-byte units, then
 * the two strings back to back, decoded with NaviParams.ENCODING().
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class CrossName {
	// 交差点名
	int m_iNameSize;
	String m_strName;
	// 交差点名読み
	int m_iReadNameSize;
	String m_strReadName;

	CrossName() {
		m_iNameSize = 0;
		m_iReadNameSize = 0;
	}

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// 交差点名
			m_iNameSize = NANaviUtils.getS1(data, iOffset) * 2;
			iOffset++;
			// 交差点名読み
			m_iReadNameSize = NANaviUtils.getS1(data, iOffset) * 2;
			iOffset++;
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
					m_strReadName = new String(data, iOffset,
							m_iReadNameSize, NaviParams.ENCODING() );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				iOffset = iOffset + m_iReadNameSize;
			}
			return iOffset;
		}
	}
	public String getName(){
		return m_strName;
	}

	public String getReadName(){
		return m_strReadName;
	}
}
