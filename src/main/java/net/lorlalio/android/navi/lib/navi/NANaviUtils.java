/*
 * Static helpers for route geometry, byte decoding and display text. Routes are int[2][n] arrays,
 * with row 0 holding x values and row 1 holding y values. getDistance scales coordinate
 * differences by fixed unit factors, and getTotalLen, getPointArray and getPoint walk consecutive
 * segments with it, calling getXY to interpolate inside the segment where a length runs out. Other
 * helpers parse strings without throwing, read little- and big-endian integers, format lengths and
 * arrival times, open assets and test road-kind codes. writeLog does nothing until m_context is
 * set.
 */
package net.lorlalio.android.navi.lib.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

public class NANaviUtils {
	
	/**
	 * Within this class only writeLog reads it, and it returns without writing while this is null.
	 */
	static Context m_context = null;
	/**
	 * Scale factors for coordinate differences; getDistance(int[], int[]) applies the _TW pair.
	 */
	static final double UNIT_X_TW = 0.028;
	static final double UNIT_Y_TW = 0.0308;
	static final double UNIT_X_INDIA = 0.028;
	static final double UNIT_Y_INDIA = 0.0308;
	static final double UNIT_X_JP = 0.024444444444444446;
	static final double UNIT_Y_JP = 0.030000000000000002;
	
	/**
	 * Interruption is caught and printed, so the sleep can end early and the thread's interrupted
	 * status is not restored.
	 */
	static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for null, empty or unparsable input and logs parse failures, so a result of 0 can
	 * also mean bad input.
	 */
	static int parseInt(String str) {
		int defalut = 0;
		try {
			if(!IsEmpty(str)) {
				defalut = Integer.parseInt(str);
			}
		} catch (NumberFormatException e) {
			consoleLog("convert type error");
		}
		return defalut;
	}
	
	/**
	 * Same as parseInt(String), with num as the radix; for example ("ff", 16) gives 255.
	 */
	static int parseInt(String str, int num) {
		int defalut = 0;
		try {
			if(!IsEmpty(str)) {
				defalut = Integer.parseInt(str, num);
			}
		} catch (NumberFormatException e) {
			consoleLog("convert type error");
		}
		return defalut;
	}
	
	/**
	 * Removes every double quote. The index steps back after each deletion so the character
	 * shifted into that slot is also checked, which matters for adjacent quotes. Returns null for
	 * null or empty input.
	 */
	static String trimDoubleQuotation(String str) {
		if(!IsEmpty(str)) {
			StringBuffer sb = new StringBuffer();
			sb.append(str);
			for(int i=0; i<sb.length(); i++) {
				char c = sb.charAt(i);
				if(String.valueOf(c).equals("\"")) {
					sb.deleteCharAt(i);
					i--;
				}
			}
			return sb.toString();
		}
		return null;
	}
	
	static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * A b of 0 means no limit: Over(5, 0) is false and Over(5, 3) is true.
	 */
	static boolean Over(int a, int b) {
		return b!=0 && a>b;
	}
	
	static boolean Over(double a, double b) {
		return b!=0 && a>b;
	}
	
	static boolean Over(long a, int b) {
		return b!=0 && a>b;
	}
	
	/**
	 * Appends point to a history of at most gpsCount points and drops the oldest when the history
	 * is full. A null or (0,0) point returns passPoints unchanged, and with no history a one-point
	 * array is built. Example: 5 stored points and gpsCount 5 go to the else branch with cz 0, so
	 * entries 1..4 move to 0..3 and point fills slot 4.
	 */
	static int[][] getNaviPoints1(int[][] passPoints, int[] point, int gpsCount) {
		int[][] points = null;
		if(passPoints==null && point==null) {
			return null;
		}
		if(point==null || (point[0]==0 && point[1]==0)) {
			return passPoints;
		}
		if(passPoints == null) {
			points = new int[2][1];
			points[0][0] = point[0];
			points[1][0] = point[1];
			return points;
		}
		int count = passPoints[0].length;
		if(count+1 <= gpsCount) {
			points = new int[2][passPoints[0].length+1];
			count = passPoints[0].length+1;
			
			for(int i=0; i<count-1; i++) {
				points[0][i] = passPoints[0][i];
				points[1][i] = passPoints[1][i];
			}
		} else {
			points = new int[2][gpsCount];
			count = gpsCount;
			// cz also skips any surplus beyond gpsCount. With 7 stored points and gpsCount 5, cz
			// is 2 and source indexes 3..6 are kept.
			int cz = passPoints[0].length-count;
			for(int i=0; i<count-1; i++) {
				points[0][i] = passPoints[0][i+cz+1];
				points[1][i] = passPoints[1][i+cz+1];
			}
		} 
		
		// The new point always takes the last slot.
		points[0][count-1] = point[0];
		points[1][count-1] = point[1];

		return points;
	}
	
