/*
 * Holds a rectangle given as two corner locations.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGeoRectangle {
	public NAGeoLocation locationA;
	public NAGeoLocation locationB;
	
	public NAGeoRectangle() {
		// Both corners start null and must be assigned before they are read.
		locationA = locationB = null;
	}
}
