/*
 * Builds the request URL for a route search from a start point, a destination, optional via points
 * and an NACalcCondition. url dispatches on the condition's navi type to a walking, car or transit
 * builder. The walking and car builders append fixed account parameters, the condition's key and
 * the point coordinates as query parameters. Objects must come from the four-argument constructor,
 * because url reads calcCon. ROUTE_INDEX is static, so changing it changes the route type sent by
 * every instance.
 */
package net.lorlalio.android.navi.lib.navi;

public class NaviStrategy {

	public static final int COUNTRY_JP = 0;
	public static final int COUNTRY_TW = 1;
	public static final int country = COUNTRY_TW;
	
	private static final String UID = "YOUR_UID";
	
	private static final String CID_JP = "YOUR_CID";
	private static final String AID_JP = "YOUR_AID";
	private static final String SID_JP = "YOUR_SID";
	
	private static final String CID_TW = "123456";
	private static final String AID_TW = "123456";
	private static final String SID_TW = "123456";
	
	private static final String GCF_TW = "80";
	private static final String FD_TW = "100";
	
	public static final String ROUTE_CGI_NAME = "searchroute_120910.fcgi";
	
	/**
	 * Indexes Parser.ROUTE_TYPS for the zdcrtn parameter, so it must stay within that array's
	 * bounds.
	 */
	public static int ROUTE_INDEX = 0;

	
	////  各番地のcgiのベースURL名 ////
	public static String BASE_JP = null;
	public static String BASE_TW_WALK = null;
	public static String BASE_TW_TRANSFER = null;
	public static String BASE_TW_CAR = "http://203.0.113.33/fcgi-bin/";
		
	private NANaviRoutePoint startPoint = null;
	private NANaviRoutePoint destPoint = null;
	private NANaviRoutePoint[] viaPoints = null;
	/** 車案計算条件 */
	private NACalcCondition calcCon = null;
	
	/**
	 * Leaves every field null, so calling url on such an instance throws at calcCon.getNaviType().
	 */
	public NaviStrategy(){}
	
	public NaviStrategy(NANaviRoutePoint xstartPoint, NANaviRoutePoint xdestPoint, NANaviRoutePoint[] xviaPoints, NACalcCondition condition){
		startPoint = xstartPoint;
		destPoint = xdestPoint;
		viaPoints = xviaPoints;
		calcCon = condition;
	}
	
	
	/**
	 * Returns the x and y of YYPos_TW.wgs2tky(x, y) as a two-element array, x first.
	 */
	int[] wgs2country(double x, double y){
		
		YYPos_TW pos = YYPos_TW.wgs2tky(x, y);
		
		return new int[]{pos.x, pos.y};
	}
	
	
	/**
	 * Navi type 0 yields a walking URL and type 1 a car URL. Type 4 yields a walking URL when
	 * rerouting and otherwise a transit lookup by stored result id. Type 3 and any other value
	 * return null.
	 */
	String url(boolean canReroute){
		String url = null;
		if(calcCon.getNaviType() == 0){
			url = packWalkURL(calcCon);
		}
		else if(calcCon.getNaviType() == 1){
			url = packCarkURL(calcCon, canReroute);
		}
		else if(calcCon.getNaviType() == 3){
		}
		else if(calcCon.getNaviType() == 4){
			if(canReroute)
				url = packWalkURL(calcCon);
			else{
				url = packTransferURL(calcCon);
			}
		}
		
		return url;
	}
	
	/**
	 * Same dispatch as url(boolean), except that the car URL gets fd and zdcrtn only when needFD
	 * is set.
	 */
	String url(boolean canReroute, boolean needFD){
		String url = null;
		if(calcCon.getNaviType() == 0){
			url = packWalkURL(calcCon);
		}
		else if(calcCon.getNaviType() == 1){
			url = packCarkURL(calcCon, canReroute, needFD);
		}
		else if(calcCon.getNaviType() == 3){
		}
		else if(calcCon.getNaviType() == 4){
			if(canReroute)
				url = packWalkURL(calcCon);
			else{
				url = packTransferURL(calcCon);
			}
		}
		
		return url;
	}
	
	/**
	 * 台灣徒歩url
	 */
	private String packWalkURL(NACalcCondition calcCon) {
		
		StringBuilder url = new StringBuilder(BASE_TW_WALK);
		url.append("searchproute.cgi?");
		url.append("cid="+CID_JP);
		url.append("&aid="+AID_JP);
		url.append("&sid="+SID_JP);
		url.append("&uid="+UID);
		url.append("&key="+calcCon.key);
		url.append("&stx="+startPoint.location().longitude);
		url.append("&sty="+startPoint.location().latitude);
		url.append("&edx="+destPoint.location().longitude);
		url.append("&edy="+destPoint.location().latitude);
		// Empty or unset via points are skipped and the rest are numbered without gaps; unlike the
		// car request, pass-through points are still sent.
		if(viaPoints != null){
			int sent = 0;
			for(int i=0; i<viaPoints.length; i++){
				if(null != viaPoints[i]
						&& viaPoints[i].location().longitude != -1
						&& viaPoints[i].location().latitude != -1){
					url.append("&mx"+sent+"="+viaPoints[i].location().longitude);
					url.append("&my"+sent+"="+viaPoints[i].location().latitude);
					sent++;
				}
			}
		}
		// pd is sent only when it is non-null and not "0", whereas the car builders send it
		// whenever it is non-null.
		url.append("&psc="+calcCon.walkPsc);
		url.append("&otf="+calcCon.walkOtf);
		url.append("&gcf="+calcCon.walkGcf);
		if(calcCon.pd != null && ! calcCon.pd.equals("0"))
		url.append("&pd="+calcCon.pd);
		return url.toString();
	}

