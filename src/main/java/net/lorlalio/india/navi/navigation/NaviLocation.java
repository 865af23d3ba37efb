/*
 * Mutable holder of an integer x, y position and a color value.
 */
package net.lorlalio.india.navi.navigation;

public class NaviLocation {
	public int x;
	public int y;
	public int color;
}