	/**
	 * Sums getDistance over consecutive point pairs; a single point gives 0.
	 */
	static int getTotalLen(int[][] lonlat) {
		int distance = 0;
		int begin[] = new int[2];
		int end[] = new int[2];
		for(int i=0; i<lonlat[0].length-1; i++) {
			begin[0] = lonlat[0][i];
			begin[1] = lonlat[1][i];
			end[0] = lonlat[0][i+1];
			end[1] = lonlat[1][i+1];
			distance += getDistance(begin, end);
		}
		return distance;
	}
	
	/**
	 * Scales dx and dy by the _TW factors and truncates the Euclidean length. For example, dx 100
	 * and dy 0 give 2.8, returned as 2, so very short segments come out as 0.
	 */
	public static int getDistance(int[] begin, int end[]) {
		int distance = 0;
		if(begin[0]==end[0] && begin[1]==end[1]) {
			distance = 0;	
		} else {
			double x = (UNIT_X_TW*(end[0]-begin[0]));
			double y = (UNIT_Y_TW*(end[1]-begin[1]));
			distance = (int)Math.sqrt(x*x + y*y);
		}
		return distance;
	}
	
	/**
	 * Truncates both differences to int before squaring and applies no unit scaling.
	 */
	public static int getDistance(float x1, float y1, float x2, float y2) {
		int y = (int)(y2-y1);
		int x = (int)(x2-x1);
		return (int)(Math.sqrt(x*x + y*y));
	}
	
	/**
	 * Returns the leading part of the route that covers length. It holds the start points of fully
	 * covered segments, then the start point and the interpolated cut point of the segment where
	 * length runs out. If length exceeds the total, only segment start points are collected and
	 * the final vertex is not added.
	 */
	static int[][] getPointArray(int[][] lonlat, int length) {
		int localPoint[][];
		Vector<int[]> v = new Vector<int[]>();
		for(int i=0; i<lonlat[0].length-1; i++) {
			int begin[] = new int[2];
			int end[] = new int[2];
			begin[0] = lonlat[0][i];
			begin[1] = lonlat[1][i];
			end[0] = lonlat[0][i+1];
			end[1] = lonlat[1][i+1];
			int distance = getDistance(begin, end);	
			// A remaining length exactly equal to the segment falls to the else branch, so the cut
			// point is end.
			if((length-distance)>0) {
				length -= distance;
				v.addElement(begin);
			} else {
				v.addElement(begin);
				int temp[] = getXY(begin, end, length);
				int temp1[] = new int[] {temp[0], temp[1]};
				v.addElement(temp1);
				break;
			}
		}
		localPoint = new int[2][v.size()];
		for(int i=0; i<v.size(); i++) {
			int xy[] = v.elementAt(i);
			localPoint[0][i] = xy[0];
			localPoint[1][i] = xy[1];
		}
		return localPoint;
	}
	
	
	/**
	 * Walks the segments like getPointArray but returns only the point at that length along the
	 * route. Past the end it returns the last segment's start point, and it returns null when
	 * there are fewer than two points.
	 */
	public static int[] getPoint(int[][] lonlat, double length) {
		int[] temp = null;
		for(int i=0; i<lonlat[0].length-1; i++) {
			int begin[] = new int[2];
			int end[] = new int[2];
			begin[0] = lonlat[0][i];
			begin[1] = lonlat[1][i];
			end[0] = lonlat[0][i+1];
			end[1] = lonlat[1][i+1];
			int distance = getDistance(begin, end);			
			if((length-distance)>0) {
				length -= distance;
				temp = begin;
			} else {
				temp = getXY(begin, end, length);
				break;
			}
		}
		return temp;
	}

