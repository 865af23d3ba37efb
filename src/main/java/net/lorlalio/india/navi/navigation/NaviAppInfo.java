/*
 * Five int type codes, 0 to 4, and the key string naviType, held as shared constants.
 */
package net.lorlalio.india.navi.navigation;

public class NaviAppInfo {
	public final static int TYPE_VIEW_ROUTE		= 0;
	public final static int TYPE_SIMULATE_NAVI	= 1;
	public final static int TYPE_TRUE_NAVI		= 2;
	public final static int TYPE_CLEAN_ROUTE	= 3;
	public final static int TYPE_3_ROUTE		= 4;
	public final static String NAVI_TYPE = "naviType";
}
