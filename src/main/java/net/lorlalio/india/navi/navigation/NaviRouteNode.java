/*
 * Plain data holder for one entry of a route guidance list. It keeps the distance both as display
 * text and as an int, plus time text, a direction image and code, names, several indices, and
 * current and passed flags. Nothing is computed here, so callers must keep the text and int
 * distances in step themselves.
 */
package net.lorlalio.india.navi.navigation;

import android.graphics.Bitmap;

public class NaviRouteNode {
	private int index;
	private String distance;
	private int int_distance;
	private String times;
	private String distAndTime;
	private Bitmap dirImage;
	private String nodeName;
	private int nodeIndex;
	private Bitmap currNodeImage;
	/**
	 * isCurrNode and isPassed are independent, and nothing here stops both from being true.
	 */
	private boolean isCurrNode;
	private boolean isPassed;
	/**
	 * Starts as an empty string rather than null, so getSideName returns non-null until null is
	 * set explicitly.
	 */
	private String sideName = "";
	private int currNodeIndex;
	/**
	 * Stays -1 until setDirCode is called.
	 */
	private int dirCode = -1;
	/**
	 * get side name
	 */
	public String getSideName() {
		return sideName;
	}
	
	/**
	 * set side name
	 */
	public void setSideName(String sideName) {
		this.sideName = sideName;
	}
	
	/**
	 * get index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * set index
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public int getIntDistance() {
		return int_distance;
	}
	
	public void setIntDistance(int dis) {
		int_distance = dis;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public Bitmap getDirImage() {
		return dirImage;
	}

	public void setDirImage(Bitmap dirImage) {
		this.dirImage = dirImage;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String sideName) {
		// The parameter is named sideName but the value goes into nodeName; the sideName field is
		// not touched.
		this.nodeName = sideName;
	}

	public int getNodeIndex() {
		return nodeIndex;
	}

	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}
	
	public Bitmap getCurrNodeImage() {
		return currNodeImage;
	}

	public void setCurrNodeImage(Bitmap currNodeImage) {
		this.currNodeImage = currNodeImage;
	}

	public boolean isCurrNode() {
		return isCurrNode;
	}

	public void setCurrNode(boolean isCurrNode) {
		this.isCurrNode = isCurrNode;
	}

	/**
	 * get distance and time
	 */
	public String getDistAndTime() {
		return distAndTime;
	}

	/**
	 * set distance and time
	 */
	public void setDistAndTime(String distAndTime) {
		this.distAndTime = distAndTime;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public int getCurrNodeIndex() {
		return currNodeIndex;
	}

	public void setCurrNodeIndex(int currNodeIndex) {
		this.currNodeIndex = currNodeIndex;
	}

	public void setDirCode(int dirCode) {
		this.dirCode = dirCode;
	}
	
	public int getDirCode() {
		return dirCode;
	}
}
