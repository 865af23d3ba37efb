/*
 * Converts between degree/minute/second values, decimal degrees and integer millisecond-of-arc
 * units (one degree is 3,600,000), and renders angles, compass directions and distances as display
 * strings. toDegree parses a D°M'S" string through StrLib and drgreeToMS. formatDegree(int) splits
 * a millisecond value with msReverse and then renders it with carry handling. round provides the
 * two-decimal rounding shared by formatDegree and formatDistance. All methods are static and keep
 * no state.
 */
package net.lorlalio.android.navi.lib;

import java.math.BigDecimal;

public class CommonLib {
	/**
	 * Adds up seconds and multiplies by 1000, truncating toward zero; for example 1°2'3.5" gives
	 * (3600 + 120 + 3.5) × 1000 = 3723500.
	 */
	public static int drgreeToMS(double wDrgree,double wMinute,double wSecond){
	      return  (int)((wDrgree*60*60+wMinute*60+wSecond)*1000);
	}
	
	/**
	 * Reverses drgreeToMS with integer division; for example 3723500 gives degree 1, minute 123500
	 * / 60000 = 2 and second 3500 / 1000.0 = 3.5, so the result is [1, 2, 3.5].
	 */
	public static double[] msReverse(int second_ms){
        int degree=second_ms/1000/60/60;
        int minute=(second_ms- degree*1000*60*60)/1000/60;
        double second=(second_ms- degree*1000*60*60-minute*1000*60)/(double)1000;
        double[] ret = new double[3];
        ret[0] = degree;
        ret[1] = minute;
        ret[2] = second;
        
        return ret;
	}
	
	public static int degreeToMS(double deg) {
		// The cast truncates toward zero; for example 0.5 degrees gives 1800000.
		return (int)(3600000 * deg);
	}
	
	public static double MSToDegree(int ms) {
		return (double)ms / 3600000;
	}
	
	public static String getPosName(int wLong, int wLat) throws Exception {
		return "123";
	}
	
	
	/**
	 * Seconds are rounded to two decimals first, and a result of 60 carries into the minutes,
	 * which in turn carry into the degrees; for example 1°59'59.999" becomes 2°0'0.0".
	 */
	public static String formatDegree(double d,double min,double sec){
	  double doubleValue = round(sec,2);
	  if(doubleValue==60){
		  doubleValue= 0;
		  min+=1;
	  }

	  if(min==60){
		  min = 0;
		  d+=1;
	  }
	  
	  return ((int)d)+"°"+((int)min)+"'"+doubleValue+"\"";
	}
	
	public static String formatDegree(int ms) {
        double[] s=msReverse(ms);
        return formatDegree(s[0],s[1],s[2]);
	}
	
	/**
	 * Returns 0 for null, for an unparsable number, or when ° is present but ' or " is missing;
	 * text without ° is read as a plain integer. For example 3°6'8" gives (10800 + 360 + 8) × 1000
	 * = 11168000.
	 */
	public static int toDegree(String sDegree) {
		int wValue = 0;
		if (sDegree != null) { // 3°6'8"
			int wSp1 = sDegree.indexOf('°');
			int wSp2 = sDegree.indexOf('\'');
			int wSp3 = sDegree.indexOf('\"');
			if (wSp1 != -1 && wSp2 != -1 && wSp3 != -1) {
				wValue = CommonLib.drgreeToMS(
						StrLib.toDouble(sDegree.substring(0, wSp1)), 
							StrLib.toDouble(sDegree.substring(wSp1 + 1, wSp2)), 
							StrLib.toDouble(sDegree.substring(wSp2 + 1, wSp3)));
			}
			else if (wSp1 == -1) 
				wValue = StrLib.toInt(sDegree);
		}
		return wValue;
	}
	
	public static Double round(double doubleValue,int scale) { 
	    // Going through the double's decimal text makes 2.675 round HALF_UP to 2.68, the value as
	    // printed rather than its binary approximation.
	    String text= ""+doubleValue;
	    BigDecimal bd = new BigDecimal(text); 
	    bd = bd.setScale(scale,BigDecimal.ROUND_HALF_UP); 
	    return bd.doubleValue();  
	}
	
	/**
	 * Eight 45-degree sectors centred on north, north-east and so on round the compass, with north
	 * covering (337.5, 360] and [0, 22.5]; 100 gives east, and negative values, values above 360
	 * and NaN return null.
	 */
	public static String getDirection(double degree) {
		String direction = null;
		if (degree > 337.5 && degree <= 360 || degree >= 0 && degree <= 22.5) {
			direction = "北";
		} 
		else if (degree > 22.5 && degree <= 67.5) {
			direction = "東北";
		} 
		else if (degree > 67.5 && degree <= 112.5) {
			direction = "東";
		} 
		else if (degree > 112.5 && degree <= 157.5) {
			direction = "東南";
		} 
		else if (degree > 157.5 && degree <= 202.5) {
			direction = "南";
		} 
		else if (degree > 202.5 && degree <= 247.5) {
			direction = "西南";
		} 
		else if (degree > 247.5 && degree <= 292.5) {
			direction = "西";
		} 
		else if (degree > 292.5 && degree <= 337.5) {
			direction = "西北";
		}
		
		return direction;
	}
	
	
	/**
	 * Values above 1000 are shown in kilometres and everything else in metres, with whole numbers
	 * printed without decimals; for example 1500 gives 1.5公里, 2000 gives 2公里 and exactly 1000
	 * gives 1000公尺.
	 */
	public static String formatDistance(double dis) {
		String result = null;
		if (dis == 0) {
			result = "0公里";
		}
		else if(dis>1000){
          //公里
			dis=CommonLib.round((double)dis/1000, 2);
          int disTemp=(int)dis;
          if(dis==disTemp){
        	  result = disTemp+"公里";
          }else{
        	  result = dis+"公里";
          }
  }else{
      //公尺
	    dis=CommonLib.round(dis, 2);
		int disTemp=(int)dis;
		
		  if(dis==disTemp){
			   result = disTemp+"公尺";
		   }else{
			   result = dis+"公尺";
		   }
	  }
		
		return result;
	}
	
	/**
	 * Integer division drops the milliseconds of the seconds part; for example 3723500 gives
	 * 1°2'3.0".
	 */
	public static String formatToDeMiSe(int sString) {  
	        long dealNum = sString; //ms
	        long l_Degree = dealNum/3600000;
	        long l_Minute = (dealNum%3600000)/60000;
	        double l_Second = (dealNum/1000)%60;
	        
	        String reNum = l_Degree+"°"+l_Minute+"'"+l_Second+"\"";     
			return reNum;  
	}  

}
