package net.lorlalio.android.map.lib.maps;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line given either in screen pixels or in map coordinates. The default colour 0xFF000000 is
 * opaque black.
 */
public class LineData {
    public static final short TYPE_COORDINATE = 1;
    public static final short TYPE_SCREEN = 0;
    private int m_wType;
    private MapView m_oMapActivity = null;
    public int m_wX1 = 0;
    public int m_wY1 = 0;
    public int m_wX2 = 0;
    public int m_wY2 = 0;
    public int m_wWidth = 1;
    public int m_wColor = -16777216;

    public LineData(MapView oMapView, int wType) {
        this.m_oMapActivity = oMapView;
        setType(wType);
    }

    /**
     * Any value other than 0 becomes TYPE_COORDINATE.
     */
    public void setType(int wType) {
        if (wType == 0) {
            this.m_wType = 0;
        } else {
            this.m_wType = 1;
        }
    }

    public int getType() {
        return this.m_wType;
    }

    void draw(Canvas oCanvas) {
        Paint oPaint = new Paint();
        oPaint.setColor(this.m_wColor);
        // A width of 0 or less is reset to 1 and written back to the field.
        if (this.m_wWidth <= 0) {
            this.m_wWidth = 1;
        }
        oPaint.setStrokeWidth(this.m_wWidth);
        if (this.m_wType == 0) {
            oCanvas.drawLine(this.m_wX1, this.m_wY1, this.m_wX2, this.m_wY2, oPaint);
            return;
        }
        // Coordinate lines are re-projected on every draw, so they follow the map as it moves.
        int[] wStart = this.m_oMapActivity.posToScreen(this.m_wX1, this.m_wY1);
        int[] wEnd = this.m_oMapActivity.posToScreen(this.m_wX2, this.m_wY2);
        oCanvas.drawLine(wStart[0], wStart[1], wEnd[0], wEnd[1], oPaint);
    }
}
