package net.lorlalio.android.map.lib.maps;

/**
 * Converts a map position into a screen position, returned as an int array.
 */
public interface IMapTransform {
    int[] posToScreen(int x, int y);
}
