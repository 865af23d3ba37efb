/*
 * Snaps each GPS fix onto the route's shape polyline, moving only forward through sections and
 * vertices, and uses the snapped point to decide progress, off-route state and arrival.
 * performRouteMatch converts the last fix to ABS coordinates and calls findNearRoutePoint. That
 * call updates the matched point, the movement cursor, the passed distance, the GPS history and
 * the speed ring. performRouteMatch then counts fixes lying beyond half the real margin until a
 * reroute is due. A parallel fake matcher keeps its own section and vertex state and reports them
 * to the guide. checkGoal refreshes the margins by road kind and counts consecutive near-goal
 * checks. The GPS history and the two gap fields are static, so every instance shares them.
 */
package net.lorlalio.android.navi.lib.navi;

import android.location.Location;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.lorlalio.android.navi.lib.CommonLib;
import net.lorlalio.android.navi.lib.FileUtils;

/** 
 * 경로좌표와 GPS좌표를 Match시켜 경로상에서 소속위치를 력산한다. 
 */

class NaviRouteMatcher {
	/**
	 * Sections whose length() is at most this count as short in calcNearShortSectionCount, which
	 * widens the forward lookahead.
	 */
	private static final int SHORT_SECTION_LENTH = 10;
	static final int GPS_POINTS_COUNT = 100;

	/**
	 * Static, so all matcher instances share one history, and setGpsHistory replaces it for all of
	 * them.
	 */
	private static GPSLocusHistory gpsHistory = new GPSLocusHistory(
			GPS_POINTS_COUNT);
	/**
	 * Squared gap, in MS units, between the raw fix and the matched point from the latest
	 * performRouteMatch call.
	 */
	private static long _diff_route_gps_distance; 
	/**
	 * Gap in metres from Location.distanceBetween; performRouteMatch compares it against half of
	 * _prop_routemap_margin_real.
	 */
	private static double _diff_route_gps_distance_real;

	private boolean needReroute;

	/**
	 * If several route points are flagged as start or destination, the last one wins. There must
	 * be a start point, because the location seeding below dereferences it.
	 */
	public NaviRouteMatcher(NANaviRoute naviRoute,Vector<NANaviRoutePoint> routePoints,NACalcCondition condition,NANaviGuide naviGuide) {
		this.naviRoute = naviRoute;
		for (Enumeration<NANaviRoutePoint> e = routePoints.elements(); e
				.hasMoreElements();) {
			NANaviRoutePoint routePoint = e.nextElement();
			if (routePoint.isStart())
				this.startPoint = routePoint;
			if (routePoint.isDest())
				this.destPoint = routePoint;
		}
		this.condition = condition;
 
		// Seeds the first fix with the start location, so the first match is taken near the start
		// of the route.
		lastGPSLocation.longitude = this.startPoint.location().longitude;
		lastGPSLocation.latitude = this.startPoint.location().latitude;
       
		this.naviGuide = naviGuide;
		matchSecID = 0;
		matchSubSecID = 0;
		isGetGPS = false;
      
	}

    /**
     * Becomes true after a single off-margin fix. It clears when a fix lands within the margin or
     * when a reroute fires.
     */
    public boolean isOffRoute()
    {
    return routLostCount > 0;
    }
    
    /**
     * Within this class nothing clears the flag, so from now on every performRouteMatch call
     * returns false.
     */
    public void doReroute()
    {
        forceReroute = true;
    }

	public boolean isGetGPS() {
		return isGetGPS;
	}
	
	// UTIL....
	public double GetDistance(double lat1, double lng1, double lat2, double lng2)
	{
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		
		return results[0];
	}

	public void setGetGPS(boolean isGetGPS) {
		this.isGetGPS = isGetGPS;
	}

	public NAGPSLocus getLastGPSLocation() {
		return lastGPSLocation;
	}

	/**
	 * Replaces the object that performRouteMatch reads, so the caller must set it before each
	 * match call.
	 */
	public void setLastGPSLocation(NAGPSLocus lastGPSLocation) {
		this.lastGPSLocation = lastGPSLocation;
	}

    public GPSLocusHistory getGpsHistory() {
        return gpsHistory;
    }

    public void setGpsHistory(GPSLocusHistory gpsHistory) {
        NaviRouteMatcher.gpsHistory = gpsHistory;
    }
	
	public void clearGPSLocusHistory() {
		if (gpsHistory != null)
			gpsHistory.clear();
	}

	/**
	 * Ring of the last five matched-point speeds in km/h, indexed by performCount mod 5.
	 */
	public int[] getRouteCarSpeed() {
		return routeCarSpeed;
	}

