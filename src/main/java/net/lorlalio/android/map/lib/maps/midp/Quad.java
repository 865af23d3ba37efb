/*
 * Draws a textured rectangle centered on the origin using OpenGL ES 1.x fixed-function arrays.
 * setSize builds the vertex buffer, and setTexCoods or setTexCoodsNoZoom build the matching
 * texture coordinates. setTexture or setTextureNoZoom create or reuse the single texture name in
 * mTexId and upload a bitmap into it. draw translates, optionally tilts, binds that texture and
 * renders four vertices as a triangle fan, so setSize and an upload must come before draw.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Quad {
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordsBuffer;
    private FloatBuffer mColorBuffer;
    private boolean mIsTransparent;
    int mWidth;
    int mHeight;
    int mTexId = -1;
    float mTexCoordX;
    float mTexCoordY;
    float mTexCoordW;
    float mTexCoordH;


    public Quad(boolean bTrans) {
        setTexCoods(0, 0, 1.0f, 1.0f);
        if (bTrans) {
            // Alpha is 0.1 for the first two vertices and 1.0 for the last two. With setSize's
            // vertex order, this fades the -y edge and keeps the +y edge opaque once draw
            // multiplies the texture by the color.
            mColorBuffer = createFloatBuf(new float[]{1.0f, 1.f, 1.f, 0.1f,
                    1.f, 1.f, 1.f, 0.1f, 1.0f, 1.f, 1.f, 1.0f, 1.0f, 1.0f, 1.f, 1.f});
        }
        mIsTransparent = bTrans;
    }

    /**
     * The texture coordinates cover only width/potWidth by height/potHeight of the texture; for
     * example, 100 of 128 gives u up to 0.78125.
     */
    public Quad(int width, int height, int potWidth, int potHeight) {
        setTexCoodsNoZoom(0, 0, width, height, potWidth, potHeight);
        mColorBuffer = createFloatBuf(new float[]{1.0f, 1.f, 1.f, 0.1f,
                1.f, 1.f, 1.f, 0.1f, 1.0f, 1.f, 1.f, 1.0f, 1.0f, 1.0f, 1.f, 1.f});
    }

    public void setTexture(GL10 gl, Bitmap bitmap, boolean autoMipmaps) {
        int[] textures = new int[1];
        // A texture name is generated only on the first upload, and later calls overwrite the same
        // texture.
        if (mTexId == -1) {
            gl.glGenTextures(1, textures, 0);
            mTexId = textures[0];
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexId);
        if (autoMipmaps) {
            // With GL11 the driver builds the mipmaps itself, which requires setting
            // GL_GENERATE_MIPMAP before the image is loaded.
            if (gl instanceof GL11) {

                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL11.GL_TRUE);
                GLUtils.texImage2D(3553, 0, bitmap, 0);

            } else {
                Utils.buildMipmap(gl, bitmap);
            }
        }
        else {
            int mipMap = 0;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int potW = Utils.nextPow2(width);
            int potH = Utils.nextPow2(height);
            // When either dimension differs from Utils.nextPow2 of it, storage of that size is
            // first allocated with no data. The bitmap is then copied into its corner at (0,0),
            // and the rest of the storage stays undefined.
            if (width == potW && height == potH) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, mipMap, bitmap, 0);
            } else {
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, mipMap, GL10.GL_RGBA, potW, potH, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_SHORT_4_4_4_4, null);
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, mipMap, 0, 0, bitmap);
            }
        }
        setTexture(gl, mTexId);
    }

    public void setTextureNoZoom(GL10 gl, Bitmap bitmap, int cycle) {
        int[] textures = new int[1];
        if (mTexId == -1) {
            gl.glGenTextures(1, textures, 0);
            mTexId = textures[0];
        }

        // texSubImage2D only writes into storage that already exists, so an earlier call such as
        // setTexture must have sized this texture large enough for the bitmap.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexId);
        if (cycle != -1) {
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        else {
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }

        setTexture(gl, mTexId);
    }

    public void deleteTexture(GL10 gl) {
        int[] textures = new int[1];
        textures[0] = mTexId;
        gl.glDeleteTextures(1, textures, 0);
    }

    /**
     * Enables texturing and sets replace mode, filters and repeat wrapping on whichever texture is
     * currently bound, then records texId; it does not bind texId itself.
     */
    public void setTexture(GL10 gl, int texId) {
        gl.glEnable(3553);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glTexParameterf(3553, 10241, GL10.GL_NEAREST);
        gl.glTexParameterf(3553, 10240, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        mTexId = texId;
    }

    /**
     * GL reads from direct, native-order storage of 4 bytes per float. The position is reset to 0
     * so reading starts at the first element.
     */
    private FloatBuffer createFloatBuf(float[] floatArray) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(floatArray.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = vbb.asFloatBuffer();
        fb.put(floatArray);
        ((Buffer) fb).position(0);
        return fb;
    }


    public void setSize(int width, int height) {
        if (mWidth == width && mHeight == height) {
            return;
        }
        // The shift halves the size in integer terms, so an odd width such as 101 gives a half of
        // 50 and a quad 100 units wide. The vertices run counter-clockwise from the lower-left
        // corner.
        float halfWidth = width >> 1;
        float halfHeight = height >> 1;
        float[] vtsCoord = new float[]{
                -halfWidth, -halfHeight,
                halfWidth, -halfHeight,
                halfWidth, halfHeight,
                -halfWidth, halfHeight
        };

        if (null != mVertexBuffer) {
            ((Buffer) mVertexBuffer).clear();
        }
        mVertexBuffer = createFloatBuf(vtsCoord);
    }

    public void setTexCoods(float x, float y, float w, float h) {
        // The fields start at 0, so a first call with all zeros returns here and never creates
        // mTexCoordsBuffer.
        if (mTexCoordX == x && mTexCoordY == y && mTexCoordW == w && mTexCoordH == h) {
            return;
        }

        mTexCoordX = x;
        mTexCoordY = y;
        mTexCoordW = w;
        mTexCoordH = h;

        // The v values run opposite to the vertices: the two -y vertices get y + h, so the
        // bitmap's first row lands on the +y edge.
        float[] texCoods = {
                x, y + h,
                x + w, y + h,
                x + w, y,
                x, y
        };

        if (null != mTexCoordsBuffer) {
            ((Buffer) mTexCoordsBuffer).clear();
        }

        mTexCoordsBuffer = createFloatBuf(texCoods);
    }

    public void setTexCoodsNoZoom(float x, float y, float w, float h, float potW, float potH) {
        // The check compares only x, y, w and h, so a call that changes just potW or potH keeps
        // the old coordinates.
        if (mTexCoordX == x && mTexCoordY == y && mTexCoordW == w && mTexCoordH == h) {
            return;
        }

        mTexCoordX = x;
        mTexCoordY = y;
        mTexCoordW = w;
        mTexCoordH = h;

        float[] texCoods = {
                x, y + h / potH,
                x + w / potW, y + h / potH,
                x + w / potW, y,
                x, y
        };

        if (null != mTexCoordsBuffer) {
            ((Buffer) mTexCoordsBuffer).clear();
        }

        mTexCoordsBuffer = createFloatBuf(texCoods);
    }

    public void draw(GL10 gl, float xRot, float sX, float sY, float sZ) {
        draw(gl, xRot, sX, sY, sZ, false);
    }
    public void draw(GL10 gl, float xRot, float sX, float sY, float sZ, boolean bBlend) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glTranslatef(sX, sY, sZ);
        // The rotation is in degrees about the negative x axis and is applied after the
        // translation, so the quad tilts around its own center.
        if (xRot != 0) {
            gl.glRotatef(xRot, -1, 0, 0);
        }

        // MODULATE multiplies the texture by the per-vertex colors so the alpha fade takes effect,
        // and smooth shading interpolates that fade across the quad.
        if (mIsTransparent) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
            gl.glShadeModel(GL10.GL_SMOOTH);
        } else {
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        }

        if (bBlend) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        gl.glEnable(3553);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexId);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // Cleanup undoes only what this call turned on, while GL_TEXTURE_2D is disabled in every
        // case; on the transparent path the texture environment stays at MODULATE.
        if (mIsTransparent) {
            gl.glDisable(GL10.GL_BLEND);
            gl.glShadeModel(GL10.GL_FLAT);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }

        if (bBlend) {
            gl.glDisable(GL10.GL_BLEND);
        }

        gl.glPopMatrix();

    }
}
