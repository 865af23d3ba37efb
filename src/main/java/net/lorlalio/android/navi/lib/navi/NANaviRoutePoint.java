/*
 * Describes a start, via or destination point of a route, with its name, location and progress
 * flags. The flags are set by callers and are not tied to the kind.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRoutePoint 
{
	public static final short NAVI_ROUTE_POINT_START = 0;
	public static final short NAVI_ROUTE_POINT_VIA   = 1;
	/**
	 * 255 still fits in a short. Kind values other than these three make all three is-methods
	 * return false.
	 */
	public static final short NAVI_ROUTE_POINT_DEST  = 255;
	
	/**
	 * With the default -1, isStart, isVia and isDest all return false until setPointKind is
	 * called.
	 */
	private short kind = -1;
	private String name = null;
	private NAGeoLocation location = null;
	private boolean isPassVia = false;
	/**
	 * Kept so a caller can record that the near-via prompt has already played for this point.
	 */
	private boolean isNearViaSoundPlayed = false;
	private boolean isArrived = false;
	
	public void setPointKind(short kind) {
		this.kind = kind;
	}
	
	public short pointKind() {
		return kind;
	}
	
	public boolean isVia() {
		return kind == NAVI_ROUTE_POINT_VIA;
	}
	
	public boolean isDest() {
		return kind == NAVI_ROUTE_POINT_DEST;
	}
	
	public boolean isStart() {
		return kind == NAVI_ROUTE_POINT_START;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String name() {
		return name;
	}
	
	public void setLocation(NAGeoLocation location) {
		this.location = location;
	}
	
	public NAGeoLocation location() {
		return location;
	}
	
	public void setPassVia(boolean isPassVia) {
		this.isPassVia = isPassVia;
	}
	
	public boolean isPassVia() {
		return isPassVia;
	}

	public boolean isNearViaSoundPlayed() {
		return isNearViaSoundPlayed;
	}

	public void setNearViaSoundPlayed(boolean isNearViaSoundPlayed) {
		this.isNearViaSoundPlayed = isNearViaSoundPlayed;
	}

	public void setArrived(boolean isArrived) {
		this.isArrived = isArrived;
	}

	public boolean isArrived() {
		return isArrived;
	}
	
}
