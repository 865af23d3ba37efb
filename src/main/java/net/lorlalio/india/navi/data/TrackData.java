/*
 * One track point as integer latitude and longitude, both 0 by default.
 */
package net.lorlalio.india.navi.data;

public class TrackData {
	public int m_wLat = 0;
	public int m_wLong = 0;
}
