package net.lorlalio.india.navi.navigation;

import java.io.Serializable;

/**
 * A start, via or goal point of a route: its name, longitude and latitude (1/3,600,000 degree)
 * and address. A new point has no name, no address and the position 0, 0.
 */
public class NaviPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pointName;
	private int lon;
	private int lat;
	private String address;

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
