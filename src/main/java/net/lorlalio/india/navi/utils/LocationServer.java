/*
 * Runs as an Android service that keeps GPSManager.WLONG and WLAT current, adding GPSManager.offx
 * and offy before conversion. Values come from GPS update callbacks registered in onCreate and
 * from a polling thread started in onStart. That thread reads the last known GPS fix every 10 s
 * and falls back to the network provider. onDestroy interrupts the thread and unregisters the
 * callbacks.
 */
package net.lorlalio.india.navi.utils;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.navigation.NaviUtils;

/**
 * 定位服务类
 *
 */
public class LocationServer extends Service implements  LocationListener{

	String provider;
	String netprovider;
	LocationManager locationManager;
	Location location;
	Thread pollThread;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

		provider = LocationManager.GPS_PROVIDER;
		netprovider = LocationManager.NETWORK_PROVIDER;

		location = locationManager.getLastKnownLocation(provider);	
		NaviUtils.println("MY2==oncreate==server");
		if (location != null) {
			GPSManager.WLONG = CommonLib.degreeToMS(location.getLongitude()+ GPSManager.offx);
			GPSManager.WLAT = CommonLib.degreeToMS(location.getLatitude()+ GPSManager.offy);
		}
		// Asks for GPS updates no more often than every 10000 ms and only after 500 m of movement.
		locationManager.requestLocationUpdates(provider, 10000, 500, this);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each onStart call replaces the polling thread. It runs until interrupted or an exception is thrown.
		Runnable run = new Runnable(){
			@Override
			public void run() {
				try {
					while (true) {

						location = locationManager.getLastKnownLocation(provider);	
						// Without a GPS fix the thread sleeps first and then tries the network
						// provider, so a network value lands 10 s after the failed GPS read.
						if (location == null) {
							Thread.sleep(10000);
							location = locationManager.getLastKnownLocation(netprovider);	
							if (location != null) {
								GPSManager.WLONG = CommonLib.degreeToMS(location.getLongitude() + GPSManager.offx);
								GPSManager.WLAT = CommonLib.degreeToMS(location.getLatitude() + GPSManager.offy);	
							}
						}else {
							GPSManager.WLONG = CommonLib.degreeToMS(location.getLongitude()+ GPSManager.offx);
							GPSManager.WLAT = CommonLib.degreeToMS(location.getLatitude()+ GPSManager.offy);
							Thread.sleep(10000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}};
			if (pollThread != null) {
				pollThread.interrupt();
			}
			pollThread = new Thread(run);
			pollThread.start();
	}

	@Override
	public void onDestroy() {
		// Interrupting wakes the thread from its sleep; the InterruptedException is caught and the
		// loop ends.
		if (pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	public void onLocationChanged(Location location) {
		
		if (location != null) {
			GPSManager.WLONG = CommonLib.degreeToMS(location.getLongitude() + GPSManager.offx);
			GPSManager.WLAT = CommonLib.degreeToMS(location.getLatitude() + GPSManager.offy);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
