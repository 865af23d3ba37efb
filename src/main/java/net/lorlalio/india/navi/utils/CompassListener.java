/*
 * Receives Compass headings as negated whole degrees, e.g. -90 for 90.
 */
package net.lorlalio.india.navi.utils;

public interface CompassListener {
    
    public void onChangeCompass(int compassAngle);
}