	public boolean isRouteMatchStatus() {
		return routeMatchStatus;
	}

	public boolean routeProgress() {
		return routeProgress;
	}

	/**
	 * Returns false when a reroute is forced or newly needed. Otherwise it returns true, even if
	 * no route point was matched.
	 */
	public boolean performRouteMatch() {

		if (forceReroute)
		{
        	return false;
		}
		
		// Incremented before matching, so the first call writes routeCarSpeed slot 1.
		performCount++;

		int gpsX = lastGPSLocation.longitude;
		int gpsY = lastGPSLocation.latitude;

		int absX = AppCoord.MStoABS_X(gpsX);
		int absY = AppCoord.MStoABS_Y(gpsY);

		needReroute = false;

		// If nothing is found, routeMatchLocation keeps the previous match, and the gap below is
		// measured to that stale point.
		if (findNearRoutePoint(absX, absY)) {
			routeMatchStatus = true;
		} else {
			routeMatchStatus = false;
		}

		double gX = CommonLib.MSToDegree(gpsX);
		double gY = CommonLib.MSToDegree(gpsY);

		double mLon = CommonLib.MSToDegree(routeMatchLocation.longitude);
		double mLat = CommonLib.MSToDegree(routeMatchLocation.latitude);

		// The differences are squared as long values so the products cannot overflow int.
		long diff_x = gpsX - routeMatchLocation.longitude;
		long diff_y = gpsY - routeMatchLocation.latitude;
		_diff_route_gps_distance = diff_x * diff_x + diff_y * diff_y;

		_diff_route_gps_distance_real = GetDistance(gY,gX, mLat,mLon);

		// Uses half the real margin: with a margin of 30 m, a fix more than 15 m from its match
		// counts as lost.
		if (NANaviUtils.Over(_diff_route_gps_distance_real,
				(_prop_routemap_margin_real / 2))) {
			// Counts a lost fix only when the position changed since the last counted one, so a
			// repeated identical fix never piles up losses.
			if ((lastGPSLocation.longitude != tempLongitude
					|| lastGPSLocation.latitude != tempLatitude)) {
				routLostCount++;
				// Records when the first lost fix of the current run was seen; this time is logged
				// when a reroute fires.
				if(routLostCount==1)
					routlosttime=System.currentTimeMillis();
				
				tempLongitude = lastGPSLocation.longitude;
				tempLatitude = lastGPSLocation.latitude;

			}

			// The reroute notice is sent on every off-margin fix, before the count threshold is
			// reached.
			if (naviGuide != null)
				naviGuide.notifyObserver(naviGuide.reportGuideReRoute, null);

			// With the default threshold of 4, a reroute fires once NANaviUtils.Over reports the
			// lost count past 4.
			if (NANaviUtils.Over(routLostCount, _prop_auto_reroute_route_lost_count)) {
				FileUtils.saveFile("route.log","first dismatched point time:  "+FileUtils.getNowDate(routlosttime));
				FileUtils.saveFile("route.log","last dismatched point time:  "+FileUtils.getNowDate()+" cost :"+(System.currentTimeMillis()-routlosttime)+" milliseconds");
				needReroute = true;
			}
		} else
			routLostCount = 0;
		
		if(needReroute)
		{
			// Resets the count so the next route starts counting afresh.
			routLostCount=0;
			return false;
		}else	
		return true;
	}

	/**
	 * Keyed by section index; a better candidate in the same section overwrites the earlier one.
	 */
	private void setMatchPoints(int f_x, int f_y, int sectId) {
		NAGeoLocation location = new NAGeoLocation();
		location.longitude = f_x;
		location.latitude = f_y;
		matchPoints.put(new Integer(sectId), location);
	}

