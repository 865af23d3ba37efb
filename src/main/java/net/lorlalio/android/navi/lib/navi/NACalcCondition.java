/*
 * Carries the route-calculation settings as public fields and constants: a walking mode, a road
 * projection choice, a car size class, and flags for which guidance items to produce. It also
 * holds guide speeds for car and walking travel, which are reached only through their setters and
 * getters. Everything here is plain state with defaults, and no setter validates its input.
 */
package net.lorlalio.android.navi.lib.navi;


public class NACalcCondition {
	public static final short WALK_DIS = 0;
	public static final short WALK_TIME = 1;
	/**
	 * The walking-mode values are not contiguous (0, 1, 3, 5), so they cannot be used as array
	 * indexes.
	 */
	public static final short WALK_EASE = 3;
	public static final short WALK_ROOM = 5;
	
	public static final short ROUTE_CALC_PROJECT_ROAD_NORMAL = 0;
	public static final short ROUTE_CALC_PROJECT_ROAD_AUTO = 2;
	/**
	 * Highway is 1 and auto is 2, so the numeric order differs from the order in which these
	 * constants are declared.
	 */
	public static final short ROUTE_CALC_PROJECT_ROAD_HIGHWAY = 1;
	
	/**
	 * Car sizes rise from LITTLE = 0 to BIG = 3.
	 */
	public static final short CAR_TYPE_BIG = 3;
	public static final short CAR_TYPE_MIDDLE = 2;
	public static final short CAR_TYPE_NORMAL = 1;
	public static final short CAR_TYPE_LITTLE = 0;
	
	public short carProjectLink;
	
	public boolean carStraightPriority;
	
	/**
	 * Defaults to the normal car class (1) unless a caller changes it.
	 */
	public short carType = CAR_TYPE_NORMAL;
	
	public int carUseTollRoad = 0;
	
	public boolean carTimeOrDist = true;
	public boolean highway_first = false;
	public boolean recommand_first = false;
	public boolean stright_first = false;
	
	public int carCLT = 0;
	
	public boolean carUseVics = true;
	
	public boolean carNeedSpotGuide = true;
	
	
	public boolean carNeedToll = true;
	
	public boolean carNeedStraightGuide = true;
	
	public boolean carFollowDirection = true;
	
	

	/**
	 * The guide speeds are package-private. The defaults are 25 for normal roads, 100 for highways
	 * and 70 for walking, and the setters accept any int.
	 */
	int guideSpeedCarNormalway = 25;
	int guideSpeedCarHighway = 100;
	
	public int walkPsc = 1;
	
	public int walkOtf = 60;
	
	public int walkGcf = 8000;
	
	int guideSpeedWalkNormal = 70;

	
	/**
	 * The string fields start as non-null defaults: routeresultid and fileid are empty, key is
	 * "DUMMY" and pd is "0".
	 */
	public String routeresultid = "";
	public String fileid = "";
	public String key = "DUMMY";
	public String pd = "0";
	
	
	
	public NACalcCondition()
	{
		
	}
	

	/**
	 * Defaults to 1, and setNaviType stores any value unchecked.
	 */
	private int naviType = 1;
	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}
	

	public void setGuideSpeedCarNormalway(int guideSpeedCarNormalway) {
		this.guideSpeedCarNormalway = guideSpeedCarNormalway;
	}

	public void setGuideSpeedCarHighway(int guideSpeedCarHighway) {
		this.guideSpeedCarHighway = guideSpeedCarHighway;
	}

	public void setGuideSpeedWalkNormal(int guideSpeedWalkNormal) {
		this.guideSpeedWalkNormal = guideSpeedWalkNormal;
	}
	
	public int getGuideSpeedCarNormalway() {
		return guideSpeedCarNormalway;
	}


	public int getGuideSpeedCarHighway() {
		return guideSpeedCarHighway;
	}

	public int getGuideSpeedWalkNormal() {
		return guideSpeedWalkNormal;
	}
}
