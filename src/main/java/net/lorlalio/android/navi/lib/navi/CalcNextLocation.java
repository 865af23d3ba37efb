/*
 * Steps a simulated position along a navigation route. Each call adds a distance to the running
 * total in passByDist and clamps it to the route's total length. It then finds the route section
 * containing that distance and asks NANaviUtils.getPoint for the point at the remaining distance
 * inside that section. The total persists across calls.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * Next Position
 */
class CalcNextLocation {
	private NANaviRoute	naviRoute;
	/**
	 * Step used by the overload that takes no argument.
	 */
	private int dist = 10;
	
	private int passByDist;
	
	public CalcNextLocation( NANaviRoute naviRoute ) {
		this.naviRoute = naviRoute;
	}
	
	public NAGPSLocus getNextLocation(){
		return getNextLocation(dist);
	}
	
	public NAGPSLocus getNextLocation(int dist){
		passByDist += dist;
		int totalLen = naviRoute.routeShape().getCalcTotalDis();
		if(passByDist > totalLen ){
			passByDist = totalLen;
		}
		int	passPoints[] = getLocation(passByDist);
		NAGPSLocus nextLoction = new NAGPSLocus();
		// If no point comes back, the returned locus keeps its default fields.
		if(passPoints != null && passPoints.length > 0){
			nextLoction.longitude = passPoints[0];
			nextLoction.latitude = passPoints[1];
		}
		
		return nextLoction;
	}

	private int[] getLocation(int passByDis) {
		int	secID = 0;
		NANaviRouteShape routeShape = naviRoute.routeShape();
		int	sectionNums = routeShape.routeInfoCount();

		for ( int i = 0; i < sectionNums; i++ ) {
			NANaviRouteInfo	routeInfo = routeShape.routeInfoAtIndex(i);
			
			int		temp = routeInfo.getCalLength();
			// Example: with sections of 30 and 50 and a distance of 60, the first is subtracted,
			// leaving 30, and the second is chosen.
			if ( ( passByDis - temp ) <= 0 ) {
				secID = i;
				break;
			}
			
			passByDis -= temp;
		}
		
		NANaviRouteInfo naviInfo = routeShape.routeInfoAtIndex(secID);
		return naviInfo == null ? null : NANaviUtils.getPoint(naviInfo.points(),
				passByDis);
	}
}
