/*
 * Holds one building shape: a growing list of float points, a private copy of the cutline bytes,
 * and a height.
 */
package net.lorlalio.android.map.lib.maps;

import android.graphics.PointF;

import java.util.ArrayList;

public class MapBuildingContent {
    public ArrayList<PointF> points;
    public byte[] cutlines;
    public short height;

    public MapBuildingContent(final byte[] cutlines, final short height) {
        this.points = new ArrayList<PointF>();
        this.cutlines = null;
        this.height = 1;
        // Copies element by element, so later writes to the caller's array do not reach this
        // object; a null array leaves cutlines null.
        if (cutlines != null) {
            this.cutlines = new byte[cutlines.length];
            for (int i = 0; i < cutlines.length; ++i) {
                this.cutlines[i] = cutlines[i];
            }
        }
        this.height = height;
    }

    public void addPoint(final int x, final int y) {
        this.points.add(new PointF((float) x, (float) y));
    }
}
