package net.lorlalio.android.map.sample;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen bright while the map is in the foreground.
 */
public class WakeLockUtils {
	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void closeScreenLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"map:screen");
			wakeLock.acquire();
		}
	}

	public static void showScreenLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}