	/**
	 * Forward-only map match. It scans sections from matchSecID within a small lookahead and keeps
	 * the closest segment projection or vertex. On a new point it commits the section, vertex,
	 * cursor and passed distance, then appends a GPS history entry. Returns whether any point was
	 * found.
	 */
	boolean findNearRoutePoint(int cx, int cy) {
		// -1 marks that nothing was matched in this call; on success it holds the best squared
		// distance.
		_mapmatch_distance = -1;
		if (naviRoute == null)
		{
			return false;
		}
		NANaviRouteShape routeShape = naviRoute.routeShape();
		if (routeShape == null)
		{
			return false;
		}

		RouteMatcherUtil.Pos[0] = cx;
		RouteMatcherUtil.Pos[1] = cy;

		long f_distance = (long) (4e18);
		long f_distance_org = f_distance;
		int f_x = 0;
		int f_y = 0;
		// Margin by which each section's bounding box is widened before the box test.
		int exr = _prop_routemap_margin;
		int newMatchSecID = 0;

		NANaviRouteInfo curSec = routeShape.routeInfoAtIndex(matchSecID);
		// Within 20 of the section end, the current section is marked reached. This lifts the
		// U-turn restriction and adds one section to the lookahead.
		if (curSec.disToRouteInfoEnd() <= 20)
			curSec.setReached(true);
		for (int i = matchSecID; i < routeShape.routeInfoCount(); i++) {
			NANaviRouteInfo sec = routeShape.routeInfoAtIndex(i);
			if (sec == null)
			{
				continue;	
			}
			
			long secID = sec.uniqueID();
			
			// Treats uniqueID as the section's position, so sections behind the current one are
			// never revisited.
			if (secID < matchSecID)
			{
				continue;
			}
			
			boolean fCurSection =  (secID == matchSecID) ? true : false;

			// While the guide reports an angle of 180 or a U-turn and the current section is not
			// reached, only the current section is searched.
			if(!fCurSection && (naviGuide.getCurrAngleDir() == 180 || naviGuide.isInUturn()) && curSec.isReached()==false )
				break;
			
			// 소구간맵매치를 위한 부분
			int viaPass = calcNearShortSectionCount(routeShape);
			if (viaPass == 0 || (viaPass > 0 && curSec.isReached()))
				viaPass++;
			if (secID > matchSecID + viaPass) {
				break;
			}

			NAGeoRectangle rect = sec.rect();

			if (rect != null) {
				BoundingBox box = new BoundingBox(
						(int) AppCoord.MStoABS_X(rect.locationA.longitude),
						(int) AppCoord.MStoABS_Y(rect.locationA.latitude),
						(int) AppCoord.MStoABS_X(rect.locationB.longitude),
						(int) AppCoord.MStoABS_Y(rect.locationB.latitude));

				// Only sections whose widened box contains the fix are scanned vertex by vertex.
				if (box.IsVisibleExR(cx, cy, exr)) {
					int start_idx = 0;
					// In the current section the scan resumes at the last matched vertex, which
					// keeps the match from moving backward.
					if (fCurSection)
						start_idx = _mapmatch_cur_vtxidx;

					boolean fFound = false;

					for (int vtxidx = start_idx; vtxidx < sec
							.shapePointCount() - 1; vtxidx++) {
						RouteMatcherUtil.Seg1[0] = AppCoord.MStoABS_X(sec
								.shapePointAtIndex(vtxidx).longitude);
						RouteMatcherUtil.Seg1[1] = (int) AppCoord.MStoABS_Y(sec
								.shapePointAtIndex(vtxidx).latitude);
						RouteMatcherUtil.Seg2[0] = (int) AppCoord.MStoABS_X(sec
								.shapePointAtIndex(vtxidx + 1).longitude);
						RouteMatcherUtil.Seg2[1] = (int) AppCoord.MStoABS_Y(sec
								.shapePointAtIndex(vtxidx + 1).latitude);

						// RouteMatcherUtil reads the static Pos, Seg1 and Seg2 and leaves Cross
						// and _t. A result of -1 sends the code to the vertex-distance branch
						// below.
						long dist = RouteMatcherUtil.PointSegmentDistancePow();
						if (dist != -1 && dist < f_distance) {
							int t = (int) RouteMatcherUtil._t;

							boolean fBack = false;
							// A projection on the same vertex with a smaller t would move
							// backward. Its distance still becomes the best, but the match
							// location is not replaced.
							if (fCurSection && vtxidx == _mapmatch_cur_vtxidx
									&& t < _mapmatch_cur_t) {
								fBack = true;
							}
							f_distance = dist;
							f_distance_org = dist;
							if (!fBack) {
								f_x = AppCoord
										.ABStoMS_X((int) RouteMatcherUtil.Cross[0]);
								f_y = AppCoord
										.ABStoMS_Y((int) RouteMatcherUtil.Cross[1]);
								setMatchPoints(f_x, f_y, i);
								newMatchSecID = i;
								_mapmatch_cur_vtxidx = vtxidx;
								_mapmatch_cur_t = t;
							}
							fFound = true;
						} else {
							int dx = AppCoord.MStoABS_X(sec
									.shapePointAtIndex(vtxidx).longitude)
									- cx;
							int dy = AppCoord.MStoABS_Y(sec
									.shapePointAtIndex(vtxidx).latitude)
									- cy;

							// Casting to long before squaring avoids int overflow for large ABS
							// differences.
							dist = (long)dx * dx + (long)dy * dy;
							if (dist < f_distance) {
								int t = 0;

								boolean fBack = false;
								if (fCurSection
										&& vtxidx == _mapmatch_cur_vtxidx
										&& t < _mapmatch_cur_t) {
									t = _mapmatch_cur_t;
									fBack = true;
								}
								f_distance = dist;
								f_distance_org = dist;
								if (!fBack) {
									f_x = sec.shapePointAtIndex(vtxidx).longitude;
									f_y = sec.shapePointAtIndex(vtxidx).latitude;

									setMatchPoints(f_x , f_y , i);
									newMatchSecID = i;
									_mapmatch_cur_vtxidx = vtxidx;
									_mapmatch_cur_t = t;
								}

								fFound = true;
							}
						}
					}

					// Rescales the current section's best distance by (mv+5)/11 while mv < 7. For
					// example, mv=0 gives 5/11, which favours staying, and mv=6 gives 11/11, so a
					// stuck match lets later sections win.
					if (fCurSection && fFound) {
						int mv = _corrected_same_point_count;

						if (mv < 7) {
							f_distance = ((mv + 5) * f_distance / 11);
						}

						// Once the current section yields a new point, later sections are not
						// examined.
						if (f_x != 0 && f_y != 0
								&& (routeMatchLocation.longitude != f_x || routeMatchLocation.latitude != f_y))
							break;
					}
				}
			}
		}

		// Counts calls without progress; it is reset to 0 below whenever the match moves.
		_corrected_same_point_count++;

		int[] preMatcheLonLat =  new int[2];
		preMatcheLonLat[0]	= routeMatchLocation.longitude;
		preMatcheLonLat[1]	= routeMatchLocation.latitude;
		

		// Zero in either coordinate means no match, so a real zero coordinate is treated the same
		// way.
		if (f_x != 0 && f_y != 0) {
			NAGeoLocation curLonLat = new NAGeoLocation();
			curLonLat.longitude = f_x;
			curLonLat.latitude = f_y;

			if (routeMatchLocation.longitude == f_x
					&& routeMatchLocation.latitude == f_y)
				this.routeProgress = false;
			else {
				this.routeProgress = true;
				_corrected_same_point_count = 0;

				// Leaving a section is logged, and NaviParams receives the new section index.
				if (matchSecID != newMatchSecID){
					NANaviUtils.consoleLog("OnLeaveSection,secID:"+(newMatchSecID-1));
					NaviParams.setDownSecID(newMatchSecID);
				}
				matchSecID = newMatchSecID; 
				matchSubSecID = _mapmatch_cur_vtxidx;
			
				routeMatchLocation = curLonLat;
				// A fresh cursor object is handed to the route on each move.
				movementCursor = new NARouteCursor();
				movementCursor.routeInfoIndex = matchSecID;
				movementCursor.shapeIndex = matchSubSecID;
				movementCursor.point = routeMatchLocation;
				naviRoute.setMovementCursor(movementCursor);
				
				// 움직인 거리 갱신
				int passLen = calPassSecLen();
				naviRoute.routeShape().setCalcPassDistance(passLen);
			}
			_mapmatch_distance = f_distance_org;
		} else {
			NANaviUtils.consoleLog("not findNearRoutePoint");
		}

		// Without isGetGPS the entry keeps zero coordinates, which makes the next computed speed
		// 0.
		NAGPSLocus locus = new NAGPSLocus();
		if (this.isGetGPS) {
			locus.longitude = lastGPSLocation.longitude ;
			locus.latitude = lastGPSLocation.latitude;
		}

		locus.date = System.currentTimeMillis();

		if (gpsHistory.size() > 0) {
			NAGPSLocus gpsLocus = (NAGPSLocus) gpsHistory
					.locusAt(gpsHistory.size() - 1);

			int[] preLocus =  new int[2];
			preLocus[0]	= gpsLocus.longitude;
			preLocus[1]	= gpsLocus.latitude;
			
			int[] newLous =  new int[2];
			newLous[0]	= lastGPSLocation.longitude;
			newLous[1]	= lastGPSLocation.latitude;
			
			// The heading is taken from the previous history entry to the current fix.
			locus.direction = NANaviUtils.rotAngle(preLocus,newLous);

			// A zero coordinate on either end is treated as a missing fix, so speed is set to 0.
			if (gpsLocus.longitude == 0 || gpsLocus.latitude == 0
					|| lastGPSLocation.longitude == 0
					|| lastGPSLocation.latitude == 0)
				locus.speed = 0;
			else
				locus.speed = calSpeed(preLocus, newLous, gpsLocus.date);

			int[] matchLocus =  new int[2];
			matchLocus[0]	= routeMatchLocation.longitude;
			matchLocus[1]	= routeMatchLocation.latitude;
			
			// Speed of the matched point, from the previous match to the new one, timed from the
			// previous history entry's date.
			redCarSpeed = calSpeed(preMatcheLonLat, matchLocus, gpsLocus.date);
		} else {
			locus.direction = 0;
			locus.speed = 0;
			redCarSpeed = 0;
		}

		gpsHistory.addLocus(locus);

		routeCarSpeed[performCount % routeCarSpeed.length] = redCarSpeed;

		return f_x == 0 || f_y == 0 ? false : true;
	}
	
	

