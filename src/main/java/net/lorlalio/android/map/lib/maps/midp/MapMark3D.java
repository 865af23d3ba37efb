/*
 * Draws map marker icons as textured quads in OpenGL. The constructor uploads the first four
 * MapRes images as four textures; each image is a sheet of equal-size icon cells. draw() splits a
 * symbol id into a sheet and a cell, then points the shared Quad at that cell's sub-rectangle of
 * the texture.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

import net.lorlalio.android.map.lib.maps.ImagePart;
import net.lorlalio.android.map.lib.maps.MapRes;
import net.lorlalio.android.map.lib.maps.MltImage;

public class MapMark3D {
    
    Quad mQuad;
    int[] mTexIds = new int[4];

    public MapMark3D(GL10 gl, Context context) 
    {
        // Creates one texture name per icon sheet. MapRes.getImages() must hold at least four
        // images, because indices 0 to 3 are read.
        gl.glGenTextures(4, mTexIds, 0);
        Bitmap bitmap;
        MltImage[] images = MapRes.getImages();

        for (int i = 0; i < 4; i++)
        {
            bitmap = images[i].getImagePart().getBitmap();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexIds[i]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        mQuad = new Quad(false);
    }
    
    public void draw(GL10 gl, int sid, int x, int y)
    {
        // Each sheet holds 72 ids. For example, sid 150 gives fileId 2 and iconIndex 6; with 8
        // cells per row, that is column 6 of row 0.
        int fileId = sid / 72;
        int iconIndex = sid % 72;
        
        MltImage[] images = MapRes.getImages();
        ImagePart part = images[fileId].getImagePart();
        
        int iconW = part.getPart_w();
        int iconH = part.getPart_h();
        int iconX = (iconIndex % part.getPartWCnt()) * iconW;
        int iconY = (iconIndex / part.getPartWCnt()) * iconH;

        int textureW = part.getBitmap().getWidth();
        int textureH = part.getBitmap().getHeight();
        
        mQuad.setSize( iconW, iconH );
        mQuad.setTexture( gl, mTexIds[fileId] );
        // Pixel offsets and sizes are divided by the bitmap size to get normalized 0..1 texture
        // coordinates. A 32 px cell at x 64 on a 512 px bitmap gives u 0.125 and width 0.0625.
        mQuad.setTexCoods( ((float)iconX)/textureW, ((float)iconY)/textureH, ((float)iconW)/textureW, ((float)iconH)/textureH );
        
        mQuad.draw(gl, 0f, x, iconH/2, y, true);
        
    }
}
