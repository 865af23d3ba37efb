/*
 * Appends navigation traces line by line. Every method goes through write, which adds CRLF and
 * passes the line to FileUtils.saveFile under the current file name. Until logNavi(0) runs, lines
 * go to navi.log. That call switches to a file named after the start time and restarts the fix
 * counter.
 */
package net.lorlalio.india.navi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lorlalio.android.map.lib.utils.FileUtils;

/**
 * Navigation and GPS trace log, written through FileUtils (only while its logging is on). Each
 * navigation start opens a new file. navigation.NaviLogParse reads it back: the lines
 * "#startNavi", "(..." and "endNavi" are markers, "url \t<url>" holds the route request and
 * "<time>,<seq>,<lon>,<lat>,<accuracy>" is a GPS fix.
 */
public class NaviLog {
	public static String newLine = "\r\n";

	private static String s_sFileName = "navi.log";
	private static int s_wSeq = 0;

	public static String getGPSTime() {
		return new SimpleDateFormat("MM/dd/yy h:mm:ss.SSS aa").format(new Date());
	}

	private static void write(String sLine) {
		FileUtils.saveFile(s_sFileName, sLine + newLine);
	}

	/**
	 * 0 navigation start, 1 navigation end, 2 route request, 3 position request.
	 */
	public static void logNavi(int wType) {
		switch (wType) {
		case 0:
			s_sFileName = "navi_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".log";
			s_wSeq = 0;
			write("#startNavi " + getGPSTime());
			break;
		case 1:
			write("endNavi " + getGPSTime());
			break;
		case 2:
			write("(route request " + getGPSTime() + ")");
			break;
		// Any type other than 0, 1 and 2 also writes a position request.
		default:
			write("(position request " + getGPSTime() + ")");
			break;
		}
	}

	public static void logNaviInfo(String sInfo) {
		write(sInfo);
	}

	public static void logNaviGPSInfo(String sInfo) {
		write(sInfo);
	}

	public static void logGPS(int wLong, int wLat, int wAccuracy) {
		// Example: the first fix after a start, logGPS(77123456, 28654321, 15), writes
		// "<time>,0,77123456,28654321,15" and moves the counter to 1.
		write(getGPSTime() + "," + (s_wSeq++) + "," + wLong + "," + wLat + "," + wAccuracy);
	}
}
