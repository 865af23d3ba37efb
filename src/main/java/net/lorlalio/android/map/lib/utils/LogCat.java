/*
 * Thin logging switches: println and err write to the standard streams only when the constant
 * isLogCat is true. logi sends text to the Android log under a fixed tag while its own flag is
 * set.
 */
package net.lorlalio.android.map.lib.utils;

import android.util.Log;

public class LogCat {

	public static boolean sflag1 = false, sflag2 = false, sflag3 = false;

	private static final boolean isLogCat = false;
	private static String TAG = "logi";

	private static boolean logi = true;

	public static void println(String logStr) {
		if (isLogCat) {
			System.out.println(logStr);
		}
	}

	public static void err(String logStr) {
		if (isLogCat) {
			System.err.println(logStr);
		}
	}

	public static void logi(Object obj) {
		if (logi) {
			// Calls toString on the argument, so a null obj throws NullPointerException.
			Log.i(TAG, obj.toString());
		}
	}

}
