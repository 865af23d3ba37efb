package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.Vector;

/**
 * Draws every registered LineData array in the order it was added.
 */
public class LineView extends View {
    private Vector<LineData[]> m_ovLine = new Vector<>();

    public LineView(Context oContext) {
        super(oContext);
    }

    /**
     * Adding the same array twice draws it twice. The view does not redraw by itself.
     */
    void addLines(LineData[] ozData) {
        if (ozData != null) {
            this.m_ovLine.add(ozData);
        }
    }

    /**
     * Arrays are matched by identity, and only the first occurrence is removed.
     */
    void deleteLines(LineData[] ozData) {
        if (ozData != null) {
            this.m_ovLine.remove(ozData);
        }
    }

    @Override // android.view.View
    protected void onDraw(Canvas oCanvas) {
        for (int i = 0; i < this.m_ovLine.size(); i++) {
            LineData[] ozData = this.m_ovLine.elementAt(i);
            for (LineData lineData : ozData) {
                lineData.draw(oCanvas);
            }
        }
        super.onDraw(oCanvas);
    }
}
