/*
 * Wraps the orientation sensor for a CompassListener. onStart registers the first orientation
 * sensor, and onStop unregisters and clears state. onPause and onResume re-register only if the
 * compass was running when paused. A heading is passed on only when it differs from the last
 * reported one by more than 5 degrees.
 */
package net.lorlalio.india.navi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class Compass implements SensorEventListener {

	private SensorManager mSensorManager;
	private boolean mRegisteredSensor;
	private float compassAngle;
	private boolean m_bIsPause = false;

	private CompassListener m_oListener = null;

	public Compass(Context oContext, CompassListener oListener) {
		mSensorManager = (SensorManager) oContext
				.getSystemService(Context.SENSOR_SERVICE);
		mRegisteredSensor = false;
		m_oListener = oListener;
	}

	/**
	 * デバイス関係
	 */
	public boolean isSupport() {
		List<Sensor> ozSensor = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		for (int i = 0; i < ozSensor.size(); i++) {
			if (ozSensor.get(i).getType() == Sensor.TYPE_ORIENTATION)
				return true;
		}
		return false;
	}

	public void onStop() {

		compassAngle = 0;
		m_bIsPause = false;
		mRegisteredSensor = false;
		mSensorManager.unregisterListener(this);
	}

	public void onPause() {
		if (mSensorManager != null) {
			if (mRegisteredSensor) {
				onStop();
				// Must be set after onStop, which clears this flag.
				m_bIsPause = true;
				
			}
		}
	}

	public void onResume() {
		if (m_bIsPause) {
			onStart();
			m_bIsPause = false;
		}
	}

	public void onStart() {
		if (mSensorManager != null) {
			List<Sensor> sensors = mSensorManager
					.getSensorList(Sensor.TYPE_ORIENTATION);
			if (sensors != null && sensors.size() > 0) {
				Sensor sensor = sensors.get(0);
				// Holds the registration result, so isEnabled stays false when registration fails.
				mRegisteredSensor = mSensorManager.registerListener(this,
						sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	public boolean isEnabled() {
		return mRegisteredSensor;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event != null && event.sensor != null) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				float cur_angle = event.values[0];

				// Negative readings wrap into the 0 to 360 range, so -30 becomes 330.
				if (cur_angle < 0)
					cur_angle = 360 + cur_angle;

				// The stored angle starts at 0, so a first reading of 3 is not reported. With 10
				// last reported, 14 is skipped but 17 is passed on as -17. A move from 358 to 2
				// differs by 356 and is reported.
				if (Math.abs(this.compassAngle - cur_angle) > 5) {
					compassAngle = cur_angle;

					if (m_oListener != null)
						m_oListener.onChangeCompass(-(int) compassAngle);
				}
			}
		}
	}
}
