package net.lorlalio.android.map.lib.maps.midp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Image helpers for the GL textures: raw images, power-of-two sizes and hand-built mipmaps.
 */
public class Utils {

    public static Bitmap loadRawImage(Resources res, int rawId) {
        InputStream is = res.openRawResource(rawId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Smallest power of two that is not less than v; 1 for v <= 1.
     */
    public static int nextPow2(int v) {
        int p = 1;
        while (p < v) {
            p <<= 1;
        }
        return p;
    }

    /**
     * Uploads the bitmap and every halved level down to 1x1 into the bound texture.
     */
    public static void buildMipmap(GL10 gl, Bitmap bitmap) {
        int level = 0;
        Bitmap bmp = bitmap;
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bmp, 0);
        while (bmp.getWidth() > 1 || bmp.getHeight() > 1) {
            Bitmap half = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2),
                    Math.max(1, bmp.getHeight() / 2), true);
            if (bmp != bitmap) {
                bmp.recycle();
            }
            bmp = half;
            level++;
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bmp, 0);
        }
        if (bmp != bitmap) {
            bmp.recycle();
        }
    }
}
