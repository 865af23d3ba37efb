/*
 * Tracks the device position through one Android location provider and passes fixes to a
 * GPSListener. start picks GPS or network, registers this object for updates at 500 ms or 1 m, and
 * launches a worker that waits for a first fix and then, unless in once mode, polls the last known
 * location every s_wDelay ms. Pushed and polled fixes both go through onGetLocation. The update
 * callback sets s_bIsEnable, and the worker reads it to end its wait and to decide on onFail.
 * start calls stop first, so each start replaces the previous session.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.navigation.NaviUtils;

public class GPSManager implements LocationListener, Runnable 
{
	public static final short STATE_NONE = 0;
	public static final short STATE_GET = 1;
	public static final short STATE_DISABLED = 2;
	
	/**
	 * Shared across instances. In this package LocationServer writes WLONG and WLAT, while offx
	 * and offy are degree offsets that both classes add to longitude and latitude before
	 * conversion.
	 */
	public static int WLONG = 0;	//current position of longitude long
	public static int WLAT = 0;	//current position of latitude long
	public static double offx = 0,offy = 0;

	private GPSManager s_oGps = null;
	private LocationManager s_oLocManager = null;
	private GPSListener s_oListener = null;
	/**
	 * Holds STATE_NONE, STATE_GET or STATE_DISABLED; run performs its first-fix wait only when it
	 * reads STATE_GET.
	 */
	private int s_wState;
	private int s_wDelay = 0;
	private Thread s_oThread = null;
	private String s_sGpsType = "";
	private boolean s_bIsOnce = false;
	private boolean s_bUseGps = false;
	private boolean s_bIsStart = false;
	private boolean s_bIsPasuse = false;
	private boolean s_bIsTimeOut = true;
	private float s_fAcc = 0;		//the accuracy
	
	private boolean s_bIsEnable;
	

	private long mStartTime = 0;
	
	public GPSManager(Context oContext) {

		s_oLocManager = (LocationManager)oContext.getSystemService(Context.LOCATION_SERVICE);
		s_oGps = this;
	}
	public boolean isGpsEnable() {
		boolean result = false;
		if (s_oLocManager != null) {
			result = s_oLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return result;
	}
	public boolean isNetworkEnable() {
		boolean result = false;
		if (s_oLocManager != null) {
			result = s_oLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return result;
	}

	public void start(int wDelay,GPSListener oListener,boolean bIsOnce,boolean bUseGps) {
		start(wDelay, oListener, bIsOnce, bUseGps, true);
	}
	
	
	public void start(int wDelay,GPSListener oListener,boolean bIsOnce,boolean bUseGps,boolean bIsTimeOut) {
		stop();
		
		mStartTime = System.currentTimeMillis();
		
		// Clamps the polling period to at least 100 ms: 50 becomes 100, and 1000 stays 1000.
		if (wDelay > 100) {
			s_wDelay = wDelay;
		} else {
			s_wDelay = 100;
		}
		s_oListener = oListener;
		s_bIsOnce = bIsOnce;
		s_bUseGps = bUseGps;
		s_bIsTimeOut = bIsTimeOut;
		s_wState = STATE_GET;
		s_bIsStart = true;
		
		try {
		NaviUtils.println("navdev GPS_PROVIDER==="+s_oLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		NaviUtils.println("navdev NETWORK_PROVIDER==="+s_oLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
		
			if (s_bUseGps && s_oLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		        // Register the listener with the Location Manager to receive location updates
		        s_sGpsType = LocationManager.GPS_PROVIDER;
		        NaviLog.logNaviGPSInfo("GPSManager start time : "+NaviLog.getGPSTime());
		        NaviUtils.println("GPSManager start time : "+NaviLog.getGPSTime());

		        s_oLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1,s_oGps);

		    } else if (!s_bUseGps && s_oLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
		        // Register the listener with the Location Manager to receive location updates
		        s_sGpsType = LocationManager.NETWORK_PROVIDER;
		        s_oLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1,s_oGps);
		    } else {
		        // no usable provider: notify the listener
		    	if (s_oListener != null) {
		    		NaviUtils.println("navdev onDisable---------");
					s_oListener.onDisable();
					stop();
					return;
				}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		s_oThread = new Thread(s_oGps);
		s_oThread.start();
	}
	
	public boolean isStart() {
		return s_bIsStart;
	}
	public void setStart(boolean isStart) {
		s_bIsStart = isStart;
	}
	public void pause() {
		if (s_bIsStart) {
			stop();
			s_bIsPasuse = true;
		}
	}
	public void resume() {
		if (s_bIsPasuse) {
			// Restarts with the parameters saved by the last start. This runs only after pause,
			// not after a plain stop.
			start(s_wDelay, s_oListener, s_bIsOnce, s_bUseGps,s_bIsTimeOut);
			s_bIsPasuse = false;
		}
	}
	public void stop() {
		s_bIsEnable = false;
		s_bIsStart = false;
		s_bIsPasuse = false;
		s_oLocManager.removeUpdates(s_oGps); 
		s_wState = STATE_NONE;
		if (s_oThread != null) {
			// Wakes the worker from its sleep so it exits through its finally block, which then
			// finds it is no longer the worker.
			Thread oThread = s_oThread;
			s_oThread = null;
			oThread.interrupt();
		}

	}
	
	// LocationListener : forward the new location to the listener
	public void onLocationChanged(Location oLocation) {
		s_fAcc = oLocation.getAccuracy();
		onGetLocation(oLocation, true);
		// Set only after the listener has been called, so the worker's wait ends once the first
		// fix has been delivered.
		s_bIsEnable = true;
		NaviUtils.println("navdev onLocationChanged==="+s_bIsEnable);
	}

	public void onProviderDisabled(String provider) {

	}
	public void onProviderEnabled(String provider) {

	}
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	// 10s 未回调认为超时
	private void waitTime() throws Exception {
		// With s_bIsTimeOut true the loop runs at most 100 sleeps of 100 ms. With it false it
		// loops until a fix arrives, and an interrupt from stop ends it by throwing
		// InterruptedException.
		int wCount = 0;
		int wDelay = 100;
		while(wCount < wDelay || !s_bIsTimeOut)
		{
			Thread.sleep(100);
			wCount++;
			if(s_bIsEnable)
			{
				NaviUtils.println("navdev waitTime()'s s_wState=====STATE_DISABLED");
				s_wState = STATE_DISABLED;
				break;
			}
		}
		if(s_wState != STATE_DISABLED){
			NaviUtils.println("navdev waitTime() !=====STATE_DISABLED");
		}
	}
	
	public void run() {
		try {
			NaviUtils.println("navdev s_wState=="+s_wState);
			NaviUtils.println("navdev s_bIsOnce=="+s_bIsOnce);
			if(s_wState == STATE_GET) 
			{
				// If the first wait saw no fix, updates are requested again on the same provider
				// and a second wait follows, so with the timeout on, onFail comes after about 20
				// s. After a fix, the second wait returns within one 100 ms sleep.
				waitTime();
				if(!s_bIsEnable && s_sGpsType.equals(LocationManager.NETWORK_PROVIDER)){
					s_oLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1,s_oGps);
				}else if(!s_bIsEnable && s_sGpsType.equals(LocationManager.GPS_PROVIDER)){
					s_oLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1,s_oGps);
				}
				waitTime();
			}
			// In once mode the worker ends here, so its cleanup unregisters updates right after
			// the first fix or the timeout.
			if(!s_bIsOnce) 
			{
				Location oLoc;
				while(true) 
				{
					NaviUtils.println("---------Thread run while ======== "+s_wDelay);
					// Loops until interrupted; stop interrupts this sleep, which ends the loop
					// through the catch below.
					Thread.sleep(s_wDelay);
					if(s_sGpsType.equals(LocationManager.GPS_PROVIDER)){
						oLoc = s_oLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}else{
						oLoc = s_oLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
					}				
					if (oLoc != null){
						onGetLocation(oLoc, false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			NaviUtils.println("navdev s_bIsEnable = "+s_bIsEnable+" , s_bIsStart =  "+s_bIsStart);
			// stop nulls s_oThread before interrupting, so a worker that was stopped or replaced
			// skips this block. It cannot call onFail or tear down a session started after it.
			if (s_oThread == Thread.currentThread()) {
				if(s_oListener != null && !s_bIsEnable && s_bIsStart)
				{
					NaviUtils.println("navdev onReflashLocation.......---------");
					s_oListener.onFail();
				}
				s_oThread = null;
				s_bIsEnable = false;
				s_bIsStart = false;
				s_oLocManager.removeUpdates(s_oGps);
				s_wState = STATE_NONE;
			}
		}

		NaviUtils.println("navdev cost time =   ---------"+(System.currentTimeMillis() - mStartTime));
	}
	
	private void onGetLocation(Location oLoc, boolean isTrueGps) {
		if(oLoc.hasAccuracy())
		{
			s_fAcc = oLoc.getAccuracy();
		}

		// -1 marks a missing speed or bearing for the listener; a missing altitude is reported as
		// 0.
		float speed = -1;
		float dir = -1;
		double altitude = 0;
		
		if (oLoc.hasSpeed()) {
			speed = oLoc.getSpeed();
		}

		if (oLoc.hasBearing()) {
			dir = oLoc.getBearing();
		}
		if (oLoc.hasAltitude()) {
			altitude = oLoc.getAltitude();
		}

		NaviUtils.println("s_oListener --->>>>>>>>>>>>"+ (s_oListener == null));
		if (s_oListener != null)
		{
			int wLong = CommonLib.degreeToMS(oLoc.getLongitude() + offx);
			int wLat = CommonLib.degreeToMS(oLoc.getLatitude() + offy);
			NaviLog.logNaviGPSInfo("GPSManager onGetLocation lon : "+wLong+" lat: "+wLat+" time : "+NaviLog.getGPSTime());

			NaviUtils.println("wLong :"+wLong+" wLat:"+wLat);
        	// Both overloads are called for each fix. Accuracy is truncated to whole units, so
        	// 12.7 becomes 12.
        	s_oListener.onReflashLocation(wLong, wLat, (int)s_fAcc);
        	s_oListener.onReflashLocation(wLong, wLat, (int)s_fAcc, dir, speed, altitude);
		}
	}

}
