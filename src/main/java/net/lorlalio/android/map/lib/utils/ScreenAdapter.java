package net.lorlalio.android.map.lib.utils;

/**
 * Size of the screen (or of the GL surface, once it exists) that the map is shown on. The last
 * size given wins.
 */
public class ScreenAdapter {
	private static int width = 800;
	private static int height = 480;
	private static float density = 1f;
	private static float scale = 1f;

	public static void initScreenSize(int w, int h) {
		width = w;
		height = h;
	}

	public static void init(int w, int h, float d) {
		initScreenSize(w, h);
		density = d;
	}

	public static void setScale(float s) {
		scale = s;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	/**
	 * True when the shorter side exceeds 400 px, as in MapDrawArea.
	 */
	public static boolean isVga() {
		return (Math.min(width, height) > 400);
	}

	public static boolean isLandMode() {
		return width > height;
	}
}