	/**
	 * Linear interpolation that moves length/distance of the way from begin toward end, with both
	 * values in getDistance units; length 1 on a segment of distance 2 lands at the midpoint.
	 */
	private static int[] getXY(int[] begin, int[] end, double length) {
		int[] localPoint = new int[2];
		int distance = getDistance(begin, end);
		localPoint[0] = (int)(1.0*length/distance*(end[0]-begin[0])+begin[0]);
		localPoint[1] = (int)(1.0*length/distance*(end[1]-begin[1])+begin[1]);
		return localPoint;
	}
	
	/**
	 * Transposes equally long int[] elements into [component][index] form, taking the width from
	 * the first element. Returns null for null or empty input.
	 */
	static int[][] vectorToArray2(Vector<int[]> v) {
		int[][] lonlat = null;
		if(v!=null && v.size()>0) {		
			int len = v.size();
			lonlat = new int[v.elementAt(0).length][len];
			for(int i=0; i<len; i++) {
				int[] temp = v.elementAt(i);
				for(int j=0; j<temp.length; j++) {
					lonlat[j][i] = temp[j];
				}
			}
			return lonlat;
		}
		return lonlat;
	}
	
	/**
	 * Approximates atan in radians. It picks a band between -90, -60, -45, -30, 0, 30, 60 and 90
	 * degrees by comparing value with the tangents of the bounds, then steps k by precision from
	 * the band start until tan(k) passes value. It returns the midpoint of the last angle below
	 * value and the first angle above it.
	 */
	static double arctan(double value, double precision) {
		double st = 0,  insertion = 0, lt = 0, gt = 0;
		if (value < Math.tan(Math.toRadians(-60))) {
			st = Math.toRadians(-90);  insertion = Math.toRadians(-60);
		} else if (value < Math.tan(Math.toRadians(-45))) {
			st = Math.toRadians(-60);  insertion = Math.toRadians(-45);
		} else if (value < Math.tan(Math.toRadians(-30))) {
			st = Math.toRadians(-45);  insertion = Math.toRadians(-30);
		} else if (value < Math.tan(Math.toRadians(0))) {
			st = Math.toRadians(-30);  insertion = Math.toRadians(0);
		} else if (value < Math.tan(Math.toRadians(30))) {
			st = Math.toRadians(0);  insertion = Math.toRadians(30);
		} else if (value < Math.tan(Math.toRadians(60))) {
			st = Math.toRadians(30);  insertion = Math.toRadians(60);
		} else {
			st = Math.toRadians(60);  insertion = Math.toRadians(90);
		}
		// gt defaults to the band's upper bound in case tan(k) never exceeds value inside the
		// band.
		gt = insertion;
		for (double k = st; k < insertion; k += precision) {
			if (Math.tan(k) == value) {
				lt = k;  gt = k;
				break;
			} else if (Math.tan(k) < value) {
				lt = k;  continue;
			} else {
				gt = k;  break;
			}
		}
		return (lt + gt) / 2;
	}
	
	/**
	 * Widens to long before multiplying so a*b cannot overflow int; the quotient is then cast back
	 * to int. A div of 0 returns 0. For example, MulDiv(100000, 100000, 1000) gives 10000000.
	 */
	static int MulDiv(int a, int b, int div) {
		if(div != 0) {
			try {
				return (int)((long)a*(long)b/(long)div);
			} catch(Exception e) {

			}
		}
		return 0;
	}
	
	/**
	 * Same as the int overload but takes long inputs; a div of 0 returns 0.
	 */
	static int MulDiv(long a, long b, long div) {
		if(div != 0) {
			try {
				return (int)(a*b/div);
			} catch(Exception e) {

			}
		}
		return 0;
	}

