/*
 * Parses a type-2 guide record: a header, then optional sections, each present only when the
 * header gives it a positive size. The sections are read back to back in a fixed order:
 * intersection name, road name, toll, SA/PA, JCT, spot guide and picture guide. Each section
 * parser starts where the previous one stopped, and a negative offset from one of them ends
 * parsing with that value.
 */
package net.lorlalio.android.navi.lib.navi;

class GuideInfoType2 {

	GuideInfoType2Header m_header;
	/**
	 * Set separately through SetRouteInfoNumber; Parse does not change it.
	 */
	int m_iRouteInfoNumber = 0;
	CrossName m_crossName;
	RoadName m_roadName;
	GuideToll m_guideToll;
	SAPAInfo m_SAPAInfo;
	JCTInfo m_JCTInfo;
	SpotGuide m_spotGuide;
	PicGuide m_picGuide;

	void SetRouteInfoNumber(int iNumber) {
		m_iRouteInfoNumber = iNumber;
	}

	int Parse(byte[] data, int iOffset) {
		if (data == null) {
			return -1;
		} else {
			m_header = new GuideInfoType2Header();
			int offset2 = m_header.Parse(data, iOffset);
			if (offset2 < 0) {
				return offset2;
			}

			// Header sizes only decide whether a section is present; the offset after each section
			// comes from that section's own parser, not from the size.
			if (m_header.m_iCrossNameSize > 0) {
				m_crossName = new CrossName();
				offset2 = m_crossName.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			if (m_header.m_iRoadNameSize > 0) {
				m_roadName = new RoadName();
				offset2 = m_roadName.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			// 有料道路　
			if (m_header.m_iGuideTollSize > 0) {
				m_guideToll = new GuideToll();
				// The toll section is the only one given its size from the header before parsing.
				m_guideToll.m_iTollSize = m_header.m_iGuideTollSize;
				offset2 = m_guideToll.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			// ＳＡ／ＰＡ案内情報
			if (m_header.m_iSAPAInfoSize > 0) {
				m_SAPAInfo = new SAPAInfo();
				offset2 = m_SAPAInfo.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			// JCT案内情報
			if (m_header.m_iJCTInfoSize > 0) {
				m_JCTInfo = new JCTInfo();
				offset2 = m_JCTInfo.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			// 施設ガイド
			if (m_header.m_iSpotGuideSize > 0) {
				m_spotGuide = new SpotGuide();
				offset2 = m_spotGuide.Parse(data, offset2);
				if (offset2 < 0)
					return offset2;
			}

			// 写真ガイド
			if (m_header.m_iPicGuideSize > 0) {
				m_picGuide = new PicGuide();
				offset2 = m_picGuide.Parse(data, offset2);
			}

			return offset2;
		}
	}
}
