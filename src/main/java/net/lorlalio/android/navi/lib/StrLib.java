/*
 * Null-tolerant string helpers: splitting by characters or by a separator string, line splitting,
 * quote replacement or removal, and number parsing with defaults. strToLines uses the
 * string-separator tokenize, and vectorToArray turns the collected Vector into the returned array.
 * Most methods return null or a default instead of throwing.
 */
package net.lorlalio.android.navi.lib;

import java.util.Vector;

public class StrLib {
	public static boolean isEmpty(String sStr) {
		return sStr == null || sStr.length() == 0;
	}

	public static String[] tokenize(String sStr, char cSign) {
		return tokenize(sStr, new char[] { cSign });
	}

	/**
	 * A backslash skips the next character, so an escaped separator does not split, but the
	 * backslash stays in the token; for "a\,b,c" with ',' the result is ["a\,b", "c"]. A trailing
	 * separator yields an empty last token. Null input or no separators gives null.
	 */
	public static String[] tokenize(String sStr, char[] czSign) {
		if (sStr != null && czSign != null && czSign.length > 0) {
			Vector<String> ovStr = new Vector<String>();
			char[] czStr = sStr.toCharArray();
			int wBegin = 0;
			for (int i = 0; i < czStr.length; i++) {
				if (czStr[i] == '\\') {
					if (i < czStr.length - 1)
						i++;
					continue;
				}

				for (int j = 0; j < czSign.length; j++) {
					if (czStr[i] == czSign[j]) {
						ovStr.addElement(new String(czStr, wBegin, i - wBegin));
						wBegin = i + 1;
						break;
					}
				}
			}

			// Without any split, the original string is returned as a single element.
			if (wBegin == 0)
				return new String[] { sStr };
			ovStr.addElement(new String(czStr, wBegin, czStr.length - wBegin));

			return vectorToArray(ovStr);
		}

		return null;
	}

	/**
	 * Copies the elements in order; null input returns null.
	 */
	public static String[] vectorToArray(Vector<String> ovInput) {
		if (ovInput != null) {
			String[] sRet = new String[ovInput.size()];
			for (int i = 0; i < ovInput.size(); i++) {
				sRet[i] = ovInput.elementAt(i);
			}
			return sRet;
		}

		return null;
	}

	/**
	 * Splits on every occurrence of the whole separator, with no escapes; consecutive separators
	 * produce empty tokens, and "a\r\nb" with "\r\n" gives ["a", "b"].
	 */
	public static String[] tokenize(String sStr, String sSign) {
		if (sStr != null && sSign != null && sSign.length() > 0) {
			Vector<String> ovStr = new Vector<String>();
			int wBegin = 0;
			for (;;) {
				int wEnd = sStr.indexOf(sSign, wBegin);
				if (wEnd == -1)
					break;
				ovStr.addElement(sStr.substring(wBegin, wEnd));
				wBegin = wEnd + sSign.length();
			}

			// Without any split, the input is returned as a single element.
			if (wBegin == 0)
				return new String[] { sStr };
			ovStr.addElement(sStr.substring(wBegin));
			return vectorToArray(ovStr);
		}

		return null;
	}

	/**
	 * ASCII single and double quotes are swapped for typographic ones; null stays null.
	 */
	public static String changeQuotationMark(String sStr) {
		if (sStr != null) {
			sStr = sStr.replace('\'', '’');
			sStr = sStr.replace('"', '”');
		}
		return sStr;
	}

	/**
	 * Removes the double quotes that enclose the fields of a server reply; null stays null.
	 */
	public static String deleteQuotationMark(String sStr) {
		if (sStr != null) {
			sStr = sStr.replace("\"", "");
		}
		return sStr;
	}

	/**
	 * Splits only on CRLF, so a lone "\n" stays inside a line; whitespace-only lines are dropped
	 * and the kept lines are not trimmed. Null input gives an empty array.
	 */
	public static String[] strToLines(String sStr) {
		Vector<String> ovVar = new Vector<String>();

		if (sStr != null) {
			String[] tkn = tokenize(sStr, "\r\n");
			for (int i = 0; i < tkn.length; i++) {
				if (!StrLib.isEmpty(tkn[i].trim())) {
					ovVar.addElement(tkn[i]);
				}
			}
		}

		return vectorToArray(ovVar);
	}

	/**
	 * The given default is returned for null or for text Integer.parseInt rejects, for example
	 * "12a".
	 */
	public static int toInt(String sStr, int wDefault) {
		if (sStr != null) {
			try {
				wDefault = Integer.parseInt(sStr);
			} catch (Exception e) {

			}
		}

		return wDefault;
	}

	public static int toInt(String sStr) {
		return toInt(sStr, 0);
	}

	/**
	 * Returns 0.0 for null or unparsable text, so callers cannot tell a failure from a real zero.
	 */
	public static double toDouble(String sStr) {
		if (sStr != null) {
			try {
				return Double.parseDouble(sStr);
			} catch (Exception e) {
				
			}
		}
		return 0.0;
	}
}