	/**
	 * Converts the locus to ABS coordinates and snaps it with findFakePoint. It touches neither
	 * the lost count nor the GPS history.
	 */
	public void matchFakePoint(NAGPSLocus location) {

		int gpsX = location.longitude;
		int gpsY = location.latitude;

		int absX = AppCoord.MStoABS_X(gpsX);
		int absY = AppCoord.MStoABS_Y(gpsY);

		findFakePoint(absX, absY);
	}

	/**
	 * Same forward search as findNearRoutePoint, but on the fake_* state, with no U-turn stop and
	 * no lookahead limit. It also stores no match points and updates no cursor.
	 */
	public void findFakePoint(int cx, int cy) {
		if (naviRoute == null)
			return;

		NANaviRouteShape routeShape = naviRoute.routeShape();
		
		if (routeShape == null)
			return;

		RouteMatcherUtilfake.Pos[0] = cx;
		RouteMatcherUtilfake.Pos[1] = cy;

		long f_distance = (long) (4e18);
		int f_x = 0;
		int f_y = 0;
		int exr = _prop_routemap_margin;
		int newMatchSecID = 0;
		routeShape.routeInfoAtIndex(fakematchSecID);

		for (int i = fakematchSecID; i < routeShape.routeInfoCount(); i++) {
			NANaviRouteInfo sec = routeShape.routeInfoAtIndex(i);

			if (sec == null)
				continue;

			long secID = sec.uniqueID();

			if (secID < fakematchSecID)
				continue;

			boolean fCurSection = (secID == fakematchSecID) ? true : false;

			NAGeoRectangle rect = sec.rect();

			if (rect != null) {
				BoundingBox box = new BoundingBox(
						(int) AppCoord.MStoABS_X(rect.locationA.longitude),
						(int) AppCoord.MStoABS_Y(rect.locationA.latitude),
						(int) AppCoord.MStoABS_X(rect.locationB.longitude),
						(int) AppCoord.MStoABS_Y(rect.locationB.latitude));

				if (box.IsVisibleExR(cx, cy, exr)) {
					int start_idx = 0;
					if (fCurSection)
						start_idx = fake_mapmatch_cur_vtxidx;

					boolean fFound = false;

					for (int vtxidx = start_idx; vtxidx < sec
							.shapePointCount() - 1; vtxidx++) {
						RouteMatcherUtilfake.Seg1[0] = (int) AppCoord
								.MStoABS_X(sec.shapePointAtIndex(vtxidx).longitude);
						RouteMatcherUtilfake.Seg1[1] = (int) AppCoord
								.MStoABS_Y(sec.shapePointAtIndex(vtxidx).latitude);
						RouteMatcherUtilfake.Seg2[0] = (int) AppCoord
								.MStoABS_X(sec.shapePointAtIndex(vtxidx + 1).longitude);
						RouteMatcherUtilfake.Seg2[1] = (int) AppCoord
								.MStoABS_Y(sec.shapePointAtIndex(vtxidx + 1).latitude);

						long dist = RouteMatcherUtilfake.PointSegmentDistancePow();
						if (dist != -1 && dist < f_distance) {
							int t = (int) RouteMatcherUtilfake._t;

							boolean fBack = false;
							if (fCurSection
									&& vtxidx == fake_mapmatch_cur_vtxidx
									&& t < fake_mapmatch_cur_t) {
								fBack = true;
							}
							f_distance = dist;
							if (!fBack) {
								f_x = AppCoord
										.ABStoMS_X((int) RouteMatcherUtilfake.Cross[0]);
								f_y = AppCoord
										.ABStoMS_Y((int) RouteMatcherUtilfake.Cross[1]);
								newMatchSecID = i;
								fake_mapmatch_cur_vtxidx = vtxidx;
								fake_mapmatch_cur_t = t;
							}
							fFound = true;
						} else {
							int dx = AppCoord.MStoABS_X(sec
									.shapePointAtIndex(vtxidx).longitude
									- cx);
							int dy = AppCoord.MStoABS_Y(sec
									.shapePointAtIndex(vtxidx).latitude
									- cy);

							dist = (long)dx * dx + (long)dy * dy;
							if (dist < f_distance) {
								int t = 0;

								boolean fBack = false;
								if (fCurSection
										&& vtxidx == fake_mapmatch_cur_vtxidx
										&& t < fake_mapmatch_cur_t) {
									t = fake_mapmatch_cur_t;
									fBack = true;
								}

								f_distance = dist;
								if (!fBack) {
									f_x = sec.shapePointAtIndex(vtxidx).longitude;
									f_y = sec.shapePointAtIndex(vtxidx).latitude;

									newMatchSecID = i;
									fake_mapmatch_cur_vtxidx = vtxidx;
									fake_mapmatch_cur_t = t;
								}
								fFound = true;
							}
						}
					}

					if (fCurSection && fFound) {
						int mv = fake_corrected_same_point_count;
						if (mv < 7)
							f_distance = ((mv + 5) * f_distance / 11);

						if (f_x != 0
								&& f_y != 0
								&& (fakerouteMatchLocation.longitude != f_x || fakerouteMatchLocation.latitude != f_y))
							break;
					}
				}
			}
		}

		fake_corrected_same_point_count++;

		// The guide receives the fake section and vertex on every successful match, even when they
		// are unchanged.
		if (f_x != 0 && f_y != 0) {
			NAGeoLocation curLonLat = new NAGeoLocation();
			curLonLat.longitude = f_x;
			curLonLat.latitude = f_y;

			if (fakerouteMatchLocation.longitude == f_x
					&& fakerouteMatchLocation.latitude == f_y) {
			} else {
				// This shares routeProgress with the real matcher, so a fake move also marks
				// progress.
				this.routeProgress = true;
				fake_corrected_same_point_count = 0;

				fakematchSecID = newMatchSecID;
				fakematchSubSecID = fake_mapmatch_cur_vtxidx;
				fakerouteMatchLocation = curLonLat;
			}

			naviGuide.setFakeSecID(fakematchSecID);
			naviGuide.setFakeSubSecID(fakematchSubSecID);
		}
	}

