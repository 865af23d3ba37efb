/*
 * Checked exception that carries an integer error code. ParseInquiryData throws it with one of
 * these constants, chosen from the server's result code or a missing reply, and callers read the
 * code back with getErrorCode.
 */
package net.lorlalio.india.navi.data;

public class InquiryException extends Exception {
	public static final short ERROR_NO_DATA = 1;
	public static final short ERROR_INPUT_PARAMETER = 2;
	public static final short ERROR_VALIDATE = 3;
	public static final short ERROR_ADDRESS_INQUIRY_SERVER_ACCESS = 4;
	public static final short ERROR_CONDITION = 5;
	public static final short ERROR_NET = 6;

	private int m_wErrorCode = 0;

	public InquiryException(int wCode) {
		m_wErrorCode = wCode;
	}

	public int getErrorCode() {
		return m_wErrorCode;
	}
}
