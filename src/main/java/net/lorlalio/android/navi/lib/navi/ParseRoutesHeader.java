/*
 * Reads up to three route entries, each a 1-byte type followed by a 4-byte size, storing them in
 * the named fields and mirroring the sizes in routeSizes. setRouteNum must be called before Parse,
 * since with a count of 0 nothing is read.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseRoutesHeader {

	int firstRouteType;
	int firstRouteRouteSize;
	int secondRouteType;
	int secondRouteSize;
	int thirdRouteType;
	int thirdRouteSize;
	/**
	 * Number of entries Parse reads; values above 3 still read only three.
	 */
	private int routeNum = 0;
	private int[] routeSizes = new int[3];
	
	/**
	 * Returns the internal array itself, so changes by the caller affect this object.
	 */
	public int[] getRouteSizes() {
		return routeSizes;
	}
	public ParseRoutesHeader(){
		firstRouteType=0;
		firstRouteRouteSize=0;
		secondRouteType=0;
		secondRouteSize=0;
		thirdRouteType = 0;
		thirdRouteSize = 0;
	}
	public int getFirstRouteType() {
		return firstRouteType;
	}

	public void setFirstRouteType(int firstRouteType) {
		this.firstRouteType = firstRouteType;
	}

	public int getFirstRouteRouteSize() {
		return firstRouteRouteSize;
	}

	public void setFirstRouteRouteSize(int firstRouteRouteSize) {
		this.firstRouteRouteSize = firstRouteRouteSize;
	}

	public int getSecondRouteType() {
		return secondRouteType;
	}

	public void setSecondRouteType(int secondRouteType) {
		this.secondRouteType = secondRouteType;
	}

	public int getSecondRouteSize() {
		return secondRouteSize;
	}

	public void setSecondRouteSize(int secondRouteSize) {
		this.secondRouteSize = secondRouteSize;
	}
	public int getThirdRouteType() {
		return thirdRouteType;
	}
	public void setThirdRouteType(int thirdRouteType) {
		this.thirdRouteType = thirdRouteType;
	}
	public int getThirdRouteSize() {
		return thirdRouteSize;
	}
	public void setThirdRouteSize(int thirdRouteSize) {
		this.thirdRouteSize = thirdRouteSize;
	}

	/**
	 * The loop runs once, and each break acts as an early exit. Null data returns 0, and routeNum
	 * of 0 or less returns iOffset. Example: routeNum 2 and offset 10 read types at 10 and 15 and
	 * sizes at 11 and 16, then return 20.
	 */
	public int Parse(byte[] data, int iOffset) {
		int indx = 0;
		while (true) {
			if (data == null) break;
			indx = iOffset;
			if (routeNum <= 0) break;
			firstRouteType = NANaviUtils.getU1(data, indx++);
			firstRouteRouteSize = NANaviUtils.getUU4(data, indx);
			routeSizes[0] = firstRouteRouteSize;

			indx += 4;
			if (routeNum == 1) break;
			secondRouteType = NANaviUtils.getU1(data, indx++);
			secondRouteSize = NANaviUtils.getUU4(data, indx);
			routeSizes[1] = secondRouteSize;
			indx += 4;
			if (routeNum <= 2) break;
			thirdRouteType = NANaviUtils.getU1(data, indx++);
			thirdRouteSize = NANaviUtils.getUU4(data, indx);
			routeSizes[2] = thirdRouteSize;
			indx += 4;
			if (routeNum <= 3) break;

			break;
		}
		return indx;
	}
	public void setRouteNum(int routeNum) {
		this.routeNum = routeNum;
	}
	
}
