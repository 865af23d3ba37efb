/*
 * Holds the direction data for one guidance point: an escape angle, a lane-valid flag, U-turn and
 * merge codes, and the route locations before and after the point. guideDirCode turns the stored
 * angle into one of the GUIDE_CODE_* values by angular sector. The in/out route locations start at
 * -1, and the other fields start at 0 or false.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGuideDirectionInfo {
	
	public int getConfluenceGuide() {
		return ConfluenceGuide;
	}

	public void setConfluenceGuide(int confluenceGuide) {
		this.ConfluenceGuide = confluenceGuide;
	}

	public int getUturnGuide() {
		return UturnGuide;
	}

	public void setUturnGuide(int uturnGuide) {
		this.UturnGuide = uturnGuide;
	}

	/**
	 * The direction codes run from 0 to 8 and match the values that guideDirCode returns.
	 */
	public static final int GUIDE_CODE_STRAIGHT = 0;
	public static final int GUIDE_CODE_TURN_LEFT_FRONT = 1;
	public static final int GUIDE_CODE_TURN_RIGHT_FRONT = 2;
	public static final int GUIDE_CODE_TURN_LEFT = 3;
	public static final int GUIDE_CODE_TURN_RIGHT = 4;
	public static final int GUIDE_CODE_TURN_LEFT_BACK = 5;
	public static final int GUIDE_CODE_TURN_RIGHT_BACK = 6;
	public static final int GUIDE_CODE_UTURN_LEFT = 7;
	public static final int GUIDE_CODE_UTURN_RIGHT = 8;
	/**
	 * UturnGuide and ConfluenceGuide are package-visible and start at 0.
	 */
	int UturnGuide;
	
	int ConfluenceGuide;

	public  NAGuideDirectionInfo() {}
	
	public void setEscapeAngle(short escapeAngle){
		this.escapeAngle = escapeAngle;
	}

	public void setLaneValid(boolean isLaneValid){
		this.isLaneValid = isLaneValid;
	}
	
	private short escapeAngle = 0;
	public short escapeAngle() {return escapeAngle;}
	/**
	 * An angle of -1 gives -100. Otherwise the sectors map like this: 327 and up, or below 33,
	 * gives 0 (straight); 33 gives 2; 90 gives 4; 130 gives 6; 170 gives 8; 190 gives 7; 220 gives
	 * 5; 250 gives 3; 300 gives 1. The short is widened to double for the half-degree bounds, so
	 * 67 gives 2 and 68 gives 4. Any other negative value, such as -5, falls below 33 and gives 0.
	 */
	public int guideDirCode() {
		if(escapeAngle == -1) {
			return -100;
		} else if(escapeAngle >= 327 || escapeAngle < 33)
		    return 0;
		else if(escapeAngle  >= 33 && escapeAngle < 67.5)
		    return 2;
		else if(escapeAngle  >= 67.5 && escapeAngle < 112.5)
		    return 4;
		else if(escapeAngle >= 112.5 && escapeAngle < 160)
		    return 6;
		else if(escapeAngle >= 160 && escapeAngle < 180)
		    return 8;
		else if(escapeAngle >= 180 && escapeAngle < 200)
		    return 7;
		else if(escapeAngle >= 200 && escapeAngle < 247.5)
		        return 5;
		else if(escapeAngle >= 247.5 && escapeAngle < 292.5)
		        return 3;
		else if(escapeAngle >= 292.5 && escapeAngle < 327)
		        return 1;
		return 0;
		
	}
	
	public short leftIncrease() { return 0;}
	public short rightIncrease() { return 0;}
	public short leftDecrease() { return 0;}
	public short rightDecrease() { return 0;}
	
	public short inLaneCount() {return 0;}
	
	public NAGuideLane[] guideLanes(){return null;}
	
	public boolean isLaneValid(){
		return isLaneValid;
	}
	
	private boolean isLaneValid = false;
	
	/**
	 * Both locations start at -1 until their setters are called.
	 */
	private int inRouteLoc = -1;
	private int outRouteLoc = -1;

	public int getInRouteLoc() {
		return inRouteLoc;
	}

	public void setInRouteLoc(int inRouteLoc) {
		this.inRouteLoc = inRouteLoc;
	}

	public int getOutRouteLoc() {
		return outRouteLoc;
	}

	public void setOutRouteLoc(int outRouteLoc) {
		this.outRouteLoc = outRouteLoc;
	}
}
