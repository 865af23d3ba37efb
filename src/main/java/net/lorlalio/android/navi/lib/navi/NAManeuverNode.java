/*
 * Describes one maneuver point on a route: road names, location, direction info, a straight-cross
 * flag and several integer guide codes. Package code sets these through the package-private
 * setters. The figure accessors ignore the stored guideFigure fields. Each call queries
 * Parser.GetGuideFigure with this node's index and wraps any non-null bitmaps in a fresh
 * NAGuideFigure. The stored figure fields are read within this class only by hasGuideInfo.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

public class NAManeuverNode 
{
	private int index = 0;
	private String  name 				= null;
	private String  readingName 		= null;
	private String  inRoadName 			= null;
	private String  inRoadReadingName	= null;
	private String  outRoadName 		= null;
	private String  outRoadReadingName	= null;
	
	private NAGuideFigure guideFigureCrossFigure 	= null;
	private NAGuideFigure guideFigureCrossVectorMap	= null;
	private NAGuideFigure guideFigureDirBoradFigure = null;
	private NAGuideFigure guideFigureETCFigure 		= null;
	
	private NAGuideDirectionInfo guideDirectionInfo = null;
	
	private NAGeoLocation location = null;
	private String sideName;
	private int leftOrRight;
	private boolean straightCross = false;
	private int confluenceGuide;
	private int speedLimit; //车速限制
	private int uTurnGuide;
	
	/**
	 * The index is fixed for the node's life and is the key passed to every Parser.GetGuideFigure
	 * call below.
	 */
	public NAManeuverNode(int index) {
		this.index = index;
	}
	
	public int getuTurnGuide() {
		return this.uTurnGuide;
	}
	
	public int getConfluenceGuide() {
		return this.confluenceGuide;
	}
	
	public int getSpeedLimit() {
		return this.speedLimit;
	}
	
	/**
	 * True as soon as any one of the four stored figures or the direction info is non-null, even
	 * if the Parser queries would return nothing.
	 */
	public boolean hasGuideInfo() {
		if (guideFigureCrossFigure == null &&	
				guideFigureCrossVectorMap == null &&
				guideFigureDirBoradFigure == null &&
				guideFigureETCFigure == null &&
				guideDirectionInfo == null
				) {
			return false;
		} else {
			return true;
		}
	}
	
	public NAGuideFigure crossFigure() {
		// 首先获取4属性的路口放大图，如果没有路口放大图，再获取1属性的路口聚焦图
		Bitmap[] guideCrossImageArray = Parser.GetGuideFigure(this.index, NAGuideFigure.FIGURE_KIND_ETC_FIGURE, 0);
		if (guideCrossImageArray == null) {
			// 获取1属性的路口聚焦图
			guideCrossImageArray = Parser.GetGuideFigure(this.index, NAGuideFigure.FIGURE_KIND_CROSS_FIGURE, 0);
		}
		if (guideCrossImageArray == null) {
			return null;
		}
		// Either source gets tagged FIGURE_KIND_CROSS_FIGURE, so figureKind() does not reveal
		// which query supplied the bitmaps.
		NAGuideFigure retGuideFigure = new NAGuideFigure();
		retGuideFigure.setCanBeRecycle(true);
		retGuideFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_CROSS_FIGURE);
		// A new wrapper is built on every call, so each call yields its bitmaps through
		// figureData() once.
		retGuideFigure.setFigureData(guideCrossImageArray);
		return retGuideFigure;
	}
	
	void setGuideFigureCrossFigure(NAGuideFigure crossFigure) {
	    guideFigureCrossFigure = crossFigure; 
	}
	
	public NAGuideFigure crossVectorMap() {
		Bitmap[] guideCrossImageArray = Parser.GetGuideFigure(this.index, 5, 1);
		NAGuideFigure retGuideFigure = null; 
		
		if (guideCrossImageArray == null) {
			retGuideFigure = null;
		} else {
			retGuideFigure = new NAGuideFigure();
			// Without the network-map flag, the map stays non-recyclable and mapKind stays false.
			retGuideFigure.setCanBeRecycle(false); //set can not be recycle first
			// Parser.isNetmap is read at call time, so two calls can return differently flagged
			// wrappers if the flag changes in between.
			if(Parser.isNetmap) {
				retGuideFigure.setMapKind(true);
				retGuideFigure.setCanBeRecycle(true);
			}
			retGuideFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_CROSS_VECTOR_MAP);
			retGuideFigure.setFigureData(guideCrossImageArray);
		}
		
		return retGuideFigure;
	}
	
	void setGuideFigureCrossVectorMap(NAGuideFigure crossVectorMap) {
		guideFigureCrossVectorMap = crossVectorMap;
	}
	
	public NAGuideFigure dirBoradFigure() {
		Bitmap[] guideCrossImageArray = Parser.GetGuideFigure(this.index, 2, 0);
		NAGuideFigure retGuideFigure = null; 
		
		// Returns null when the query finds no bitmaps. Otherwise returns a recyclable wrapper
		// tagged as a direction board.
		if (guideCrossImageArray == null) {
			retGuideFigure = null;
		} else {
			retGuideFigure = new NAGuideFigure();
			retGuideFigure.setCanBeRecycle(true);
			retGuideFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_DIR_BOARD_FIGURE);
			retGuideFigure.setFigureData(guideCrossImageArray);
		}
		
		return retGuideFigure;
	}
	
	
	void setGuideFigureDirBoradFigure(NAGuideFigure dirBoarFigure) {
		guideFigureDirBoradFigure = dirBoarFigure;
	}
	
	public NAGuideFigure etcFigure() {
		Bitmap[] guideCrossImageArray = Parser.GetGuideFigure(this.index, 3, 0);
		NAGuideFigure retGuideFigure = null; 
		
		// Returns null when the query finds nothing. Otherwise returns a recyclable wrapper tagged
		// FIGURE_KIND_ETC_FIGURE.
		if (guideCrossImageArray == null) {
			retGuideFigure = null;
		} else {
			retGuideFigure = new NAGuideFigure();
			retGuideFigure.setCanBeRecycle(true);
			retGuideFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_ETC_FIGURE);
			retGuideFigure.setFigureData(guideCrossImageArray);
		}
		
		return retGuideFigure;
	}
	
	void setGuideFigureETCFigure(NAGuideFigure etcFigure) {
		guideFigureETCFigure = etcFigure;
	}
	
	
	public boolean isStraightCross() {
		return straightCross;
	}

	public void setStraightCross(boolean value) {
		straightCross = value;
	}
	
	void setName(String name) {
		this.name = name;
	}
	
	void setReadingName(String readingName) {
		this.readingName = readingName;
	}
	
	void setInRoadName(String inRoadeName) {
		inRoadName = inRoadeName;
	}
	
	void setInRoadReadingName(String InRoadReadingName) {
		inRoadReadingName = InRoadReadingName;
	}
	
	void setOutRoadName(String outRoadeName) {
		outRoadName = outRoadeName;
	}
	
	void setOutRoadReadingName(String outRoadReadingName) {
		this.outRoadReadingName = outRoadReadingName;
	}
	
	void setGuideDirectionInfo(NAGuideDirectionInfo directionInfo) {
		guideDirectionInfo = directionInfo;
	}
	
	void setLocation(NAGeoLocation loc) {
		this.location = loc;
	}
	
	public String name() {
		return name;
	}
	
	public String readingName() {
		return readingName;
	}
	
	public String inRoadName() {
		return inRoadName;
	}
	
	public String inRoadReadingName() {
		return inRoadReadingName;
	}
	
	public String outRoadName() {
		return outRoadName;
	}
	
	public String outRoadReadingName() {
		return outRoadReadingName;
	}
	
	public NAGuideDirectionInfo guideDirection() {
		return guideDirectionInfo;
	}
	
	public NAGeoLocation location() {
		return location;
	}

	public String getSideName() {
		return sideName;
	}

	public void setSideName(String sideName) {
		this.sideName = sideName;
	}

	public int getLeftOrRight() {
		return leftOrRight;
	}

	public void setLeftOrRight(int leftOrRight) {
		this.leftOrRight = leftOrRight;
	}

	public void setConfluenceGuide(int confluenceGuide) {
		this.confluenceGuide = confluenceGuide;
	}

	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	public void setUTurnGuide(int uTurnGuide) {
		this.uTurnGuide = uTurnGuide;
	}
	
}
