package net.lorlalio.android.map.lib.maps;

import android.graphics.Bitmap;

/**
 * A bitmap split into a grid of cells, each part_w by part_h pixels.
 */
public class ImagePart {
    private Bitmap bitmap;
    private int part_h;
    private int part_w;

    public ImagePart(Bitmap bitmap, int part_w, int part_h) {
        this.bitmap = bitmap;
        this.part_w = part_w;
        this.part_h = part_h;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPart_w() {
        return this.part_w;
    }

    public void setPart_w(int part_w) {
        this.part_w = part_w;
    }

    public int getPart_h() {
        return this.part_h;
    }

    public void setPart_h(int part_h) {
        this.part_h = part_h;
    }

    /**
     * Counts only whole cells, so a width of 100 with part_w 30 gives 3. Returns 0 for a null
     * bitmap or zero size instead of dividing by zero.
     */
    public int getPartWCnt() {
        if (this.bitmap == null || this.part_w == 0) {
            return 0;
        }
        return this.bitmap.getWidth() / this.part_w;
    }

    public int getPartHCnt() {
        if (this.bitmap == null || this.part_h == 0) {
            return 0;
        }
        return this.bitmap.getHeight() / this.part_h;
    }
}
