/*
 * Forwards orientation sensor events to a single SensorListener. init must run first: it looks up
 * the sensor manager and the first orientation sensor and registers this object. registerAndStart
 * then stores the listener and registers again.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class ARHardware implements SensorEventListener {

	private SensorManager sensorMgr;
	private Sensor orientation;
	private SensorListener listener;

	public void registerAndStart(SensorListener mListener) {
		this.listener = mListener;
		// If init found no orientation sensor, only the listener is stored and no events ever
		// arrive.
		if (orientation != null) {
			sensorMgr.registerListener(this, orientation,
					SensorManager.SENSOR_DELAY_GAME);
		} 
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// init() already registers the sensor before a listener is set
		if (event.sensor == orientation && this.listener != null) {
			this.listener.onOrientationChanged();
		}
	}

	public void init() {
		sensorMgr = (SensorManager) SystemFunc.getM_oMainAc().getSystemService(
				Context.SENSOR_SERVICE);

		List<Sensor> list = sensorMgr
				.getSensorList(Sensor.TYPE_ORIENTATION);
		if (list != null && list.size() > 0) {
			orientation = list.get(0);
			sensorMgr.registerListener(this, orientation,
					SensorManager.SENSOR_DELAY_GAME);
		} 
	}

	public void unregisterAndStop() {
		// Throws if init was never called, because sensorMgr is still null.
		sensorMgr.unregisterListener(this);
	}

}
