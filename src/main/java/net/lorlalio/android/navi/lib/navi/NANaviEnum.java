/*
 * Holds integer constants for travel modes and road kinds. Road kinds come as two separate
 * numberings, the _JP set and the _TW set. The same number can mean different kinds in each: 2 is
 * ROAD_COUNTRYROAD_JP but ROAD_CITYHIGHWAY_TW. A road-kind value can therefore only be read once
 * the numbering is known.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviEnum 
{
	public static final int     NAVI_CAR					= 1;
	public static final int     NAVI_FREEWAY				= 2;
	public static final int     NAVI_TRAIN					= 3;
	public static final int     NAVI_TRANSFER				= 4;
	/**
	 * Walking is 0, ahead of the car value 1, so 0 is a real mode here and not a "none" value.
	 */
	public static final int     NAVI_WALK					= 0;
	
	public static final short	ROAD_HIGHWAY_JP				= 0;
	public static final short	ROAD_CITYHIGHWAY_JP			= 1;
	public static final short	ROAD_COUNTRYROAD_JP			= 2;
	public static final short	ROAD_MAINLOCALROAD_JP		= 3;
	public static final short	ROAD_MINORROAD_JP			= 4;
	public static final short	ROAD_NORMALROAD_JP			= 5;
	public static final short	ROAD_NORMALROADOTHERS_JP	= 6;
	public static final short	ROAD_INPUTROAD_JP			= 7;
	public static final short	ROAD_THINROAD1_JP			= 8;
	public static final short	ROAD_THINROAD2_JP			= 9;
	public static final short	ROAD_FERRY					= 10;
	/**
	 * These two are int while the other _JP kinds are short.
	 */
	public static final int  	ROAD_KIND_RESERVED			= 11;
	public static final int 	ROAD_KIND_INVALID			= 15;
	
	public static final short	ROAD_HIGHWAY_TW				= 0;
	public static final short	ROAD_CITYHIGHWAY_TW			= 2;
	public static final short	ROAD_MAINLOCALROAD_TW		= 4;
	public static final short	ROAD_MINORROAD_TW			= 5;
	public static final short	ROAD_NORMALROADOTHERS_TW	= 6;
	public static final short	ROAD_ThinROAD1_TW			= 7;
	public static final short	ROAD_ThinROAD2_TW			= 8;
}
