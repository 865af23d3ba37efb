/*
 * Bare record of a level character, two ids and an offset, with no behavior.
 */
package net.lorlalio.android.map.lib.maps;

public class MapCacheItem {
    public char level;
    public int id_x;
    public int id_y;
    public int offset;
}