	/**
	 * Splits on the literal text regex, not a regular expression, and keeps empty pieces: ("a,,b",
	 * ",") gives "a", "", "b". Without a match the whole source is the only element.
	 */
	static String[] split(String source, String regex) {
		Vector<String> list = new Vector<String>();
		String str[] = new String[1];
		int idx = 0, startIndex;
		if ((startIndex = source.indexOf(regex)) != -1) {
			while(startIndex<source.length() && startIndex != -1) {
				list.addElement(source.substring(idx, startIndex));
				idx = startIndex + regex.length();
				startIndex = source.indexOf(regex, idx);
			}
			list.addElement(source.substring(idx));
			str = new String[list.size()];
			for(int i=0;i<list.size();i++) {
				str[i] = list.elementAt(i);
			}
		} else {
			str[0] = source;
		}
		return str;
	}
	
	/**
	 * Heading in whole degrees from begin to end, measured clockwise from +y: +y is 0, +x is 90,
	 * -y is 180 and -x is 270, and equal points give 0. Oblique cases take the arctan of dy/dx and
	 * use 90 minus it when dx > 0 or 270 minus it when dx < 0. For dx = dy = 1 that is about 90 -
	 * 45, which is then truncated.
	 */
	static int rotAngle(int[] begin, int[] end) {
		int angle = 0;
		double angle1 = -1;
		double czY = end[1] - begin[1];
		double czX = end[0] - begin[0];
		if(czY == 0 && czX == 0) {
			angle = 0;
		} else {
			if((czY==0) && (czX<0)) {
				angle1 = 270;
			} else if(((czY==0) && (czX>0))) {
				angle1 = 90;
			} else if(((czX==0) && (czY<0))){
				angle1 = 180;
			} else if(((czX==0) && (czY>0))){
				angle1 = 0;
			} else {
				angle1 = Math.toDegrees(arctan(czY/czX,0.001));
			}
			if((czY>0) &&(czX>0)) {
				angle1 = 90 - angle1;
			} else if((czY<0) &&(czX>0)) {
				angle1 = 90 - angle1;
			} else if((czY>0) &&(czX<0)) {
				angle1 = 270 - angle1;
			} else if((czY<0) &&(czX<0)) {
				angle1 = 270 - angle1;
			}
			angle = (int)angle1;
		}
		return angle;
	}
	
	/**
	 * Removes the four hyphens from the random UUID text, leaving 32 hex characters.
	 */
	public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        String temp;
        	
