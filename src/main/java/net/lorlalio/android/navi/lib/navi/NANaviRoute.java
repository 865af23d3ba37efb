/*
 * Holds one calculated route: its ID, shape, totals, bounding rectangle, a maneuver browser and a
 * movement cursor. The browser and cursor start as fresh empty objects, so they are non-null until
 * replaced. The shape starts null.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRoute 
{
	private String routeID = null;
	private NANaviRouteShape routeShape = null;
	private int routeTotalDist = 0;
	private int routeTotalTime = 0;
	private int routeTotalToll = 0;
	private NAGeoRectangle routeRect = null;				
	
	/**
	 * Each route begins with an empty browser. setManeuverbrowser swaps in a filled one.
	 */
	private NAManeuverBrowser maneuverbrowser = new NAManeuverBrowser();
	private NARouteCursor movementCursor = new NARouteCursor();
	
	public void setRouteID(String id) {
		routeID = id;
	}
	
	public void setRouteShape(NANaviRouteShape routeShape) {
		this.routeShape = routeShape;
	}
	
	public void setRouteTotalDist(int totalDist) {
		routeTotalDist = totalDist;
	}
	
	public void setRouteTotalTime(int totalTime) {
		routeTotalTime = totalTime;
	}
	
	public void setRouteTotalToll(int totalToll) {
		routeTotalToll = totalToll;
	}
	
	public void setRouteRect(NAGeoRectangle rect) {
		routeRect = rect;
	}
	
	public void setManeuverbrowser(NAManeuverBrowser maneuverBrowser) {
		maneuverbrowser = maneuverBrowser;
	}
	
	public void setMovementCursor(NARouteCursor movementCursor) {
		this.movementCursor = movementCursor;
	}
	
	public String routeID() {
		return routeID;
	}
	
	public NANaviRouteShape routeShape() {
		return routeShape;
	}
	
	public int routeTotalDist() {
		return routeTotalDist;
	}
	
	public int routeTotalTime() {
		return routeTotalTime;
	}
	
	public int routeTotalToll() {
		return routeTotalToll;
	}
	
	public NAGeoRectangle routeRect() {
		return routeRect;
	}
	
	public NAManeuverBrowser maneuverbrowser() {
		return maneuverbrowser;
	}
	
	public NARouteCursor movementCursor() {
		return movementCursor;
	}
	/**
	 * Passes the cursor's current routeInfoIndex to the shape. This needs setRouteShape first,
	 * because routeShape starts null and would throw NullPointerException.
	 */
	public void updateTimeAndDis(){
		routeShape.updateTimeAndDis(movementCursor.routeInfoIndex);
	}
}
