/*
 * Orders MapDrawContent objects by ascending getKey() value.
 */
package net.lorlalio.android.map.lib.maps;

import java.util.Comparator;

public class MapContentComparator implements Comparator {
    @Override
    public int compare(final Object key0, final Object key1) {
        // Any other object type throws ClassCastException here.
        final MapDrawContent c0 = (MapDrawContent) key0;
        final MapDrawContent c1 = (MapDrawContent) key1;
        return (c0.getKey() > c1.getKey()) ? 1 : ((c0.getKey() == c1.getKey()) ? 0 : -1);
    }
}
