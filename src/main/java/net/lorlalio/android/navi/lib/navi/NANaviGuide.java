/*
 * Runs route guidance. It gathers start, via and destination points plus a calculation condition,
 * builds a request URL through NaviStrategy, downloads route data with Net, parses it with Parser
 * into the naviRoutes array, and then fills per-section distance and time fields. startGuidance or
 * enterDemoMode starts run() on its own thread, where a NaviRouteMatcher matches GPS fixes (fed by
 * setGPSLocation) to naviRoutes[currentRouteID] roughly every 100 ms, rebuilds remaining
 * distances, and downloads a new route when matching fails. Each pass reports progress, via
 * approach, match-state changes, voice phrase lists and intersection figures to the registered
 * NANaviGuideObserver objects through notifyObserver. Most accessors index
 * naviRoutes[currentRouteID] directly, so a route must be downloaded first, and methods that use
 * routeMatcher need run() to have started.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.lorlalio.android.navi.lib.FileUtils;

/**
 * Runnable is the guidance loop started by startNaviGuide. requestCalcRoute passes this object as
 * the ConnectionManager of a ConnectionRequest. As a NetListener, onFinish forwards received bytes
 * to onFinishDownNaviData.
 */
public class NANaviGuide implements Runnable, ConnectionManager, NetListener {
	
	public static final short ROUTE_MATCH_ON = 1;
	public static final short ROUTE_MATCH_OFF = 0;
	
	/**
	 * Values held in guideStatus. run() loops until the status is STOPPED and only sleeps while it
	 * is SUSPEND. pauseGuidance and resumeGuidance only switch between DONGING and SUSPEND, so
	 * they have no effect while guidance is stopped or invalid.
	 */
	public static final short ROUTE_GUIDE_INVALID = 0;
	public static final short ROUTE_GUIDE_DONGING = 1;
	public static final short ROUTE_GUIDE_SUSPEND = 2;
	public static final short ROUTE_GUIDE_STOPPED = 3;
	

	/**
	 * Keys for setGuideOption/guideOption. They are stored widened to Integer, so a short key and
	 * its int value hit the same map entry.
	 */
	public static final short GUIDE_OPTION_PROGRESS = 0;
	public static final short GUIDE_OPTION_ARRIVE = 1;
	public static final short GUIDE_OPTION_DIRECTION_GUIDE = 2;
	public static final short GUIDE_OPTION_CROSS_FIGURE = 3;
	public static final short GUIDE_OPTION_VOICE = 4;
	public static final short GUIDE_OPTION_REROUTE_JUDGE = 5;
	public static final short GUIDE_OPTION_AUTO_REROUTE = 6;
	

	public static final short GUIDE_ROAD_NORMALWAY = 0;
	public static final short GUIDE_ROAD_HIGHWAY = 1;
	
	public static final short MANEUVER_UPDATE_PASS_NODE = 0;
	public static final short MANEUVER_UPDATE_DIST_TIME = 1;
	public static final short MANEUVER_UPDATE_ROUTE_CHANGE = 2;
	public static final short MANEUVER_UPDATE_INVALID = 3;
	

	/**
	 * Values of calcResult. SUCCESS is set after a parse, ERROR_DATA when the download returned
	 * null, and ERROR_NET when a first (non-reroute) request got a short reply. While calcResult
	 * is either error, run() skips matching and routeCarAngle returns -361.
	 */
	public static final short ROUTE_REQUEST_SUCCESS = 0;
	public static final short ROUTE_REQUEST_ABNORMAL = -1;
	public static final short ROUTE_REQUEST_ERROR_DEST = -2;
	public static final short ROUTE_REQUEST_ERROR_VIA = -3;
	public static final short ROUTE_REQUEST_ERROR_START = -4;
	public static final short ROUTE_REQUEST_ERROR_NET = -5;
	public static final short ROUTE_REQUEST_ERROR_DATA = -6;


	

	/**
	 * Log file that FileUtils.saveFile appends download and parse timings to in downNaviData and
	 * onFinishDownNaviData.
	 */
	public static final String ROUTE_LOGNAME = "route.log";
	
	/**
	 * startPoint, destPoint, viaPoints and condition are the inputs that buildURl hands to
	 * NaviStrategy for every request, including reroutes.
	 */
	private NANaviRoutePoint startPoint;
	private NANaviRoutePoint destPoint;
	private NANaviRoutePoint[] viaPoints;
	private NACalcCondition condition;
	/**
	 * One entry per route that the parser returned, indexed by currentRouteID. Slots can be null
	 * when the parser gave no route for that index, or after removeRoute or deleteOtherRoute.
	 */
	private NANaviRoute naviRoutes[];
	private String downURL = null;
	/**
	 * Counts consecutive failed downloads or parses. It is reset to 0 by a successful parse and by
	 * every successful route match in run().
	 */
	private int reroute_count = 0;
	/**
	 * Observers are called in insertion order by notifyObserver, on whichever thread raised the
	 * event.
	 */
	private Vector<NANaviGuideObserver> observers = new Vector<NANaviGuideObserver>();
	/**
	 * guideOption() unboxes the stored Boolean, so reading an option that was never set throws
	 * NullPointerException; guideAverageSpeed behaves the same way for speeds.
	 */
	private Hashtable<Integer, Boolean> guideOption = new Hashtable<Integer, Boolean>();
	private Hashtable<Integer, Integer> guideAverageSpeed = new Hashtable<Integer, Integer>();
	/**
	 * Starts at 0, which equals ROUTE_GUIDE_INVALID.
	 */
	private int guideStatus = 0;
	private int calcResult = 0;
	private int currentRouteID;
	/**
	 * When true, progress reports carry distance and time to the end of the current section; when
	 * false, they carry the remaining distance and time to the destination from
	 * restDistTimeToDest.
	 */
	private boolean progressIndicator = true;
	/**
	 * Ordered start, via and destination points passed to each new NaviRouteMatcher. The setters
	 * append to it, and resetCondition replaces it after every parsed route with points taken from
	 * the route shape.
	 */
	private Vector<NANaviRoutePoint> routePoints = new Vector<NANaviRoutePoint>();
	/**
	 * Null until run() builds it, and rebuilt after every reroute. routeMatchStatus,
	 * runDirectionAndSpeed, gpsCarAngle, matchFakePoint and getNear_goal_count use it without a
	 * null check.
	 */
	private NaviRouteMatcher routeMatcher = null;
	private CalcNextLocation calcNextLocation;
	/**
	 * Return value of onFinishDownNaviData. downNaviData stops retrying as soon as it is true.
	 */
	private boolean isDownRerouteDataSuccess = true;
	/**
	 * Last match state sent to observers. run() reports reportRouteMatchState only when the
	 * matcher's state differs from this value.
	 */
	private boolean routeMatchStatus = false;
	/**
	 * Handed to the static Parser.crossBitmaps just before each parse.
	 */
	private Bitmap[] crossBitMaps = null;
	/**
	 * Distance limits used when chaining voice phrases for short following sections. A next
	 * section shorter than dist_100 gets a chained phrase, and one shorter than dist_30 gets an
	 * extra phrase.
	 */
	private int dist_100 = 100;
	private int dist_30 = 30;
	private int dist_300 = 500;
	private boolean reRoute = false;
	/**
	 * Section index for which figureAction last produced a figure. figureAction returns null again
	 * while the matched section stays the same, so each figure is sent once per section.
	 */
	private int newRouteMatchSecID = -1;
	private boolean isFirstPlay5KMSound = true;
	private SideNameLoader	sideNameLoader;
	/**
	 * Written by getNextBasePoint with the index of the section whose first shape point it
	 * returned.
	 */
	private int nextLinkSectId = 0;
	private boolean isHighChargeSound;
	private boolean isHighRestSound;
	private boolean isHighRindRoadSound;
	
	private int lastRouteId;

	/**
	 * Marks as passed each via point whose route section lies strictly before the currently
	 * matched section. Example: via sections {4, 9, -1} with matched section 6 mark via 0 passed,
	 * leave via 1 open, and skip the -1 slot. getVIASectIds returns exactly three slots, so index
	 * i must stay below 3.
	 */
	private void setIsPassVIA() {
		if (viaPoints != null && viaPoints.length > 0) {
			int viaSectIds[] = getVIASectIds();
			int currSectId = routeMatchSecID();
			for (int i = 0; i < viaPoints.length; i++) {
				NANaviRoutePoint routePoint = viaPoints[i];
				if (routePoint != null && viaSectIds != null
						&& viaSectIds.length > 0) {
					int viaSectId = viaSectIds[i];
					// The test is strict, so a via whose own section is the matched one is not yet
					// passed.
					if (viaSectId != -1 && currSectId > viaSectId) {
						routePoint.setPassVia(true);
						viaPoints[i] = routePoint;
					}
				}
			}
		}
	}

	/**
	 * Returns the bearing of the shape segment the cursor sits on, from shape point index to index
	 * + 1, as computed by NANaviUtils.rotAngle. It returns 0 when there is no current section
	 * info, and it does not look at calcResult.
	 */
	public int mapAngle() {
		int routeAngle = 0;
		NANaviRouteInfo routeInfo = currentRouteInfo();
		if (routeInfo != null) {
			int index = routeMatchSubSecID();
			NAGeoLocation preLocus = routeInfo.shapePointAtIndex(index);
			NAGeoLocation nextLocus = routeInfo.shapePointAtIndex(index + 1);
			routeAngle = NANaviUtils.rotAngle(
					new int[] { preLocus.longitude, preLocus.latitude },
					new int[] { nextLocus.longitude, nextLocus.latitude });
		}
		return routeAngle;
	}

	/**
	 * Same bearing as mapAngle, but it returns the sentinel -361 after a failed calculation. It
	 * returns 0 when either segment end is missing, for example when the cursor is on the last
	 * shape point of a section.
	 */
	public int routeCarAngle() {
		int routeAngle = 0;
		if (calcResult == ROUTE_REQUEST_ERROR_DATA||calcResult == ROUTE_REQUEST_ERROR_NET) {
			routeAngle = -361;
		} else {
			int index = routeMatchSubSecID();
			NANaviRouteInfo routeInfo = currentRouteInfo();
			if (routeInfo != null) {
				NAGeoLocation preLocus = routeInfo.shapePointAtIndex(index);
				NAGeoLocation nextLocus = routeInfo.shapePointAtIndex(index + 1);
				if (preLocus != null && nextLocus != null) {
					routeAngle = NANaviUtils.rotAngle(new int[] { preLocus.longitude, preLocus.latitude }, 
							new int[] { nextLocus.longitude, nextLocus.latitude } );
				}
			}
		}
		return routeAngle ;
	}

	/**
	 * Heading of the newest GPS locus in the matcher's history, or 0 when the history is empty.
	 */
	public int gpsCarAngle() {
		int gpsCarAngle = 0;
		GPSLocusHistory gpsLocHistory = routeMatcher.getGpsHistory();
		if (gpsLocHistory.size() > 0) {
			NAGPSLocus nagps = gpsLocHistory.locusAt(gpsLocHistory.size() - 1);
			gpsCarAngle = nagps.direction;
		}
		return gpsCarAngle;
	}
	

	public void addGuideObserver(NANaviGuideObserver observer) {
		// Vector.add accepts duplicates, so an observer added twice is notified twice;
		// removeGuideObserver removes one occurrence per call.
		observers.add(observer);
	}


	public boolean removeGuideObserver(NANaviGuideObserver observer) {
		return observers.removeElement(observer);
	}




	/**
	 * Appends the via points after whatever routePoints already holds, so the start point must be
	 * set first to keep the start, vias, destination order. An empty array clears all of
	 * routePoints, including start and destination. A null array changes nothing and returns
	 * false.
	 */
	public boolean setViaRoutePoints(NANaviRoutePoint[] points) {
		if (points == null) {
			return false;
		} else {
			viaPoints = points;
			if (viaPoints.length > 0) {
				for (int i = 0; i < viaPoints.length; i++)
					routePoints.addElement(viaPoints[i]);
			} else {
				routePoints.removeAllElements();
			}
			return true;
		}
	}


	/**
	 * Clears only the viaPoints array; the via entries already appended to routePoints stay.
	 */
	public void clearViaPoints() {
		if (viaPoints != null) {
			viaPoints = null;
		}
	}


	/**
	 * Drops viaPoints and removes from routePoints every point whose isVia() is true, leaving
	 * start and destination.
	 */
	public boolean removeViaRoutePoints() {
		viaPoints = null;
		NANaviRoutePoint routePont;

		Enumeration<NANaviRoutePoint> enu = routePoints.elements();
		while (enu.hasMoreElements()) {
			routePont = (NANaviRoutePoint) enu.nextElement();
			if (routePont.isVia()) {
				routePoints.removeElement(routePont);
			}
		}
		return true;
	}


	public NANaviRoutePoint[] viaRoutePoints() {
		return viaPoints;
	}

	public int viaRoutePointCount() {
		return (viaPoints != null) ? viaPoints.length : 0;
	}

	/**
	 * Returns null for an index at or beyond the count, for example index 2 with two vias; a
	 * negative index reaches the array and throws.
	 */
	public NANaviRoutePoint viaRoutePointAt(int index) {
		return (viaRoutePointCount() >= index + 1) ? viaPoints[index] : null;
	}


	/**
	 * Rebuilds viaPoints without the entry at index and removes routePoints element index + 1,
	 * which assumes the start point sits at position 0 with via i at i + 1. Example: three vias
	 * and index 1 give {v0, v2}, and routePoints element 2 is removed. An out-of-range index or an
	 * empty list leaves everything unchanged and still returns true.
	 */
	public boolean removeViaRoutePointByIndex(int index) {
		int pointCount = viaRoutePointCount();
		if (pointCount <= 0 || index >= pointCount) {
			return true;
		}
		int j = 0;
		NANaviRoutePoint tempVia[] = new NANaviRoutePoint[pointCount - 1];
		for (int i = 0; i < pointCount; i++) {
			if (i == index) {
				routePoints.removeElementAt(index + 1);
				continue;
			}
			tempVia[j] = viaPoints[i];
			j++;
		}

		viaPoints = tempVia;

		return true;
	}


	/**
	 * Appends to routePoints without removing an earlier destination, so calling it twice leaves
	 * two destination entries, while removeDestRoutePoint removes only the first occurrence of the
	 * current one.
	 */
	public boolean setDestRoutePoint(NANaviRoutePoint point) {
		destPoint = point;
		routePoints.addElement(destPoint);
		return true;
	}


	public NANaviRoutePoint destRoutePoint() {
		return destPoint;
	}


	public boolean removeDestRoutePoint() {
		routePoints.removeElement(destPoint);
		destPoint = null;
		return true;
	}


	/**
	 * Appends to the end of routePoints rather than inserting at the front. reRouteSetting calls
	 * it on every reroute attempt, so entries accumulate until the next successful parse replaces
	 * routePoints in resetCondition.
	 */
	public boolean setStartRoutePoint(NANaviRoutePoint point) {
		this.startPoint = point;
		routePoints.addElement(startPoint);
		return true;
	}


	public NANaviRoutePoint startRoutePoint() {
		return startPoint;
	}


	public boolean removeStartRoutePoint() {
		routePoints.removeElement(startPoint);
		this.startPoint = null;
		return true;
	}


	public void setCalcCondition(NACalcCondition condition) {
		this.condition = condition;
	}

