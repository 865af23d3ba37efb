/*
 * Holds one eight-byte direction-guide record (two-byte lane info, two-byte intersection info,
 * four-byte link number) and decodes fields from the intersection info.
 */
package net.lorlalio.android.navi.lib.navi;

class DirectionGuideData {
	int m_iLeaveLaneInfo;
	int m_iCrossInfo;
	int m_iLeaveLinkID;

	DirectionGuideData() {
		m_iLeaveLaneInfo = 0;
		m_iCrossInfo = 0;
		m_iLeaveLinkID = 0;
	}

	public boolean IsRouteObject() {
		// The top bit, 0x8000, marks a route object.
		if ((m_iCrossInfo & 0x8000) > 0) {
			return true;
		}
		return false;
	}

	public int GetEscapeAngle() {
		// The low nine bits give the angle, 0 to 511; for example, 0x805A yields 90.
		return m_iCrossInfo & 0x01ff;
	}

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			// 脱出レーン情報
			m_iLeaveLaneInfo = NANaviUtils.getU2(data, iOffset);
			iOffset += 2;
			// 交差点情報
			m_iCrossInfo = NANaviUtils.getU2(data, iOffset);
			iOffset += 2;
			// 脱出リンク番号
			m_iLeaveLinkID = NANaviUtils.getU4(data, iOffset);
			iOffset += 4;
			return iOffset;
		}

	}
}