        temp = str.substring(0, 8) + str.substring(9, 13) + str.substring(14, 18) + str.substring(19, 23) + str.substring(24);
        return temp;
    }
	
	/**
	 * U1 reads an unsigned byte, U2/U4 read little-endian and UU2/UU4 read big-endian. For bytes
	 * 0x34 0x12, getU2 gives 0x1234 and getUU2 gives 0x3412.
	 */
	static int getU1(byte[] bytes, int offset) {
		return ((int)(bytes[offset] & 0xFF));
	}
	
	static byte getI1(byte[] bytes, int offset) {
		return (byte)(getU1(bytes, offset));
	}
	
	static int getU2(byte[] bytes, int offset) {
		return (int)(getU1(bytes, offset) | (getU1(bytes, offset+1) << 8));
	}

	static int getUU2(byte[] bytes, int offset) {
		return (int)((getU1(bytes, offset) << 8) | getU1(bytes, offset+1));
	}
	
	static int getU4(byte[] bytes, int offset) {
		return (int)(getU2(bytes, offset) | (getU2(bytes, offset+2) << 16));
	}
	
	static int getUU4(byte[] bytes, int offset) {
		return (int)((getUU2(bytes, offset) << 16) | getUU2(bytes, offset+2));
	}
	
	/**
	 * Sign-extends the 16-bit little-endian value, so 0xFFFF becomes -1.
	 */
	static int getI2(byte[] bytes, int offset) {
		int temp = getU2(bytes, offset);
		if(temp>0x7FFF) {
			temp = temp - 0x10000;
		}
		return temp;
	}
	
	/**
	 * Returns getU4's bits read as a signed int.
	 */
	static int getI4(byte[] bytes, int offset) {
		long temp = getU4(bytes, offset);
		if(temp>0x7FFFFFFF) {
			temp = (~temp + 1) * -1;
		}
		return (int)temp;
	}
	
	/**
	 * The getS1, getS2 and getS4 readers return the same values as getU1, getU2 and getU4.
	 */
	static int getS1(byte[] bytes, int offset) {
		return (int)getU1(bytes, offset);
	}
	
	static int getS2(byte[] bytes, int offset) {
		return (int)getU2(bytes, offset);
	}
	
	static int getS4(byte[] bytes, int offset) {
		return (int)getU4(bytes, offset);
	}
	
	/**
	 * Appends str and CRLF to output.txt in the app's files directory, reopening the file on each
	 * call. Empty input or a null m_context skips the write, and IO errors are only printed.
	 */
	static void writeLog(String str) {
		if(str==null || str.length()==0) {
			return;
		}
		if(m_context == null) {
			return;
		}
		File f = m_context.getFilesDir();
		String strPath = f.getPath();
		strPath += "/output.txt";
		File fileToWrite = new File(strPath);
		FileWriter fw;
		try {
			fw = new FileWriter(fileToWrite, true);
			fw.write(str+"\r\n");
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 		
	}
	
	/**
	 * True when b lies in [a, c), but an a or c of 0 gives false: Inner(1, 5, 10) is true and
	 * Inner(0, 5, 10) is false.
	 */
	static boolean Inner(int a, int b, int c) {
		return (a!=0 && c!=0) && ((a<=b) && b<c);
	}

	/**
	 * Turns metres into display text. Values below 1000 give "850m" style. Values below 10000 keep
	 * one truncated decimal, so 2345 gives "2.3km". Values below 1000000 give whole km, larger
	 * values are capped at "999km", and zero or less gives "pass".
	 */
	static String formatLength(int len) {
		String s;
		if (len<=0) {
			s="pass";
		} else if (len<1000) {
			s=""+len+"m";
		} else if (len<10000) {
			int a=len/1000;
			int b=(len/100)-a*10;
			s=""+a+"."+b+"km";
		} else if (len<1000000) {
			s=""+(len/1000)+"km";
		} else {
			s="999km";
		}
		return s;
	}

	/**
	 * Adds second seconds to the current time and formats the local clock time as zero-padded
	 * HH:mm with a 着 suffix; 14:05 plus 600 seconds gives "14:15着".
	 */
	static String formatTime(long second) {	
		Date date = new Date();
		date.setTime(date.getTime() + 1000*(second));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String minStr = "";
		if(minute>9) {
			minStr = String.valueOf(minute);
		} else {
			minStr = "0" + String.valueOf(minute);
		}
		String s = "";
		if(hour>9) {
			s = String.valueOf(hour);
		} else {
			s = "0" + String.valueOf(hour);
		}
		s = s +":"+ minStr + "着"; 
		return s;
	}

	/**
	 * After trimming, strips one leading slash and then one leading underscore, so "/_a.png" opens
	 * "a.png" from the view's assets. Returns null for null input or when opening fails.
	 */
	public static InputStream openResource(View view, String sSrc) {
		if (sSrc != null) {
			if (sSrc.trim().startsWith("/")) {
				sSrc = sSrc.trim().substring(1);
			}
			if (sSrc.trim().startsWith("_")) {
				sSrc = sSrc.trim().substring(1);
			}

			AssetManager oAssert = view.getContext().getAssets();
			try {
				return oAssert.open(sSrc);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Index 3 loads "/assets/navi/resource/3.png" from the classpath; returns null when the
	 * resource is absent.
	 */
	public static byte[] getResource(int index) {
		String path = "/assets/navi/resource/" + index + ".png";
		Debug.println(path);
		InputStream stream=NANaviUtils.class.getResourceAsStream(path);
		if(stream==null) return null;
		return NetManager.readBtyeStream(stream);
	}
	
	static void consoleLog( String msg ){
            Debug.println(msg);
    }
	//本车角度
		public static double getAngle(NAGeoLocation A, NAGeoLocation A1,NAGeoLocation B, NAGeoLocation B1){
			// Subtracts the bearing from A1 to A from the bearing from B to B1 and wraps the
			// result into 0..360 by adding 360 when negative; 350 and 10 give 20.
			double k1 = getAngle(A1, A);
			double k2 = getAngle(B, B1);
			double temp = k2 - k1;
			if(temp < 0){
				temp = 360 + temp;
			}
			return temp;
		}
		/**
		 * Bearing in degrees from B to B1, with 0 toward larger latitude and 90 toward larger
		 * longitude, so B1 due north gives 0 and due south gives 180.
		 */
		private static double getAngle(NAGeoLocation B, NAGeoLocation B1) {
			double k2 = 0;
			//小目标点――大目标点
			if(B.longitude == B1.longitude){
				if(B.latitude> B1.latitude){
					k2 = 180;
				}else{
					k2 = 0;
				}
			}else{
				// Longitudes differ here, so ratio is finite, or infinite when latitudes match;
				// atan of infinity is 90, which puts due east at 90 and due west at 270.
				double ratio = 1.0*(B.longitude - B1.longitude)/(B.latitude - B1.latitude);
				k2 = Math.atan(ratio);
					k2 = Math.abs(Math.toDegrees(k2));
					if(ratio == 0){
						k2 = 180;
					}else if(ratio > 0){
						if(B.longitude >= B1.longitude){
								k2 = 180 + k2;
						}
					}else{
						if (B.longitude < B1.longitude) {
							k2 = 180 - k2;
						}else{
							k2 = 360 - k2;
						}
					}
			}
			return k2;
		}
		
		/**
		 * 特殊文字列かチェックする
		 */
		public static boolean isPlayExitSound(String distance_state){
			
			// Exact match against three distance-state strings; distance_state must not be null,
			// since equals is called on it.
			return distance_state.equals("num0002k")
					|| distance_state.equals("num0001k")
					|| distance_state.equals("num0500m");
		}
		
		/**
		 * 特殊文字列かチェックする
		 */
		public static boolean isPlayEnterSound(String distance_state){
			
			// Shares num0001k and num0500m with the exit check but adds num0300m instead of
			// num0002k.
			return distance_state.equals("num0001k")
					|| distance_state.equals("num0500m")
					|| distance_state.equals("num0300m");
					
		}
		
		/**
		 * 特殊文字列かチェックする
		 */
		public static boolean isPlaySideSound(String distance_state){
			
			// Only the two strings common to the exit and enter checks.
			return distance_state.equals("num0001k")
					|| distance_state.equals("num0500m");
					
		}
		
		public static boolean isHighOrFastWay(int roadKind, int linkType) {
			return false;
		}

		public static boolean isHasRamp(int roadKind, int linkType) {
			return false;
		}

		public static boolean isNormalWay(int roadKind) {
			return true;
		}

		public static boolean isNormalWay(int roadKind, int secroadKind, int thirdroadKind) {
			boolean isNormalWay = false;
			// Only roadKind and secroadKind are tested, and each must be 0, 2, 3, 4, 6 or 7.
			if((roadKind == 0
					|| roadKind == 2
					|| roadKind == 3
					|| roadKind == 4
					|| roadKind == 6
					|| roadKind == 7)
					&& (secroadKind == 0
					|| secroadKind == 2
					|| secroadKind == 3
					|| secroadKind == 4
					|| secroadKind == 6
					|| secroadKind == 7)) {
				isNormalWay = true;
			}
			return isNormalWay;
		}

		/**
		 * 高速・主要幹線道路判断
		 * 
		 * @return true：高速・主要幹線道路  false else
		 */
		public static boolean isHighOrTrunkWay(int roadKind, int linkType, int secroadKind, int seclinkType, int thuroadKind, int thulinkType) {
			boolean isHighOrTrunkRoad = false;
			// Requires all of the following: roadKind in {0,2,3,4,6,7}, linkType 1 or 5,
			// secroadKind 0, 2 or 3, seclinkType 2, and thuroadKind in the same set as roadKind.
			// thulinkType is not tested.
			if ((roadKind == 0
								|| roadKind == 2
								|| roadKind == 3
								|| roadKind == 4
								|| roadKind == 6
								|| roadKind == 7)
					&& (linkType == 1 || linkType == 5)
					&& (secroadKind == 0
							|| secroadKind == 2
							|| secroadKind == 3)
					&& (seclinkType == 2)
					&& (thuroadKind == 0
							|| thuroadKind == 2
							|| thuroadKind == 3
							|| thuroadKind == 4
							|| thuroadKind == 6
							|| thuroadKind == 7)
					) {
				isHighOrTrunkRoad = true;
			}

			return isHighOrTrunkRoad;
		}
		
		public static boolean isTrunkWay(int roadKind, int linkType, int secroadKind, int seclinkType, int thuroadKind, int thulinkType) {
			boolean isHighOrTrunkRoad = false;
			// Needs roadKind 2 or 3 with linkType 2, seclinkType 1 or 5, and thuroadKind in
			// {0,2,3,4,6,7}; secroadKind and thulinkType are not tested.
			if ((roadKind == 2 || roadKind == 3)
					&& (linkType == 2)
					&& (seclinkType == 1 || seclinkType == 5)
					&& (thuroadKind == 0
							|| thuroadKind == 2
							|| thuroadKind == 3
							|| thuroadKind == 4
							|| thuroadKind == 6
							|| thuroadKind == 7)
					) {
				isHighOrTrunkRoad = true;
			}

			return isHighOrTrunkRoad;
		}

		/**
		 * 高速の判定基準
		 * @return 結果
		 */
		public static boolean isHighWay(int roadKind, int linkType, int secroadKind, int seclinkType, int thuroadKind, int thulinkType) {
			boolean isHighRd = false;

			// Same as the six-argument isTrunkWay but also accepts roadKind 0 and linkType 1, so
			// every input that method accepts passes here too.
			if ((roadKind == 2 || roadKind == 3 || roadKind == 0)
					&& (linkType == 2 || linkType == 1)
					&& (seclinkType == 1 || seclinkType == 5)
					&& (thuroadKind == 0
							|| thuroadKind == 2
							|| thuroadKind == 3
							|| thuroadKind == 4
							|| thuroadKind == 6
							|| thuroadKind == 7)
					) {
				isHighRd = true;
			}

			return isHighRd;
		}
		
		/**
		 * 高速道路判断
		 * 
		 * @return true：高速道路  false else
		 */
		public static boolean isHighWay(int roadKind, int secroadKind) {
			boolean isHighOrTrunkRoad = false;
			// Both kinds must be 0.
			if (roadKind == 0
							&& secroadKind == 0){
				isHighOrTrunkRoad = true;
			}

			return isHighOrTrunkRoad;
		}
		
		/**
		 * 主要幹線道路判断
		 * 
		 * @return true：主要幹線道路  false else
		 */
		public static boolean isTrunkWay(int roadKind, int secroadKind) {
			boolean isHighOrTrunkRoad = false;
			// Both kinds must be 2 or 3, in any combination.
			if ((roadKind == 2
							|| roadKind == 3)
					&& (secroadKind == 2
							|| secroadKind == 3)) {
				isHighOrTrunkRoad = true;
			}

			return isHighOrTrunkRoad;
		}
		/*******最短最小距離演算*******/
		public static long PointToSegment(long A[],long B[], long C[]){
			long  b;
			// Returns the perpendicular distance from C to the line through A and B, signed by the
			// side C lies on, using integer division. For A(0,0), B(10,0) and C(3,4), the cross
			// product is 40 and |AB| is 10, giving 4.
			if((A[0]==B[0])&&(A[1]==B[1])){
				//線分が点の場合は点間の距離
				b =distance(A,C);
			}else{
				//点から直線間の最短距離
				b =cross(A,B,C)/distance(A,B);
			}
			return b;
		}

		/**
		 * 2D cross product of AB and AC; it is positive when turning from AB to AC is
		 * counterclockwise with x to the right and y up.
		 */
		private static long cross(long start[],long end[],long pos[]){
			long AB[] = new long [2];
			long AC[] = new long [2];
			AB[0] = end[0] - start[0];
			AB[1] = end[1] - start[1];
			AC[0] = pos[0] - start[0];
			AC[1] = pos[1] - start[1];
			long cross = AB[0] * AC[1] - AB[1] * AC[0];
			return cross;
		}
		
		/**
		 * Euclidean length truncated toward zero; (0,0) to (1,1) gives 1.
		 */
		private static long distance(long start[],long end[]){
			long d1 = start[0] - end[0];
			long d2 = start[1] - end[1];
			 return (long)Math.sqrt((d1 * d1 + d2 * d2));
		}
		
		/**
		 * Same test as IsEmpty, written with equals.
		 */
		public static boolean isEmpty(String str) {
			return str == null || "".equals(str);
		}
}
