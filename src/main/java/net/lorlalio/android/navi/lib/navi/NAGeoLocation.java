/*
 * Holds an integer latitude/longitude pair, both starting at 0.
 */
package net.lorlalio.android.navi.lib.navi;



public class NAGeoLocation {
	public int latitude;
	public int longitude;
	
	public NAGeoLocation() {
		latitude = 0;
		longitude = 0;
	}
	
	
}
