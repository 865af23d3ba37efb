/*
 * Hands a phone number to the system dialer without placing the call.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Telephone functions.
 */
public class PhoneFunc {

	/**
	 * Opens the dialer with the number; nothing happens without one.
	 */
	public static void callPhone(Context oContext, String sTel) {
		if (sTel != null && sTel.trim().length() > 0) {
			Intent oIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sTel.trim()));
			// Needed when oContext is not an Activity, since starting an activity from another
			// kind of context without a new task throws.
			oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			oContext.startActivity(oIntent);
		}
	}
}
