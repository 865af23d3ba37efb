/*
 * Holds one global map state code and a set of timing values as static fields, so code in the
 * package can record a tick and any class can read it back. Each setter only overwrites its field.
 * Nothing here computes durations, so drawTime or loadTime is whatever the caller passes, not a
 * difference of begin and finish ticks. Most setters are package-private, while all getters and
 * the three load setters are public. No locking is used.
 */
package net.lorlalio.android.map.lib.maps;

import java.util.Calendar;

public class MapTrace {

	public static final int STATE_DRAW = 0x01;
	public static final int STATE_NETWOK = 0x02;
	public static final int STATE_FREE = 0x03;
	/**
	 * Starts as STATE_FREE (3) until setState is called; setState does not check the value against
	 * the three constants.
	 */
	private static int state = STATE_FREE;

	public static int getState() {
		return state;
	}

	static void setState(int state) {
		MapTrace.state = state;
	}

	private static Calendar cal = Calendar.getInstance();
	private static long touchUpTick;
	private static long touchDowmTick;
	private static long touchMoveTick;
	private static long checkMapBegunTick;
	private static long aferTouchToCheckMapTime;
	private static long drawBegunTick;
	private static long drawFinishTick;
	private static long drawTime;

	static void setTouchUpTick(long touchUpTick) {
		MapTrace.touchUpTick = touchUpTick;
	}

	static void setTouchDowmTick(long touchDowmTick) {
		MapTrace.touchDowmTick = touchDowmTick;
	}

	static void setTouchMoveTick(long touchMoveTick) {
		MapTrace.touchMoveTick = touchMoveTick;
	}

	static void setCheckMapBegunTick(long checkMapBegunTick) {
		MapTrace.checkMapBegunTick = checkMapBegunTick;

	}

	static void setAferTouchToCheckMapTime(long aferTouchToCheckMapTime) {
		MapTrace.aferTouchToCheckMapTime = aferTouchToCheckMapTime;
	}

	static void setDrawBegunTick(long drawBegunTick) {
		MapTrace.drawBegunTick = drawBegunTick;
	}

	static void setDrawFinishTick(long drawFinishTick) {
		MapTrace.drawFinishTick = drawFinishTick;
	}

	static void setDrawTime(long drawTime) {
		MapTrace.drawTime = drawTime;
	}

	/**
	 * Unlike the touch and draw timings, load timings can also be set from outside the package.
	 */
	private static long loadBegunTick;
	private static long loadFinishTick;
	private static long loadTime;

	public static void setLoadBegunTick(long loadBegunTick) {
		MapTrace.loadBegunTick = loadBegunTick;
	}

	public static void setLoadFinishTick(long loadFinishTick) {
		MapTrace.loadFinishTick = loadFinishTick;
	}

	public static void setLoadTime(long loadTime) {
		MapTrace.loadTime = loadTime;
	}

	public static long getTouchUpTick() {
		return touchUpTick;
	}

	public static long getTouchDowmTick() {
		return touchDowmTick;
	}

	public static long getTouchMoveTick() {
		return touchMoveTick;
	}

	public static long getCheckMapBegunTick() {
		return checkMapBegunTick;
	}

	public static long getAferTouchToCheckMapTime() {
		return aferTouchToCheckMapTime;
	}

	public static long getDrawBegunTick() {
		return drawBegunTick;
	}

	public static long getDrawFinishTick() {
		return drawFinishTick;
	}

	public static long getDrawTime() {
		return drawTime;
	}

	public static long getLoadBegunTick() {
		return loadBegunTick;
	}

	public static long getLoadFinishTick() {
		return loadFinishTick;
	}

	public static long getLoadTime() {
		return loadTime;
	}

}