	/**
	 * 台灣車案url
	 */
	private String packCarkURL(NACalcCondition calcCon, boolean canReroute) {
		// Starts from NANaviGuide.baseurl rather than BASE_TW_CAR and adds the '?' separator
		// itself.
		StringBuilder url = new StringBuilder(NANaviGuide.baseurl);
		url.append("?");
		url.append("cid="+CID_JP);
		url.append("&aid="+AID_JP);
		url.append("&sid="+SID_JP);
		url.append("&uid="+UID);
		url.append("&key="+calcCon.key);
		url.append("&stx="+startPoint.location().longitude);
		url.append("&sty="+startPoint.location().latitude);
		url.append("&edx="+destPoint.location().longitude);
		url.append("&edy="+destPoint.location().latitude);
		String edtypex = "0";
		int notnull = 0;
		if(viaPoints != null){
			// Null points, points with -1 in either coordinate and pass-through points are
			// dropped, and the rest are numbered from 0. For example, via points [A, pass-through
			// B, C] send A as mx0/my0 and C as mx1/my1.
			for(int i=0; i<viaPoints.length; i++){
				if(null != viaPoints[i] 
						&& viaPoints[i].location().longitude != -1
						&& viaPoints[i].location().latitude != -1
						&& ! viaPoints[i].isPassVia()){
					url.append("&mx"+notnull+"="+viaPoints[i].location().longitude);
					url.append("&my"+notnull+"="+viaPoints[i].location().latitude);
					edtypex += "0";
					notnull++;
				}
			}
		}
		
		// chg is 1 in both branches; only zdcrt changes, f for highway-first and s otherwise.
		if(calcCon.highway_first){
			url.append("&chg=").append("1");
			url.append("&zdcrt=").append("f");		
		}else{
			url.append("&chg=").append("1");
			url.append("&zdcrt=").append("s");
		}
		
		// The route type chosen by ROUTE_INDEX is sent here only when canReroute is true.
		if(canReroute){
			if(calcCon.pd != null){
				url.append("&pd="+calcCon.pd);
			}
			url.append("&gcf="+GCF_TW);
			url.append("&fd="+FD_TW);
			url.append("&zdcrtn="+Parser.ROUTE_TYPS[ROUTE_INDEX]);
		}
		
		// キーは伏せて出力する
		Debug.println("test>>>>>>>>> url:" + url.toString().replace("&key="+calcCon.key, "&key=***"));
		return url.toString();
	}
	
	private String packCarkURL(NACalcCondition calcCon, boolean canReroute, boolean needFD) {
		StringBuilder url = new StringBuilder(NANaviGuide.baseurl);
		url.append("?");
		url.append("cid="+CID_JP);
		url.append("&aid="+AID_JP);
		url.append("&sid="+SID_JP);
		url.append("&uid="+UID);
		url.append("&key="+calcCon.key);
		url.append("&stx="+startPoint.location().longitude);
		url.append("&sty="+startPoint.location().latitude);
		url.append("&edx="+destPoint.location().longitude);
		url.append("&edy="+destPoint.location().latitude);
		String edtypex = "0";
		int notnull = 0;
		if(viaPoints != null){
			for(int i=0; i<viaPoints.length; i++){
				if(null != viaPoints[i] 
						&& viaPoints[i].location().longitude != -1
						&& viaPoints[i].location().latitude != -1
						&& ! viaPoints[i].isPassVia()){
					url.append("&mx"+notnull+"="+viaPoints[i].location().longitude);
					url.append("&my"+notnull+"="+viaPoints[i].location().latitude);
					edtypex += "0";
					notnull++;
				}
			}
		}
		
		if(calcCon.highway_first){
			url.append("&chg=").append("1");
			url.append("&zdcrt=").append("f");		
		}else{
			url.append("&chg=").append("1");
			url.append("&zdcrt=").append("s");
		}
		
		if(canReroute){
			if(calcCon.pd != null){
				url.append("&pd="+calcCon.pd);
			}
			url.append("&gcf="+GCF_TW);
		}
		
		// Because needFD controls fd and zdcrtn separately from canReroute, a request can carry
		// them without pd and gcf, or the reverse.
		if(needFD){
			url.append("&fd="+FD_TW);
			url.append("&zdcrtn="+Parser.ROUTE_TYPS[ROUTE_INDEX]);
		}
		
		// キーは伏せて出力する
		Debug.println("test>>>>>>>>> url:" + url.toString().replace("&key="+calcCon.key, "&key=***"));
		return url.toString();
	}

	/**
	 * 台灣交通url
	 */
	private String packTransferURL(NACalcCondition calcCon) {
		String routeresultid = calcCon.routeresultid;
		String fileid = calcCon.fileid;
		String key = calcCon.key;
		
		// The values are concatenated as they are, with no URL encoding, after the
		// BASE_TW_TRANSFER prefix.
		return BASE_TW_TRANSFER+"ped_getroutebyid.php?routeresultid="+routeresultid+"&fileid="+fileid+"&key="+key;
	}

}
