/*
 * Parses a server reply given as bytes. It decodes the text with the named charset, or the
 * platform default when none is given, then splits it into lines. The first line is a
 * comma-separated header, and each later line becomes one row of comma-separated fields. The
 * constructor either finishes or throws InquiryException, either for a missing or empty reply or
 * through analysisCode for a failing result code, so the getters are read only after a successful
 * parse.
 */
package net.lorlalio.india.navi.data;

import net.lorlalio.android.navi.lib.StrLib;

public class ParseInquiryData {
	/**
	 * -1 means the header carried no such count.
	 */
	private int m_wCurCount = -1;
	private int m_wMaxCount = -1;
	private String m_sIdCode = "";
	private String m_sErrorCode = "";
	private String[][] m_szData = null;

	public ParseInquiryData(byte[] oNet, String sEncode) throws Exception {
		if (oNet == null) {
			throw new InquiryException(InquiryException.ERROR_NET);
		}
		String sText;

		if (sEncode != null) {
			sText = new String(oNet, sEncode);
		} else {
			sText = new String(oNet);
		}

		String[] szLines = StrLib.strToLines(sText);
		if (szLines.length == 0) {
			throw new InquiryException(InquiryException.ERROR_NET);
		}
		// First line: 3-char id followed by the result code, then optional counts
		String[] szCommand = StrLib.tokenize(szLines[0], ',');
		if (szCommand.length > 0) {
			String sCommand = szCommand[0].trim();
			// Example: header ABC00,5,20 gives id ABC, code 00, current count 5 and maximum 20.
			m_sIdCode = sCommand.substring(0, 3);
			m_sErrorCode = sCommand.substring(3);
			analysisCode(m_sErrorCode);
		}
		// With two fields, only the maximum is set and the current count stays -1, so no rows are
		// read; only a three-field header leads to data rows.
		if (szCommand.length == 2) {
			m_wMaxCount = StrLib.toInt(szCommand[1], -1);
		} else if (szCommand.length == 3) {
			m_wCurCount = StrLib.toInt(szCommand[1], -1);
			m_wMaxCount = StrLib.toInt(szCommand[2], -1);
		}
		// The data array is built only when the current count is positive and a body line exists;
		// otherwise getData returns null.
		if (szLines.length > 1 && m_wCurCount > 0) {
			m_szData = new String[m_wCurCount][];
			for (int i = 0; i < m_wCurCount; ++i) {
				// Row i comes from line i+1, right after the header.
				m_szData[i] = StrLib.tokenize(szLines[i + 1], ',');
			}
		}
	}

	private void analysisCode(String sCode) throws InquiryException {
		// Null and codes starting with 00 or 10 count as success. The prefix checks run before the
		// suffix check, so 12211000 gives ERROR_INPUT_PARAMETER and not ERROR_CONDITION; for
		// example, 17205 gives ERROR_VALIDATE, and anything unmatched gives ERROR_NO_DATA.
		if (sCode != null && !sCode.startsWith("00") && !sCode.startsWith("10")) {
			if (sCode.startsWith("122") || sCode.startsWith("121")) {
				throw new InquiryException(InquiryException.ERROR_INPUT_PARAMETER);
			}
			if (sCode.startsWith("172")) {
				throw new InquiryException(InquiryException.ERROR_VALIDATE);
			}
			if (sCode.startsWith("192")) {
				throw new InquiryException(InquiryException.ERROR_ADDRESS_INQUIRY_SERVER_ACCESS);
			}
			if (sCode.endsWith("11000")) {
				throw new InquiryException(InquiryException.ERROR_CONDITION);
			}
			throw new InquiryException(InquiryException.ERROR_NO_DATA);
		}
	}

	public String[][] getData() {
		return m_szData;
	}

	public int getCurCount() {
		return m_wCurCount;
	}

	public int getMaxCount() {
		return m_wMaxCount;
	}

	public String getId() {
		return m_sIdCode;
	}

	public String getErrorCode() {
		return m_sErrorCode;
	}
}
