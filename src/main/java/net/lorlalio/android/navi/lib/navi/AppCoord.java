/*
 * Shifts coordinates between the MS frame and the application frame by fixed X and Y offsets,
 * either in place over parallel arrays or one value at a time. Each direction checks against the
 * offset first, so repeating a conversion leaves the value unchanged.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 *  アプリケーション内座標
 */
class AppCoord
{
	// ＭＳ ←→ アプリケーション座標変換オフセット
	public static final int MAP_OFF_X = 648000000;
	public static final int MAP_OFF_Y = 324000000;
	public static final int MAP_FIX = 3600000;

	// ＭＳ→アプリ座標（ｘ、ｙ配列両方）
	public static void MStoABS(int[] x, int[] y) {
		// The loop runs over the length of x and indexes y the same way, so y must be at least as
		// long as x.
		for (int i=0;i<x.length;i++) {
			// Example: 1000 becomes 648001000, and a value already at or above the offset is left
			// as it is.
			if(x[i]<MAP_OFF_X){
				x[i] = x[i] + MAP_OFF_X;
			}
			if(y[i]<MAP_OFF_Y){
				y[i] = y[i] + MAP_OFF_Y;
			}
		}
	}
	// アプリ→ＭＳ座標（ｘ、ｙ配列両方）
	public static void ABStoMS(int[] x, int[] y) {
		for (int i=0;i<x.length;i++) {
			if(x[i]>=MAP_OFF_X){
				x[i] = x[i] - MAP_OFF_X;
			}
			if(y[i]>=MAP_OFF_Y){
				y[i] = y[i] - MAP_OFF_Y;
			}
		}
	}
	// ＭＳ→アプリ座標（ｘ、ｙ各）
	public static int MStoABS_X(int x) {
		if(x<MAP_OFF_X){
			return x + MAP_OFF_X;
		}
		return x;
	}
	public static int MStoABS_Y(int y) {
		if(y<MAP_OFF_Y){
			return y + MAP_OFF_Y;
		}
		return y;
	}
	// アプリ→ＭＳ座標（ｘ、ｙ各）
	public static int ABStoMS_X(int x) {
		if(x>=MAP_OFF_X){
			return x - MAP_OFF_X;
		}
		return x;
	}
	public static int ABStoMS_Y(int y) {
		if(y>=MAP_OFF_Y){
			return y - MAP_OFF_Y;
		}
		return y;
	}
}
