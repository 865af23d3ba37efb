/*
 * Converts angles between degree/minute/second form, a single degree value and an integer count of
 * milliseconds of arc (3,600,000 per degree). It also formats the text form d°m's" and parses it
 * back. Further helpers round decimals through BigDecimal and turn a compass bearing or a distance
 * in metres into display labels.
 */
package net.lorlalio.android.map.lib.utils;

import java.math.BigDecimal;

public class CommonLib {


	public CommonLib() {
	}

	/**
	 * Worked example: 121°30'15" gives (121·3600 + 30·60 + 15)·1000 = 437,415,000. The cast
	 * truncates any fractional millisecond, and int overflows above about 596 degrees.
	 */
	public static int drgreeToMS(double wDrgree, double wMinute, double wSecond) {
		int wReturn = (int) ((wDrgree * 60 * 60 + wMinute * 60 + wSecond) * 1000);
		return wReturn;
	}

	/**
	 * Splits milliseconds of arc into whole degrees, whole minutes and decimal seconds, using
	 * integer division at each step; 437,415,500 gives {121, 30, 15.5}.
	 */
	public static double[] msReverse(int second_ms) {
		double wDegree, wMinute, wSecond;

		int wdegree = second_ms / 1000 / 60 / 60;
		wDegree = wdegree;

		int wSecondCut = (second_ms - wdegree * 1000 * 60 * 60);
		wdegree = wSecondCut / 1000 / 60;
		wMinute = wdegree;

		// The remainder is recomputed from the original value, taking away whole degrees and whole
		// minutes, so the seconds keep their millisecond fraction.
		wSecondCut = (second_ms - (int) wDegree * 1000 * 60 * 60 - (int) wMinute * 1000 * 60);
		wSecond = wSecondCut / 1000d;


		double[] ret = new double[3];

		ret[0] = wDegree;
		ret[1] = wMinute;
		ret[2] = wSecond;
		return ret;
	}

	public static int degreeToMS(double deg) {
		return (int) (deg * 3600000);
	}

	public static double MSToDegree(int ms) {
		return (ms / 3600000.0000);
	}

	public static String getPosName(int wLong, int wLat) throws Exception {

		return "123";
	}

	public static String formatDegree(double d, double min, double sec) {

		// Rounding to two decimals can give exactly 60 seconds (59.996 becomes 60.0). That is
		// carried into minutes, and by the same check into degrees.
		sec = round(sec, 2);
		if (sec == 60) {
			sec = 0;
			min += 1;
		}

		if (min == 60) {
			min = 0;
			d += 1;
		}
		return new StringBuilder().append((int) d).append("°")
				.append((int) min).append("'").append(sec).append("\"")
				.toString();

	}

	public static String formatDegree(int ms) {
		double[] s = msReverse(ms);
		return formatDegree(s[0], s[1], s[2]);
	}

	/**
	 * Parses d°m's" into milliseconds of arc, where (char)176 is the degree sign. Text with no
	 * degree sign is read as a plain integer count. Null, or text with a degree sign but a missing
	 * minute or second mark, yields 0.
	 */
	public static int toDegree(String sDegree) {
		int i = 0;
		if (sDegree != null) {
			int wSp1 = sDegree.indexOf((char) 176);
			int wSp2 = sDegree.indexOf('\'');
			int wSp3 = sDegree.indexOf("\"");

			if (wSp1 != -1 && wSp2 != -1 && wSp3 != -1) {

				double d = StrLib.toDouble(sDegree.substring(0, wSp1));
				double m = StrLib.toDouble(sDegree.substring(wSp1 + 1, wSp2));
				double s = StrLib.toDouble(sDegree.substring(wSp2 + 1, wSp3));

				i = drgreeToMS(d, m, s);

			} else if (wSp1 == -1) {
				i = StrLib.toInt(sDegree);
			}
		}

		return i;
	}


	/**
	 * Goes through the double's decimal string so that half-up rounding works on the printed
	 * digits; 2.675 becomes 2.68 here. The result is a boxed Double.
	 */
	public static Double round(double doubleValue, int scale) {
		String strValue = doubleValue + "";
		BigDecimal v = new BigDecimal(strValue);
		v = v.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return v.doubleValue();
	}

	/**
	 * Maps a bearing in degrees to one of eight labels, each covering 45 degrees around a cardinal
	 * or intercardinal point; the first spans 337.5 through 22.5. Values below 0 or above 360
	 * return null.
	 */
	public static String getDirection(double direction) {

		if (((direction > 337.5d) && (direction <= 360))
				|| ((direction >= 0) && (direction <= 22.5))) {
			return "北";
		} else if ((direction > 22.5) && (direction <= 67.5)) {
			return "東北";
		} else if ((direction > 67.5) && (direction <= 112.5)) {
			return "東";
		} else if ((direction > 112.5) && (direction <= 157.5)) {
			return "東南";
		} else if ((direction > 157.5) && (direction <= 202.5)) {
			return "南";
		} else if ((direction > 202.5) && (direction <= 247.5)) {
			return "西南";
		} else if ((direction > 247.5) && (direction <= 292.5)) {
			return "西";
		} else if ((direction > 292.5) && (direction <= 337.5)) {
			return "西北";
		} else
			return null;
	}

	/**
	 * Above 1000 the value is divided by 1000 and given the larger unit label, so 1500 gives 1.5
	 * and 2000 gives 2. Up to and including 1000 it keeps the smaller label. Whole results drop
	 * the trailing .0 because the int form is used when it equals the rounded value.
	 */
	public static String formatDistance(double dis) {
		String distanceStr = "";
		if (dis == 0) {
			distanceStr = "0公里";
		}
		else if (dis > 1000)
		{
			double distanceStr1 = round(dis / 1000, 2);
			int distanceStr2 = (int) distanceStr1;
			if (distanceStr1 == distanceStr2)
				distanceStr = distanceStr2 + "公里";
			else
				distanceStr = distanceStr1 + "公里";
		} else {
			double distanceStr1 = round(dis, 2);
			int distanceStr2 = (int) distanceStr1;
			if (distanceStr1 == distanceStr2)
				distanceStr = distanceStr2 + "公尺";
			else
				distanceStr = distanceStr1 + "公尺";
		}

		return distanceStr;
	}

	/**
	 * Like formatDegree(int), but seconds are whole, because integer division drops the
	 * milliseconds before the value becomes a double; 437,415,500 gives 121°30'15.0".
	 */
	public static String formatToDeMiSe(int sString) {
		long dealNum = sString;

		long l_Degree;
		long l_Minute;
		double l_Second;

		l_Degree = dealNum / (1000 * 60 * 60);
		l_Minute = (dealNum % (1000 * 60 * 60)) / (1000 * 60);
		l_Second = (dealNum / 1000 % 60);

		String reNum = new StringBuilder().append(l_Degree).append("°")
				.append(l_Minute).append("'").append(l_Second).append("\"")
				.toString();

		return reNum;
	}
}
