/*
 * Holds the drawing surface size in static fields, 800 by 480 until initDrawSize replaces it;
 * landscape means wider than tall, and isVga holds when the shorter side exceeds 400.
 */
package net.lorlalio.android.map.lib.maps;

public class MapDrawArea {
	private static int width = 800;
	private static int height = 480;
	private static boolean isLandMode = false;

	public static int getWidth() {
		return width;
	}
	
	public static int getHeight() {
		return height;
	}
	
	public static void initDrawSize(int w, int h) {
		width = w;
		height = h;
		isLandMode = w > h;
	}
	
	public static boolean isVga() {
		return (Math.min(width, height) > 400);
	}
	
	public static boolean isLandMode() {
		return isLandMode;
	}
}
