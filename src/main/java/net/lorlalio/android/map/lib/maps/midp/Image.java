package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Mutable off-screen image in the MIDP manner: a bitmap with the one Graphics that draws on it.
 */
public class Image {
    private Bitmap bitmap;
    private Graphics graphics;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.graphics = new Graphics(bitmap);
    }

    /**
     * A white mutable image of w x h, or null when it cannot be made.
     */
    public static Image createImage(int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        return new Image(bmp);
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public boolean isMutable() {
        return true;
    }

    public void recycle() {
        bitmap.recycle();
    }
}