	/**
	 * These setters write static NaviStrategy fields, so the change applies to every instance and
	 * every later request. A null URL is ignored.
	 */
	public void setRouteServerBaseURL(String url) {
		if (url != null)
			NaviStrategy.BASE_TW_CAR = url;
	}

	public void setTRansferBaseURL(String url) {
		if (url != null)
			NaviStrategy.BASE_TW_TRANSFER = url;
	}

	public void setPRouteServerBaseURL(String url) {
		if (url != null)
			NaviStrategy.BASE_TW_WALK = url;
	}

	public void setSoundDirecURL(String url) {
		if (url != null)
			soundDirecURL = url;
	}

	/**
	 * Base address for side-name sound requests; buildURI appends the query string to it.
	 */
	static String soundDirecURL = "http://203.0.113.1/india/cgi/sounddirec/index.php";

	/**
	 * Static, and overwritten by each NANaviGuide(String) constructor.
	 */
	static public String baseurl = "";


	public NACalcCondition calcCondition() {
		return condition;
	}


	/**
	 * Ignores the synchronization flag. It starts a ConnectionRequest on a new thread with this
	 * object as its manager and returns 0 at once, so the route result is not available from this
	 * call.
	 */
	public int requestCalcRoute(boolean synchronization) {
		ConnectionRequest connectionRequest = new ConnectionRequest();
		connectionRequest.setManager(this);
		new Thread(connectionRequest).start();
		return 0;
	}


	public NANaviRoute routeWithID(int naviRouteID) {
		// No bounds check: an ID outside the array throws ArrayIndexOutOfBoundsException.
		return (naviRoutes != null) ? naviRoutes[naviRouteID] : null;
	}
	

	public void doReroute() {
		if (routeMatcher != null)
			routeMatcher.doReroute();
	}


	public NANaviRoute[] routeWithoutID() {
		// Returns the live array, so callers that change its slots change this object's routes.
		return (naviRoutes != null) ? naviRoutes : null;
	}


	public boolean removeRoute(int naviRouteID) {
		// Throws NullPointerException when no routes are loaded.
		naviRoutes[naviRouteID] = null;
		return true;
	}


	public boolean clearRoute() {
		if (naviRoutes != null) {
			for (int i = 0; i < naviRoutes.length; i++) {
				naviRoutes[i] = null;
			}
			naviRoutes = null;
		}
		return true;
	}


	public boolean startGuidance(int naviRouteID) throws Exception {
		// Returns true only when startNaviGuide did not throw, which means the chosen route slot
		// was present and the guidance thread was started.
		startNaviGuide(naviRouteID);

		return true;
	}


	public boolean stopGuidance() {
		// The guidance thread notices STOPPED at its next loop check and then reports
		// reportGuidanceFinished(false), unless a goal report was already sent in that run.
		// stopFake also clears the fake section indices.
		this.guideStatus = ROUTE_GUIDE_STOPPED;
		this.stopFake();
		
		return true;
	}
	
	public void stopFake() {
		this.fakematchSecID = 0;
		this.fakematchSubSecID = 0;
	}


	public void pauseGuidance() {
		if (guideStatus == ROUTE_GUIDE_DONGING) {
			guideStatus = ROUTE_GUIDE_SUSPEND;
		}
	}


	public void resumeGuidance() {
		if (guideStatus == ROUTE_GUIDE_SUSPEND) {
			guideStatus = ROUTE_GUIDE_DONGING;
		}
	}


	public boolean enterDemoMode(int naviRouteID) throws Exception {
		// Starts the same guidance thread as startGuidance and then creates the CalcNextLocation
		// that getNextLocation reads. getNextLocation throws until this has run.
		startNaviGuide(naviRouteID);
		calcNextLocation = new CalcNextLocation(naviRoutes[currentRouteID]);
		return true;
	}


	public boolean leaveDemoMode() {
		// Stops the guidance loop and drops the demo location generator.
		guideStatus = ROUTE_GUIDE_STOPPED;
		calcNextLocation = null;
		return true;
	}

	
	/**
	 * The status is set to DONGING before the thread starts so the loop's first check does not see
	 * STOPPED. A null route slot throws before any thread starts, but the status stays DONGING and
	 * the route ID stays selected.
	 */
	private void startNaviGuide(int naviRouteID) throws Exception {
		setNaviRoute(naviRouteID);
		guideStatus = ROUTE_GUIDE_DONGING;
		if (naviRoutes[currentRouteID] == null) {
			throw new Exception();
		}
		new Thread(this).start();
	}

	public void setNaviRoute(int naviRouteID) {
		// Also sets the static NaviStrategy.ROUTE_INDEX and Parser's route ID, so later URLs and
		// parser lookups follow this route. The ID is not range-checked here.
		NaviStrategy.ROUTE_INDEX = naviRouteID;
		Parser.setRouteID(naviRouteID, true);
		currentRouteID = naviRouteID;
		Debug.println("trace ------------------ setNaviRoute:" + currentRouteID);
	}

	public void deleteOtherRoute() {
		// Nulls every slot except currentRouteID and then asks the JVM to collect garbage.
		for (int i = 0; i < naviRoutes.length; i++) {
			if (i != currentRouteID) {
				naviRoutes[i] = null;
			}
		}
		System.gc();
	}

	public void setTransferCondition(String naviRouteId) {
		// Requires setCalcCondition to have been called, otherwise it throws NullPointerException.
		condition.fileid = naviRouteId;
	}

	public boolean routeMatchStatus() {
		// Throws NullPointerException before run() has created the matcher, unlike isOffRoute,
		// which returns false in that case.
		return routeMatcher.isRouteMatchStatus();
	}

	public boolean isOffRoute() {
		if (routeMatcher != null)
			return routeMatcher.isOffRoute();
		else
			return false;
	}


	public int guideStatus() {
		return guideStatus;
	}

	/**
	 * Returns {distance, time} still to travel: shape totals minus what has been passed. Example:
	 * dist 12000 and passed 3500 give 8500. It returns {0, 0} when there are no routes or when
	 * reading the current shape throws.
	 */
	public int[] restDistTimeToDest() {
		int ret[] = new int[2];
		if (naviRoutes == null) {
			return ret;
		} else {
			NANaviRouteShape shape = null;
			try {
				shape = naviRoutes[currentRouteID].routeShape();
			} catch (Exception e) {
				System.out.println("CATCHED exception NANaviGuide 887");
				return ret;
			}

			ret[0] = shape.dist() - shape.getPassDistance();
			ret[1] = shape.time() - shape.getPassTime();
		}
		return ret;
	}


	/**
	 * Builds one action of kind 6 for the next guided point. From the matched section it scans
	 * forward to the first node with guide info, or takes index 0 when the matched section is 0,
	 * and stays at 0 if nothing is found. Example: matched 3 with guide info first at 5 gives
	 * index 5. Distance and name come from that section, but the direction code comes from the
	 * node at the matched section itself.
	 */
	public NAGuideAction[] guideActions() {
		NAGuideAction guideAction[] = { new NAGuideAction() };
		int i;
		NAManeuverNode node;
		int index = 0;
		int rslt = routeMatchSecID();
		int subSectCount = this.naviRoutes[currentRouteID].routeShape()
				.routeInfoCount();
		for (i = rslt; i < subSectCount; i++) {
			node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(i);

			if (node.hasGuideInfo() || i == 0) {
				index = i;
				break;
			}
		}
		guideAction[0].setKind(6);
		NANaviRouteInfo routeInfo = this.naviRoutes[currentRouteID]
		     .routeShape().routeInfoAtIndex(index);
		guideAction[0].setDist(routeInfo.disToRouteInfoEnd());

		String crossName = guideNodeNameAt(index);
		guideAction[0].setName(crossName);
		NAManeuverNode tempNode = naviRoutes[currentRouteID].maneuverbrowser()
				.nodeAt(routeMatchSecID());
		if (tempNode != null) {
			NAGuideDirectionInfo dirInfo = tempNode.guideDirection();
			if (dirInfo != null) {
				guideAction[0].setDirCode(dirInfo.guideDirCode());
			}
		}
		return guideAction;
	}

	/**
	 * The last section returns the fixed destination label. Otherwise the node name is used, and
	 * an empty name falls back to a caption from the walk property for navi types 0 and 4; any
	 * other type keeps the empty string. A null node also yields the empty string.
	 */
	public String guideNodeNameAt(int index) {
		String crossName;
		if (index == this.naviRoutes[currentRouteID].routeShape()
				.routeInfoCount() - 1) {
			crossName = "目的地";
		} else {
			NAManeuverNode node = naviRoutes[currentRouteID].maneuverbrowser()
					.nodeAt(index);
			if (node != null) {
				crossName = node.name();
			} else {
				crossName = "";
			}

			if (crossName.equals("")) {
				NANaviRouteInfo routeInfo = naviRoutes[currentRouteID]
						.routeShape().routeInfoAtIndex(index);
				if (routeInfo != null) {
					if (condition.getNaviType() == 0) {

						NANaviRoutePropertyWalk property = routeInfo
								.routeWalkProperty();
						if (property != null) {
							crossName = captionName(property.roadKind(), property.struKind());
						}
					} else if (condition.getNaviType() == 4) {

						NANaviRoutePropertyWalk property = routeInfo
								.routeWalkProperty();
						if (property != null) {
							crossName = captionName(property.roadKind(), property.struKind());
						}
					}
				}
			}
		}
		return crossName;
	}

	public static final String BUILDING_USE_JP = "敷地内";
	public static final String IN_BUILDING_JP = "建物内";
	public static final String CROSS_POINT_JP = "交差点";
	public static final String CROSS_ROAD_JP = "横断歩道";
	public static final String WALK_BRIDGE_JP = "歩道橋";
	public static final String ELEVATOR_JP = "エレベーター";
	public static final String ESCALATOR_JP = "エスカレーター";
	public static final String SLOPE_JP = "スロープ";
	public static final String RAILWAY_CROSSING_JP = "踏切内道路";
	public static final String CHANNEL_JP = "連絡通路";
	public static final String SLIDE_ROAD_JP = "動く歩道";
	public static final String SETP_JP = "階段";
	public static final String ENTRANCE_JP = "出口";
	public static final String EXIT_JP = "入口";
	public static final String DECELERATION_JP = "段差";

	public static final String BUILDING_USE_TW = "用地內";
	public static final String CROSS_POINT_TW = "路口";
	public static final String CROSS_ROAD_TW = "斑馬線";
	public static final String WALK_BRIDGE_TW = "天橋";
	public static final String ELEVATOR_TW = "電梯";
	public static final String ESCALATOR_TW = "電扶梯";
	public static final String SLOPE_TW = "坡道";
	public static final String RAILWAY_CROSSING_TW = "平交道";
	public static final String CHANNEL_TW = "連通道";
	public static final String SLIDE_ROAD_TW = "電動道";
	public static final String SETP_TW = "樓梯";
	public static final String ENTRANCE_TW = "出口";
	public static final String EXIT_TW = "入口";
	public static final String IN_BUILDING_TW = "建物內";
	public static final String DECELERATION_TW = "階差";

	

	/**
	 * Tests road kind and structure kind in a fixed interleaved order and returns the first match,
	 * or a full-width space when nothing matches. Example: road kind 8 with structure kind 1
	 * returns SETP_TW, because the structure-kind 1 test comes before the road-kind 8 test. Only
	 * the _TW labels are used.
	 */
	private String captionName (int nextRoadType,int nextStructType) {
		String name = "　";
		if (nextRoadType == 1) {
			name = CROSS_ROAD_TW;
		} else if (nextRoadType  == 3) {
			name = WALK_BRIDGE_TW;
		} else if (nextRoadType  == 4) {
			name = RAILWAY_CROSSING_TW;
		} else if (nextStructType  == 1) {
			name = SETP_TW;
		} else	if (nextStructType == 4) {
			name = SLOPE_TW;
		} else if (nextStructType  == 2) {
			name = ESCALATOR_TW;
		} else if (nextRoadType  == 8) {
			name = CROSS_POINT_TW;
		} else if (nextStructType  == 3) {
			name = ELEVATOR_TW;
		} else if (nextStructType  == 6) {
			name = DECELERATION_TW;
		} else if (nextStructType  == 5) {
			name = SLIDE_ROAD_TW;
		} else if (nextRoadType   == 5) {
			name = CHANNEL_TW;
		} else if (nextRoadType   == 6) {
			name = IN_BUILDING_TW;
		} else if (nextRoadType   == 7) {
			name = BUILDING_USE_TW;
		} else if (nextStructType  == 9999) {
			name = ENTRANCE_TW;
		} else if (nextStructType  == 9999) {
			name = EXIT_TW;
		}
		return name;
	}

	public void setGuideOption(short optionKind, boolean flag) {
		guideOption.put((int) optionKind, flag);
	}


	public boolean guideOption(short optionKind) {
		// The stored Boolean is unboxed, so an option never set with setGuideOption throws
		// NullPointerException.
		return Boolean.valueOf(guideOption.get(Integer.valueOf(optionKind)))
				.booleanValue();
	}


	public void setGuideAverageSpeed(short optionKind, int speed) {
		guideAverageSpeed.put((int) optionKind, speed);
	}


	public int guideAverageSpeed(short optionKind) {
		// Unboxes the stored Integer; a kind never set with setGuideAverageSpeed throws
		// NullPointerException.
		return Integer.valueOf(guideAverageSpeed.get(Integer.valueOf(optionKind)))
				.intValue();
	}


	public int guideRouteID() {
		return currentRouteID;
	}

	/**
	 * Runs NaviParams.naviParam() on every construction and creates the SideNameLoader that
	 * downSideNameVoice and addSideNameLoaderListener use.
	 */
	public NANaviGuide() {
		NaviParams.naviParam();
		isFirstPlay5KMSound = true;
		sideNameLoader=new SideNameLoader();
	}
	
	public NANaviGuide(String url) {
		this();
		// Writes the static baseurl, so the last constructed instance decides it for all
		// instances.
		baseurl = url;
	}

	public void setGPSLocation(NAGPSLocus gpsLocation) {
		// Fixes arriving before run() has created the matcher are dropped without notice.
		if (routeMatcher != null) {
			routeMatcher.setLastGPSLocation(gpsLocation);
			routeMatcher.setGetGPS(true);
		}
	}


	public NAGPSLocus lastGPSLocation() {
		return (routeMatcher != null) ? routeMatcher.getLastGPSLocation()
				: null;
	}

	public void matchFakePoint(NAGPSLocus fakeLocation) {
		routeMatcher.matchFakePoint(fakeLocation);
	}

	/**
	 * Returns {speed, direction} from the newest GPS locus, or null when the history is empty; the
	 * matcher must exist.
	 */
	public int[] runDirectionAndSpeed() {
		GPSLocusHistory gpsLocHistory = routeMatcher.getGpsHistory();
		int ret[] = null;
		if (gpsLocHistory.size() > 0) {
			NAGPSLocus nagps = gpsLocHistory.locusAt(gpsLocHistory.size() - 1);
			ret = new int[2];
			ret[0] = nagps.speed;
			ret[1] = nagps.direction;
		}
		return ret;
	}


	public GPSLocusHistory getGPSLocusHistory() {
		return (routeMatcher != null) ? routeMatcher.getGpsHistory() : null;
	}


