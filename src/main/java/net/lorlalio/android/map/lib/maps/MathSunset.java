/*
 * Reports whether the current local time of day lies within a fixed daytime window, 06:00 to 18:00
 * inclusive.
 */
package net.lorlalio.android.map.lib.maps;

import java.util.Calendar;

public class MathSunset {
	private double sunRiseMinutes; // 일출 시간
	private double sunSetMinutes; // 일몰 시간

	/**
	 * Compares minutes since midnight with 360 and 1080: 18:00 is 1080 and gives true, 18:01 gives
	 * false.
	 */
	public boolean checkSunRise()
	{
	   Calendar oCal = Calendar.getInstance();
	   int month = oCal.get(Calendar.MONTH) + 1;
	   int hour = oCal.get(Calendar.HOUR_OF_DAY);
	   int minutes = oCal.get(Calendar.MINUTE);
	   
	   int curMinutes = hour * 60 + minutes;
	   
	   sunRiseMinutes = 6 * 60;
	   sunSetMinutes = 18 * 60; 
	   
	   if (sunRiseMinutes <= curMinutes && curMinutes <= sunSetMinutes)
	   {
	      return true;
	   }
	   return false;
	}

}
