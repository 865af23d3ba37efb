/*
 * Formats lengths in metres for display and measures the distance between two grid points using
 * separate x and y scale factors. It also reads an input stream fully into a byte array.
 */
package net.lorlalio.android.map.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommonUtils {

	public static final double UNITX = 2.444444444444444;
	public static final double UNITY = 3;

	/**
	 * 1234 gives "1.2km" because tenths are truncated, not rounded. Values from 10,000 to 999,999
	 * show whole kilometres, and anything larger shows "999km".
	 */
	public static String formatLength(int len) {
		String ret;
		if (len < 1000) {
			ret = len + "m";
		} else if (len < 10000) {
			int n1 = len / 1000;
			int n2 = len / 100 - n1 * 10;
			ret = n1 + "." + n2 + "km";
		} else if (len < 1000000) {
			int n1 = len / 1000;
			ret = n1 + "km";
		} else {
			ret = "999km";
		}
		return ret;
	}

	public static int getDistance(long cornerx, long cornery, long cursorx,
			long cursory) {

		// Each axis difference is scaled by its own unit before Pythagoras, and the result is
		// truncated to int.
		double dx = UNITX * (cursorx - cornerx);
		double dy = UNITY * (cursory - cornery);
		return (int) Math.sqrt(dx * dx + dy * dy);

	}

	/**
	 * A positive length only sets the buffer size; the stream is still read to the end. A null
	 * stream returns null.
	 */
	public static byte[] readBtyeStream(InputStream oInputStream, int length)
			throws Exception {
		if (oInputStream != null) {
			int bufferSize = 1024;
			if (length > 0) {
				bufferSize = length;
			}
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[bufferSize];
			int wMid;
			while (true) {
				wMid = oInputStream.read(bzBuf, 0, bufferSize);
				if (wMid == -1) {
					oBos.flush();
					return oBos.toByteArray();
				}
				oBos.write(bzBuf, 0, wMid);
			}
		}
		return null;
	}
}