	public void clearGPSLocusHistory() {
		if (routeMatcher != null)
			routeMatcher.clearGPSLocusHistory();
	}

	public NAGeoLocation routeMatchLocation() {
		// Returns the movement cursor's point, or null when there are no routes, the ID is out of
		// range, the slot is null or the cursor is unset.
		return (naviRoutes != null) ? ((currentRouteID >= 0 && currentRouteID < naviRoutes.length)
				&& (naviRoutes[currentRouteID] != null)
				&& (naviRoutes[currentRouteID].movementCursor() != null)) ? naviRoutes[currentRouteID]
				.movementCursor().point
				: null
				: null;
	}

	/**
	 * Section index under the movement cursor, or 0 when the route or cursor is missing. It throws
	 * when naviRoutes is null or the ID is out of range; many voice and figure methods build on
	 * this value.
	 */
	int routeMatchSecID() {
		return (naviRoutes[currentRouteID] != null &&
				naviRoutes[currentRouteID].movementCursor() != null) ? naviRoutes[currentRouteID]
				.movementCursor().routeInfoIndex : 0;
	}


	/**
	 * Shape point index within the matched section, with the same fallbacks as routeMatchSecID.
	 */
	int routeMatchSubSecID() {
		return (naviRoutes[currentRouteID] != null &&
				naviRoutes[currentRouteID].movementCursor() != null) ? naviRoutes[currentRouteID]
				.movementCursor().shapeIndex : 0;
	}

	public void setMovementCursor(NARouteCursor cursor) {
		if (naviRoutes[currentRouteID] != null)
			naviRoutes[currentRouteID].setMovementCursor(cursor);
	}

	public void setCalcPassDistance(int passLen) {
		// The pass length goes to the current route's shape and is ignored when the route or shape
		// is missing.
		if (naviRoutes[currentRouteID] != null) {
			if (naviRoutes[currentRouteID].routeShape() != null) {
				naviRoutes[currentRouteID].routeShape()
						.setCalcPassDistance(passLen);
			}
		}
	}

	/**
	 * Target loop period in milliseconds for run().
	 */
	static final int PERIOD = 100;

	/**
	 * Guidance loop on its own thread. It builds a matcher for the current route and then, until
	 * guideStatus is STOPPED, matches position, reroutes on failure and raises reports. A
	 * NullPointerException ends only the current iteration, so the loop keeps going.
	 */
	public void run() {
		routeMatcher = new NaviRouteMatcher(naviRoutes[currentRouteID],
				routePoints, condition, this);
		notifyObserver(reportGuidanceStarted, null);
		long lastTime = System.currentTimeMillis();
		long currTime = System.currentTimeMillis();
		boolean flag = false;
		while (guideStatus != ROUTE_GUIDE_STOPPED) {
			try {
				// While suspended it sleeps one period per pass and does no matching.
				if (guideStatus == ROUTE_GUIDE_SUSPEND) {
					NANaviUtils.sleep(PERIOD);
					continue;
				}
				// After a failed calculation matching is skipped entirely until calcResult
				// changes.
				if (calcResult == ROUTE_REQUEST_ERROR_DATA || calcResult == ROUTE_REQUEST_ERROR_NET) {
					continue;
				}

				if (routeMatcher.performRouteMatch()) {
					// A successful match resets the failure count and recomputes remaining
					// distances for the current route from its new passed distance.
					reroute_count = 0;
					// Route IDs outside 0..3 skip the rest of the iteration, including all reports
					// and the pacing sleep.
					if (currentRouteID > 3 || currentRouteID < 0) {
						continue;
					}
					rebuildRouteInfo(currentRouteID);
					if (naviRoutes != null && naviRoutes[currentRouteID] != null) {
						naviRoutes[currentRouteID].updateTimeAndDis();
					}
				} else {
					notifyObserver(reportShouldReRoute, null);
					notifyObserver(reportBeginReRoute, null);
					// Blocks this thread through up to four download attempts; observers get the
					// should/begin notices first and the did-reroute notice only after the new
					// matcher is built.
					downNaviData(true);
					// A reroute parse resets currentRouteID to 0, but this clamp keeps the index
					// inside the new array in any case before the matcher is rebuilt.
					if (currentRouteID >= naviRoutes.length) {
						currentRouteID = 0;
					}
					try {
						routeMatcher = new NaviRouteMatcher(naviRoutes[currentRouteID],
								routePoints, condition, this);
					} catch (Exception e) {
						System.out.println("CATCHED exception NANaviGuide 1291");
						continue;
					}
					notifyObserver(reportDidReRoute, null);
				}
				// Reported in every iteration where checkGoal returns true; flag only stops the
				// final finished(false) report, and the loop keeps running until the status is
				// STOPPED.
				if (guidanceFinished()) {
					notifyObserver(reportGuidanceFinished, Boolean.valueOf(true));
					flag = true;
				}

				if (routeProgress()) {
					// The first two entries are -1 placeholders; notifyObserver forwards a
					// progress report only when all four entries exist, so with no current section
					// info nothing is sent.
					Vector <Integer> obj = new Vector <Integer> ();
					obj.addElement(-1);
					obj.addElement(-1);
					NANaviRouteInfo routeInfo = currentRouteInfo();
					if (routeInfo != null) {

						if (progressIndicator) {
							obj.addElement ( routeInfo.disToRouteInfoEnd() );
							obj.addElement ( routeInfo.timeToRouteInfoEnd() );
						} else {

							obj.addElement(restDistTimeToDest()[0]);
							obj.addElement(restDistTimeToDest()[1]);
						}
					}
					notifyObserver(reportRouteProgress, obj);
				}
				if (approachRoutePoint()) {
					notifyObserver(reportApproachRoutePoint, null);
				}
				if (reportArriveRoutePoint()) {
					notifyObserver(reportArriveRoutePoint, null);
				}
				// routeMatchStatus() is called twice; the field stores the second reading and that
				// value is reported.
				if (routeMatchStatus != routeMatchStatus()) {
					routeMatchStatus = routeMatchStatus();
					notifyObserver(reportRouteMatchState, Boolean.valueOf(routeMatchStatus));
				}
				NAGuideAction voiceAction = voiceAction();
				if (voiceAction != null) {
					notifyObserver(reportGuideAction, voiceAction);
				}
				NAGuideAction figureAction = figureAction();
				if (figureAction != null) {
					notifyObserver(reportGuideAction, figureAction);
				}	
				currTime = System.currentTimeMillis();
				// Sleeps the rest of the period. Example: an iteration that took 30 ms sleeps 70
				// ms, and one that took 120 ms does not sleep.
				if (currTime - lastTime < PERIOD) {
					NANaviUtils.sleep(PERIOD - (currTime - lastTime));
				}
				lastTime = System.currentTimeMillis();
			} catch(NullPointerException e) {
				System.out.println("CACHED Exception NaNaviGuide 1378");
				e.printStackTrace();
			}
		} 
		// Sent once when the loop ends without any goal report during this run.
		if (!flag) {
			notifyObserver(reportGuidanceFinished, Boolean.valueOf(false));
		}
	}