	/**
	 * Starts at 1 and adds one for each consecutive following section, up to four, that is VIA or
	 * at most SHORT_SECTION_LENTH long. The result ranges from 1 to 5, and counting stops at the
	 * first section that fails the test.
	 */
	private int calcNearShortSectionCount(NANaviRouteShape routeShape) {
		int viaPass = 1;
		if (routeShape.routeInfoAtIndex(matchSecID + 1) != null
				&& (routeShape.routeInfoAtIndex(matchSecID + 1).isVIA() || routeShape
						.routeInfoAtIndex(matchSecID + 1).length() <= SHORT_SECTION_LENTH)) {
			viaPass++;
			if (routeShape.routeInfoAtIndex(matchSecID + 2) != null
					&& (routeShape.routeInfoAtIndex(matchSecID + 2).isVIA() || routeShape
							.routeInfoAtIndex(matchSecID + 2).length() <= SHORT_SECTION_LENTH)) {
				viaPass++;
				if (routeShape.routeInfoAtIndex(matchSecID + 3) != null
						&& (routeShape.routeInfoAtIndex(matchSecID + 3).isVIA() || routeShape
								.routeInfoAtIndex(matchSecID + 3).length() <= SHORT_SECTION_LENTH)) {
					viaPass++;
					if (routeShape.routeInfoAtIndex(matchSecID + 4) != null
							&& (routeShape.routeInfoAtIndex(matchSecID + 4)
									.isVIA() || routeShape.routeInfoAtIndex(
									matchSecID + 4).length() <= SHORT_SECTION_LENTH)) {
						viaPass++;
					}
				}
			}
		}

		return viaPass;

	}

