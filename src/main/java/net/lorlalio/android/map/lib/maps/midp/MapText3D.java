/*
 * Renders text labels into one 1024x1024 texture through LabelMaker, then draws each label as a
 * textured quad. Calls must come in this order: beginAdding, addText once per string, endAdding to
 * upload the finished bitmap into the single texture, then draw for any added text. Label ids are
 * remembered by their text string, and the last added id serves as a fallback.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class MapText3D {
    
    private LabelMaker mLabelMaker = null;

    int mTexIds[] = new int[1];
    private Paint mLabelPaint = new Paint();
    private Quad mQuad;
    private int mlableId;
    private HashMap<String, Integer> mLabelIds = new HashMap<String, Integer>();
    private Bitmap mBitmap;

    public MapText3D(GL10 gl, Context context) {
        
        // Every label is drawn at 16 px, anti-aliased, in opaque black.
        mLabelPaint.setTextSize(16);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xff, 0x00, 0x00, 0x00);

        // 使用openGL畫文字
        mLabelMaker = new LabelMaker(true, 1024, 1024);

        // 建立四邊型
        mQuad = new Quad( false );
        
        gl.glGenTextures(1, mTexIds, 0);
    }

    public void beginAdding(GL10 gl, Bitmap bitmap)
    {
        // Clearing the map means a new batch never looks up ids left over from the previous
        // bitmap.
        mLabelIds.clear();
        mLabelMaker.beginAdding( gl, bitmap );
    }
    public void endAdding(GL10 gl)
    {
        // The bitmap is uploaded only at this point, so labels added after endAdding do not appear
        // until the next endAdding.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexIds[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mLabelMaker.getBitmap(), 0);
    }
    public void addText(GL10 gl, String text)
    {
        // The id of each added label is kept by its text. draw() renders the label for its text
        // argument, or the last added label if that text was not added.
        mlableId = mLabelMaker.add( gl, text, mLabelPaint );
        // Adding the same text twice replaces the stored id with the newer one.
        mLabelIds.put( text, mlableId );
    }
    
    public void draw(GL10 gl, String text, int x, int y)
    {
        Integer id = mLabelIds.get( text );
        int labelId = ( id != null ) ? id : mlableId;
        int iconW = (int)mLabelMaker.getWidth(labelId);
        int iconH = (int)mLabelMaker.getHeight(labelId);
        
        // The quad is twice the label's pixel size in each direction.
        mQuad.setSize( iconW*2, iconH*2 );
        mQuad.setTexture( gl, mTexIds[0] );
        float[] textureCoord = mLabelMaker.getLabelArray(labelId);
        // The first four entries of the label array are used as pixel x, y, width and height in
        // the 1024 texture. Starting v at y + height with a negative height flips the label
        // vertically. For example, a label at (0, 100) of size 50x20 gives v start 120/1024 and
        // height -20/1024.
        mQuad.setTexCoods( textureCoord[0]/1024f, (textureCoord[1]+textureCoord[3])/1024f, textureCoord[2]/1024f, -textureCoord[3]/1024f );
        mQuad.draw(gl, 0f, x, iconH + 2, y, true);
        
    }
}
