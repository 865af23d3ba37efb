/*
 * Callbacks for sensor readings: a bearing with each location change, and bare notices of
 * orientation and sensor changes.
 */
package net.lorlalio.india.navi.utils;

/**
 * Receives what ARHardware reads from the device's sensors.
 */
public interface SensorListener {
	public void onLocationChanged(float bearing);

	public void onOrientationChanged();

	public void onSensorChanged();
}