	/**
	 * Passed distance: the getCalLength of every section before matchSecID, plus the
	 * vertex-to-vertex distances in the current section up to matchSubSecID, then to the matched
	 * point. With matchSubSecID=2 it adds v0→v1, v1→v2 and v2→match.
	 */
	private int calPassSecLen() {
		NANaviRouteShape routeShape = naviRoute.routeShape();
		int len = 0;
		for (int i = 0; i < matchSecID; i++) {
			len += routeShape.routeInfoAtIndex(i).getCalLength();
		}

		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(matchSecID);
		int[] oldLonLat =  new int[2];
		int[] newLonLat =  new int[2];
		for (int i = 0; i < routeInfo.shapePointCount() - 1; i++) {
			if (i == matchSubSecID) {
				oldLonLat[0] = routeInfo.shapePointAtIndex(i).longitude;
				oldLonLat[1] = routeInfo.shapePointAtIndex(i).latitude;
				
				newLonLat[0] = routeMatchLocation.longitude;
				newLonLat[1] = routeMatchLocation.latitude;

				len += NANaviUtils.getDistance(oldLonLat,newLonLat);
				break;
			} else if (i < matchSubSecID) {
				oldLonLat[0] = routeInfo.shapePointAtIndex(i).longitude;
				oldLonLat[1] = routeInfo.shapePointAtIndex(i).latitude;

				newLonLat[0] = routeInfo.shapePointAtIndex(i+1).longitude;
				newLonLat[1] = routeInfo.shapePointAtIndex(i+1).latitude;

				len += NANaviUtils.getDistance(oldLonLat,newLonLat);
			}
		}
		return len;
	}

