package net.lorlalio.android.map.lib.maps;

/**
 * Converts between two coordinate forms by adding or removing a fixed offset. The conversions are
 * idempotent: an already-converted value passes through unchanged.
 */
public class AppCoord {
    static final int MAP_FIX = 3600000;
    /**
     * The offsets are 180 × MAP_FIX and 90 × MAP_FIX. For example, MStoABS_X(1000) = 648001000,
     * and ABStoMS_X(648001000) = 1000. A value below the offset passes ABStoMS unchanged, so
     * MStoABS_X(-1000) = 647999000 does not come back as -1000.
     */
    static final int MAP_OFF_X = 648000000;
    static final int MAP_OFF_Y = 324000000;

    public static int MStoABS_X(int wX) {
        return wX < MAP_OFF_X ? wX + MAP_OFF_X : wX;
    }

    public static int MStoABS_Y(int wY) {
        return wY < MAP_OFF_Y ? wY + MAP_OFF_Y : wY;
    }

    public static int ABStoMS_X(int wX) {
        return wX >= MAP_OFF_X ? wX - MAP_OFF_X : wX;
    }

    public static int ABStoMS_Y(int wY) {
        return wY >= MAP_OFF_Y ? wY - MAP_OFF_Y : wY;
    }
}
