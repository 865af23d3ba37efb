/*
 * Holds fixed two-entry color tables for 3D ground, grass, path and path-edge drawing.
 */
package net.lorlalio.android.map.lib.maps;

public class MapConfig {
    public static final int[] GROUND_COLOR_3D;
    public static final int[] GRASS_COLOR_3D;
    public static final int[] PATH_COLOR_3D;
    public static final int[] PATH_EDGE_COLOR_3D;

    static {
        // The arrays are final, but any caller can still reassign their elements.
        GROUND_COLOR_3D = new int[] { -11315880, -11842741 };
        GRASS_COLOR_3D = new int[] { -13019648, -14532082 };
        PATH_COLOR_3D = new int[] { -12499645, -11381422 };
        PATH_EDGE_COLOR_3D = new int[] { -9276299, -8355712 };
    }
}
