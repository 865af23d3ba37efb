/*
 * Holds the data for one route segment: its shape points, base point, bounding rectangle, length,
 * time and speed. It also keeps progress and remaining-distance values and flags for SAPA, via,
 * destination and reached. Package code fills most fields through package-private setters, and
 * public getters expose them. The walk and car property objects are separate fields, so either,
 * both or neither may be set.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRouteInfo 
{
	private boolean isSAPA;
	private boolean isVIA;
	/**
	 * Null until setRouteWalkProperty is called. routeWalkProperty() returns it unchanged.
	 */
	private NANaviRoutePropertyWalk Routewalkproperty = null;
	private boolean isReached;

	
	public void setReached(boolean isReached) {
		this.isReached = isReached;
	}

	public boolean isSAPA() {
		return isSAPA;
	}
	
	public void setSAPA(boolean isSAPA) {
		this.isSAPA = isSAPA;
	}

	public boolean isVIA() {
		return isVIA;
	}

	public void setVIA(boolean isVIA) {
		this.isVIA = isVIA;
	}

	public NANaviRoutePropertyWalk routeWalkProperty(){
		return Routewalkproperty;
	}
	void setRouteWalkProperty(NANaviRoutePropertyWalk routeWalkProperty) {
		Routewalkproperty = routeWalkProperty;
	}
	
	
	/**
	 * Independent of the walk property above, and null until setRouteCarProperty is called.
	 */
	private NANaviRoutePropertyCar  Routecarproperty = null;
	
	public NANaviRoutePropertyCar routeCarProperty(){return Routecarproperty;}
	void setRouteCarProperty(NANaviRoutePropertyCar p) {
		Routecarproperty = p;
	}
	
	
	private NAGeoLocation basePoint = null;
	private NAGeoLocation[] shapePoints = null;
	/**
	 * Stays -1 until setUniqueID. uniqueID() widens it to long.
	 */
	private int uniqueID = -1;
	private boolean isDest = false;
	private NAGeoRectangle rect = null;
	private int length = 0;
	/**
	 * A separate value from length. Each has its own setter and getter, and neither is derived
	 * from the other.
	 */
	private int calLength = 0;
	private long time = 0;
	private long speed = 0;
	private int progressDist = 0;
	private int progressTime = 0;
	private int timeToRouteInfoEnd = 0;
	private int disToRouteInfoEnd = 0;
	private int disToHasGuideInfoNodeEnd;
	private boolean isDrawShapePoints;
	/**
	 * Defaults to 0 until set.
	 */
	private int circleIsLandIndex;
	public int getCircleIsLandIndex() {
		return circleIsLandIndex;
	}
	public void setCircleIsLandIndex(int circleIsLandIndex) {
		this.circleIsLandIndex = circleIsLandIndex;
	}

	
	void setTimeToRouteInfoEnd(int dt) {
		timeToRouteInfoEnd = dt;
	}
	
	void setDisToRouteInfoEnd(int dt) {
		disToRouteInfoEnd = dt;
	}
	
	public int timeToRouteInfoEnd() {
		return timeToRouteInfoEnd;
	}
	
	public int disToRouteInfoEnd() {
		return disToRouteInfoEnd;
	}
	
	public int getCalLength() {
		return calLength;
	}
	
	void setCalLength(int calLength) {
		this.calLength = calLength;
	}
	
	/**
	 * Package-private read access to the long time and speed values, which are set through setTime
	 * and setSpeed.
	 */
	long getTime() {
		return time;
	}
	
	long getSpeed() {
		return speed;
	}
	
	/**
	 * Stores the value as progressDist despite the parameter name.
	 */
	void setProgressDist(int distTime) {
		progressDist = distTime;
	}
	
	void setProgressTime(int progressTime) {
		this.progressTime = progressTime;
	}
	
	public int progressTime() {
		return progressTime;
	}
	
	void setTime(long time) {
		this.time = time;
	}
	
	void setSpeed(long speed) {
		this.speed = speed;
	}
	
	public NAGeoLocation basePoint() {
		return basePoint;
	}
	
	public int shapePointCount() {
		return shapePoints != null ? shapePoints.length : 0;
	}
	
	/**
	 * Returns null when there are no shape points or index is past the end. A negative index still
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public NAGeoLocation shapePointAtIndex(int index) {
		if (shapePoints == null || index >= shapePoints.length) {
			return null;
		}
		
		return shapePoints[index];
	}
	
	/**
	 * @return longitudes in row 0 and latitudes in row 1, or null when there are no shape points
	 */
	public int[][] points() {
		// Returns null for a segment with no shape points, so callers get null rather than an
		// empty array.
		if (shapePointCount() <= 0) {
			return null;
		}
		
		// Row 0 gets the longitudes and row 1 the latitudes. For example, points (lon 100, lat
		// 200) and (lon 110, lat 210) become {{100, 110}, {200, 210}}.
		int[][] temp = new int[2][shapePointCount()];
		for (int i = 0; i < shapePointCount(); i++) {
			NAGeoLocation geo = shapePointAtIndex(i);
			// Every stored shape point must be non-null, or this dereference throws
			// NullPointerException.
			temp[0][i] = geo.longitude;
			temp[1][i] = geo.latitude;
		}
		
		return temp;
	}
	
	public long uniqueID() {
		return uniqueID;
	}
	
	void setBasePoint(NAGeoLocation basePoint) {
		this.basePoint = basePoint;
	}
	
	void setShapePoints(NAGeoLocation[] shapePoints) {
		this.shapePoints = shapePoints;
	}
	
	void setUniqueID(int id) {
		uniqueID = id;
	}
	
	void setLength(int length) {
		this.length = length;
	}
	
	void setDest(boolean isdest) {
		isDest = isdest;
	}
	
	void setRect(NAGeoRectangle rect) {
		this.rect = rect;
	}
	
	public boolean isDest() {
		return isDest;
	}
	
	public int progressDist() {
		return progressDist;
	}
	
	public int length() {
		return length;
	}
	
	public NAGeoRectangle rect() {
		return rect;
	}

	public int getDisToHasGuideInfoNodeEnd() {
		return disToHasGuideInfoNodeEnd;
	}

	public void setDisToHasGuideInfoNodeEnd(int disToHasGuideInfoNodeEnd) {
		this.disToHasGuideInfoNodeEnd = disToHasGuideInfoNodeEnd;
	}

	public boolean isDrawShapePoints() {
		return isDrawShapePoints;
	}

	public void setDrawShapePoints(boolean isDrawShapePoints) {
		this.isDrawShapePoints = isDrawShapePoints;
	}

	public boolean isReached() {
		return isReached;
	}
	
}
