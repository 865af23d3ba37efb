/*
 * Parses a road shape block, then finds where an entering road crosses a circle around the centre
 * of a 0..65535 local square. Parse reads a RoadShapeHeader and then the entering, middle, leaving
 * and other road lists back to back. setScale resizes the circle radius R and the squares derived
 * from it. getAngle asks the entering roads, or the leaving roads when there are no entering
 * roads, for a crossing point, and turns its offset from the centre into an angle. Parse must run
 * before getAngle. The inner RoadShapeData reads each polyline and computes the segment-circle
 * intersection from the shared R and RR.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadShape {

	/**
	 * Squared radius, compared against squared distances so no square root is needed per point.
	 */
	public float RR = 32767.5f * 32767.5f;

	public float R = 32767.5f;

	/**
	 * Inner square bounds used by RoadShapeData.getEnterPos2 to screen points; setScale recomputes
	 * them.
	 */
	public int left = (int) (32767 - (R / 1.4121356f) + 0.999f);
	public int bottom = (int) (32767 - (R / 1.4121356f) + 0.999f);
	public int right = (int) ((R / 1.4121356f) + 32767 - 0.999f);
	public int top = (int) ((R / 1.4121356f) + 32767 - 0.999f);

	/**
	 * Outer square bounds; setScale recomputes them together with R.
	 */
	public int outLeft = (int) (32767 - (R * 1.4121356f) - 0.999f);
	public int outBottom = (int) (32767 - (R * 1.4121356f) - 0.999f);
	public int outRight = (int) ((R * 1.4121356f) + 32767 + 0.999f);
	public int outTop = (int) ((R * 1.4121356f) + 32767 + 0.999f);

	RoadShapeData[] m_enterRoads;
	RoadShapeData[] m_middleRoads;
	RoadShapeData[] m_leaveRoads;
	RoadShapeData[] m_otherRoads;
	public static final int range = 65535;
	public static final int midPos = 32767;
	RoadShapeHeader m_header;

	enum ROADTYPE {
		NONE, ENTER, MIDDLE, LEAVE
	};

	public RoadShape() {
	}

	/**
	 * R is half the range divided by scale: scale 1 gives the default 32767.5, and scale 2 gives
	 * 16383.75 with RR about 2.68e8.
	 */
	public void setScale(int scale) {
		R = (1.0f / (float) scale) * ((float) range / 2);
		RR = R * R;
		left = (int) (32767 - (R / 1.4121356f) + 0.999f);
		bottom = (int) (32767 - (R / 1.4121356f) + 0.999f);
		right = (int) ((R / 1.4121356f) + 32767 - 0.999f);
		top = (int) ((R / 1.4121356f) + 32767 - 0.999f);

		outLeft = (int) (32767 - (R * 1.4121356f) - 0.999f);
		outBottom = (int) (32767 - (R * 1.4121356f) - 0.999f);
		outRight = (int) ((R * 1.4121356f) + 32767 + 0.999f);
		outTop = (int) ((R * 1.4121356f) + 32767 + 0.999f);

	}

	class AngleInfo {
		public float angle;
		public int index;
	}

	/**
	 * Returns null when there is no road list or no crossing. When the first point already lies
	 * inside the circle, it returns angle 0 and index 0 and leaves outCoor untouched. Otherwise it
	 * copies the crossing into outCoor. The index is the number of entering points minus 1, which
	 * is -1 when there are no entering roads.
	 */
	public AngleInfo getAngle(NAGeoLocation outCoor) {
		NAGeoLocation coor;
		if (m_enterRoads != null) {
			coor = getEnterPos2(m_enterRoads);
		} else {
			coor = getEnterPos2(m_leaveRoads);
		}
		if (coor == null)
			return null;

		AngleInfo res = new AngleInfo();

		float calAngle = 0;
		if (coor.latitude == -1 && coor.longitude == -1) {
			res.angle = 0;
			res.index = 0;
			return res;
		} else {
			int offX = 32767 - coor.longitude;
			int offY = 32767 - coor.latitude;

			// A crossing level with the centre gets ±π/2: offX > 0 (crossing left of centre) gives
			// -π/2, and offX ≤ 0 gives π/2.
			if (offY == 0) {
				if (offX > 0) {
					calAngle = -(float) (Math.PI / 2);
				} else {
					calAngle = (float) (Math.PI / 2);
				}
			} else {
				// A crossing straight below the centre, at (32767, 0), gives offY=32767 and an
				// angle of 0; straight above, at (32767, 65535), gives offY=-32768 and π - atan(0)
				// = π.
				calAngle = (float) offX / (float) offY;
				if (offY > 0) {
					calAngle = -(float) Math.atan(calAngle);
				} else {
					calAngle = (float) (Math.PI - Math.atan(calAngle));
				}
			}
			outCoor.longitude = coor.longitude;
			outCoor.latitude = coor.latitude;
			int count = getTotalCount(m_enterRoads);
			res.angle = calAngle;
			res.index = count - 1;
		}

		return res;

	}

	/**
	 * Sums shape points over all given roads; null counts as 0.
	 */
	private int getTotalCount(RoadShapeData[] roadShapes) {
		if (roadShapes == null)
			return 0;

		int count = 0;
		for (int i = 0; i < roadShapes.length; i++) {
			count += roadShapes[i].m_locations.length;
		}

		return count;
	}

	/**
	 * Inclusive test: a point exactly on the circle counts as inside.
	 */
	private boolean isInCircle(int long2, int lat2) {

		float loc = (long2 - midPos) * (long2 - midPos) + (lat2 - midPos)
				* (lat2 - midPos);

		if (loc <= RR) {
			return true;
		} else {
			return false;
		}

	}

	// 前のピクセルを算出
	private NAGeoLocation getEnterPos2(RoadShapeData[] roads) {
		if (roads == null)
			return null;
		int long2 = -1;
		int lat2 = -1;
		RoadShapeData shapeData = roads[0];
		NAGeoLocation coor = null;
		// 最初の座標が円の中ですか
		long2 = shapeData.m_locations[0].longitude;
		lat2 = shapeData.m_locations[0].latitude;
		if (isInCircle(long2, lat2)) {
			coor = new NAGeoLocation();
			coor.longitude = -1;
			coor.latitude = -1;
			return coor;
		}

		// 最後の座標が円の中ですか
		shapeData = roads[roads.length - 1];
		int len = shapeData.m_locations.length - 1;
		long2 = shapeData.m_locations[len].longitude;
		lat2 = shapeData.m_locations[len].latitude;
		if (isInCircle(long2, lat2)) {
			for (int i = roads.length - 1; i >= 0; i--) {
				coor = roads[i].getEnterPos2();
				if (coor != null) {
					return coor;
				}
			}
		}

		return null;
	}

	/**
	 * Reads each list in a fixed order, each record starting where the previous one ended, instead
	 * of seeking to the header offsets. Any negative index aborts at once and leaves later lists
	 * null; a list with count 0 also stays null.
	 */
	int Parse(byte[] cMapInfo, int iOffset) {
		int iIndex = iOffset;

		if (cMapInfo == null) {
			return -1;
		}

		m_header = new RoadShapeHeader();
		iIndex = m_header.Parse(cMapInfo, iIndex);
		if (iIndex < 0) {
			return iIndex;
		}

		if (m_header.m_iEnterRoadCount > 0) {
			m_enterRoads = new RoadShapeData[m_header.m_iEnterRoadCount];
			for (int i = 0; i < m_header.m_iEnterRoadCount; i++) {
				m_enterRoads[i] = new RoadShapeData();
				iIndex = m_enterRoads[i].Parse(cMapInfo, iIndex);
				if (iIndex < 0) {
					return iIndex;
				}
			}
		}
		if (m_header.m_iMiddleRoadCount > 0) {
			m_middleRoads = new RoadShapeData[m_header.m_iMiddleRoadCount];
			for (int i = 0; i < m_header.m_iMiddleRoadCount; i++) {
				m_middleRoads[i] = new RoadShapeData();
				iIndex = m_middleRoads[i].Parse(cMapInfo, iIndex);
				if (iIndex < 0) {
					return iIndex;
				}
			}
		}
		if (m_header.m_iLeaveRoadCount > 0) {
			m_leaveRoads = new RoadShapeData[m_header.m_iLeaveRoadCount];
			for (int i = 0; i < m_header.m_iLeaveRoadCount; i++) {
				m_leaveRoads[i] = new RoadShapeData();
				iIndex = m_leaveRoads[i].Parse(cMapInfo, iIndex);
				if (iIndex < 0) {
					return iIndex;
				}
			}
		}
		if (m_header.m_iOtherRoadCount > 0) {
			m_otherRoads = new RoadShapeData[m_header.m_iOtherRoadCount];
			for (int i = 0; i < m_header.m_iOtherRoadCount; i++) {
				m_otherRoads[i] = new RoadShapeData();
				iIndex = m_otherRoads[i].Parse(cMapInfo, iIndex);
				if (iIndex < 0) {
					return iIndex;
				}
			}
		}

		return iIndex;
	}

	/**
	 * One road polyline: its attributes, link id and shape points in local 0..65535 coordinates.
	 */
	class RoadShapeData {
		int m_iSize;
		int m_iRoadAttr;
		int m_iLinkID;
		int m_iShapePointCount;
		int m_iSubLinkType;
		int m_iMarkNumber;
		int m_iRoadNumber;
		NAGeoLocation m_locations[];

		public RoadShapeData() {
			m_iSize = 0;
			m_iRoadAttr = 0;
			m_iLinkID = 0;
			m_iShapePointCount = 0;
			m_iSubLinkType = 0;
			m_iMarkNumber = 0;
			m_iRoadNumber = 0;
		}

		// Intersection of the segment (long1,lat1)-(long2,lat2) with the circle of radius R around the center
		private NAGeoLocation getInOutCoor(int long1, int lat1, int long2, int lat2) {

			// -1 marks an end that the scan never set, so there is no segment to intersect.
			if (long1 == -1 || long2 == -1)
				return null;

			double long3, long4, lat3, lat4;

			NAGeoLocation coor = new NAGeoLocation();
			if (long1 != long2) {
				double a = (double) (lat2 - lat1) / (long2 - long1);
				double b = lat2 - long2 * a;

				double X0 = 32767.0;
				double Y0 = 32767.0;
				double r = R;

				long3 = (-(2 * a * (b - Y0) - 2 * X0) + Math.sqrt((2 * a
						* (b - Y0) - 2 * X0)
						* (2 * a * (b - Y0) - 2 * X0) - 4
						* (a * a + 1)
						* ((X0 * X0) + (b - Y0) * (b - Y0) - r * r)))
						/ (2 * (a * a + 1));
				lat3 = a * long3 + b;

				long4 = (-(2 * a * (b - Y0) - 2 * X0) - Math.sqrt((2 * a
						* (b - Y0) - 2 * X0)
						* (2 * a * (b - Y0) - 2 * X0) - 4
						* (a * a + 1)
						* ((X0 * X0) + (b - Y0) * (b - Y0) - r * r)))
						/ (2 * (a * a + 1));
				lat4 = a * long4 + b;

			} else {
				long3 = long2;
				long4 = long2;
				lat3 = (int) (32767 + Math.sqrt(RR - (long3 - 32767)
						* (long3 - 32767)));
				lat4 = (int) (32767 - Math.sqrt(RR - (long3 - 32767)
						* (long3 - 32767)));

			}

			boolean chk1 = ((long3 >= Math.min(long1, long2)
					&& long3 <= Math.max(long1, long2) && (lat3 >= Math.min(
					lat1, lat2) && lat3 <= Math.max(lat1, lat2))));

			if (chk1) {
				coor.longitude = (int) long3;
				coor.latitude = (int) lat3;
			} else {
				coor.longitude = (int) long4;
				coor.latitude = (int) lat4;
			}

			return coor;
		}

		/**
		 * Walks the points from last to first and stops at the first one outside both the inner
		 * square and the circle. The point seen just before it, one later in the array, is the
		 * inside end of the crossing segment. If the last point is already outside, or no point is
		 * outside, one end stays -1 and the result is null.
		 */
		public NAGeoLocation getEnterPos2() {
			int long1 = -1;
			int lat1 = -1;
			int long2 = -1;
			int lat2 = -1;

			int X0 = 32767;
			int Y0 = 32767;

			for (int i = m_locations.length - 1; i >= 0; i--) {
				int x = m_locations[i].longitude;
				int y = m_locations[i].latitude;

				if ((x <= left || x >= right || y <= bottom || y >= top)
						&& ((x - X0) * (x - X0) + (y - Y0)
								* (y - Y0) >= RR)) {
					long2 = x;
					lat2 = y;
					break;
				}

				long1 = x;
				lat1 = y;

			}

			return getInOutCoor(long1, lat1, long2, lat2);
		}

		/**
		 * Record layout: 2-byte size (doubled), 2-byte attributes, 4-byte link id, 1-byte point
		 * count, 1-byte sub-link type, an optional 4 bytes, then 4 bytes per point. With 3 points
		 * and bit 0x08 set, the record takes 10+4+12=26 bytes. The returned index comes from the
		 * bytes read, not from m_iSize.
		 */
		int Parse(byte[] cMapInfo, int iOffset) {
			int iIndex = iOffset;

			if (cMapInfo == null) {
				return -1;
			}

			m_iSize = NANaviUtils.getS2(cMapInfo, iIndex) * 2;
			iIndex += 2;
			m_iRoadAttr = NANaviUtils.getU2(cMapInfo, iIndex);
			iIndex += 2;
			m_iLinkID = NANaviUtils.getU4(cMapInfo, iIndex);
			iIndex += 4;
			m_iShapePointCount = NANaviUtils.getU1(cMapInfo, iIndex);
			iIndex++;
			m_iSubLinkType = NANaviUtils.getU1(cMapInfo, iIndex);
			iIndex++;
			int index = iIndex;
			// Mark and road numbers are present only when attribute bit 0x08 is set; otherwise
			// both stay 0.
			if ((m_iRoadAttr & 0x08) != 0) {
				m_iMarkNumber = NANaviUtils.getU2(cMapInfo, index);
				index += 2;
				m_iRoadNumber = NANaviUtils.getU2(cMapInfo, index);
				index += 2;
			}

			m_locations = new NAGeoLocation[m_iShapePointCount];
			for (int i = 0; i < m_iShapePointCount; i++) {
				m_locations[i] = new NAGeoLocation();
				m_locations[i].longitude = (int) NANaviUtils.getU2(cMapInfo,
						index);
				index += 2;
				m_locations[i].latitude = (int) NANaviUtils
						.getU2(cMapInfo, index);
				index += 2;
			}

			return index;
		}

		/**
		 * Tests attribute bit 0x0010 and logs a debug line when it is set.
		 */
		boolean GetMedianStripFlag() {
			if ((0x0010 & m_iRoadAttr) > 0) {
				Debug.println("Median flag=1");
			}
			return (m_iRoadAttr & 0x0010) > 0 ? true : false;
		}
	}
}
