/*
 * Builds the inputs for a route calculation: start and goal points, the via points between them
 * and the calculation condition. Each setter creates new objects rather than editing existing
 * ones, so an object returned earlier by a getter keeps its old values after a later set. A
 * condition is either passed in ready-made or built by initCondition, which takes both guide
 * speeds from PreferenceSet, and then gets three priority flags.
 */
package net.lorlalio.india.navi.navigation;

import java.util.Vector;

import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;
import net.lorlalio.india.navi.activity.PreferenceSet;

public class NaviLibParam {

	private NANaviRoutePoint startPoint;
	public NANaviRoutePoint getStartPoint() {
		return startPoint;
	}
	
	public void setStartPoint(int startLong, int startLat) {
		this.startPoint = new NANaviRoutePoint();
		// The start point gets kind 0, via points get kind 1 and the goal gets kind 255.
		this.startPoint.setPointKind((short) 0);
		this.startPoint.setName("start");
		NAGeoLocation startLocation = new NAGeoLocation();
		startLocation.longitude = startLong;
		startLocation.latitude = startLat;
		this.startPoint.setLocation(startLocation);
	}
	
	private NANaviRoutePoint goalPoint;
	public NANaviRoutePoint getGoalPoint() {
		return goalPoint;
	}

	public void setGoalPoint(int goalLong, int goalLat) {
		this.goalPoint = new NANaviRoutePoint();
		this.goalPoint.setPointKind((short) 255);
		this.goalPoint.setName("dest");
		NAGeoLocation goalLocation = new NAGeoLocation();
		goalLocation.longitude = goalLong;
		goalLocation.latitude = goalLat;
		this.goalPoint.setLocation(goalLocation);
	}
	
	private Vector<NANaviRoutePoint> viaPointList;
	public Vector<NANaviRoutePoint> getViaPointList() {
		return viaPointList;
	}
	public void clearViaPoint() {
		if (viaPointList != null) {
			viaPointList.removeAllElements();
		}
	}
	/**
	 * set via points (first and last entries are skipped)
	 */
	public void setViaPointList(Vector<NaviPoint> list) {
		if (list == null) {
			return;
		}
		this.viaPointList = new Vector<NANaviRoutePoint>();
		// Starts at 1 and stops before the last index, so a list of 4 reads only entries 1 and 2,
		// and a list of 2 or fewer gives an empty vector; entries with a zero longitude or
		// latitude are dropped.
		for (int i=1;i<list.size()-1;i++) {
			if (list.elementAt(i).getLon() == 0 || list.elementAt(i).getLat() == 0) {
				continue;
			}
			NANaviRoutePoint point = new NANaviRoutePoint();
			point.setPointKind((short) 1);
			point.setName(list.get(i).getPointName());
			NAGeoLocation naGeoLocation = new NAGeoLocation();
			naGeoLocation.longitude = list.get(i).getLon();
			naGeoLocation.latitude = list.get(i).getLat();
			point.setLocation(naGeoLocation);
			this.viaPointList.add(point);
		}
	}

	private NACalcCondition condition;
	public NACalcCondition getCondition() {
		return this.condition;
	}
	public void setCondition(NACalcCondition condition) {
		this.condition = condition;
	}
	public void setCondition(int pref) {
		// Bit 0 sets stright_first and bit 1 sets recommand_first; highway_first is true only when
		// pref shifted right by 2 equals exactly 1, so pref 5 (binary 101) gives highway and
		// straight true with recommand false, while pref 9 gives highway false.
		initCondition();
		this.condition.highway_first = (pref >> 2) == 1;
		this.condition.recommand_first = ((pref >> 1) & 1) == 1;
		this.condition.stright_first = (pref & 1) == 1;
	}
	public void setCondition(boolean higeway, boolean fee, boolean recommand) {
		initCondition();
		this.condition.highway_first = higeway;
		this.condition.recommand_first = fee;
		this.condition.stright_first = recommand;
	}
	
	private void initCondition() {
		this.condition = new NACalcCondition();
		this.condition.setNaviType(1);
		this.condition.carUseTollRoad = 0;
		this.condition.carTimeOrDist = true;
		this.condition.carStraightPriority = false;
		this.condition.carCLT = 0;
		this.condition.setGuideSpeedCarHighway(PreferenceSet.getHighRoadSpeed());
		this.condition.setGuideSpeedCarNormalway(PreferenceSet.getRoadSpeed());
	}
}
