/*
 * Describes one guidance event for the caller: what kind it is, when it fires, its distance and
 * time, the names of the target and of the roads in and out, a location, direction info, optional
 * figures and a phrase list. The setters are package-private, so only code in this package fills
 * an action; outside code reads it through the public accessors. Object fields and names start
 * null, and ints start at 0 until set.
 */
package net.lorlalio.android.navi.lib.navi;


public class NAGuideAction {
	/**
	 * These are two separate numbering sets: action kinds run from 0 to 6, and timings from 1 to
	 * 4.
	 */
	public static final short GUIDE_ACTION_INVALID = 0;
	public static final short GUIDE_ACTION_DIRECTION_GUIDE= 1;
	public static final short GUIDE_ACTION_CROSS_FIGURE = 2;
	public static final short GUIDE_ACTION_DIR_BOARD_FIGURE = 3;
	public static final short GUIDE_ACTION_ETC_FIGURE = 4;
	public static final short GUIDE_ACTION_VOICE = 5;
	public static final short GUIDE_ACTION_DIRECTION_NAME = 6;

	public static final short GUIDE_ACTION_TIMING_SHOULD = 1;
	public static final short GUIDE_ACTION_TIMING_DO = 2;
	public static final short GUIDE_ACTION_TIMING_DO_UPDATE = 3;
	public static final short GUIDE_ACTION_TIMING_DID = 4;
	
	
	/**
	 * dirCode is kept apart from NAGuideDirectionInfo.guideDirCode, and nothing here keeps the two
	 * in sync.
	 */
	public int getDirCode() {
		return dirCode;
	}

	public void setDirCode(int dirCode) {
		this.dirCode = dirCode;
	}

	private int dirCode;

	/**
	 * Each name pairs a display form with a reading form in its own field; either one can stay
	 * null on its own.
	 */
	void setName(String name){
		this.name = name;
	}
	
	private String name = null;
	public String name() { return name;}
	void setReadingName(String readingName){
		this.readingName = readingName;
	}
	
	private String readingName = null;
	public String readingName() { return readingName;}
	void setInRoadName(String inRoadName){
		this.inRoadName = inRoadName;
	}
	
	private String inRoadName = null;
	public String inRoadName() {return inRoadName;}
	void setInRoadReadingName(String inRoadReadingName){
		this.inRoadReadingName = inRoadReadingName;
	}
	
	private String inRoadReadingName = null;
	public String inRoadReadingName() {return inRoadReadingName;}
	void setOutRoadName(String outRoadName){
		this.outRoadName = outRoadName;
	}
	
	private String outRoadName = null;
	public String outRoadName() {return outRoadName;}
	void setOutRoadReadingName(String outRoadReadingName){
		this.outRoadReadingName = outRoadReadingName;
	}
	
	private String outRoadReadingName = null;
	public String outRoadReadingName() {return outRoadReadingName;}
	void setKind(int kind){
		this.kind = kind;
	}
	
	private int kind = 0;
	public int kind() {return kind;}
	void setTiming(int timing){
		this.timing = timing;
	}
	
	private int timing = 0;
	public int timing() {return timing;}
	void setDist(int dist){
		this.dist = dist;
	}
	
	private int dist = 0;
	public int dist() {return dist;}
	void setTime(int time){
		this.time = time;
	}
	
	private int time = 0;
	public int time() {return time;}

	/**
	 * Stores the reference without copying it, so later changes to the passed NAGeoLocation are
	 * visible through location().
	 */
	void setLocation(NAGeoLocation location){
		this.location = location;
	}
	
	public boolean isSameAction(NAGuideAction action) {
		return false;
	}
	
	private NAGeoLocation location = null;
	public NAGeoLocation location() {return location;}
	
	/**
	 * Also stored by reference; guideDirection() returns null until this is called.
	 */
	void setGuideDirection(NAGuideDirectionInfo guideDirection){
		this.guideDirection = guideDirection;
	}
	
	private NAGuideDirectionInfo guideDirection = null;
	public NAGuideDirectionInfo guideDirection() {return guideDirection;}
	
	/**
	 * mapKind has no initializer and starts false.
	 */
	public boolean isMapKind(){
		return mapKind;
	}

	public void setMapKind(boolean mapKind){
		this.mapKind = mapKind;
	}

	/**
	 * The cross-view figure and the cross vector map are separate slots, and either, both or
	 * neither may be set.
	 */
	public NAGuideFigure crossFigure() { return guideFigureCrossFigure;}
	void setGuideFigureCrossFigure(NAGuideFigure guideFigureCrossFigure) { this.guideFigureCrossFigure = guideFigureCrossFigure;}
	private NAGuideFigure guideFigureCrossFigure = null;
	
	public NAGuideFigure crossVectorMap() { return guideFigureCrossVectorMap;}
	void setGuideFigureCrossVectorMap(NAGuideFigure guideFigureCrossVectorMap) { this.guideFigureCrossVectorMap = guideFigureCrossVectorMap;}
	private NAGuideFigure guideFigureCrossVectorMap = null;
	
	private boolean mapKind;

	/**
	 * The direction-board and other figures follow the same pattern: set only inside the package
	 * and null until assigned.
	 */
	public NAGuideFigure dirBoradFigure() { return guideFigureDirBoradFigure;}
	void setGuideFigureDirBoradFigure(NAGuideFigure guideFigureDirBoradFigure) { this.guideFigureDirBoradFigure = guideFigureDirBoradFigure;}
	private NAGuideFigure guideFigureDirBoradFigure = null;
	
	public NAGuideFigure etcFigure() { return guideFigureETCFigure;}
	void setGuideFigureETCFigure(NAGuideFigure guideFigureETCFigure) { this.guideFigureETCFigure = guideFigureETCFigure;}
	private NAGuideFigure guideFigureETCFigure = null;
	
	/**
	 * The array is kept as given, not copied, so callers of voidPhraseList() share it with whoever
	 * set it.
	 */
	void setVoidPhraseList(String[] voidPhraseList){
		this.voidPhraseList = voidPhraseList;
	}
	
	private String[] voidPhraseList = null;
	public String[] voidPhraseList() { return voidPhraseList;}
	
}
