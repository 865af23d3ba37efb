/*
 * Decodes a binary route-search response into per-route arrays of segment records, then turns one
 * chosen route into navigation model objects and answers per-guide-point questions about it.
 * ParseData must run first: it reads a status code and a route count, lets ParseRoutesHeader read
 * the routes header, then walks each route block and stores its ParseRouteInfo array in the static
 * m_routeInfos. transformRoute or setRouteID copies one route into the static m_routeInfo, which
 * every static query reads: lane side, confluence, speed limit, U-turn, cross deformation and
 * guide pictures. transformRoute also feeds each segment's rectangle to getMaxAndMin, which keeps
 * running latitude and longitude extremes in static vectors shared by all instances. Guide
 * pictures are either decoded and downsampled from embedded image bytes or picked from
 * crossBitmaps, which callers supply.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Parser {
	private ParseRoutesHeader m_routesHeader;
	/**
	 * Holds the info header of the route block parsed most recently; ParseData overwrites it for
	 * each route, and transformRoute reads toll and time from it.
	 */
	private ParseInfoHeader m_searchInfoHeader;
	/**
	 * Segment records of the selected route, shared by the instance and the static queries;
	 * ParseData leaves it null, and setRouteID or transformRoute fills it.
	 */
	private static ParseRouteInfo[] m_routeInfo;
	/**
	 * One segment array per parsed route, indexed by route ID; an entry is null when a segment
	 * record started outside the data.
	 */
	private static ParseRouteInfo[][] m_routeInfos;
	private ParseGuideInfo m_guideInfo;

	/**
	 * Ready-made junction images indexed by GetGuideFigure case 5; states 1 to 7 map to indexes 0
	 * to 6, so at least seven entries must be present before that case runs.
	 */
	public static Bitmap[] crossBitmaps;

	public static int cross_image_width = 0;
	public static int cross_image_height = 0;
	/**
	 * First, second and third route types copied from the routes header on each successful parse;
	 * they stay -1 until then.
	 */
	public static int[] ROUTE_TYPS = { -1, -1, -1 };
	/**
	 * Set by GetGuideFigure: true only when case 5 returned a figure built from road shape data
	 * rather than one of crossBitmaps.
	 */
	public static boolean isNetmap = false;
	/**
	 * Each of these four vectors holds the current extreme in element 0, which getMaxAndMin
	 * maintains; they are static and never cleared between routes in the shown code.
	 */
	public static Vector<Integer> lonMax = new Vector<Integer>();
	public static Vector<Integer> latMax = new Vector<Integer>();
	public static Vector<Integer> lonMin = new Vector<Integer>();
	public static Vector<Integer> latMin = new Vector<Integer>();
	/**
	 * When true, transformRoute passes every segment rectangle to getMaxAndMin.
	 */
	public static boolean snapShot = true;
	/**
	 * Decode options reused by every GetGuideFigure call; each picture replaces them with a fresh
	 * instance.
	 */
	static BitmapFactory.Options opts = null;

	private int routeNum;
	/**
	 * Byte length of each route block, taken from the routes header and used to find where each
	 * block starts.
	 */
	private int[] routeSizes;

	public int getRouteNum() {
		return routeNum;
	}

	/**
	 * Releases only the selected route; m_routeInfos still holds every route, so setRouteID can
	 * select one again.
	 */
	public void clearParseInfo() {
		if (m_routeInfo != null) {
			m_routeInfo = null;
		}
	}

	/**
	 * Drops both the selected route and all parsed routes, so static queries and setRouteID have
	 * nothing to read until ParseData runs again.
	 */
	public static void clearAll() {
		if (m_routeInfo != null) {
			m_routeInfo = null;
		}
		if (m_routeInfos != null) {
			m_routeInfos = null;
		}
	}

	/**
	 * Null input returns at once, and so does a nonzero status; both leave the results of the
	 * previous parse in place.
	 */
	public void ParseData(byte[] data) {
		int offset = 0;
		int iResult = 0;
		if (data == null)
			return;
		Debug.println("//////////START//////////");

		// The first two bytes are skipped, bytes 2 to 3 hold the status read next, and byte 4
		// holds the route count.
		offset += 2;
		iResult = NANaviUtils.getUU2(data, offset);
		if (iResult != 0) {
			return;
		}
		offset += 2;
		routeNum = NANaviUtils.getU1(data, offset);
		offset += 1;
		m_routesHeader = new ParseRoutesHeader();

		m_routesHeader.setRouteNum(this.routeNum);
		// Parse consumes the routes header and returns the offset just past it, which becomes the
		// start of the first route block.
		offset = m_routesHeader.Parse(data, offset);
		ROUTE_TYPS[0] = m_routesHeader.getFirstRouteType();
		ROUTE_TYPS[1] = m_routesHeader.getSecondRouteType();
		ROUTE_TYPS[2] = m_routesHeader.getThirdRouteType();

		routeSizes = m_routesHeader.getRouteSizes();
		// Without a size for every route, block starts can't be computed, so parsing stops before
		// m_routeInfos is replaced.
		if (routeSizes == null || routeSizes.length < this.routeNum) {
			return;
		}

		m_routeInfos = new ParseRouteInfo[this.routeNum][];

		// nHeaderSize tracks the absolute start of the current block. Example: if the header ends
		// at 20 and routeSizes is {100, 80}, route 0 starts at 20 and route 1 at 120.
		int nHeaderSize = offset;
		for (int i = 0; i < this.routeNum; i++) {
			if (i != 0) {
				offset = routeSizes[i - 1] + nHeaderSize;
				nHeaderSize += routeSizes[i - 1];
			}
			// A block that starts at or past the end of the data ends the loop, and later routes
			// stay null in m_routeInfos.
			if (!isInside(data, offset)) {
				break;
			}

			m_searchInfoHeader = new ParseInfoHeader();
			m_searchInfoHeader.Parse(data, offset);
			// The info header stores its offsets relative to the block start, so adding
			// nHeaderSize turns them into absolute positions in data.
			int iOffsetRouteInfo = nHeaderSize
					+ m_searchInfoHeader.GetRouteInfoOffset();
			int iOffsetGuideInfo = nHeaderSize
					+ m_searchInfoHeader.GetGuideInfoOffset();

			// With a count of zero the inner loop doesn't run, and the route takes whatever
			// m_routeInfo holds, which is null after an earlier iteration.
			if (m_searchInfoHeader.GetRouteInfoCount() > 0)
				m_routeInfo = new ParseRouteInfo[m_searchInfoHeader
						.GetRouteInfoCount()];

			offset = iOffsetRouteInfo;
			for (int j = 0; j < m_searchInfoHeader.GetRouteInfoCount(); j++) {
				// A record that starts outside the data discards the whole route, including
				// records already parsed, rather than keeping a partial list.
				if (!isInside(data, offset)) {
					m_routeInfo = null;
					break;
				}
				m_routeInfo[j] = new ParseRouteInfo();
				// The record header size is handed over only for guide type 1; other types rely on
				// the record's own parsing.
				if (ParseGlobal.m_iGuideType == 1) {
					m_routeInfo[j]
							.SetHeaderSize(m_searchInfoHeader
									.GetRouteInfoHeaderSize());
				}

				m_routeInfo[j]
						.SetGuideInfoOffset(nHeaderSize
								+ m_searchInfoHeader
										.GetGuideInfoOffset());
				// Each record's Parse returns the offset after itself, so records are read back to
				// back from iOffsetRouteInfo.
				offset = m_routeInfo[j].Parse(data, offset);
			}
			m_routeInfos[i] = m_routeInfo;
			// Clearing after each route keeps one route's array from leaking into the next route's
			// slot.
			m_routeInfo = null;
		}
		Debug.println("//////////END//////////");
	}

	private static boolean isInside(byte[] data, int offset) {
		return offset >= 0 && offset < data.length;
	}

	/**
	 * Clamps the declared picture size to the real array length. Example: a size of 5000 over 3000
	 * bytes gives 3000; a negative size gives 0.
	 */
	private static int picLength(byte[] picData, int picSize) {
		return Math.max(0, Math.min(picSize, picData.length));
	}

	/**
	 * Builds the route model from the segments of routeID, also making that route the selection
	 * used by the static queries; returns null when there is no info header or the route was
	 * discarded.
	 */
	public NANaviRoute transformRoute(int routeID) {
		// routeID must be below routeNum; an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		m_routeInfo = m_routeInfos[routeID];
		int routeDist = 0;
		if (m_searchInfoHeader != null && m_routeInfo != null) {
			int left = 0, right = 0, up = 0, down = 0;
			NANaviRoute route = new NANaviRoute();

			NAGeoRectangle routeRect = new NAGeoRectangle();
			routeRect.locationA = new NAGeoLocation();
			routeRect.locationB = new NAGeoLocation();

			// The route rectangle covers only the mid points of all segments; the distance total
			// sums every segment's m_iDistance.
			for (int j = 0; j < m_routeInfo.length; j++) {
				routeDist += m_routeInfo[j].m_routeInfoHeader.m_iDistance;
				for (int i = 0; i < m_routeInfo[j].m_routeInfoHeader.m_iMidPointCount; i++) {
					// The first mid point of segment 0 seeds all four bounds; every later point
					// can only widen them.
					if (j == 0 && i == 0) {

						left = m_routeInfo[j].m_midPointInfo[i].m_iLong;
						right = m_routeInfo[j].m_midPointInfo[i].m_iLong;
						down = m_routeInfo[j].m_midPointInfo[i].m_iLat;
						up = m_routeInfo[j].m_midPointInfo[i].m_iLat;
					} else {
						if (m_routeInfo[j].m_midPointInfo[i].m_iLong <= left)
							left = m_routeInfo[j].m_midPointInfo[i].m_iLong;
						if (m_routeInfo[j].m_midPointInfo[i].m_iLong >= right)
							right = m_routeInfo[j].m_midPointInfo[i].m_iLong;
						if (m_routeInfo[j].m_midPointInfo[i].m_iLat <= down)
							down = m_routeInfo[j].m_midPointInfo[i].m_iLat;
						if (m_routeInfo[j].m_midPointInfo[i].m_iLat >= up)
							up = m_routeInfo[j].m_midPointInfo[i].m_iLat;
					}
				}
			}

			/**
			 * 总距离、路费、时间
			 */
			route.setRouteTotalDist(routeDist);
			// Toll and time come from m_searchInfoHeader, the header ParseData left from the last
			// block it read.
			int fee = m_searchInfoHeader.getToll();
			route.setRouteTotalToll(fee);
			int time = m_searchInfoHeader.getTime();
			route.setRouteTotalTime(time);
			// locationA takes the minimum longitude and latitude, and locationB the maximum.
			routeRect.locationA.longitude = left;
			routeRect.locationA.latitude = down;
			routeRect.locationB.longitude = right;
			routeRect.locationB.latitude = up;
			route.setRouteRect(routeRect);

			/**
			 * 行进路线数组
			 */
			NANaviRouteShape naviRouteShape = new NANaviRouteShape();
			naviRouteShape.setDist(routeDist);
			naviRouteShape.setTime(time);
			naviRouteShape.setRect(routeRect);

			List<NANaviRouteInfo> routeinfos = new ArrayList<NANaviRouteInfo>();

			/**
			 * 路况数组
			 */
			int progressDist = 0;
			// Distance and time are running totals, so each segment reports the amount up to and
			// including itself.
			int progressTime = 0;
			for (int j = 0; j < m_routeInfo.length; j++) {

				NANaviRouteInfo routeInfo = new NANaviRouteInfo();
				routeInfo.setBasePoint(m_routeInfo[j].getBasePoint());
				/**
				 * 是否经由
				 */
				if (j < m_routeInfo.length - 1) {
					// VIA and SAPA flags are read from the following segment's record, so neither
					// is set for the last segment.
					routeInfo.setVIA(m_routeInfo[j + 1].m_routeInfoHeader
							.isVia());
				}
				/**
				 * 是否目标点
				 */
				routeInfo.setDest(false);
				
				/**
				 * 到下一个导引点距离
				 */
				routeInfo.setLength(m_routeInfo[j].m_routeInfoHeader.m_iDistance);
				/**
				 * 前面累积的距离
				 */
				progressDist += m_routeInfo[j].m_routeInfoHeader.m_iDistance;
				routeInfo.setProgressDist(progressDist);
				/**
				 * 前面累积的时间
				 */
				progressTime += m_routeInfo[j].m_routeInfoHeader.m_iTime;
				// Adding 30 before dividing by 60 rounds to the nearest whole unit: 89 gives 1, 90
				// gives 2.
				routeInfo.setProgressTime((progressTime + 30)/60); //minute
				routeInfo.setUniqueID(j);
				// The speed set below divides kilometres by hours: 1500 m in 90 s gives 1.5 /
				// 0.025 = 60. A time of 0 makes the double division infinite, which the long cast
				// turns into Long.MAX_VALUE, or 0 when the distance is also 0.
				routeInfo.setTime(m_routeInfo[j].getTime());
				/**
				 * 是否服务区或停车场
				 */
				if (j < m_routeInfo.length - 1) {
					routeInfo.setSAPA(m_routeInfo[j + 1].bIsSAPA());
				}
				/**
				 * 本次路线的旅行速度，1小时多少千米
				 */
				routeInfo.setSpeed((long) (((m_routeInfo[j].m_routeInfoHeader.m_iDistance / 1000.0) / (double) (m_routeInfo[j].getTime() / 3600.0))));

				// Guide type 1 attaches car properties and type 2 walking properties; any other
				// type attaches neither.
				if (ParseGlobal.m_iGuideType == 1) {
					NANaviRoutePropertyCar routeProperty = new NANaviRoutePropertyCar();
					routeProperty.setVia(m_routeInfo[j].isVia());
					routeProperty.setGuideRoad(m_routeInfo[j].isRouteObject());
					routeProperty.setOnRoad(m_routeInfo[j].isOnRoad());
					routeProperty.setRoadKind(m_routeInfo[j].getRoadKind());
					routeProperty.setTollRoad(m_routeInfo[j].isTollRoad());
					routeProperty.setVicsRoad(m_routeInfo[j].isInfrug());
					routeProperty.setLinkType(m_routeInfo[j].getLinkType());
					routeInfo.setRouteCarProperty(routeProperty);
				} else if (ParseGlobal.m_iGuideType == 2) {
					NANaviRoutePropertyWalk routeProperty = new NANaviRoutePropertyWalk();
					routeProperty.setRoadKind(m_routeInfo[j].getRoadKind());
					routeProperty.setRoadDiff(m_routeInfo[j].GetRoadDiff());
					routeProperty
							.setStruKind(m_routeInfo[j].GetConstructDiff());
					routeProperty.setHouseSide(m_routeInfo[j].GetHouseSide());
					routeProperty.setOnPass(m_routeInfo[j].GetOnRoad());
					routeProperty.setVIA(m_routeInfo[j].isVia());
					routeInfo.setRouteWalkProperty(routeProperty);
				}

				// The shape and rectangle depend on two questions: does the segment have mid
				// points, and is it the last one. The four branches below cover each combination.
				NAGeoRectangle routeInfoRect = new NAGeoRectangle();
				routeInfoRect.locationA = new NAGeoLocation();
				routeInfoRect.locationB = new NAGeoLocation();

				// A segment without mid points runs straight from its own base point to the next
				// segment's base point; the rectangle keeps those two corners in that order and is
				// not sorted into min and max.
				if (m_routeInfo[j].m_midPointInfo == null
						&& j < m_routeInfo.length - 1) {

					NAGeoLocation[] locations = new NAGeoLocation[2];
					locations[0] = new NAGeoLocation();
					locations[0].longitude = m_routeInfo[j].getBasePoint().longitude;
					locations[0].latitude = m_routeInfo[j].getBasePoint().latitude;
					locations[1] = new NAGeoLocation();
					locations[1].longitude = m_routeInfo[j + 1]
							.getBasePoint().longitude;
					locations[1].latitude = m_routeInfo[j + 1]
							.getBasePoint().latitude;

					routeInfo.setShapePoints(locations);
					if (j < m_routeInfo.length - 1) {
						routeInfoRect.locationA.longitude = locations[0].longitude;
						routeInfoRect.locationA.latitude = locations[0].latitude;
						routeInfoRect.locationB.longitude = m_routeInfo[j + 1]
								.getBasePoint().longitude;
						routeInfoRect.locationB.latitude = m_routeInfo[j + 1]
								.getBasePoint().latitude;
					}
					routeInfo.setRect(routeInfoRect);
				} else if (m_routeInfo[j].m_midPointInfo == null
						&& j == m_routeInfo.length - 1) {
					// The last segment without mid points has just its base point, so its
					// rectangle collapses to that point.
					NAGeoLocation[] locations = new NAGeoLocation[1];
					locations[0] = new NAGeoLocation();
					locations[0].longitude = m_routeInfo[j].getBasePoint().longitude;
					locations[0].latitude = m_routeInfo[j].getBasePoint().latitude;
					routeInfo.setShapePoints(locations);

					routeInfoRect.locationA.longitude = locations[0].longitude;
					routeInfoRect.locationA.latitude = locations[0].latitude;
					routeInfoRect.locationB.longitude = locations[0].longitude;
					routeInfoRect.locationB.latitude = locations[0].latitude;

					routeInfo.setRect(routeInfoRect);
				} else if (m_routeInfo[j].m_midPointInfo != null
						&& j < m_routeInfo.length - 1) {
					// The shape holds the base point, the mid points and the next base point.
					// Example: three mid points give five locations.
					NAGeoLocation[] locations = new NAGeoLocation[m_routeInfo[j].m_midPointInfo.length + 2];
					// Bounds start at the base point and widen only over the mid points; the
					// closing point is added to the shape but not to the rectangle.
					left = m_routeInfo[j].getBasePoint().longitude;
					right = m_routeInfo[j].getBasePoint().longitude;
					down = m_routeInfo[j].getBasePoint().latitude;
					up = m_routeInfo[j].getBasePoint().latitude;
					for (int k = 0; k <= m_routeInfo[j].m_midPointInfo.length + 1; k++) {
						locations[k] = new NAGeoLocation();
						if (k == 0) {
							locations[k].longitude = m_routeInfo[j]
									.getBasePoint()
									.longitude;
							locations[k].latitude = m_routeInfo[j]
									.getBasePoint()
									.latitude;
						} else if (k == m_routeInfo[j].m_midPointInfo.length + 1) {
							// The final slot closes the shape at the next segment's base point so
							// consecutive segment shapes join.
							locations[k].longitude = m_routeInfo[j + 1]
									.getBasePoint()
									.longitude;
							locations[k].latitude = m_routeInfo[j + 1]
									.getBasePoint()
									.latitude;
						} else {
							locations[k].longitude = m_routeInfo[j].m_midPointInfo[k - 1].m_iLong;
							locations[k].latitude = m_routeInfo[j].m_midPointInfo[k - 1].m_iLat;
							if (locations[k].longitude <= left) {
								left = locations[k].longitude;
							}
							if (locations[k].longitude >= right) {
								right = locations[k].longitude;
							}
							if (locations[k].latitude <= down) {
								down = locations[k].latitude;
							}
							if (locations[k].latitude >= up) {
								up = locations[k].latitude;
							}
						}
					}
					routeInfo.setShapePoints(locations);
					routeInfoRect.locationA.longitude = left;
					routeInfoRect.locationA.latitude = down;
					routeInfoRect.locationB.longitude = right;
					routeInfoRect.locationB.latitude = up;
					routeInfo.setRect(routeInfoRect);
				} else if (m_routeInfo[j].m_midPointInfo != null
						&& j == m_routeInfo.length - 1) {
					// The last segment has no successor, so its shape is the base point plus the
					// mid points.
					NAGeoLocation[] locations = new NAGeoLocation[m_routeInfo[j].m_midPointInfo.length + 1];
					left = m_routeInfo[j].getBasePoint().longitude;
					right = m_routeInfo[j].getBasePoint().longitude;
					down = m_routeInfo[j].getBasePoint().latitude;
					up = m_routeInfo[j].getBasePoint().latitude;
					for (int k = 0; k <= m_routeInfo[j].m_midPointInfo.length; k++) {
						locations[k] = new NAGeoLocation();
						if (k == 0) {
							locations[k].longitude = m_routeInfo[j]
									.getBasePoint()
									.longitude;
							locations[k].latitude = m_routeInfo[j]
									.getBasePoint()
									.latitude;
						} else {
							locations[k].longitude = m_routeInfo[j].m_midPointInfo[k - 1].m_iLong;
							locations[k].latitude = m_routeInfo[j].m_midPointInfo[k - 1].m_iLat;
							if (locations[k].longitude <= left) {
								left = locations[k].longitude;
							}
							if (locations[k].longitude >= right) {
								right = locations[k].longitude;
							}
							if (locations[k].latitude <= down) {
								down = locations[k].latitude;
							}
							if (locations[k].latitude >= up) {
								up = locations[k].latitude;
							}
						}
					}
					routeInfo.setShapePoints(locations);
					routeInfoRect.locationA.longitude = left;
					routeInfoRect.locationA.latitude = down;
					routeInfoRect.locationB.longitude = right;
					routeInfoRect.locationB.latitude = up;
					routeInfo.setRect(routeInfoRect);
				}
				// Runs for every segment, with j == 0 reseeding the extreme vectors at the start
				// of each route.
				if (snapShot) {
					getMaxAndMin(routeInfoRect, j);
				}
				/**
				 * 环岛索引
				 */
				routeInfo.setCircleIsLandIndex(m_routeInfo[j].m_routeInfoHeader
						.getCircleIsLandIndex());
				// Inserting at j equals appending, because exactly j items were added before.
				routeinfos.add(j, routeInfo);
			}
			naviRouteShape.setNaviRouteInfos(routeinfos);
			route.setRouteShape(naviRouteShape);

			NAManeuverBrowser naManeuverBrowser = new NAManeuverBrowser();
			Vector<NAManeuverNode> nodes = new Vector<NAManeuverNode>();

			/**
			 * 转向点信息，引导路线集合.
			 */
			for (int i = 1; i < m_routeInfo.length; i++) {
				// One node per segment from the second onward, with ID i - 1. This matches the
				// static queries, where index k reads segment k + 1.
				NAManeuverNode naManeuverNode = new NAManeuverNode(i - 1);

				String inRoadName = m_routeInfo[i].GetRoadName();
				if (!NANaviUtils.isEmpty(inRoadName)) {
					// Only the text after the first "=" is kept for display: "abc=def" becomes
					// "def". The reading name keeps the full string.
					if(inRoadName.indexOf("=") != -1){
						inRoadName = inRoadName.substring(inRoadName.indexOf("=") + 1);
					}
				}
				naManeuverNode.setInRoadName(inRoadName);
				naManeuverNode.setInRoadReadingName(m_routeInfo[i].GetRoadName());
				NAGeoLocation location = m_routeInfo[i].GetGuidePointLocation();
				naManeuverNode.setLocation(location);
				naManeuverNode.setOutRoadName(m_routeInfo[i].GetRoadName());
				naManeuverNode.setOutRoadReadingName(m_routeInfo[i]
						.GetRoadReadName());
				/**
				 * 十字路口名称
				 */
				String crossName = m_routeInfo[i].GetCrossName();
				// The cross name is cut after the first "=" in the same way, and the reading name
				// is taken unchanged.
				if (!NANaviUtils.isEmpty(crossName) && crossName.indexOf("=") != -1) {
					crossName = crossName.substring(crossName.indexOf("=") + 1);
				}
				naManeuverNode.setName(crossName);
				/**
				 * 十字路口读取名称
				 */
				naManeuverNode.setReadingName(m_routeInfo[i]
						.GetCrossReadName());
				naManeuverNode
						.setStraightCross(m_routeInfo[i].IsStraightCross());
				naManeuverNode.setSideName(m_routeInfo[i].getLeaveRoadDirName());
				
				// The escape angle is set for car guidance only when the segment has at least one
				// type 1 guide info; walking guidance also carries the entry and exit lanes.
				if(ParseGlobal.m_iGuideType == 1)
				{
					if (m_routeInfo[i].m_guideInfoType1 != null && 
							m_routeInfo[i].m_guideInfoType1.size() > 0)
					{
						NAGuideDirectionInfo guideDirectionInfo = new NAGuideDirectionInfo();
						guideDirectionInfo.setEscapeAngle((short)m_routeInfo[i].GetEscapeAngle());
						naManeuverNode.setGuideDirectionInfo(guideDirectionInfo);
					}
				}
				else if(ParseGlobal.m_iGuideType == 2)
				{
					if (m_routeInfo[i].m_guideInfoWalker != null)
					{
						NAGuideDirectionInfo guideDirectionInfo = new NAGuideDirectionInfo();
						guideDirectionInfo.setEscapeAngle((short)m_routeInfo[i]
								.m_guideInfoWalker.m_leftRightTurn.GetTurnAngle());
						guideDirectionInfo.setInRouteLoc(m_routeInfo[i]
								.m_guideInfoWalker.m_leftRightTurn.GetEnterLane());
						guideDirectionInfo.setOutRouteLoc(m_routeInfo[i]
								.m_guideInfoWalker.m_leftRightTurn.GetLeaveLane());
						naManeuverNode.setGuideDirectionInfo(guideDirectionInfo);
					}
				}
				nodes.add(naManeuverNode);
			}
			// A closing node with ID length - 2 and no road data is appended after the per-segment
			// nodes.
			NAManeuverNode node = new NAManeuverNode(m_routeInfo.length - 2);
			nodes.add(node);
			naManeuverBrowser.setNodes(nodes);
			route.setManeuverbrowser(naManeuverBrowser);
			return route;
		}
		// Reached when no header exists or the selected route is null.
		return null;
	}

	/**
	 * Keeps a running maximum and minimum of latitude and longitude over the rectangles passed in.
	 * Index 0 appends a seed, and later indexes replace element 0 when a corner lies beyond it.
	 */
	public void getMaxAndMin(NAGeoRectangle naGeoRectangle, int index) {
		/**
		 * 最大
		 */
		if (index == 0) {
			// The seed is the larger latitude of the two corners, since the corners may come in
			// either order.
			if (naGeoRectangle.locationA.latitude > naGeoRectangle.locationB.latitude) {
				latMax.add(naGeoRectangle.locationA.latitude);
			} else {
				latMax.add(naGeoRectangle.locationB.latitude);
			}

		} else {
			// The nested tests come down to latMax = max(current, A, B). Example: current 100, A
			// 90, B 120 gives 120.
			if (latMax.get(0) <= naGeoRectangle.locationA.latitude) {
				if (latMax.get(0) < naGeoRectangle.locationA.latitude) {
					latMax.clear();
					latMax.add(naGeoRectangle.locationA.latitude);
				} else {
					if (latMax.get(0) <= naGeoRectangle.locationB.latitude) {
						if (latMax.get(0) < naGeoRectangle.locationB.latitude) {
							latMax.clear();
							latMax.add(naGeoRectangle.locationB.latitude);
						}
					}
				}
			}
			if (latMax.get(0) < naGeoRectangle.locationB.latitude) {
				latMax.clear();
				latMax.add(naGeoRectangle.locationB.latitude);
			}

		}
		/**
		 * 最大 完成
		 */

		/**
		 * 最小
		 */
		if (index == 0) {

			if (naGeoRectangle.locationA.latitude > naGeoRectangle.locationB.latitude) {
				latMin.add(naGeoRectangle.locationB.latitude);
			} else {
				latMin.add(naGeoRectangle.locationA.latitude);
			}

		} else {
			// The same pattern gives latMin = min(current, A, B); the empty innermost branch
			// changes nothing.
			if (latMin.get(0) > naGeoRectangle.locationA.latitude) {
				latMin.clear();
				latMin.add(naGeoRectangle.locationA.latitude);
			} else {
				if (latMin.get(0) >= naGeoRectangle.locationA.latitude) {
					if (latMin.get(0) > naGeoRectangle.locationB.latitude) {
						latMin.clear();
						latMin.add(naGeoRectangle.locationB.latitude);
					} else {
						if (latMin.get(0) >= naGeoRectangle.locationB.latitude) {

						}
					}

				}
			}
			if (latMin.get(0) > naGeoRectangle.locationB.latitude) {
				latMin.clear();
				latMin.add(naGeoRectangle.locationB.latitude);
			}
		}
		/**
		 * 最小 完成
		 */

		/**
		 * ///////////最小经度
		 */
		if (index == 0) {

			if (naGeoRectangle.locationA.longitude > naGeoRectangle.locationB.longitude) {
				lonMin.add(naGeoRectangle.locationB.longitude);
			} else {
				lonMin.add(naGeoRectangle.locationA.longitude);
			}

		} else {
			// Longitude minimum, built the same way as the latitude minimum.
			if (lonMin.get(0) > naGeoRectangle.locationA.longitude) {
				lonMin.clear();
				lonMin.add(naGeoRectangle.locationA.longitude);
			} else {
				if (lonMin.get(0) >= naGeoRectangle.locationA.longitude) {
					if (lonMin.get(0) > naGeoRectangle.locationB.longitude) {
						lonMin.clear();
						lonMin.add(naGeoRectangle.locationB.longitude);
					} else {
						if (lonMin.get(0) >= naGeoRectangle.locationB.longitude) {

						}
					}

				}
			}
			if (lonMin.get(0) > naGeoRectangle.locationB.longitude) {
				lonMin.clear();
				lonMin.add(naGeoRectangle.locationB.longitude);
			}
		}
		/**
		 * ///////////最小经度完成
		 */
		/**
		 * 最大经度
		 */
		if (index == 0) {
			if (naGeoRectangle.locationA.longitude > naGeoRectangle.locationB.longitude) {
				lonMax.add(naGeoRectangle.locationA.longitude);
			} else {
				lonMax.add(naGeoRectangle.locationB.longitude);
			}
		} else {
			// Longitude maximum, built the same way as the latitude maximum.
			if (lonMax.get(0) <= naGeoRectangle.locationA.longitude) {
				if (lonMax.get(0) < naGeoRectangle.locationA.longitude) {
					lonMax.clear();
					lonMax.add(naGeoRectangle.locationA.longitude);
				} else if (lonMax.get(0) <= naGeoRectangle.locationB.longitude) {
					if (lonMax.get(0) < naGeoRectangle.locationB.longitude) {
						lonMax.clear();
						lonMax.add(naGeoRectangle.locationB.longitude);
					}
				}
			}
			if (lonMax.get(0) < naGeoRectangle.locationB.longitude) {
				lonMax.clear();
				lonMax.add(naGeoRectangle.locationB.longitude);
			}
		}
		/**
		 * 最大经度 完成
		 */
	}

	/**
	 * Returns 1 or 2 from the first road-shape guide info on segment index + 1 whose getIRet
	 * result is positive, or 0. It reads the selected route, so setRouteID or transformRoute must
	 * run first.
	 */
	public static int getLeftOrRightInYRoad(int index) {
		int result = 0;
		// Valid indexes run from 0 to length - 2; the increment moves to the segment that leads
		// into the guide point.
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			if (guideInfo.m_roadShape != null) {
				result = getIRet(guideInfo);
				if (result > 0)
					return result;
			}
		}
		return result;
	}

	/**
	 * Returns the first positive ConfluenceGuide among road-shape guide infos of segment index +
	 * 1, or 0.
	 */
	public static int getConfluenceGuide(int index) {
		int result = 0;
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			if (guideInfo.m_roadShape != null) {
				result = guideInfo.ConfluenceGuide;
				if (result > 0)
					return result;
			}
		}
		return result;
	}

	/**
	 * Returns the first positive speed limit among road-shape guide infos of segment index + 1, or
	 * 0.
	 */
	public static int getSpeedLimit(int index) {
		int result = 0;
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			if (guideInfo.m_roadShape != null) {
				result = guideInfo.m_iSpeedLimit;
				// Limits of kind 1 are divided by 1000 with integer division: 60000 gives 60,
				// while 500 gives 0 and the search goes on.
				if (guideInfo.m_iLimitKind == 1)
					result = result / 1000;
				if (result > 0)
					return result;
			}
		}
		return result;
	}

	/**
	 * Returns the first positive UturnGuide among road-shape guide infos of segment index + 1, or
	 * 0.
	 */
	public static int getUTurnGuide(int index) {
		int result = 0;
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			if (guideInfo.m_roadShape != null) {
				result = guideInfo.UturnGuide;
				if (result > 0)
					return result;
			}
		}
		return result;
	}

	/**
	 * Returns the first non-empty direction name, or null when none is found or the index is out
	 * of range.
	 */
	public static String getSideName(int index) {
		String result = null;
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			// The loop counter picks both the guide info and which of its direction names to read,
			// so guide info i is read only when it has more than i names.
			if (guideInfo.m_directionName != null
					&& i < guideInfo.m_directionName.m_directionNameDatas.length) {
				result = guideInfo.m_directionName.m_directionNameDatas[i].m_strName;
				if (result != null && result.length() > 0)
					return result;
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the geometry is incomplete or the two branches open 30 degrees or more apart;
	 * otherwise returns 1 when branch C has the larger atan2 angle and 2 when D does.
	 */
	private static int getIRet(GuideInfoType1 guideInfo) {
		int result = 0;
		double[] angles = getAngles(guideInfo);
		if (angles == null)
			return result;
		double COD = angles[0];
		double angleC = angles[1];
		double angleD = angles[2];
		// 30 * PI / 180 is about 0.5236 rad. acos never returns a negative value, so the absolute
		// value leaves COD unchanged.
		if (Math.abs(COD) >= 30 * Math.PI / 180)
			return result;
		if (angleC > angleD) {
			result = 1;
		} else {
			result = 2;
		}
		return result;
	}

	/**
	 * Measures a fork at guide point O between leave road C and one other road D. Returns {angle
	 * COD, direction of C, direction of D}, or null unless exactly one other road touches O.
	 */
	private static double[] getAngles(GuideInfoType1 guideInfo) {
		// Each of the three road lists must be non-empty before any array below is indexed.
		if (guideInfo.m_roadShape == null
				|| guideInfo.m_roadShape.m_header.m_iEnterRoadCount == 0
				|| guideInfo.m_roadShape.m_header.m_iLeaveRoadCount == 0
				|| guideInfo.m_roadShape.m_header.m_iOtherRoadCount == 0)
			return null;
		double[] result = new double[3];
		// O is the guide point in the road shape's own coordinates.
		Point O = new Point();
		O.x = guideInfo.m_roadShape.m_header.m_iGuidePointX;
		O.y = guideInfo.m_roadShape.m_header.m_iGuidePointY;
		Point A = new Point();
		A.x = guideInfo.m_roadShape.m_enterRoads[guideInfo.m_roadShape.m_header.m_iEnterRoadCount - 1].m_locations[guideInfo.m_roadShape.m_enterRoads[guideInfo.m_roadShape.m_header.m_iEnterRoadCount - 1].m_iShapePointCount - 1].longitude;
		A.y = guideInfo.m_roadShape.m_enterRoads[guideInfo.m_roadShape.m_header.m_iEnterRoadCount - 1].m_locations[guideInfo.m_roadShape.m_enterRoads[guideInfo.m_roadShape.m_header.m_iEnterRoadCount - 1].m_iShapePointCount - 1].latitude;
		Point C = new Point();
		// C is the second shape point of the first leave road, which gives the direction leaving
		// O.
		C.x = guideInfo.m_roadShape.m_leaveRoads[0].m_locations[1].longitude;
		C.y = guideInfo.m_roadShape.m_leaveRoads[0].m_locations[1].latitude;
		Point D = new Point();
		int cntD = 0;
		// Both ends of every other road are checked; an end touching O counts, and its
		// neighbouring shape point becomes D for the first match.
		for (int i = 0; i < guideInfo.m_roadShape.m_header.m_iOtherRoadCount; i++) {
			int shapeCount = guideInfo.m_roadShape.m_otherRoads[i].m_iShapePointCount;
			int x = guideInfo.m_roadShape.m_otherRoads[i].m_locations[0].longitude;
			int y = guideInfo.m_roadShape.m_otherRoads[i].m_locations[0].latitude;
			// An end touches O when it is within 50 units of O on both axes.
			if (Math.abs(x - O.x) <= 50 && Math.abs(y - O.y) <= 50) {
				cntD++;
				if (cntD == 1) {
					D.x = guideInfo.m_roadShape.m_otherRoads[i].m_locations[1].longitude;
					D.y = guideInfo.m_roadShape.m_otherRoads[i].m_locations[1].latitude;
				}
			}
			x = guideInfo.m_roadShape.m_otherRoads[i].m_locations[shapeCount - 1].longitude;
			y = guideInfo.m_roadShape.m_otherRoads[i].m_locations[shapeCount - 1].latitude;
			if (Math.abs(x - O.x) <= 50 && Math.abs(y - O.y) <= 50) {
				cntD++;
				if (cntD == 1) {
					D.x = guideInfo.m_roadShape.m_otherRoads[i].m_locations[shapeCount - 2].longitude;
					D.y = guideInfo.m_roadShape.m_otherRoads[i].m_locations[shapeCount - 2].latitude;
				}
			}
		}
		// Zero matches, or several, make the fork ambiguous, so no angles are returned.
		if (cntD != 1)
			return null;

		double OC = Math.sqrt(Math.pow((C.x - O.x), 2)
				+ Math.pow((C.y - O.y), 2));
		double OD = Math.sqrt(Math.pow((D.x - O.x), 2)
				+ Math.pow((D.y - O.y), 2));
		double CD = Math.sqrt(Math.pow((C.x - D.x), 2)
				+ Math.pow((C.y - D.y), 2));

		// angle COD by the law of cosines
		double COD = Math.acos((Math.pow(OC, 2) + Math.pow(OD, 2) - Math.pow(CD, 2)) / (2 * OC * OD));

		// atan2 gives each branch's direction in (-PI, PI]; getIRet and DeformCross compare these
		// to tell which branch lies on which side.
		double angleC = Math.atan2((C.y - O.y), (C.x - O.x));
		double angleD = Math.atan2((D.y - O.y), (D.x - O.x));

		result[0] = COD;
		result[1] = angleC;
		result[2] = angleD;
		return result;
	}

	/**
	 * Looks at the first road-shape guide info of segment index + 1 only: returns its type 1
	 * result when positive, otherwise its type 2 result.
	 */
	public static int DeformCross(int index) {
		int result = 0;
		if (index < 0 || index >= m_routeInfo.length - 1)
			return result;
		else
			index++;

		for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
			GuideInfoType1 guideInfo = m_routeInfo[index].m_guideInfoType1
					.get(i);
			if (guideInfo.m_roadShape != null) {
				result = DeformCross(index, 1, guideInfo);
				if (result > 0)
					return result;
				result = DeformCross(index, 2, guideInfo);
				return result;
			}

		}
		return result;
	}

	/**
	 * Classifies the junction at segment index against departure segment index - 1. Returns 1 to 6
	 * from link types, road kinds and branch side, 7 for a type 3 name match, or 0. Segment
	 * indexes outside 1 to length - 2 give 0.
	 */
	public static int DeformCross(int index, int type,
			GuideInfoType1 guideInfo) {
		int result = 0;
		if (index == 0 || index >= m_routeInfo.length - 1) {
			return result;
		}
		if (type < 1 || type > 3) { // only types 1 to 3 are supported
			return result;
		}

		// Entrance values come from segment index and departure values from segment index - 1.
		int entranceLinkType = m_routeInfo[index].getLinkType();
		int departureLinkType = m_routeInfo[index - 1].getLinkType();
		int entranceRoadType = m_routeInfo[index].getRoadKind();
		int departureRoadType = m_routeInfo[index - 1].getRoadKind();
		if (guideInfo == null || guideInfo.m_roadShape == null) {
			return result;
		}

		if (type == 1) {
			// Type 1 continues only when both link types are 3 or both are 5.
			if (entranceLinkType != 3
					|| departureLinkType != 3) {
				if (entranceLinkType != 5
						|| departureLinkType != 5) {
					return result;
				}
			}
		} else if (type == 2) {
			// Type 2 continues only when the departure road kind is 0 or 2 and the departure link
			// type is 2.
			if ((departureRoadType != 0 && departureRoadType != 2)
					|| departureLinkType != 2) {
				return result;
			}
		} else if (type == 3) {
			if (guideInfo.m_crossName != null
					&& guideInfo.m_crossName.m_strName != null) {
				// Type 3 depends only on the trimmed cross name and skips the angle test entirely.
				String crossName = guideInfo.m_crossName.m_strName;
				crossName = crossName.trim();
				// A name ending in either of the two fixed suffixes yields 7.
				if (crossName.endsWith("\u6536\u8cbb\u7ad9") || crossName.endsWith("\u6536\u8d39\u7ad9")) {
					return 7;
				}
				return result;
			} else {
				return result;
			}
		}

		double[] angles = getAngles(guideInfo);
		if (angles == null) {
			return result;
		}
		double COD = angles[0];
		double angleC = angles[1];
		double angleD = angles[2];

		// A fork whose branches open 30 degrees or more gives 0 for types 1 and 2.
		if (Math.abs(COD) >= 30 * Math.PI / 180) {
			return result;
		}
		if (angleC > angleD) { // leftred, rightgrean
			// On this side, type 1 gives 1; type 2 gives 3 for road kind 0 or 2 with link type 2,
			// and 5 for link type 5 or another road kind.
			if (type == 1)
				return 1;
			else if (type == 2) {
				if ((entranceRoadType == 0 || entranceRoadType == 2)
						&& entranceLinkType == 2) {
					return 3;
				} else if (entranceLinkType == 5
						|| (entranceRoadType != 0 && entranceRoadType != 2)) {
					return 5;
				}
			}
		} else { // rightred, leftgrean
			// On this side, type 1 gives 2; type 2 gives 4 for road kind 0 or 2 with link type 2,
			// and 6 for link type 5 or any road kind other than 0 and 2.
			if (type == 1)
				return 2;
			else if (type == 2) {
				if ((entranceRoadType == 0 || entranceRoadType == 2)
						&& entranceLinkType == 2) {
					return 4;
				} else if ((entranceLinkType == 5 || entranceRoadType != 0)
						&& entranceRoadType != 2) {
					return 6;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the guide picture for the junction at segment index + 1. Type 1 uses cross pictures,
	 * 2 direction pictures, 3 the pictures held in m_picGuideETCData, 4 spot guide pictures and 5
	 * a junction figure. Returns null when no route is selected, the index is out of range, the
	 * type is unknown or no guide info has the data.
	 */
	public static Bitmap[] GetGuideFigure(int index, int type, int roadwide) {
		if (m_routeInfo == null) {
			return null;
		}
		if (index < 0 || index >= m_routeInfo.length - 1) {
			return null;
		} else {
			index++;
		}
		// Cleared on every call, so it describes only the most recent result.
		isNetmap = false;
		Bitmap[] crossImage = null;
		Bitmap[] spotGuideBitmap = null;
		Bitmap[] arrowBitmap = null;
		Bitmap[] etcGuidePic = null;
		GuideInfoType1 guideInfo;
		switch (type) {
		case 1:
			for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
				guideInfo = m_routeInfo[index].m_guideInfoType1.get(i);
				if (guideInfo.m_picGuide != null
						&& guideInfo.m_picGuide.m_picGuideCrossData != null) {
					// The array has one slot per picture, but only slot 0 is decoded before
					// returning; the rest stay null.
					int picCnt = guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics.length;
					crossImage = new Bitmap[picCnt];
					for (int j = 0; j < picCnt; j++) {
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;

						// The first decode only fills opts with the width and height, so the
						// sample size can be chosen before any pixels are allocated.
						BitmapFactory
								.decodeByteArray(
										guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_picData,
										0,
										picLength(guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_picData,
												guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_iPicSize),
										opts);// 拿到图片的宽高等信息
						// The sample size aims at a side of about 150 and at most 150 * 150
						// pixels; see computeSampleSize.
						opts.inSampleSize = computeSampleSize(opts, 150, 150 * 150);
						// 设置好缩放比例后，加载图片进内容
						opts.inJustDecodeBounds = false;

						opts.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
						opts.inPurgeable = true;// 设置图片不需要用的时候自动释放内存

						if (j == 0) {
							crossImage[j] = BitmapFactory
									.decodeByteArray(
											guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_picData,
											0,
											picLength(guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_picData,
													guideInfo.m_picGuide.m_picGuideCrossData.m_spotGuidePics[j].m_iPicSize),
											opts);
							return crossImage;
						}
					}
					// Reached only when there are no pictures, in which case an empty array comes
					// back.
					return crossImage;
				}
			}
			break;
		case 2:
			for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
				guideInfo = m_routeInfo[index].m_guideInfoType1.get(i);
				if (guideInfo.m_picGuide != null
						&& guideInfo.m_picGuide.m_picGuideDirectionData != null) {
					int picCnt = guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics.length;
					arrowBitmap = new Bitmap[picCnt];
					for (int j = 0; j < picCnt; j++) {
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;

						BitmapFactory
								.decodeByteArray(
										guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_picData,
										0,
										picLength(guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_picData,
												guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_iPicSize),
										opts);// 拿到图片的宽高等信息
						opts.inSampleSize = computeSampleSize(opts, 150, 150 * 150);
						// 设置好缩放比例后，加载图片进内容
						opts.inJustDecodeBounds = false;

						opts.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
						opts.inPurgeable = true;// 设置图片不需要用的时候自动释放内存

						if (j == 0) {
							arrowBitmap[j] = BitmapFactory
									.decodeByteArray(
											guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_picData,
											0,
											picLength(guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_picData,
													guideInfo.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[j].m_iPicSize),
											opts);
							return arrowBitmap;
						}
					}
					return arrowBitmap;
				}
			}
			break;
		case 4:
			for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
				guideInfo = m_routeInfo[index].m_guideInfoType1.get(i);
				if (guideInfo.m_spotGuide != null) {
					int picCnt = guideInfo.m_spotGuide.m_spotGuidePics.length;
					spotGuideBitmap = new Bitmap[picCnt];
					for (int j = 0; j < picCnt; j++) {
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;

						BitmapFactory
								.decodeByteArray(
										guideInfo.m_spotGuide.m_spotGuidePics[j].m_picData,
										0,
										picLength(guideInfo.m_spotGuide.m_spotGuidePics[j].m_picData,
												guideInfo.m_spotGuide.m_spotGuidePics[j].m_iPicSize),
										opts);// 拿到图片的宽高等信息
						opts.inSampleSize = computeSampleSize(opts, 150,
								150 * 150);
						// 设置好缩放比例后，加载图片进内容
						opts.inJustDecodeBounds = false;

						opts.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
						opts.inPurgeable = true;// 设置图片不需要用的时候自动释放内存

						if (j == 0) {
							spotGuideBitmap[j] = BitmapFactory
									.decodeByteArray(
											guideInfo.m_spotGuide.m_spotGuidePics[j].m_picData,
											0,
											picLength(guideInfo.m_spotGuide.m_spotGuidePics[j].m_picData,
													guideInfo.m_spotGuide.m_spotGuidePics[j].m_iPicSize),
											opts);
							return spotGuideBitmap;
						}
					}
					return spotGuideBitmap;
				}
			}
			break;
		case 3:
			for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
				guideInfo = m_routeInfo[index].m_guideInfoType1
						.get(i);
				if (guideInfo.m_picGuide != null
						&& guideInfo.m_picGuide.m_picGuideETCData != null) {
					int picCnt = guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics.length;
					etcGuidePic = new Bitmap[picCnt];
					for (int j = 0; j < picCnt; j++) {
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;

						BitmapFactory
								.decodeByteArray(
										guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_picData,
										0,
										picLength(guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_picData,
												guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_iPicSize),
										opts);// 拿到图片的宽高等信息
						opts.inSampleSize = computeSampleSize(opts, 150, 150 * 150);
						// 设置好缩放比例后，加载图片进内容
						opts.inJustDecodeBounds = false;

						opts.inInputShareable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
						opts.inPurgeable = true;// 设置图片不需要用的时候自动释放内存

						if (j == 0) {
							etcGuidePic[j] = BitmapFactory
									.decodeByteArray(
											guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_picData,
											0,
											picLength(guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_picData,
													guideInfo.m_picGuide.m_picGuideETCData.m_spotGuidePics[j].m_iPicSize),
											opts);
							return etcGuidePic;
						}
					}
					return etcGuidePic;
				}
			}
			break;
		case 5:
			for (int i = 0; i < m_routeInfo[index].m_iGuideInfoType1Count; i++) {
				guideInfo = m_routeInfo[index].m_guideInfoType1.get(i);
				if (guideInfo.m_roadShape != null) {

					// Tries a type 3 name match first, then type 1, then type 2, and falls back to
					// a figure drawn from the road shape. The tests run on segment index + 1.
					crossImage = new Bitmap[1];
					int crossState = 0;
					crossState = DeformCross(index, 3,
							guideInfo);
					Debug.println("Parse a cross_image_ iCount " + crossState);
					if (crossState == 7) {
						// State 7 maps to crossBitmaps[6], states 1 and 2 to indexes 0 and 1, and
						// states 3 to 6 to indexes 2 to 5.
						crossImage[0] = crossBitmaps[6];
						return crossImage;
					}
					crossState = DeformCross(index, 1,
							guideInfo);
					Debug.println("Parse  b cross_image_ iCount " + crossState);
					if (crossState > 0) {
						if (crossState == 1) {
							crossImage[0] = crossBitmaps[0];
						} else if (crossState == 2) {
							crossImage[0] = crossBitmaps[1];
						}
						return crossImage;
					}
					crossState = DeformCross(index, 2,
							guideInfo);
					Debug.println("Parse c cross_image_ iCount " + crossState);
					if (crossState > 0) {
						if (crossState == 3) {
							crossImage[0] = crossBitmaps[2];
						} else if (crossState == 4) {
							crossImage[0] = crossBitmaps[3];
						} else if (crossState == 5) {
							crossImage[0] = crossBitmaps[4];
						} else if (crossState == 6) {
							crossImage[0] = crossBitmaps[5];
						}
						return crossImage;
					}
					// The drawn figure is the only result for which isNetmap becomes true.
					crossImage[0] = guideInfo.CreateCrossFigureold(roadwide,
							240, 240);
					isNetmap = true;
					return crossImage;
				}
			}
			break;
		}
		// The switch breaks here when no guide info held the data for the requested type.
		return null;

	}

	/**
	 * 计算采样大小
	 *
	 * @param options
	 *            解码图片选项
	 * @param minSideLength
	 *            最小一边长度
	 * @param maxNumOfPixels
	 *            最大像素点
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		// 计算采样大小
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		// Results up to 8 round up to a power of two (3 becomes 4, 5 becomes 8); larger results
		// round up to a multiple of 8 (10 becomes 16).
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 计算初始采样大小
	 *
	 * @param options
	 *            解码图片选项
	 * @param minSideLength
	 *            最小一边长度
	 * @param maxNumOfPixels
	 *            最大像素点
	 * @return
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		// Example: 600 x 400 with side 150 and limit 22500. lowerBound = ceil(sqrt(240000 /
		// 22500)) = 4 and upperBound = min(4, 2) = 2, so 4 is returned and computeSampleSize keeps
		// it as 4.
		double height = options.outHeight;
		double width = options.outWidth;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(width * height / maxNumOfPixels));
		// 图片可以不是方形的，同时取最小值可以减小丢失的像素点
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(width / minSideLength), Math.floor(height / minSideLength));

		// 先计算高宽乘积，如果小于峰值，就不需要了。
		if (upperBound >= lowerBound) {
			// upperBound is used only when it is at least lowerBound and a side length was given;
			// -1 for both limits returns 1.
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength != -1) {
				return upperBound;
			}
		}

		return lowerBound;// 近似值
	}

	/**
	 * Selects routeID from the last parse as the route read by all static queries; ParseData must
	 * have run and routeID must be in range.
	 */
	public static void setRouteID(int routeID) {
		m_routeInfo = m_routeInfos[routeID];
	}

	/**
	 * Selects routeID and nulls every other route in m_routeInfos, so only this route can be
	 * selected again until the next parse.
	 */
	public static void setRouteID(int routeID, boolean delete) {
		m_routeInfo = m_routeInfos[routeID];
		for (int i = 0; i < m_routeInfos.length; i++) {
			if (i != routeID) {
				m_routeInfos[i] = null;
			}
		}
	}
}