	/**
	 * Returns km/h, or 0 when the two points are equal or no time has passed. Example: 10 m over
	 * 2000 ms gives 10 / 2.0 * 3.6 = 18.
	 */
	private int calSpeed(int[] preLocus,int[] nextLocus, long date) {
		long nowtime = System.currentTimeMillis();
		if ((preLocus[0] == nextLocus[0] && preLocus[1] == nextLocus[1])
				|| nowtime == date)
			return 0;
		double gX = 0;
		double gY = 0;
		double mLon = 0;
		double mLat = 0;
		double distance = 0;
		gX = CommonLib.MSToDegree(preLocus[0]);
		gY = CommonLib.MSToDegree(preLocus[1]);

		mLon = CommonLib.MSToDegree(nextLocus[0]);
		mLat = CommonLib.MSToDegree(nextLocus[1]);
		distance = GetDistance(gY,gX,mLat,mLon);

		// metres per second converted to km/h
		return (int) (distance / (double)((nowtime -date)/ 1000.0) * 3.6);
	}

	/**
	 * Arrival needs matchSecID to be within the last three sections and every via point to be
	 * passed. The goal distance comes from the guide when one is set, otherwise the smaller of the
	 * fix and match squared distances. Consecutive near-goal calls are counted, and goal is
	 * reported once the count passes the NaviVal entry at offset 17.
	 */
	public boolean checkGoal() {
		UpdateNaviProperty();
		
		boolean fGoal=false;

		{
			NANaviRouteShape routeShape = naviRoute.routeShape();
			if (matchSecID < routeShape.routeInfoCount() - 3)
				return false;
			
			if (naviGuide != null && naviGuide.viaRoutePoints()!=null) {
				for (int i = 0; i < naviGuide.viaRoutePointCount(); i++) {
					NANaviRoutePoint point = naviGuide.viaRoutePointAt(i);
					if (point.isPassVia() == false)
						return false;
				}
			}
			
			int gx = this.destPoint.location().longitude;
			int gy = this.destPoint.location().latitude;
		
			if (lastGPSLocation == null)
			{
				NANaviUtils.consoleLog("NaviContents.getGpsLonLat() == null");
				return false;
			}
			long dx = gx - lastGPSLocation.longitude;
			long dy = gy - lastGPSLocation.latitude;
			long d1 = dx * dx + dy * dy;
		
			dx = gx - routeMatchLocation.longitude;
			dy = gy - routeMatchLocation.latitude;
			long d2 = dx * dx + dy * dy;
		
			long d = Math.min(d1, d2);
			
			if (naviGuide != null)
				d = naviGuide.getCurrMatchToGoalDist();
		
			
			int navi_res_base= NaviParams.GetNaviResBase(condition.getNaviType());
			// The near-goal limit and the required count are the NaviVal entries at offsets 16 and
			// 17 from the base for this navi type.
			if(d < NaviParams.NaviVal[navi_res_base + 16]) {
				_near_goal_count++;

				if (naviGuide != null)
					naviGuide.notifyObserver(naviGuide.reportGuideReRoute, null);

			} else {
				_near_goal_count = 0;
			}
		
			if(NANaviUtils.Over(_near_goal_count, NaviParams.NaviVal[navi_res_base + 17])) {
				_near_goal_count = 0;
				fGoal = true;
			}
		}		
		return fGoal;
	}

	/**
	 * Always returns false; no VIA check is performed.
	 */
	public boolean checkVIA(int dist) {
		return false;
	}

	private NANaviRoute naviRoute = null;

	private NANaviRoutePoint startPoint;

	private NANaviRoutePoint destPoint = null;

	private NACalcCondition condition = null;

