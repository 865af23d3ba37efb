/*
 * Holds one GPS fix as mutable public fields. The position and direction are ints, and the
 * altitude is a double.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGPSLocus {
	/**
	 * Latitude and longitude have no initializer, so Java's default of 0 applies.
	 */
	public int latitude; 
	public int longitude;
	public int direction = 0;
	public int speed = 0;
	public long date = 0L;
	public double altitude = 0.0;
	public int accuracy = 0;
	public String time = "";
	public NAGPSLocus() {
	}
}
