/*
 * Holds a lane's on-route flag and its route guide direction code, which defaults to -1.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGuideLane 
{
	private boolean	isOnRoute = false;
	private int routeGuideDirCode = -1;
	
	public boolean isOnRoute() {
		return this.isOnRoute;
	}
	
	public int routeGuideDirCode() {
		return this.routeGuideDirCode;
	}
}