	private int matchSecID = 0;
	private int matchSubSecID = 0; 
	/**
	 * Starts at zero coordinates and is compared against each new candidate to detect progress.
	 */
	public NAGeoLocation routeMatchLocation = new NAGeoLocation();
	private boolean routeProgress = false;
	private NAGPSLocus lastGPSLocation = new NAGPSLocus();
	private int routeCarSpeed[] = new int[5];
	private boolean routeMatchStatus;
	private NARouteCursor movementCursor;
	private int routLostCount = 0;

	private int _near_goal_count = 0;
	
	/**
	 * Projection parameter of the last match as an int, used to reject backward moves on the same
	 * vertex.
	 */
	int	_mapmatch_cur_t;
	int _mapmatch_cur_vtxidx = 0;
	int _corrected_same_point_count = 0;
	
	public long _mapmatch_distance;
	
	/**
	 * Box-widening margin in ABS units. UpdateNaviProperty overwrites it from a metre value
	 * through NaviParams.MeterSquareAngle3600000.
	 */
	private int _prop_routemap_margin = 84149405;

	/**
	 * Margin in metres; half of it is the off-route threshold.
	 */
	private int _prop_routemap_margin_real = 30;
	
	
/**
 * Number of lost fixes that must be passed before a reroute fires.
 */
private int _prop_auto_reroute_route_lost_count = 4;


	private NANaviGuide naviGuide;
	
	private int redCarSpeed = 0;
	
	/**
	 * Fix last counted as lost, used to skip repeated identical fixes.
	 */
	private int tempLongitude ;
	private int tempLatitude;

	private int performCount = 0;

	private Hashtable<Integer, NAGeoLocation> matchPoints = new Hashtable<Integer, NAGeoLocation>();
	private boolean isGetGPS = false;
	boolean forceReroute = false;

	
	/**
	 * Millisecond timestamp of the first fix in the current run of lost fixes.
	 */
	long routlosttime=0;

	// for Fake Point
	private int fakematchSecID = 0;
	/**
	 * State for findFakePoint that mirrors the _mapmatch_* fields, so fake matching leaves the
	 * real match untouched, except for routeProgress.
	 */
	private int fake_mapmatch_cur_vtxidx = 0;
	private int fake_mapmatch_cur_t = 0;
	private int fake_corrected_same_point_count = 0;
	private NAGeoLocation fakerouteMatchLocation = new NAGeoLocation();
	private int fakematchSubSecID = 0;


	/**
	 * Picks margins from the road kind of the section under the route's movement cursor. Any
	 * exception falls back to kind 0. Kinds 0 and 2 give 50 m, kinds 3, 4, 6 and 7 give 30 m, and
	 * all others give 100 m.
	 */
	private void UpdateNaviProperty(){
		
		NaviParams.GetNaviResBase(condition.getNaviType());
		
		int kind;
		try
		{
			kind = naviRoute.routeShape ().routeInfoAtIndex (
					naviRoute.movementCursor ().routeInfoIndex).routeCarProperty ().roadKind ();
		}
		catch ( Exception e )
		{
			kind = 0;
			System.out.println("CATCHED exception NaviRouteMatcher 777");
		}
		
		switch (kind) {
		case 0:
			_prop_routemap_margin = NaviParams.MeterSquareAngle3600000(50);
			_prop_routemap_margin_real = 50;
			break;


		case 2:
			_prop_routemap_margin = NaviParams.MeterSquareAngle3600000(50);
			_prop_routemap_margin_real = 50;
			break;
		case 3:
		case 4:
		case 6:
		case 7:
			_prop_routemap_margin = NaviParams.MeterSquareAngle3600000(30);
			_prop_routemap_margin_real = 30;
			break;
		case 1:
		case 5:
		case 8:
		case 9:
		case 10:
		default:
			_prop_routemap_margin = NaviParams.MeterSquareAngle3600000(100);
			_prop_routemap_margin_real = 100;
		}
	}
	
	public int getLostCount() {
		return this.routLostCount;
	}
	public int getNear_goal_count() {
		return _near_goal_count;
	}
	/**
	 * Static, so it returns the gap from the most recent performRouteMatch call on any instance.
	 */
	public static long get_diff_route_gps_distance() {
		return _diff_route_gps_distance;
	}
	public int getMatchSecID(){
		return matchSecID;
	}
	
	/**
	 * Sets where the next forward search starts, without touching the cursor or the vertex state.
	 */
	public void setMatchSecID(int matchSecID){
		this.matchSecID = matchSecID;
	}
	public int getMatchSubSecID(){
		return matchSubSecID;
	}
	
	public void setMatchSubSecID(int matchSubSecID){
		this.matchSubSecID = matchSubSecID;
	}
}
