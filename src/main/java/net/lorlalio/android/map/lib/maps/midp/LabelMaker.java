package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Packs text labels row by row into one atlas bitmap, which MapText3D uploads as a texture.
 */
public class LabelMaker {
    private final int mStrikeWidth;
    private final int mStrikeHeight;
    private final Bitmap.Config mConfig;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private int mU;
    private int mV;
    private int mLineHeight;
    private final ArrayList<float[]> mLabels = new ArrayList<float[]>();

    public LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight) {
        mStrikeWidth = strikeWidth;
        mStrikeHeight = strikeHeight;
        mConfig = fullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8;
    }

    /**
     * Starts a batch drawn into bitmap, or into an atlas of the strike size when bitmap is null.
     */
    public void beginAdding(GL10 gl, Bitmap bitmap) {
        mBitmap = bitmap != null ? bitmap : Bitmap.createBitmap(mStrikeWidth, mStrikeHeight, mConfig);
        mBitmap.eraseColor(Color.TRANSPARENT);
        mCanvas = new Canvas(mBitmap);
        mU = 0;
        mV = 0;
        mLineHeight = 0;
        mLabels.clear();
    }

    /**
     * Draws text at the next free place and returns the label's id.
     */
    public int add(GL10 gl, String text, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int width = (int) Math.ceil(paint.measureText(text));
        int height = fm.bottom - fm.top;
        if (mU + width > mStrikeWidth) {
            mU = 0;
            mV += mLineHeight;
            mLineHeight = 0;
        }
        mCanvas.drawText(text, mU, mV - fm.top, paint);
        mLabels.add(new float[] { mU, mV + height, width, -height });
        mU += width;
        mLineHeight = Math.max(mLineHeight, height);
        return mLabels.size() - 1;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getWidth(int id) {
        return mLabels.get(id)[2];
    }

    public float getHeight(int id) {
        return -mLabels.get(id)[3];
    }

    /**
     * The label's crop rectangle in atlas pixels: u, bottom v, width, negative height.
     */
    public float[] getLabelArray(int id) {
        return mLabels.get(id);
    }
}