	/**
	 * Chooses the node to announce: the next guided section for car navi, the matched section for
	 * transfer navi, otherwise section 0. A phrase list is built only when that node has direction
	 * info and DoVoiceNavi returns a non-null list, which is wrapped in an action of kind 5 at the
	 * node's location.
	 */
	private NAGuideAction voiceAction() {
		NAGuideAction voiceAction = null;
		if (this.naviRoutes[currentRouteID] != null) {
			String []playVoiceData = null;
			int sectId = 0;
			if(isCarNavi()) {
				sectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeMatchSecID());
			} else if(isTransferNavi()) {
				sectId = routeMatchSecID();
			}
			NAManeuverNode node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(sectId);
			if (node != null) {
				NAGuideDirectionInfo dirInfo = node.guideDirection();
				if (dirInfo != null) {
					int naviStategyType = condition.getNaviType();
					int currentNaviType = NaviParams.GetNaviResBase(naviStategyType);

					playVoiceData = DoVoiceNavi(currentNaviType);
					if (playVoiceData != null) {
						voiceAction = new NAGuideAction();
						voiceAction.setLocation(node.location());
						voiceAction.setKind(5);
						voiceAction.setVoidPhraseList(playVoiceData);
					}
				}
			}
		}
		return voiceAction;
	}

	/**
	 * Produces an intersection-figure action for the next guided section once the distance to its
	 * end is within the configured limit. It returns null when the condition or route is missing,
	 * when the distance is larger, when no node is found, or when a figure was already sent for
	 * this matched section.
	 */
	private NAGuideAction figureAction() {
		NAGuideAction figureAction = null;
		if (condition == null || naviRoutes[currentRouteID] == null) {
			return figureAction;
		}
		int currentNaviStategyType = condition.getNaviType();
		int matchSectId = routeMatchSecID();
		int currNodeIndexHasGuideInfo = getNodeSectIdHasGuideInfo(naviRoutes[currentRouteID], matchSectId);
		NANaviRouteInfo currRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(currNodeIndexHasGuideInfo);
		if (naviRoutes[currentRouteID] != null) {
			// For navi type 1 on a highway or fast-way section, the thresholds of strategy type 2
			// are used instead.
			if (condition.getNaviType() == 1) {
				int roadKind = currRouteInfo.routeCarProperty().roadKind();
				int linkType = currRouteInfo.routeCarProperty().getLinkType();
				if (NANaviUtils.isHighWay(roadKind, linkType) || isFastWay(roadKind, linkType)) {
					currentNaviStategyType = 2;
				}
			}
		}
		int currentNaviType = NaviParams.GetNaviResBase(currentNaviStategyType);

		if (currRouteInfo != null) {
			int sect_distance = currRouteInfo.disToRouteInfoEnd();


			// NaviParams.NaviVal is read at offset 15 from the base for this navi type;
			// GetNaviResBase picks that base from the strategy type.
			if (sect_distance <= NaviParams.NaviVal[currentNaviType + 15]) {
				figureAction = new NAGuideAction();
			} else {
				return figureAction;
			}
		} else {
			return figureAction;
		}
		matchSectId = naviRoutes[currentRouteID].movementCursor().routeInfoIndex;
		int i = getNodeSectIdHasGuideInfo(naviRoutes[currentRouteID], matchSectId);
		int currLinkType = currRouteInfo.routeCarProperty().getLinkType();
		
		int nextSectId = getNodeSectIdHasGuideInfo(naviRoutes[currentRouteID], currNodeIndexHasGuideInfo + 1);
		int nextLinkType = -1;
		if (nextSectId < naviRoutes[currentRouteID].routeShape().routeInfoCount()) {
			NANaviRouteInfo rinfo_next = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(nextSectId);
			if (rinfo_next != null) {
				nextLinkType = rinfo_next.routeCarProperty().getLinkType();
			}
		}
		// When the current section's link type is not 10 and the next guided one is 10, the figure
		// comes from the next guided node instead of the current one.
		boolean is_enter = isRoundEntry(currLinkType, nextLinkType);
		NAManeuverNode node = naviRoutes[currentRouteID].maneuverbrowser().nodeAt(i);
		if (is_enter) {
			node = naviRoutes[currentRouteID].maneuverbrowser().nodeAt(nextSectId);
		}

		if (node == null) {
			figureAction = null;
			return figureAction;
		}
		if (newRouteMatchSecID == matchSectId) {
			return null;
		}

		// The figure kinds are applied in order; each present figure overwrites location and kind,
		// so the ETC figure wins when several exist, while each figure object stays set in its own
		// slot.
		NAGuideFigure guideFigureCrossFigure = node.crossFigure();
		if (guideFigureCrossFigure != null) {
			figureAction.setLocation(node.location());
			figureAction.setKind(guideFigureCrossFigure.figureKind());
			figureAction.setGuideFigureCrossFigure(guideFigureCrossFigure);
		}
		NAGuideFigure guideFigureCrossVectorMap = node.crossVectorMap();
		if (guideFigureCrossVectorMap != null) {
			boolean isMapKind = guideFigureCrossVectorMap.isMapKind();
			if (isMapKind) {
				figureAction.setMapKind(isMapKind);
			}
			figureAction.setLocation(node.location());
			figureAction.setKind(guideFigureCrossVectorMap.figureKind());
			figureAction.setGuideFigureCrossVectorMap(guideFigureCrossVectorMap);
		}
		NAGuideFigure guideFigureDirBoradFigure = node.dirBoradFigure();
		if (guideFigureDirBoradFigure != null) {
			figureAction.setLocation(node.location());
			figureAction.setKind(guideFigureDirBoradFigure.figureKind());
			figureAction.setGuideFigureDirBoradFigure(guideFigureDirBoradFigure);
		}
		NAGuideFigure guideFigureETCFigure = node.etcFigure();
		if (guideFigureETCFigure != null) {
			figureAction.setLocation(node.location());
			figureAction.setKind(guideFigureETCFigure.figureKind());
			figureAction.setGuideFigureETCFigure(guideFigureETCFigure);
		}
		// Recording the section here means a later call in the same section returns null at the
		// check above.
		newRouteMatchSecID = matchSectId;
		return figureAction;
	}	


	/**
	 * Direction codes 0, -1 and -100 count as straight.
	 */
	private boolean isStraight(int cur_dir) {
		boolean is_straight = false;
		if (cur_dir == 0 || cur_dir == -1 || cur_dir == -100) {
			is_straight = true;
		}
		return is_straight;
	}


	/**
	 * Maps the distance to the next guided node onto a distance-state key and passes it to
	 * VoiceGuideDir. The configured NaviVal pairs at offsets 4 to 14 from the base are tried
	 * first, then fixed half-open bands from 2000 up to 2000000. Example: 3500, when no configured
	 * pair matches, falls in [3000, 4000) and yields "numf0003k". It returns null beyond the last
	 * band.
	 */
	private String[] DoVoiceNavi(int currentNaviType) {
		NANaviRouteInfo currRouteInfo = currentRouteInfo();
		int sect_distance = currRouteInfo.getDisToHasGuideInfoNodeEnd();

		int meter, meter_b;
		// Inside the nearest configured limit, distances up to VERY_NEAR_DISTANCE use the "very
		// near" state and longer ones use "navisound101".
		if (sect_distance <= NaviParams.NaviVal[currentNaviType + 4]) {
			if (sect_distance <= VERY_NEAR_DISTANCE) {
				return VoiceGuideDir("very near");
			} else {
				String TMP = "navisound101";
				return VoiceGuideDir(TMP);
			}
		}

		// Each pair reads the lower bound at the even offset and the upper bound at the odd
		// offset, and the pair is tested with NANaviUtils.Inner.
		meter_b = NaviParams.NaviVal[currentNaviType + 6];
		meter = NaviParams.NaviVal[currentNaviType + 5];
		if (NANaviUtils.Inner(meter_b, sect_distance, meter)) {
			return VoiceGuideDir("num0100m");
		}

		meter_b = NaviParams.NaviVal[currentNaviType + 8];
		meter = NaviParams.NaviVal[currentNaviType + 7];
		if (NANaviUtils.Inner(meter_b, sect_distance, meter)) {
			return VoiceGuideDir("num0300m");
		}

		meter_b = NaviParams.NaviVal[currentNaviType + 10];
		meter = NaviParams.NaviVal[currentNaviType + 9];
		if (NANaviUtils.Inner(meter_b, sect_distance, meter)) {
			return VoiceGuideDir("num0500m");
		}

		meter_b = NaviParams.NaviVal[currentNaviType + 12];
		meter = NaviParams.NaviVal[currentNaviType + 11];
		if (NANaviUtils.Inner(meter_b, sect_distance, meter)) {
			return VoiceGuideDir("num0001k");
		}

		meter_b = NaviParams.NaviVal[currentNaviType + 14];
		meter = NaviParams.NaviVal[currentNaviType + 13];
		if (NANaviUtils.Inner(meter_b, sect_distance, meter)) {
			return VoiceGuideDir("num0002k");
		}

		if (sect_distance >= 2000 && sect_distance < 3000) {
			return VoiceGuideDir("numf0002k");
		}
		if (sect_distance >= 3000 && sect_distance < 4000) {
			return VoiceGuideDir("numf0003k");
		}
		if (sect_distance >= 4000 && sect_distance < 5000) {
			return VoiceGuideDir("numf0004k");
		}
		if (sect_distance >= 5000 && sect_distance < 6000) {
			return VoiceGuideDir("numf0005k");
		}
		if (sect_distance >= 6000 && sect_distance < 7000) {
			return VoiceGuideDir("numf0006k");
		}
		if (sect_distance >= 7000 && sect_distance < 8000) {
			return VoiceGuideDir("numf0007k");
		}
		if (sect_distance >= 8000 && sect_distance < 9000) {
			return VoiceGuideDir("numf0008k");
		}
		if (sect_distance >= 9000 && sect_distance < 10000) {
			return VoiceGuideDir("numf0009k");
		}
		if (sect_distance >= 10000 && sect_distance < 20000) {
			return VoiceGuideDir("numf0010k");
		}
		if (sect_distance >= 20000 && sect_distance < 30000) {
			return VoiceGuideDir("numf0020k");
		}
		if (sect_distance >= 30000 && sect_distance < 40000) {
			return VoiceGuideDir("numf0030k");
		}
		if (sect_distance >= 40000 && sect_distance < 50000) {
			return VoiceGuideDir("numf0040k");
		}
		if (sect_distance >= 50000 && sect_distance < 60000) {
			return VoiceGuideDir("numf0050k");
		}
		if (sect_distance >= 60000 && sect_distance < 70000) {
			return VoiceGuideDir("numf0060k");
		}
		if (sect_distance >= 70000 && sect_distance < 80000) {
			return VoiceGuideDir("numf0070k");
		}
		if (sect_distance >= 80000 && sect_distance < 90000) {
			return VoiceGuideDir("numf0080k");
		}
		if (sect_distance >= 90000 && sect_distance < 100000) {
			return VoiceGuideDir("numf0090k");
		}
		if (sect_distance >= 100000 && sect_distance < 200000) {
			return VoiceGuideDir("numf0100k");
		}
		if (sect_distance >= 200000 && sect_distance < 300000) {
			return VoiceGuideDir("numf0200k");
		}
		if (sect_distance >= 300000 && sect_distance < 400000) {
			return VoiceGuideDir("numf0300k");
		}
		if (sect_distance >= 400000 && sect_distance < 500000) {
			return VoiceGuideDir("numf0400k");
		}
		if (sect_distance >= 500000 && sect_distance < 600000) {
			return VoiceGuideDir("numf0500k");
		}
		if (sect_distance >= 600000 && sect_distance < 700000) {
			return VoiceGuideDir("numf0600k");
		}
		if (sect_distance >= 700000 && sect_distance < 800000) {
			return VoiceGuideDir("numf0700k");
		}
		if (sect_distance >= 800000 && sect_distance < 900000) {
			return VoiceGuideDir("numf0800k");
		}
		if (sect_distance >= 900000 && sect_distance < 1000000) {
			return VoiceGuideDir("numf0900k");
		}
		if (sect_distance >= 1000000 && sect_distance < 2000000) {
			return VoiceGuideDir("numf1000k");
		}
		return null;
	}

	/**
	 * Any exception, for example no routes loaded, yields null instead of propagating.
	 */
	private NANaviRouteInfo currentRouteInfo() {
		NANaviRouteInfo routeInfo = null;
		try {
			int matchSectId = routeMatchSecID();
			routeInfo = this.naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(matchSectId);
		} catch (Exception e) {
		}
		return routeInfo;
	}

	/**
	 * Same as currentRouteInfo but uses the section index set through setFakeSecID.
	 */
	private NANaviRouteInfo fakeRouteInfo() {
		NANaviRouteInfo routeInfo = null;
		try {
			int matchSectId = getFakeSecID();
			routeInfo = this.naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(matchSectId);
		} catch (Exception e) {
		}
		return routeInfo;
	}
	
	/**
	 * Returns null when this distance state and section were already announced, using the static
	 * NaviParams current state and section as memory. Example: section 7 with "num0300m" twice
	 * gives a list first and null second. The state is recorded before the list is built, so a
	 * state that produced an empty list is not retried for that section.
	 */
	private String[] VoiceGuideDir(String distance_state) {
		int matchSectId = 0;
		int sectId = 0;
		if(isCarNavi()) {
			sectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeMatchSecID());
		} else if(isTransferNavi()) {
			sectId = routeMatchSecID();
		}
		matchSectId = sectId;
		String[] voiceList = null;
		if (distance_state.equals( NaviParams.getCur_section_navi_distance_state())
				&& NaviParams.getCur_section_id() == matchSectId) {
			voiceList = null;
		} else {
			NaviParams.setCur_section_navi_distance_state(distance_state);
			NaviParams.setCur_section_id(matchSectId);
			// "navisound150" bypasses MakeVoiceSeq and always becomes the two entries "0" and
			// itself.
			if ("navisound150".equals(distance_state)) {
				voiceList = new String[2];
				voiceList[0] = "0";
				voiceList[1] = "navisound150";
			} else {
				voiceList = MakeVoiceSeq(distance_state);
				if (voiceList != null && voiceList.length > 0) {
					return voiceList;
				} else {
					voiceList = null;
				}
			}
		}
		return voiceList;
	}
	
	/**
	 * Two-entry sequence: the side-name key formed with PRE_SIDENAME and the section ID, followed
	 * by a fixed phrase.
	 */
	private String[] addSideNameVoice(int sectId) {
			SequenceBuilder sqb = new SequenceBuilder();
			sqb.Add(PRE_SIDENAME + sectId);
			sqb.Add("SOUNDNAVI083");
			return sqb.ToArray();
	}
	
	/**
	 * True when the next guided node carries a non-zero U-turn value; a missing node throws
	 * NullPointerException.
	 */
	public boolean isInUturn() {
		int routeSectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeMatchSecID());
		NAManeuverNode node0 = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(routeSectId);
		int UTurnGuide = node0.getuTurnGuide();
		if (UTurnGuide != 0) {
			return true;
		}
		return false;
	}
	
	public int getCurrSpeedLimit() {
		// Speed limit stored on the next guided node by getNaviRoute from Parser.getSpeedLimit.
		int routeSectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeMatchSecID());
		NAManeuverNode node0 = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(routeSectId);
		return node0.getSpeedLimit();
	}
	
	/**
	 * Builds the car voice sequence for the next guided section, the guided section after it and a
	 * third one, using road kind, link type and length of each. The first rule that applies
	 * returns: opt-in rest and toll phrases, the current section's circle index, the next
	 * section's circle index, U-turn, confluence cases, and finally the generic turn phrase. An
	 * empty array becomes null in VoiceGuideDir.
	 */
	private String[] getCarNaviVoiceSeq(String distance_state) {
		SequenceBuilder sqb = new SequenceBuilder();
		String kousaten_0 = null;
		int routeSectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeMatchSecID());
		NAManeuverNode node0 = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(routeSectId);
		this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(routeSectId + 1);
		if (node0 != null) {
			kousaten_0 = node0.name();
		}
		NANaviUtils.isPlayEnterSound(distance_state);
		boolean is_play_exit = NANaviUtils.isPlayExitSound(distance_state);

		int next_road_kind = 0;
		NANaviRouteInfo nextRouteInfo = null;
		NANaviRouteInfo routeInfo = this.naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(routeSectId);
		int roadKind = routeInfo.routeCarProperty().roadKind();
		int linkType = routeInfo.routeCarProperty().getLinkType();
		int nextDist = -1;
		int nextSectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], routeSectId + 1);
		nextDist = getNextSectDist(nextSectId);

		int nextLinkType = 0;
		// Next and third section values stay 0 when the index is 0 or past the end; their
		// distances are -1 from getNextSectDist, which turns off phrase chaining.
		if (nextSectId > 0 && nextSectId < this.naviRoutes[currentRouteID].routeShape().routeInfoCount()) {
			nextRouteInfo = this.naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(nextSectId);
			next_road_kind = nextRouteInfo.routeCarProperty().roadKind();
			nextLinkType = nextRouteInfo.routeCarProperty().getLinkType();
		}
		
		int thirdRoadKind = 0;
		int thirdLinkType = 0;
		int thirdSectId = getNodeSectIdHasGuideInfo(this.naviRoutes[currentRouteID], nextSectId + 1);
		int thirdDist = getNextSectDist(thirdSectId);

		if (thirdSectId > 0 && thirdSectId < naviRoutes[currentRouteID].routeShape().routeInfoCount()) {
			NANaviRouteInfo thirdRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(thirdSectId);
			thirdRoadKind = thirdRouteInfo.routeCarProperty().roadKind();
			thirdLinkType = thirdRouteInfo.routeCarProperty().getLinkType();
		}
		
		// Only for distance states where NANaviUtils.isPlayExitSound is true, and only when the
		// matching flag was turned on by its setter.
		if (is_play_exit) {
			if (isHighRestSound) {//高速SA
				if (routeInfo.isSAPA()) {
					sqb.AddDistance(distance_state);
					sqb.Add("navisound157");
					return sqb.ToArray();
				} 
			} 
			if (isHighChargeSound) {
				if(!NANaviUtils.IsEmpty(kousaten_0)){
					String nodeName = kousaten_0.trim();
					// Matches a node name ending in either of the two fixed suffixes, after
					// trimming.
					if (!NANaviUtils.IsEmpty(nodeName) && (nodeName.endsWith("收费站") || nodeName.endsWith("收費站"))) {
						sqb.AddDistance(distance_state);
						sqb.Add("navisound197");
						return sqb.ToArray();
					}
				}
			} 
		}
		
		int currCircleIndex = routeInfo.getCircleIsLandIndex();
		
		// Inside a section with a non-zero circle index, only the very-near state adds a phrase;
		// every other state returns an empty sequence.
		if(currCircleIndex!=0){
			if (ENTER_VERY_NEAR.equals(distance_state)) {
				sqb.Add("navisound174");
			} 
			return sqb.ToArray();
		}
		int nextCircleIndex = (nextRouteInfo != null) ? nextRouteInfo.getCircleIsLandIndex() : 0;
		// When the next section has a circle index, distance states other than very near get the
		// distance and an intro phrase. Indices 1 to 7 then add one ordinal phrase each; other
		// values add nothing further.
		if (nextCircleIndex != 0 && (ENTER_VERY_NEAR.equals(distance_state) || ENTER_100.equals(distance_state) || ENTER_1KM.equals(
				distance_state) || ENTER_500.equals(distance_state) || ENTER_300.equals(distance_state) || "navisound101".equals(distance_state))) {
			if (!ENTER_VERY_NEAR.equals(distance_state)) {
				sqb.AddDistance(distance_state);
				sqb.Add("navisound159");
			}
			switch (nextCircleIndex) {
			case 1:
				sqb.Add("navisound160");
				break;
			case 2:
				sqb.Add("navisound161");
				break;
			case 3:
				sqb.Add("navisound162");
				break;
			case 4:
				sqb.Add("navisound163");
				break;
			case 5:
				sqb.Add("navisound164");
				break;
			case 6:
				sqb.Add("navisound165");
				break;
			case 7:
				sqb.Add("navisound166");
				break;
			default:
				break;
			}
			return sqb.ToArray();
		} 

		int ConfluenceGuide = node0.getConfluenceGuide();
		int UTurnGuide = node0.getuTurnGuide();
		String sideName = node0.getSideName();
		// U-turn nodes speak only in states other than "very near", and always return here.
		if (UTurnGuide != 0) {
			if (!distance_state.equals("very near")) {
				sqb.AddDistance(distance_state);
				sqb.Add("navisound175");
			}
			return sqb.ToArray();
		}
		if (ConfluenceGuide != 0) {
			switch (ConfluenceGuide) {
			// Confluence values 1, 2, 5 and 6 always return, even with an empty sequence when the
			// highway or trunk tests fail; values 3 and 7 fall through to the generic turn phrase
			// when their tests fail.
			case 1:
			case 2:
			case 5:
			case 6:
				if (NANaviUtils.isHighWay(roadKind, next_road_kind) || NANaviUtils.isTrunkWay(roadKind, next_road_kind)) {
					if (!"num0300m".equals(distance_state) && !"num0500m".equals(distance_state) && !"num0001k".equals(distance_state)
							&& !"num0002k".equals(distance_state)) {
						if ("navisound101".equals(distance_state) && NANaviUtils.isHighWay(roadKind, next_road_kind)) {
							sqb.Add("navisound139");
						} else if (NANaviUtils.isHighWay(roadKind, next_road_kind)) {
							sqb.Add("navisound141");
							sqb.AddDistance(distance_state);
						}
					} else if (NANaviUtils.isHighWay(roadKind, next_road_kind)) {
						sqb.AddDistance(distance_state);
						sqb.Add("navisound116");
					}
				}
				return sqb.ToArray();
			case 3:
				if (NANaviUtils.isHighOrTrunkWay(roadKind, linkType, next_road_kind, nextLinkType, thirdRoadKind, thirdLinkType)) {
					if ("navisound101".equals(distance_state) || "num0002k".equals(distance_state) || "num0001k".equals(
							distance_state)
							|| "num0500m".equals(distance_state) || "num0300m".equals(distance_state) || "num0100m".equals(
									distance_state)) {
						sqb.AddDistance(distance_state);
						sqb.Add("navisound113");
						
						// A following section that is shorter than dist_100 and has a known
						// positive length gets a chained phrase via doCheckNext.
						if (nextDist < dist_100 && nextDist > 0) {
							sqb = doCheckNext(sqb, nextDist, thirdDist, distance_state, nextSectId, thirdSectId);
						}
						return sqb.ToArray();
					}
				}
				break;
			case 7:
				if (NANaviUtils.isHighWay(roadKind, linkType, next_road_kind, nextLinkType, thirdRoadKind, thirdLinkType)
						&& ("navisound101".equals(distance_state) || "num0002k".equals(distance_state) || "num0001k".equals(
							distance_state)
							|| "num0500m".equals(distance_state) || "num0300m".equals(distance_state) || "num0100m".equals(
									distance_state))) {
					if ("num0500m".equals(distance_state)) {
						sqb.Add("navisound135");
					}
					sqb.AddDistance(distance_state);
					sqb.Add("navisound122");
					if(sideName != null && !"".equals(sideName)){
						sqb.Add(PRE_SIDENAME + sideName);
						String url = buildURI(sideName,"en");
						this.downSideNameVoice(url, sideName);
					}
					// On the highway branch of case 7 the next section must also be longer than
					// dist_30 before chaining.
					if (nextDist < dist_100 && nextDist > dist_30) {
						sqb = doCheckNext(sqb, nextDist, thirdDist, distance_state, nextSectId, thirdSectId);
					}
					return sqb.ToArray();
				}
				if (NANaviUtils.isTrunkWay(roadKind, linkType, next_road_kind, nextLinkType, thirdRoadKind, thirdLinkType)) {
					if ("navisound101".equals(distance_state) || "num0002k".equals(distance_state) || "num0001k".equals(
							distance_state)
							|| "num0500m".equals(distance_state) || "num0300m".equals(distance_state) || "num0100m".equals(
									distance_state)) {
						sqb.AddDistance(distance_state);
						sqb.Add("navisound110");
						if ("num0100m".equals(distance_state)) {
							sqb.Add("navisound134");
						} else {
							if(sideName != null && !"".equals(sideName)){
								sqb.Add(PRE_SIDENAME + sideName);
								String url = buildURI(sideName,"en");
								this.downSideNameVoice(url, sideName);
							}
						}
						if (nextDist < dist_100 && nextDist > 0) {
							sqb = doCheckNext(sqb, nextDist, thirdDist, distance_state, nextSectId, thirdSectId);
						}
						return sqb.ToArray();
					}
				}
				break;
			default:
				break;
			}
		}
		// The generic turn phrase covers the configured distance states but not "very near", so
		// very near with no special case returns an empty sequence.
		if ("navisound101".equals(distance_state) || "num0002k".equals(distance_state) || "num0001k".equals(distance_state) 
				|| "num0500m".equals(distance_state) || "num0300m".equals(distance_state)|| "num0100m".equals(distance_state) 
				) {
			sqb.AddDistance(distance_state);
			int nextIdx = routeSectId;
			int cur_dir = GetCurSectionDir(nextIdx);
			// Odd codes 1 to 7 and even codes 2 to 8 use two different phrases. Codes 0 and -100
			// produce no voice. Code -1, which GetCurSectionDir returns at or past the last
			// section, gives a full sequence at once, and any other code keeps only the distance.
			switch (cur_dir) {
			case 1:
			case 3:
			case 5:
			case 7:
				sqb.Add("navisound114");
				break;
			case 2:
			case 4:
			case 6:
			case 8:
				sqb.Add("navisound115");
				break;
			case 0:
				return null;
			case -1:
				sqb.Add(LANGUAGE_NO);
				sqb.AddDistance(distance_state);
				sqb.Add("navisound151");
				return sqb.ToArray();
			case -100:
				return null;
			default:
				break;
			}
			// Appends the side-name key and starts downloading that side name's sound through
			// SideNameLoader.
			if(sideName != null && !"".equals(sideName)){
				sqb.Add(PRE_SIDENAME + sideName);
				String url = buildURI(sideName,"en");
				this.downSideNameVoice(url, sideName);
			}
			if (nextDist < dist_100 && nextDist > 0) {
				sqb = doCheckNext(sqb, nextDist, thirdDist, distance_state, nextSectId, thirdSectId);
			}
		}
		return sqb.ToArray();
	}

	/**
	 * Appends a connector phrase, plus an extra phrase when nextDist is below dist_30, and then
	 * the next section's direction phrase. When the next section has no turn code and the third
	 * section is far or unknown, it calls sqb.Remove() once for each phrase it added at the start.
	 * Example: nextDist 20, next code 0, thirdDist 150 gives two Remove calls.
	 */
	private SequenceBuilder doCheckNext(SequenceBuilder sqb, int nextDist, int thirdDist, String distance_state, int nextSectId, int thirdSectId) {
		sqb.Add("navisound102");
		if (nextDist < dist_30) {
			sqb.Add("navisound106");
		}
		int cur_dir_1 = GetCurSectionDir(nextSectId);
		switch (cur_dir_1) {
		case 1:
		case 3:
		case 5:
		case 7:
			sqb.Add("navisound171");
			break;
		case 2:
		case 4:
		case 6:
		case 8:
			sqb.Add("navisound168");
			break;
		case -1:
			sqb.Add(LANGUAGE_NO);
			sqb.AddDistance(distance_state);
			sqb.Add("navisound151");
			break;
		default:
			// thirdDist is -1 for a missing section, so a missing third section takes the same
			// path as a far one.
			if (thirdDist > dist_100 || thirdDist <=0) {
				sqb.Remove();
				if (nextDist < dist_30) {
					sqb.Remove();
				}
				break;
			} else {
				int next_dir = 0;
				int second_next_idx = thirdSectId;
				next_dir = GetCurSectionDir(second_next_idx);
				switch (next_dir) {
				case 1:
				case 3:
				case 5:
				case 7:
					sqb.Add("navisound172");
					break;
				case 2:
				case 4:
				case 6:
				case 8:
					sqb.Add("navisound169");
					break;
				case -1:
					sqb.Add(LANGUAGE_NO);
					sqb.AddDistance(distance_state);
					sqb.Add("navisound151");
					break;
				// Codes 0 and -100 on the third section also call Remove once per phrase added at
				// the start.
				case 0:
				case -100:
					if (nextDist < dist_30) {
						sqb.Remove();
					}
					sqb.Remove();
					break;
				default:
					break;
				}
				break;
			}
		}
		return sqb;
	}
	
	/**
	 * Distance-state keys that match the strings DoVoiceNavi passes to VoiceGuideDir.
	 */
	private static final String ENTER_VERY_NEAR = "very near";
	private static final String ENTER_100 = "num0100m";
	private static final String ENTER_300 = "num0300m";
	private static final String ENTER_500 = "num0500m";
	private static final String ENTER_1KM = "num0001k";

	/**
	 * Leading entry added before some sequences; GetDirVoiceID also returns it to mean that the
	 * code has no phrase.
	 */
	private static final String LANGUAGE_NO = "0";
	/**
	 * Compared against the same distance value that DoVoiceNavi reads from
	 * getDisToHasGuideInfoNodeEnd.
	 */
	static final int VERY_NEAR_DISTANCE = 10;
	/**
	 * Builds the side-name sound request with fixed uid and sid values, the side name as dir, and
	 * the language.
	 */
	private String buildURI(String sideName,String lan){
		String uid = "test1";
		String sid = "test2";
		String dir = sideName;
		String lang = lan;
		String url = soundDirecURL + "?uid="+uid+"&sid="+sid+"&dir="+dir+"&lang="+lang;
		return url;
	}
	
	/**
	 * Transfer-mode sequence for the matched section. Code -1 gives a fixed closing phrase. Code 0
	 * speaks only when this node and the next have equal in-road names. Other codes use
	 * GetDirVoiceID, and a code with no phrase gives an empty array.
	 */
	private String[] getTransferNaviSeq(String distance_state) {
		if (this.naviRoutes[currentRouteID] == null
				|| this.naviRoutes[currentRouteID]
						.maneuverbrowser() == null) {
			return null;
		}
		SequenceBuilder sqb = new SequenceBuilder();
		int currSectId = routeMatchSecID();
		NAManeuverNode node0 = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(currSectId);
		NAManeuverNode node1 = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(currSectId + 1);
		int cur_dir = getCurrSectionDir();

		if (cur_dir == -1) {
			sqb.Add(LANGUAGE_NO);
			sqb.AddDistance(distance_state);
			sqb.Add("navisound195");
			return sqb.ToArray();
		} 

		
		if (cur_dir == 0) {
			if (node0 != null && node1 != null) {
				if (node0.inRoadName() != null && node1.inRoadName() != null) {
					if (node0.inRoadName().equals(node1.inRoadName())) {
						sqb.Add(LANGUAGE_NO);
						sqb.Add("navisound150");
					}
				}
			}
			return sqb.ToArray();
		}

		String voice_id = GetDirVoiceID(cur_dir);
		if (voice_id.equals("0")) {
			return sqb.ToArray();
		} else {
			sqb.Add(LANGUAGE_NO);
			sqb.AddDistance(distance_state);
			sqb.AddDir(voice_id);
			return sqb.ToArray();
		}
	}

	/**
	 * Prefix that forms side-name sequence entries, for example PRE_SIDENAME followed by the side
	 * name.
	 */
	public static final String PRE_SIDENAME = "roadName_"; 

	
	/**
	 * Car navi, which includes a null condition, goes to getCarNaviVoiceSeq; every other type gets
	 * an empty array, which VoiceGuideDir turns into null.
	 */
	private String[] MakeVoiceSeq(String distance_state) {
		SequenceBuilder sqb = new SequenceBuilder();
		if (isCarNavi()) {
			return getCarNaviVoiceSeq(distance_state);
		}
		return sqb.ToArray();
	}

	/**
	 * Values 1 and 2 each give a two-phrase sequence; any other value gives an empty array.
	 */
	private String[] nextLeftOrRight(int leftOrRight) {
		SequenceBuilder sqb = new SequenceBuilder();
		if (leftOrRight == 1) {
			sqb.Add("navisound109");
			sqb.Add("navisound117");
		} else if (leftOrRight == 2) {
			sqb.Add("navisound109");
			sqb.Add("navisound116");
		}
		return sqb.ToArray();
	}

	/**
	 * Length of the given section, or -1 when it does not exist or the lookup throws; callers test
	 * for a positive length before chaining.
	 */
	private int getNextSectDist(int nextSectId) {
		int sectDistance = -1;
		try {
			sectDistance = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(nextSectId).length();
		} catch (Exception e) {

		}
		return sectDistance;
	}

	/**
	 * Maps direction codes 1 to 6 to phrase keys, for example 5 to "navisound121". Codes at or
	 * below 0 and at or above 7 return LANGUAGE_NO.
	 */
	String GetDirVoiceID( int dir) {
		String dir_voice = LANGUAGE_NO;
		if (dir <= 0 || dir >= 7) {
			return dir_voice;
		}
		switch (dir) {
		case 1:
			dir_voice = "navisound117";
			break;
		case 2:
			dir_voice = "navisound116";
			break;
		case 3:
			dir_voice = "navisound114";
			break;
		case 4:
			dir_voice = "navisound115";
			break;
		case 5:
			dir_voice = "navisound121";
			break;
		case 6:
			dir_voice = "navisound120";
			break;
		case 8:
			dir_voice = "navisound175";
			break;
		default:
			break;
		}

		return dir_voice;
	}


	/**
	 * Same table and same guard as GetDirVoiceID.
	 */
	String GetNextDirVoiceID(int dir) {
		String dir_voice = LANGUAGE_NO;
		if (dir <= 0 || dir >= 7) {
			return dir_voice;
		}
		switch (dir) {
		case 1:
			dir_voice = "navisound117";
			break;
		case 2:
			dir_voice = "navisound116";
			break;
		case 3:
			dir_voice = "navisound114";
			break;
		case 4:
			dir_voice = "navisound115";
			break;
		case 5:
			dir_voice = "navisound121";
			break;
		case 6:
			dir_voice = "navisound120";
			break;
		case 8:
			dir_voice = "navisound175";
			break;
		default:
			break;
		}

		return dir_voice;
	}

	/**
	 * Direction code of the node at nextidx. It returns -1 when the index is at or past the last
	 * section, for example index 9 of 10 sections, and 0 when the node or its direction is missing
	 * or the lookup throws.
	 */
	private int GetCurSectionDir( int nextidx) {
		int cur_dir = 0;
		int count = this.naviRoutes[currentRouteID].routeShape().routeInfoCount();
		if (nextidx >= count - 1) {
			return -1;
		}

		try {
			NAManeuverNode node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(nextidx);
			if (node != null) {
				NAGuideDirectionInfo dirInfo = node.guideDirection();
				if (dirInfo != null) {
					cur_dir = dirInfo.guideDirCode();
				}
			}
		} catch (Exception e) {
		}
		return cur_dir;
	}


	private boolean guidanceFinished() {
		return routeMatcher.checkGoal();
	}


	private boolean routeProgress() {
		return routeMatcher.routeProgress();
	}


	private boolean guidanceVIA(int dist) {
		return routeMatcher.checkVIA(dist);
	}


	/**
	 * True once per via point: when an unpassed via lies at a distance from 0 up to but not
	 * including nearViaDist, its sound flag is set so later passes return false.
	 */
	private boolean approachRoutePoint() {
		boolean flag = false;
		int nRet[] = getCurrMatchToNextViaDistAndViaIndex();
		int matchToVioaDist = nRet[0];
		int NextNotArrivedViaIndex = nRet[1];
		if (matchToVioaDist >= 0 && matchToVioaDist < nearViaDist) {
			if (!isNextViaSoundPlayed(NextNotArrivedViaIndex)) {
				setNextViaSoundPlayed(NextNotArrivedViaIndex);
				flag = true;
			}
		}
		return flag;
	}


	/**
	 * Always false, so run() never sends reportArriveRoutePoint.
	 */
	private boolean reportArriveRoutePoint() {
		boolean flag = false;
		return flag;
	}

	/**
	 * Event codes dispatched in notifyObserver; the public ones can be raised by callers outside
	 * this class.
	 */
	private static int reportRouteCalcResult = 1;
	private static int reportGuidanceStarted = 2;
	private static int reportGuidanceFinished = 3;
	private static int reportRouteProgress = 4;
	private static int reportApproachRoutePoint = 5;
	private static int reportArriveRoutePoint = 6;
	private static int reportShouldReRoute = 7;
	private static int reportBeginReRoute = 8;
	private static int reportDidReRoute = 9;
	private static int reportRouteMatchState = 10;
	private static int reportGuideAction = 11;
	public static int reportGuideReRoute = 12;
	public static int reportGuideFinish = 13;
	public static int reportRerouteFail = 14;
	public static int reportReRouteWithourtAngle = 15;
	
	/**
	 * 15000, in the units of NANaviUtils.PointToSegment, compared against each shape point's
	 * distance from the chord of its section in getNaviRoute.
	 */
	public static final int SHAPE_DRAW_DIST = 15 * 1000;


	/**
	 * Calls the typed callback of every observer on the caller's thread. Route calc and
	 * did-reroute reports read currentRouteID and calcResult from fields rather than from obj.
	 * Finished and match-state reports cast obj to Boolean, so obj must not be null. Progress
	 * needs at least four Integer entries, and unknown codes are ignored.
	 */
	public void notifyObserver(int reported, Object obj) {
		Enumeration<NANaviGuideObserver> obs = observers.elements();
		while (obs.hasMoreElements()) {
			NANaviGuideObserver observer = (NANaviGuideObserver) obs
					.nextElement();
			if (reported == reportRouteCalcResult) {
				observer.reportRouteCalcResult(currentRouteID, calcResult);
			} else if (reported == reportGuidanceStarted)
			{
				observer.reportGuidanceStarted();
			} else if (reported == reportGuidanceFinished) {
				observer.reportGuidanceFinished(((Boolean) obj).booleanValue());
			} else if (reported == reportRouteProgress) {
									Vector v = (Vector) obj;
									if(v != null && v.size() > 3) {
											observer.reportRouteProgress(	((Integer) (v.elementAt(0)) ).intValue()
																						, ((Integer) (v.elementAt(1)) ).intValue()
																						, ((Integer) (v.elementAt(2)) ).intValue()
																						, ((Integer) (v.elementAt(3)) ).intValue() );
									}
			} else if (reported == reportShouldReRoute) {
				observer.reportShouldReRoute();
			} else if (reported == reportBeginReRoute) {
				observer.reportBeginReRoute();
			} else if (reported == reportDidReRoute) {
				observer.reportDidReRoute(currentRouteID, calcResult);
			} else if (reported == reportRouteMatchState) {
				observer.reportRouteMatchState(((Boolean) obj).booleanValue());
			} else if (reported == reportGuideAction) {
				observer.reportGuideAction(((NAGuideAction) obj));
			} else if (reported == reportGuideReRoute) {
				observer.reportReRoute();
			} else if (reported == reportGuideFinish) {
				observer.reportGuideFinish();
			} else if (reported == reportApproachRoutePoint) {
				observer.reportApproachRoutePoint((NANaviRoutePoint) obj);
			} else if (reported == reportRerouteFail) {

				observer.reportRerouteFail();
			} else if (reported == reportReRouteWithourtAngle) {

				observer.reportRerouteWithoutAngle();
			}
		}
	}


	/**
	 * Downloads a fresh (non-reroute) route and then reports the result. onFinishDownNaviData
	 * already reports after each attempt, so observers receive reportRouteCalcResult once per
	 * attempt plus this final time.
	 */
	public void exec() {

		downNaviData(false);
		notifyObserver(reportRouteCalcResult, null);
	}

	public String getNaviURL(){
		return downURL;
	}

	public void setReRouteAngle(String reroutepd) {
		// These condition accessors require setCalcCondition to have been called.
		condition.pd = reroutepd;
	}

	public void setConditionCLT(int clt) {
		condition.carCLT = clt;
	}

	public int getConditionCLT() {
		return condition.carCLT;
	}

	public void setConditionCHG(int chg) {
		condition.carUseTollRoad = chg;
	}

	public int getConditionCHG() {
		return condition.carUseTollRoad;
	}


	/**
	 * Link types 4 and 9 are the ones getNextBasePoint skips.
	 */
	private boolean isCrossLink(int linkType)  {
		return linkType == 4 || linkType == 9;
	}

	/**
	 * Recursively skips sections whose link type is 4 or 9 or that lack a node or section info. It
	 * stores the first accepted index in nextLinkSectId and returns that section's first shape
	 * point. Past the end it returns the first shape point of the last section. The recursion
	 * depth equals the number of consecutive skipped sections.
	 */
	private NAGeoLocation getNextBasePoint(NANaviRoute naviRoute, int index) {
		if (naviRoute == null || naviRoutes == null) {
			return null;
		}
		if (naviRoutes[currentRouteID] == null) {
			return null;
		}
		if (naviRoutes[currentRouteID].routeShape() == null) {
			return null;
		}
		if (index < naviRoutes[currentRouteID].routeShape().routeInfoCount()) {
			NAManeuverNode node = naviRoutes[currentRouteID]
					.maneuverbrowser().nodeAt(index);
			NANaviRouteInfo routeInfo = naviRoutes[currentRouteID].routeShape()
					.routeInfoAtIndex(index);
			if (routeInfo != null && node != null) {
				int carType = routeInfo.routeCarProperty().getLinkType();

				if (isCrossLink(carType)) {
					return getNextBasePoint(naviRoute, index + 1);
				} else {
					nextLinkSectId = index;
					return routeInfo.shapePointAtIndex(0);
				}
			} else {
				return getNextBasePoint(naviRoute, index + 1);
			}
		} else {
			NANaviRouteInfo routeInfo = naviRoutes[currentRouteID].routeShape()
					.routeInfoAtIndex(naviRoute.routeShape().routeInfoCount() - 1);
			if (routeInfo != null) {
				return routeInfo.shapePointAtIndex(0);
			} else {
				return null;
			}
		}

	}

	/**
	 * Walks shape points from the last one down to index 1 and returns a copy of the first one
	 * farther than 100 from baseLoc; if none is, it returns shape point 0 itself.
	 */
	private NAGeoLocation getPreviousLinkPoint(NAGeoLocation baseLoc, NANaviRouteInfo routeInfo) {
		if (routeInfo == null) {
			return null;
		}
		int shapeCount = routeInfo.shapePointCount();
		boolean isFound = false;
		int []A = new int [2];
		NAGeoLocation location = new NAGeoLocation();
		double MIN_DIS = 100;
		for (int i = shapeCount - 1; i > 0; i--) {
			int longitude = routeInfo.shapePointAtIndex(i).longitude;
			int latitude = routeInfo.shapePointAtIndex(i).latitude;
			A[0] = baseLoc.longitude;
			A[1] = baseLoc.latitude;
			int []B = new int [2];
			B[0] = longitude;
			B[1] = latitude;
			int distance = NANaviUtils.getDistance(A, B);
			if (distance > MIN_DIS) {
				location.longitude = longitude;
				location.latitude = latitude;
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			return routeInfo.shapePointAtIndex(0);
		} else {
			return location;
		}
	}

	/**
	 * Walks shape points from the first one and returns a copy of the first one farther than 100
	 * from baseLoc; if none is, it returns the last shape point itself.
	 */
	private NAGeoLocation getNextLinkPoint(NAGeoLocation baseLoc, NANaviRouteInfo routeInfo) {
		if (routeInfo == null) {
			return null;
		}

		int shapeCount = routeInfo.shapePointCount();
		boolean isFound = false;
		int []A = new int [2];
		NAGeoLocation location = new NAGeoLocation();
		double MIN_DIS = 100;
		for (int i = 0; i < shapeCount; i++) {
			int longitude = routeInfo.shapePointAtIndex(i).longitude;
			int latitude = routeInfo.shapePointAtIndex(i).latitude;
			A[0] = baseLoc.longitude;
			A[1] = baseLoc.latitude;
			int []B = new int [2];
			B[0] = longitude;
			B[1] = latitude;
			int distance = NANaviUtils.getDistance(A, B);
			if (distance > MIN_DIS) {
				location.longitude = longitude;
				location.latitude = latitude;
				isFound = true;
				break;
			}
		}
		if (!isFound) {
			return routeInfo.shapePointAtIndex(routeInfo.shapePointCount() - 1);
		} else {
			return location;
		}
	}

	/**
	 * Codes 1 and 5 give 300, 2 and 6 give 50, 3 and 4 give 10, and anything else gives -1.
	 */
	private int dirTransferToAngle(int dir) {
		int angle = -1;
		switch (dir) {
		case 1:
			angle = 300;
			break;
		case 2:
			angle = 50;
			break;
		case 3:
			angle = 10;
			break;
		case 4:
			angle = 10;
			break;
		case 5:
			angle = 300;
			break;
		case 6:
			angle = 50;
			break;
		default:
			break;
		}
		return angle;
	}

    
	/**
	 * Post-processes a parsed route in place. A section is flagged to draw its shape points when
	 * any point lies more than SHAPE_DRAW_DIST from the line between its first and last points.
	 * For nodes with direction info it copies per-section values read from Parser's static
	 * accessors, and deform codes 1 to 6 set an escape angle. In onFinishDownNaviData it runs
	 * before parser.clearParseInfo().
	 */
	private NANaviRoute getNaviRoute(NANaviRoute temp_naviRoute, int index) {
		// The one-argument setRouteID selects which parsed route the static Parser accessors below
		// read.
		Parser.setRouteID(index);
		if (temp_naviRoute == null || temp_naviRoute.routeShape() == null) {
			return temp_naviRoute;
		}
		NANaviRouteShape routeShape = null;
		int count = temp_naviRoute.routeShape().routeInfoCount();
		for (int i = 0; i < count; i++) {
			routeShape = temp_naviRoute.routeShape();
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			NAManeuverNode tNode = temp_naviRoute.maneuverbrowser().nodeAt(i);
			int totalLen = routeInfo.shapePointCount();
			long leftLon = routeInfo.shapePointAtIndex(0).longitude;
			long leftLat = routeInfo.shapePointAtIndex(0).latitude;
			long rightLon = routeInfo.shapePointAtIndex(totalLen - 1).longitude;
			long rightLat = routeInfo.shapePointAtIndex(totalLen - 1).latitude;
			long [] AA = new long [] { leftLon, leftLat };
			long [] BB = new long [] { rightLon, rightLat };
			for (int t = 0; t < totalLen; t++) {
				int longitude = routeInfo.shapePointAtIndex(t).longitude;
				int latitude = routeInfo.shapePointAtIndex(t).latitude;
				long [] CC = new long [] { longitude, latitude };
				long distance = Math.abs(NANaviUtils.PointToSegment(AA, BB, CC));
				// Example: a straight section has every point on the chord at distance 0 and stays
				// unflagged; one bulging point beyond 15000 flags it and stops the scan.
				if (distance > SHAPE_DRAW_DIST) {
					routeInfo.setDrawShapePoints(true);
					break;
				}
			}
			if (tNode != null) {
				NAGuideDirectionInfo dirInfo = tNode.guideDirection();
				if (dirInfo != null) {
					int shapeDir = Parser.DeformCross(i);
					int leftOrRight = Parser.getLeftOrRightInYRoad(i);
					int confluenceGuide = Parser.getConfluenceGuide(i);
					int speedLimit = Parser.getSpeedLimit(i);
					int uTurnGuide = Parser.getUTurnGuide(i);
					String sideName = Parser.getSideName(i);

					tNode.setLeftOrRight(leftOrRight);
					tNode.setConfluenceGuide(confluenceGuide);
					tNode.setSpeedLimit(speedLimit);
					tNode.setUTurnGuide(uTurnGuide);
					tNode.setSideName(sideName);

					switch (shapeDir) {
					case 1: 
					case 2: 
					case 5: 
					case 6: 
					case 3: 
					case 4: 
					{
						short escapeAngle = (short) dirTransferToAngle(shapeDir);
						tNode.guideDirection().setEscapeAngle(escapeAngle);
						temp_naviRoute.maneuverbrowser().setNode(i, tNode);
						break;
					}
					default: {
						if (tNode.hasGuideInfo()) {
							int angle = tNode.guideDirection().escapeAngle();
							if (angle == -1) {
								tNode.guideDirection().setEscapeAngle((short) angle);
								temp_naviRoute.maneuverbrowser().setNode(i, tNode);
							}
						}
					}
					}
				}
			} 
		} 
		return temp_naviRoute;
	}

	
	/**
	 * Indices of the first three sections marked as via, with -1 in unused slots. A fourth via
	 * section is ignored.
	 */
	private int[] getVIASectIds() {
		int[] viaSectIds = new int[]{-1, -1, -1};

		if (naviRoutes[currentRouteID] == null) {
			return viaSectIds;
		}

		if (naviRoutes[currentRouteID].routeShape() == null) {
			return viaSectIds;
		}
		int count = naviRoutes[currentRouteID].routeShape()
				.routeInfoCount();
		int j = 0;
		for (int i = 0; i < count; i++) {
			NANaviRouteInfo routeInfo = naviRoutes[currentRouteID]
					.routeShape().routeInfoAtIndex(i);
			if (routeInfo != null && routeInfo.isVIA()) {
				if (j < 3) {
					viaSectIds[j] = i;
					j++;
				} else {
					return viaSectIds;
				}
			}
		}
		return viaSectIds;
	}


	/**
	 * Uses the last GPS fix as a new start point of kind 0, appends it to routePoints and marks
	 * passed vias, so the reroute request starts from the current position. It throws when no fix
	 * has been received.
	 */
	private void reRouteSetting() {
		NAGPSLocus locus = routeMatcher.getLastGPSLocation();
		NANaviRoutePoint routePoint = new NANaviRoutePoint();
		routePoint.setPointKind((short) 0);
		NAGeoLocation location = new NAGeoLocation();
		location.longitude = locus.longitude;
		location.latitude = locus.latitude;
		routePoint.setLocation(location);
		setStartRoutePoint(routePoint);
		setIsPassVIA();
	}

	/**
	 * Stores the reroute flag that onFinishDownNaviData later reads to choose its error handling,
	 * builds the URL and copies it into the static routeURLforLog.
	 */
	public String onBeforeDownNaviData(boolean reRoute) {
		this.reRoute = reRoute;
		if (reRoute) {
			reRouteSetting();
		}
		downURL = buildURl(reRoute);
		routeURLforLog = downURL;
		return downURL;
	}


	/**
	 * The extra flag is passed to NaviStrategy.url as its second argument. This overload does not
	 * update routeURLforLog.
	 */
	public String onBeforeDownNaviData(boolean reRoute,boolean needFD) {
		this.reRoute = reRoute;

		if (reRoute) {
			reRouteSetting();
		}
		downURL = buildURl(reRoute,needFD);
		return downURL;
	}

	public void setReRoute(boolean reroute){
		reRoute = reroute;
	}
	
	/**
	 * Recomputes section lengths and times for every loaded route; it throws when a slot is null.
	 */
	public void finishCalNaviData(){
		int naviRouteCount = naviRoutes.length;
		for (int i = 0; i < naviRouteCount; i++) {
				calcRouteDisAndTime(i);
		}
	}
	
	public static String routeURLforLog = "";
	
	/**
	 * Parses a downloaded reply into naviRoutes and reports the outcome. A null stream means data
	 * error. More than 18 bytes are parsed as routes. Anything shorter counts as a failure: a net
	 * error with slot 0 cleared on a first request, or just a false result on a reroute, which
	 * keeps the old routes. Observers are notified in every case.
	 */
	public boolean onFinishDownNaviData(byte[] dataStream) {
		long anypre = System.currentTimeMillis();
		FileUtils.saveFile(ROUTE_LOGNAME,"start data parse "+FileUtils.getNowDate());

		Debug.println("trace2 onFinishDownNaviData dataStream--->>>>>>>>>>>> " + (dataStream == null));
		try {
			if (dataStream == null) {
				calcResult = ROUTE_REQUEST_ERROR_DATA;
				currentRouteID = 0;
				isDownRerouteDataSuccess = false;
				reroute_count++;
			} else {
				currentRouteID = 0;
				int len = dataStream.length;
				Debug.println("trace2 onFinishDownNaviData len--->>>>>>>>>>>> " + len);
				// Replies of 18 bytes or fewer are not parsed; a 4-byte reply has its bytes
				// logged.
				if(len > 18){
					Parser parser = new Parser();
					Parser.crossBitmaps = crossBitMaps;
					parser.ParseData(dataStream);
					int routeCount = parser.getRouteNum();
					// Old routes are dropped only once a reply has been parsed, so a failed
					// download leaves the previous routes in place.
					clearRoute();
					naviRoutes = new NANaviRoute[routeCount];
					reroute_count = 0;
					isDownRerouteDataSuccess = true;
					for (int i = 0; i < routeCount; i++) {
						NANaviRoute tempRoute = parser.transformRoute(i);
						NANaviRoute temp_naviRoute = getNaviRoute(tempRoute, i);
						// A null route from the parser leaves its slot null and makes the return
						// false, but calcResult is still set to SUCCESS below.
						if (tempRoute != null) {
							if (temp_naviRoute != null) {
								naviRoutes[i] = temp_naviRoute;
							} else {
								naviRoutes[i] = tempRoute;
							}
							// Order matters: lengths and times must exist before rebuildRouteInfo
							// subtracts passed values. resetCondition replaces routePoints for
							// each route, so after the loop they describe the last non-null route.
							calcRouteDisAndTime(i);
							rebuildRouteInfo(i);
							resetCondition(i);
							lastRouteId = currentRouteID;
						} else {
							isDownRerouteDataSuccess = false;
						}
					}
					parser.clearParseInfo();
					calcResult = ROUTE_REQUEST_SUCCESS;
				}else {
					reroute_count++;
					if (dataStream.length == 4) {
						Debug.println("Error and 1 = " + (dataStream[0] & 0xff));
						Debug.println("Error and 2 = " + (dataStream[1] & 0xff));
						Debug.println("Error and 3 = " + (dataStream[2] & 0xff));
						Debug.println("Error and 4 = " + (dataStream[3] & 0xff));
					}
					if (!reRoute) {
						calcResult = ROUTE_REQUEST_ERROR_NET;
						naviRoutes[currentRouteID] = null;
						currentRouteID = 0;
					}else{
						isDownRerouteDataSuccess = false;
					}
				}
			}
		}  catch (Exception ex) {
			// Any parse exception makes the call return false, and downNaviData then tries again.
			isDownRerouteDataSuccess = false;
			ex.printStackTrace();
		} finally {
			FileUtils.saveFile(ROUTE_LOGNAME,"finish data parse: "+FileUtils.getNowDate()+" cost: "+(System.currentTimeMillis()-anypre)+" milliseconds");
		}
		Debug.println("reRoute " + reRoute);
		Debug.println("trace2 ------------ onFinishDownNaviData flag = true");
		notifyObserver(reportRouteCalcResult, null);
		return isDownRerouteDataSuccess;
	}	
	

	/**
	 * Up to four attempts, indexed 0 to 3, returning on the first success. Attempt 1 first reports
	 * reportRerouteFail. Attempt 3 reports reportReRouteWithourtAngle and requests a non-reroute
	 * URL with the extra flag set. When all four fail it returns quietly and keeps the previous
	 * routes. Each reroute attempt calls reRouteSetting again.
	 */
	private void downNaviData(boolean reroute) {
		int try_count = 3;
		int i = 0;
		for (; i <= try_count; i++) {
			if (i == 1) {
				notifyObserver(reportRerouteFail, null);
			}
			if (i == 3) {
				notifyObserver(reportReRouteWithourtAngle, null);
				onBeforeDownNaviData(false,true);
				Debug.println("trace2  >>>>>>>>downNaviData downURL --->>>>>>>>>" + downURL);
			} else {
				onBeforeDownNaviData(reroute);
				Debug.println("trace2  >>>>>>>>downNaviData downURL --->>>>>>>>>" + downURL);
			}
			
			long bf= System.currentTimeMillis();
			FileUtils.saveFile(ROUTE_LOGNAME,"Start Download route "+"URL: "+FileUtils.getNowDate()+downURL);
			Net net = new Net(downURL);
			byte[] dataStream = net.getByte();
			FileUtils.saveFile(ROUTE_LOGNAME,"Finish Download route "+"URL: "+FileUtils.getNowDate()+"  cost: "+(System.currentTimeMillis()-bf)+" milliseconds");

			if (onFinishDownNaviData(dataStream)) {
				return;
			}
			
		}
	}

	private String buildURl(boolean reroute) {
		NaviStrategy naviStrategy = new NaviStrategy(startPoint, destPoint,
				viaPoints, condition);
		String url = naviStrategy.url(reroute);
		return url;
	}

	private String buildURl(boolean reroute, boolean digCurrRoad) {
		NaviStrategy naviStrategy = new NaviStrategy(startPoint, destPoint,
				viaPoints, condition);
		String url = naviStrategy.url(reroute,digCurrRoad);
		return url;
	}

	/**
	 * onCancel and onError do nothing, so a cancelled or failed transfer produces no report from
	 * this class.
	 */
	public void onCancel() {
	}


	public void onError() {
	}


	public void onFinish(byte[] ozData) {
		// The success result of the parse is ignored here.
		onFinishDownNaviData(ozData);
	}
	
	/**
	 * Sets each section's geometric length and time and stores the totals on the shape. Walk type
	 * 4: time = length * 60 / walk speed, for example 600 * 60 / 80 = 450. Otherwise road kinds 0
	 * and 2 use the highway speed and others the normal speed: time = length * 3600 / (speed *
	 * 1000), for example 5000 at 60 gives 300. Time uses routeInfo.length(), not the computed
	 * length, and a speed of 0 throws ArithmeticException.
	 */
	private void calcRouteDisAndTime(int RouteID) {
		NANaviRouteShape routeShape = naviRoutes[RouteID].routeShape();
		int dist = 0;
		int speed = 0;
		int timeToInfoEnd = 0;
		speed = condition.guideSpeedCarNormalway;
        int routeInfoSize = routeShape.routeInfoCount();
		for (int i = 0; i < routeInfoSize; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			int Length = calcRouteInfoDis(routeInfo);
			routeInfo.setCalLength(Length);
			dist += Length;
			int tempTime = -1;
            if (condition.getNaviType() == 4)			{
				speed = condition.guideSpeedWalkNormal;
				tempTime = routeInfo.length() * 60 / speed;
			}else {
				if (routeInfo.routeCarProperty() != null) {
					if (routeInfo.routeCarProperty().roadKind() == 2
							|| routeInfo.routeCarProperty().roadKind() == 0
							|| routeInfo.routeCarProperty().roadKind() == 0) {
						speed = condition.getGuideSpeedCarHighway();
					} else {
						speed = condition.getGuideSpeedCarNormalway();
					}
				} 
				tempTime = (int) (routeInfo.length() * 3600 / (speed * 1000));
			}
			timeToInfoEnd += tempTime;
			// Progress time is the running sum up to and including this section, which
			// rebuildRouteInfo turns into time to section end.
			routeInfo.setProgressTime(timeToInfoEnd);
			routeInfo.setTime(tempTime);
		}
		routeShape.setCalcTotalDis(dist);
		routeShape.setTime(timeToInfoEnd);

	}

	private int calcRouteInfoDis(NANaviRouteInfo routeInfo) {
		int dist = 0;
		int[][] deline = null;
		deline = routeInfo.points();
		// Sums the section's polyline with NANaviUtils.getTotalLen.
		dist = NANaviUtils.getTotalLen(deline);	
		return dist;
	}

	/**
	 * From matchSectId it returns the first section that has guide info, is a via or is the last
	 * section, and that also passes checkIfInfoAloud. If none qualifies, or the route is missing,
	 * the input index comes back unchanged. The scan always reads naviRoutes[currentRouteID]; the
	 * naviRoute argument is only null-checked. Example: matched 3 with guide info first at 6
	 * returns 6.
	 */
	private int getNodeSectIdHasGuideInfo(NANaviRoute naviRoute, int matchSectId) {
		if (naviRoute == null) {
			return matchSectId;
		}
		if (naviRoutes[currentRouteID] == null) {
			return matchSectId;
		}

		if (naviRoutes[currentRouteID].maneuverbrowser() == null) {
			return matchSectId;
		}
		int subSectCount = this.naviRoutes[currentRouteID].routeShape().routeInfoCount();
		int i;
		NAManeuverNode node;
		for (i = matchSectId; i < subSectCount; i++) {
			node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(i);
			NANaviRouteInfo routeInfo = this.naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(i);


			if ((node == null)
					|| (!node.hasGuideInfo() && (routeInfo == null || !routeInfo.isVIA()) && i != subSectCount - 1)) {
				continue;
			}
			if (checkIfInfoAloud(routeInfo, node)) {
				matchSectId = i;
				break;
			}

		}
		return matchSectId;
	}

	public int getMatchedSecID() {
		return (routeMatcher != null) ? routeMatcher.getMatchSecID() : 0;
	}

	public int getMatchedSecSUBID() {
		return (routeMatcher != null) ? routeMatcher.getMatchSubSecID() : 0;
	}


	/**
	 * Returns false for confluence values 1, 2, 5 and 6 on road kinds 2 or 3, and for direction
	 * code -100 on any non-zero road kind; everything else, including a null node or section info,
	 * returns true.
	 */
	private boolean checkIfInfoAloud(NANaviRouteInfo routeInfo, NAManeuverNode node) {
		if (node == null || routeInfo == null) {
			return true;
		}
		int roadKind = routeInfo.routeCarProperty().roadKind();
		int confluenceGuide = node.getConfluenceGuide();

		if (confluenceGuide == 1 || confluenceGuide == 2 || confluenceGuide == 5
				|| confluenceGuide == 6) {
			if (roadKind == 2
					|| roadKind == 3) {
				return false;
			}
		}
		if (roadKind != 0) {
			NAGuideDirectionInfo dirInfo = node.guideDirection();
			if (dirInfo != null) {
				if (dirInfo.guideDirCode() == -100) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sums the computed lengths of the sections after matchSectId up to and including the next
	 * guided section. Example: section 2 with the guided section at 4 gives len(3) + len(4); it is
	 * 0 when the section is guided itself.
	 */
	private int getDisToHasGuideInfoNodeEnd(NANaviRoute naviRoute, int matchSectId) {
		int disToHasGuideInfoNodeEnd = 0;
		int sectId = getNodeSectIdHasGuideInfo(naviRoute, matchSectId);
		matchSectId++;
		for (int i = matchSectId; i <= sectId; i++) {
			if (naviRoute != null && naviRoutes[currentRouteID].routeShape() != null) {
				NANaviRouteInfo routeInfo = naviRoutes[currentRouteID]
						.routeShape().routeInfoAtIndex(i);
				if (routeInfo != null) {
					disToHasGuideInfoNodeEnd += routeInfo.getCalLength();
				}
			}
		}
		return disToHasGuideInfoNodeEnd;
	}

	/**
	 * Rewrites each section's remaining distance and time from the route's passed totals. Example:
	 * progressDist 1200 and passed 800 give 400 to the section end. The distance to the next
	 * guided node adds the full lengths of the sections up to that node.
	 */
	private void rebuildRouteInfo(int routeID) {
		if (naviRoutes == null || naviRoutes[routeID] == null) {
			return;
		}
		NANaviRouteShape routeShape = naviRoutes[routeID].routeShape();
		int disToRouteInfoEnd = 0;
		int disToHasGuideInfoNodeEnd = 0;
		int count = routeShape.routeInfoCount();
		for (int i = 0; i < count; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			disToRouteInfoEnd = routeInfo.progressDist()
					- routeShape.getPassDistance();
			routeInfo.setDisToRouteInfoEnd(disToRouteInfoEnd);
			disToHasGuideInfoNodeEnd = getDisToHasGuideInfoNodeEnd(naviRoutes[routeID], i);
			routeInfo.setDisToHasGuideInfoNodeEnd(disToRouteInfoEnd + disToHasGuideInfoNodeEnd);
			routeInfo.setTimeToRouteInfoEnd(routeInfo.progressTime()
					- routeShape.getPassTime());
		}
	}

	/**
	 * Replaces routePoints even when the route is missing, leaving it empty then. Points are added
	 * in route order: the first shape point as kind 0, the first point of each via section as kind
	 * 1, and the last point of the last section as kind 255. The destination is added only when
	 * that section has at least two shape points.
	 */
	public void resetCondition(int routeID) {
		routePoints = new Vector <NANaviRoutePoint> ();

		if (naviRoutes[routeID] == null) {
			return;
		}
		if (naviRoutes[routeID].routeShape() == null) {
			return;
		}
		NANaviRouteInfo tempInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(0);
		if (null != tempInfo) {
			NAGeoLocation sLoc = new NAGeoLocation();
			sLoc.longitude = tempInfo.shapePointAtIndex(0).longitude;
			sLoc.latitude = tempInfo.shapePointAtIndex(0).latitude;
			NANaviRoutePoint sPoint = new NANaviRoutePoint();
			sPoint.setLocation(sLoc);
			sPoint.setPointKind((short) 0);
			routePoints.addElement(sPoint);
		}

		int count = naviRoutes[routeID].routeShape().routeInfoCount();
		for (int i = 0; i < count; i++) {
			NANaviRouteInfo info = naviRoutes[routeID].routeShape().routeInfoAtIndex(i);	
			
			if (info != null && info.isVIA()) {
				
				NAGeoLocation tLoc = info.shapePointAtIndex(0);
				if (tLoc != null) {
					NAGeoLocation sLoc = new NAGeoLocation();
					sLoc.longitude = tLoc.longitude;
					sLoc.latitude = tLoc.latitude;

					NANaviRoutePoint viaPoint = new NANaviRoutePoint();
					viaPoint.setPassVia(false);
					viaPoint.setNearViaSoundPlayed(false);
					viaPoint.setLocation(sLoc);
					viaPoint.setPointKind((short) 1);
					
					routePoints.addElement(viaPoint);
				}
				
			}
		}
		tempInfo = naviRoutes[routeID].routeShape().routeInfoAtIndex(
				count - 1);
		if (null != tempInfo) {
			int shapeCount = tempInfo.shapePointCount() - 1;
			if (shapeCount > 0) {
				NAGeoLocation tLoc = new NAGeoLocation();
				tLoc.longitude = tempInfo.shapePointAtIndex(shapeCount).longitude;
				tLoc.latitude = tempInfo.shapePointAtIndex(shapeCount).latitude;

				NANaviRoutePoint dPoint = new NANaviRoutePoint();
				dPoint.setLocation(tLoc);
				dPoint.setPointKind((short) 255);
				routePoints.addElement(dPoint);
			}
		}
	}
	public NAGPSLocus getNextLocation(int distance) {
		return (NAGPSLocus) calcNextLocation.getNextLocation(distance);
	}


	public void reSetTransferRoute() {
		// Recomputes times in minutes, fills section end values without subtracting passed totals,
		// and puts a fresh cursor on the route.
		calcTransferRouteDisAndTime();
		rebuildTransferRouteInfo();
		if (naviRoutes[currentRouteID] != null) {
			naviRoutes[currentRouteID].setMovementCursor(new NARouteCursor());
		}
	}

	/**
	 * Like calcRouteDisAndTime, but road kind 1 also uses the highway speed, walk sections use the
	 * car formula with the walk speed, and times are rounded to whole minutes with (t + 30) / 60.
	 * Example: 89 seconds gives 1 and 90 gives 2. It acts only on the current route.
	 */
	public void calcTransferRouteDisAndTime() {
		if (naviRoutes[currentRouteID] == null) {
			return;
		}
		NANaviRouteShape routeShape = naviRoutes[currentRouteID].routeShape();
		int dist = 0;
		int speed = condition.guideSpeedCarNormalway;
		int timeToInfoEnd = 0;
        int routeInfoSize = routeShape.routeInfoCount();
		for (int i = 0; i < routeInfoSize; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);	
			int Length = calcRouteInfoDis(routeInfo);
			routeInfo.setCalLength(Length);
			dist += Length;
             if (condition.getNaviType() == 4)
			{
				speed = condition.guideSpeedWalkNormal;
			}else {
				if (routeInfo.routeCarProperty() != null) {
					if (routeInfo.routeCarProperty().roadKind() == 2
							|| routeInfo.routeCarProperty().roadKind() == 0
							|| routeInfo.routeCarProperty().roadKind() == 0 || routeInfo.routeCarProperty().roadKind() == 1) {
						speed = condition.guideSpeedCarHighway;
					} else {
						speed = condition.guideSpeedCarNormalway;
					}
				}
			}
			int tempTime = routeInfo.length() * 3600 / (speed * 1000);
			timeToInfoEnd += tempTime;

			routeInfo.setProgressTime((timeToInfoEnd + 30) / 60);
			routeInfo.setTime((tempTime + 30) / 60);
		}
		routeShape.setCalcTotalDis(dist);
		routeShape.setTime((timeToInfoEnd + 30) / 60);
	}


	/**
	 * Sets each section's end values to its full progress values, as if nothing has been passed.
	 */
	public void rebuildTransferRouteInfo() {
		if (naviRoutes[currentRouteID] == null) {
			return;
		}
		NANaviRouteShape routeShape = naviRoutes[currentRouteID].routeShape();
		int disToRouteInfoEnd = 0;
		int count = routeShape.routeInfoCount();
		for (int i = 0; i < count; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			
			disToRouteInfoEnd = routeInfo.progressDist() + 0;
			routeInfo
					.setDisToRouteInfoEnd(disToRouteInfoEnd);
			routeInfo
					.setTimeToRouteInfoEnd(routeInfo.progressTime() + 0);
		}
	}
	
	public boolean isDownRerouteDataSuccess() {
		return isDownRerouteDataSuccess;
	}

	/**
	 * Distance below which approachRoutePoint fires for the next unpassed via.
	 */
	private static final int nearViaDist = 30;
	
	
	public boolean isNextViaSoundPlayed(int NextNotArrivedViaIndex){
		// viaRoutePointAt returns null for a bad index, so this throws NullPointerException then;
		// approachRoutePoint calls it only when an unpassed via exists.
		NANaviRoutePoint NextViApoint = viaRoutePointAt(NextNotArrivedViaIndex);
		return NextViApoint.isNearViaSoundPlayed();
	}
	
	public void setNextViaSoundPlayed(int NextNotArrivedViaIndex){
		viaRoutePointAt(NextNotArrivedViaIndex).setNearViaSoundPlayed(true);
	}
	
	
	/**
	 * Returns {distance, index} for the first via not yet passed. The distance is the rest of the
	 * matched section plus the full lengths of the following sections up to and including the
	 * first via section. Example: rest 200, then sections of 300 and 400 with the via in the
	 * second gives 900. Without an unpassed via it returns {-1, -1}.
	 */
	public int[] getCurrMatchToNextViaDistAndViaIndex() {
		int[] array = new int[2];
		array[1] = -1;
		int matchViaDist = 0;
		boolean isExitNextNotArrivedVia = false;
		int NextNotArrivedViaIndex = -1;
		for (int i = 0; i < viaRoutePointCount(); i++) {
			NANaviRoutePoint ViaPoint = viaRoutePointAt(i);
			boolean isPassVia = ViaPoint.isPassVia(); 
			if (!isPassVia) {
				isExitNextNotArrivedVia = true;
				NextNotArrivedViaIndex = i;
				break;
			}
		}
		if (isExitNextNotArrivedVia) {
			int currSectId = naviRoutes[currentRouteID].movementCursor().routeInfoIndex;
			NANaviRouteInfo routeInfoCurrent = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(currSectId);

			
			if (routeInfoCurrent != null) {
				matchViaDist += routeInfoCurrent.disToRouteInfoEnd();
			}
			// When the matched section is itself a via section, only its remaining part is
			// counted.
			if (routeInfoCurrent == null || !routeInfoCurrent.isVIA()) {
				int routeInfoCount = naviRoutes[currentRouteID].routeShape().routeInfoCount();
				for (int i = currSectId + 1; i < routeInfoCount; i++) {
					NANaviRouteInfo routeInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(i);
					if (routeInfo != null) {
						matchViaDist += routeInfo.length();
						if (routeInfo.isVIA()) {
							break;
						}
					}
				} 
			}
		} else {
			matchViaDist = -1;
		}
		array[0] = matchViaDist;
		array[1] = NextNotArrivedViaIndex;
		return array;
	}
	
	
	/**
	 * Straight-line distance from the matcher's location to the destination point, plus the full
	 * lengths of every section after the matched one. destPoint must be set.
	 */
	public int getCurrMatchToGoalDist() {
		int currSectId = naviRoutes[currentRouteID].movementCursor().routeInfoIndex;
		int matchGoalDist = 0;
		
		int routeInfoCount = naviRoutes[currentRouteID].routeShape().routeInfoCount();
		int []begin = new int [2];
		begin[0] = (int) routeMatcher.routeMatchLocation.longitude;
		begin[1] = (int) routeMatcher.routeMatchLocation.latitude;
		int []end = new int [2];
		end[0] = destPoint.location().longitude;
		end[1] = destPoint.location().latitude;
		matchGoalDist = NANaviUtils.getDistance(begin, end);
		for (int i = currSectId + 1; i < routeInfoCount; i++) {
			NANaviRouteInfo routeInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(i);
			if (routeInfo != null) {
				matchGoalDist += routeInfo.length();
			}
		} 
		return matchGoalDist;
	}
	
	public void downSideNameVoice(String url,String dir){
		// Starts downloading the side-name sound; nothing happens when no loader exists.
		if(sideNameLoader!=null){
			sideNameLoader.startLoadSound(dir,url);
		}
	}

	public void addSideNameLoaderListener(SideNameLoaderListener SoundLoader){
		if(sideNameLoader!=null){
			sideNameLoader.addListener(SoundLoader);
		}
	}
	
	/**
	 * Road kind 2 with link type 1 or 2.
	 */
	private boolean isFastWay(int roadKind,int linkType) {
		return roadKind == 2 
				&& (linkType == 1 || linkType == 2 );
	}
	
	public void setCrossBitMaps(Bitmap[] crossBitMaps) {
		this.crossBitMaps = crossBitMaps;	
	}
	
	public void setHighChargeSound(boolean isHighChargeSound) {
		this.isHighChargeSound = isHighChargeSound;
	}
	
	public void setHighRestSound(boolean isHighRestSound) {
		this.isHighRestSound = isHighRestSound;
	}
	
	public void setHighRingRoadSound(boolean isHighRindRoadSound) {
		this.isHighRindRoadSound = isHighRindRoadSound;
	}
	
	/**
	 * Direction code of the matched section's node, with -1 at or past the last section and 0 when
	 * unknown, as in GetCurSectionDir.
	 */
	private int getCurrSectionDir() {
		int matchSectId = routeMatchSecID();
		int cur_dir = 0;
		int count = this.naviRoutes[currentRouteID].routeShape().routeInfoCount();
		if (matchSectId >= count - 1) {
			return -1;
		}
		try {
			NAManeuverNode node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(matchSectId);
			if (node != null)  {
				NAGuideDirectionInfo dirinfo = node.guideDirection();
				if (dirinfo != null) {
					cur_dir = dirinfo.guideDirCode();
				}
			}
		} catch (Exception e) {
		}
		return cur_dir;
	}
	
	/**
	 * Escape angle instead of direction code, with the same -1 and 0 fallbacks.
	 */
	public int getCurrAngleDir() {
		int matchSectId = routeMatchSecID();
		int cur_dir = 0;
		int count = this.naviRoutes[currentRouteID].routeShape().routeInfoCount();
		if (matchSectId >= count - 1) {
			return -1;
		}
		try {
			NAManeuverNode node = this.naviRoutes[currentRouteID].maneuverbrowser().nodeAt(matchSectId);
			if (node != null)  {
				NAGuideDirectionInfo dirinfo = node.guideDirection();
				if (dirinfo != null) {
					cur_dir = dirinfo.escapeAngle();
				}
			}
		} catch (Exception e) {
		}
		return cur_dir;
	}
	
	
	/**
	 * True only for "num0500m" on a high or fast way.
	 */
	private boolean isPlayAloneRoad(int roadKind,int linkType,String dist) {
		boolean isPlay = false;
		if (NANaviUtils.isHighOrFastWay(roadKind, linkType)) {
			if ("num0500m".equals(dist)) {
				isPlay = true;
			}
		} else if (NANaviUtils.isNormalWay(roadKind)) {
		}
		return isPlay;
	}
	
	/**
	 * A null condition counts as car navi, which lets voice methods run before setCalcCondition.
	 */
	private boolean isCarNavi() {
		return condition == null || condition.getNaviType() == 1;
	}
	
	/**
	 * Navi types 0 and 4; a null condition is not transfer.
	 */
	private boolean isTransferNavi() {
		return condition!=null&&(condition.getNaviType()==4||condition.getNaviType()==0);
	}

	public int getLostCount() {
		int lostcount = 0; 
		// 0 before run() has created the matcher.
		lostcount = (routeMatcher != null) ? routeMatcher.getLostCount() : 0;
		return lostcount;
	}
	
	public int getNear_goal_count() {
		// Requires the matcher; it throws before run() has created it.
		return routeMatcher.getNear_goal_count();
	}
	
	public static long get_diff_route_gps_distance() {
		return NaviRouteMatcher.get_diff_route_gps_distance();
	}
	
	public String getDownURL() {
		return downURL;
	}
	
	/**
	 * Restores full remaining values on every section, zeroes passed distance and time, and gives
	 * the route a new cursor, so matching starts again from the beginning.
	 */
	public void reset() {
		if (naviRoutes[currentRouteID] != null) {
			NANaviRouteShape routeShape = naviRoutes[currentRouteID].routeShape();
			if (routeShape != null) {
				int count = routeShape.routeInfoCount();
				for (int i = 0; i < count; i++) {
					NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);

					routeInfo.setDisToRouteInfoEnd(routeInfo.progressDist() + 0);
					routeInfo.setTimeToRouteInfoEnd(routeInfo.progressTime() + 0);
				}
				routeShape.setPassDistance(0);
				routeShape.setPassTime(0);
			} 
			if (naviRoutes[currentRouteID] != null) {
				naviRoutes[currentRouteID].setMovementCursor(new NARouteCursor());
			}
		}
	}
	
	/**
	 * True when the given distance is within NaviVal at offset 15 of the navi-type base; the road
	 * values read here do not change the result.
	 */
	public boolean isShowCrossImage(int distance) {
		if (condition == null || naviRoutes[currentRouteID] == null) {
			return false;
		}
		int currentNaviStategyType = condition.getNaviType();
		int currentNaviType = NaviParams.GetNaviResBase(currentNaviStategyType);

		int matchSectId = routeMatchSecID();
		int i = getNodeSectIdHasGuideInfo(naviRoutes[currentRouteID], matchSectId);
		NANaviRouteInfo currRouteInfo = naviRoutes[currentRouteID].routeShape()
				.routeInfoAtIndex(i);
		if (currRouteInfo != null) {
			int roadType = currRouteInfo.routeCarProperty().roadKind();
			int linkType = currRouteInfo.routeCarProperty().getLinkType();
			if (!NANaviUtils.isHighWay(roadType, linkType) && isFastWay(roadType, linkType)) {
			}
		}
		
		int sect_distance = distance;
		if (sect_distance <= NaviParams.NaviVal[currentNaviType + 15]) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the section before the matched one with the next guided section; a matched section
	 * of 0 gives a previous link type of -1, which counts as not 10.
	 */
	public boolean isRoundEntry() {
		boolean is_enter = false;
		if (naviRoutes[currentRouteID] == null) {
			return is_enter;
		}
		int matchSectId = routeMatchSecID();
		int i = getNodeSectIdHasGuideInfo(naviRoutes[currentRouteID], matchSectId);

		int beforeLinkType = -1;
		if (matchSectId - 1 >= 0) {
			NANaviRouteInfo beforeRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(matchSectId - 1);
			if (beforeRouteInfo != null) {
				beforeLinkType = beforeRouteInfo.routeCarProperty().getLinkType();
			}
		}
		int currLinkType = -1;
		NANaviRouteInfo currRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(i);
		if (currRouteInfo != null) {
			currLinkType = currRouteInfo.routeCarProperty().getLinkType();
		}
		is_enter = isRoundEntry(beforeLinkType, currLinkType);
		return is_enter;
	}
	
	/**
	 * Entry means the previous link type is not 10 and the current one is 10.
	 */
	public boolean isRoundEntry(int beforeLinkType,int currLinkType) {
		boolean is_enter = false;

		if (beforeLinkType != 10 
				&& currLinkType == 10) {
			is_enter = true;
		}
		return is_enter;
	}
	
	/**
	 * Compares the section before the matched one with the matched section itself; exit means link
	 * type 10 followed by a link type other than 10.
	 */
	public boolean isRoundExit() {
		int matchSectId = routeMatchSecID();
		int beforeLinkType = -1;
		if (matchSectId - 1 >= 0) {
			NANaviRouteInfo beforeRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(matchSectId - 1);
			if (beforeRouteInfo != null) {
				beforeLinkType = beforeRouteInfo.routeCarProperty().getLinkType();
			}
		}
		int currLinkType = -1;
		NANaviRouteInfo currRouteInfo = naviRoutes[currentRouteID].routeShape().routeInfoAtIndex(matchSectId);
		if (currRouteInfo != null) {
			currLinkType = currRouteInfo.routeCarProperty().getLinkType();
		}
		return isRoundExit(beforeLinkType, currLinkType);
	}
	
	public boolean isRoundExit(int beforeLinkType,int currLinkType) {
		boolean is_exit = false;
		if (beforeLinkType == 10 
				&& currLinkType != 10) {
			is_exit = true;
		}
		return is_exit;
	}
	
	/**
	 * Runs the same reroute sequence as run() on the caller's thread, including the blocking
	 * download retries, but without clamping currentRouteID before building the new matcher.
	 */
	public void forceReRoute() {
		notifyObserver(reportShouldReRoute, null);
		notifyObserver(reportBeginReRoute, null);
		downNaviData(true);
		routeMatcher = new NaviRouteMatcher(naviRoutes[currentRouteID],
				routePoints, condition, this);
		notifyObserver(reportDidReRoute, null);
	}

	/**
	 * Section and shape indices set by callers for routeFakeCarAngle; stopFake sets both back to
	 * 0.
	 */
	private int fakematchSecID = 0;
	private int fakematchSubSecID = 0;
	public void setFakeSecID(int fakeSecID) {
		fakematchSecID = fakeSecID;
	}
	public void setFakeSubSecID(int subfakeSecID) {
		fakematchSubSecID = subfakeSecID;
	}
	public int getFakeSecID() {
		return fakematchSecID;
	}
	public int getFakeSubSecID() {
		return fakematchSubSecID;
	}
	
	/**
	 * Same as routeCarAngle but reads the fake section and shape indices instead of the movement
	 * cursor, returning -361 after a failed calculation and 0 when the segment is missing.
	 */
	public int routeFakeCarAngle() {
		int routeAngle = 0;
		if (calcResult == ROUTE_REQUEST_ERROR_DATA||calcResult == ROUTE_REQUEST_ERROR_NET) {
			routeAngle = -361;
		} else {
			int index = getFakeSubSecID();
			NANaviRouteInfo routeInfo = fakeRouteInfo();
			if (routeInfo != null) {
				NAGeoLocation preLocus = routeInfo.shapePointAtIndex(index);
				NAGeoLocation nextLocus = routeInfo.shapePointAtIndex(index + 1);
				if (preLocus != null && nextLocus != null) {
					routeAngle = NANaviUtils.rotAngle(new int[] { preLocus.longitude, preLocus.latitude }, 
							new int[] { nextLocus.longitude, nextLocus.latitude } );
				}
			}
		}
		return routeAngle ;
	}
}
