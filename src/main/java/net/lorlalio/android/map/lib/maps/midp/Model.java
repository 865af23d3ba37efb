/*
 * Builds and draws one extruded building from a 2D footprint. createModel2 fills one vertex buffer
 * with a ground ring followed by a roof ring. It adds four byte indices per wall with a 2D normal
 * for each edge, and splits the roof into triangle fans using optional cutline pairs. draw2 asks
 * the ModelManager where the building's centre lies. A GONE result skips drawing. An INVISIBLE
 * result at scale level above 3 draws the roof flattened to height 2 and restores the real height
 * afterwards. createModel and createQuad build a different vertex layout that also has texture
 * coordinates. drawRoof2 reads the roof ring from vertex mVCnt onward, which matches the
 * createModel2 layout.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import net.lorlalio.android.map.lib.utils.ScreenAdapter;

public class Model {
    /**
     * Room width and floor height in unscaled units. createQuad multiplies both by mScaleFactor to
     * compute how often the wall texture repeats horizontally and vertically.
     */
    private static final float ROOM_WIDTH = 8.0f;
    private static final float FLOOR_HEIGHT = 6.0f;
    
    public static final int TEXTURE_TYPE_WALL = 0;
    public static final int TEXTURE_TYPE_ROOF = 1;
    
    private FloatBuffer mVertexBuffer;
    private ByteBuffer mIndexBuffer;
    private ByteBuffer mRoofIndexBuffer;
    private int[] mConvexPartCnt;
    private FloatBuffer mCoordsBuffer;
    float mHeight;
    int mVCnt;
    public static final int BUILDING_TYPE_RESIDENTIAL = 0;
    public static final int BUILDING_TYPE_OFFICE = 1;
    private int mBuildingType;
    private ModelManager mModelManager;
    private PointF[] mNormals;
    private int mBuildingStyle;
    /**
     * Visibility states returned by ModelManager.getObjectVisibleState and handled by
     * getVisibleState and draw2.
     */
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;
    public static final int GONE = 2;
    
    private boolean mVisible = false;

    public Model()
    {}
    /**
     * The height is stored unscaled, and createModel2 multiplies it by mScaleFactor. That is why
     * mModelManager must be assigned before createModel2 runs.
     */
    public Model(ModelManager modelManager, ArrayList<PointF> polygon, byte[] cutlines, float height, int buildingType, int buldingStyle)
    {
        mHeight = height;
        mBuildingType = buildingType;
        mModelManager = modelManager;
        mBuildingStyle = buldingStyle;
        createModel2( polygon, cutlines );
    }
    
    
    /**
     * Uses the average of the footprint points as the centre. It returns false only when that
     * centre lies within 50 units of x = 0 and beyond the depth threshold. In portrait, a centre
     * at (10, -600) is rejected and one at (10, -400) is kept. An empty array gives NaN, every
     * comparison fails, and the method returns true.
     */
    public boolean isVisible(PointF[] polygon)
    {
        // 過濾掉離影像平面太近的建築模型
        float centerX = 0f;
        float centerY = 0f;
        for (PointF pt : polygon )
        {
            centerX += pt.x;
            centerY += pt.y;
        }
        centerX /= polygon.length;
        centerY /= polygon.length;
        
        // The depth threshold is -300 in landscape mode and -500 in portrait.
        float gotZval = ScreenAdapter.isLandMode()?-300:-500;
        if( (centerX > -50) && (centerX < 50) && ( centerY < gotZval ) )
            return false;
        return true;
    }
    
    public int getVisibleState(float translateX, float translateY)
    {
        int visibleState = VISIBLE;
        float centerX = 0f;
        float centerY = 0f;
        // Averages only the ground ring (the first mVCnt vertices). The stored z is the negated
        // map y, so subtracting it recovers y.
        for (int i = 0; i < mVCnt ; i++)
        {
            centerX += mVertexBuffer.get(i*3);
            centerY -= mVertexBuffer.get(i*3+2);
        }
        centerX /= mVCnt;
        centerY /= mVCnt;
        
        // The translation is applied in map coordinates; y is subtracted to match the negated
        // axis.
        centerX += translateX;
        centerY -= translateY;
        visibleState = mModelManager.getObjectVisibleState(centerX, centerY);
        if(visibleState==INVISIBLE)
        {
            // Index i*3+1 is the y component of vertex i, so this lowers every roof vertex to
            // height 2. draw2 writes the real height back after drawing. At scale level 3 or
            // below, INVISIBLE is drawn as VISIBLE.
            if(mModelManager.getScaleLevel()>3)
            {
                // 壓平屋頂，繪製後由draw2還原高度
                for (int i = mVCnt; i < mVCnt*2; i++)
                    mVertexBuffer.put(i*3+1, 2);
            }
            else
            {
                visibleState = VISIBLE;
            }
        }
        
        return visibleState;
    }
    
    public void createModel2(ArrayList<PointF> polygon, byte[] cutlines)
    {
        int vCnt = polygon.size();
        mVCnt = vCnt;

        // Two rings × 3 floats × 4 bytes per vertex; a 5-point footprint needs 120 bytes.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vCnt*2*3*4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        
        // Holds four unsigned-byte indices per wall. Indices go up to 2*vCnt - 1, so the footprint
        // can have at most 128 points.
        mIndexBuffer = ByteBuffer.allocateDirect( vCnt * 4 );  
        mIndexBuffer.order(ByteOrder.nativeOrder());
        
        
        float height = mHeight * mModelManager.mScaleFactor;
        for (PointF pt : polygon )
        {
            mVertexBuffer.put( pt.x );
            mVertexBuffer.put( 0 );
            // Map y is stored as negative z, and every reader of the buffer undoes this sign flip.
            mVertexBuffer.put( -pt.y );
        }
        for (PointF pt : polygon )
        {
            mVertexBuffer.put( pt.x );
            mVertexBuffer.put( height );
            mVertexBuffer.put( -pt.y );
        }
        
        mNormals = new PointF[vCnt];
        
        // Wall i uses ground i, ground i+1, roof i+1 and roof i. The last wall wraps to vertex 0.
        // With vCnt 4, wall 3 uses indices 3, 0, 4, 7.
        for( int i = 0; i < vCnt; i++)
        {
            if( i < vCnt-1)
            {
                mIndexBuffer.put((byte)(i));
                mIndexBuffer.put((byte)(i+1));
                mIndexBuffer.put((byte)(i+vCnt+1));
                mIndexBuffer.put((byte)(i+vCnt));
                mNormals[i] = genNormal( polygon.get(i), polygon.get(i+1) );
            }
            else
            {
                mIndexBuffer.put((byte)(i));
                mIndexBuffer.put((byte)(0));
                mIndexBuffer.put((byte)(vCnt));
                mIndexBuffer.put((byte)(vCnt*2-1));
                mNormals[i] = genNormal( polygon.get(i), polygon.get(0) );
            }
        }
        ArrayList<Byte> roofIndexList = new ArrayList<Byte>();
        // With no cutlines, the roof is one fan over all roof vertices from the first point. It
        // fills correctly for footprints that can be fanned from that point, such as convex ones.
        if( cutlines == null )
        {
            // 沒有內裂
            mConvexPartCnt = new int[1];
            mConvexPartCnt[0] = vCnt;
            for(int i = 0; i < mVCnt; i++)
            {
                roofIndexList.add((byte)(mVCnt + i));
            }
        }
        else
        {
            // 有內裂
            mConvexPartCnt = new int[cutlines.length/2+1];
            Set<Integer> cutPointSet = new HashSet<Integer>();
            for( int cutI = 0; cutI < cutlines.length; cutI+=2 )
            {
                // Masking with 0xff reads each cut index as unsigned, 0 to 255.
                int c = (cutlines[cutI]&0xff);
                int c2 = (cutlines[cutI+1]&0xff);
                int convexCnt = 0;
                roofIndexList.add((byte)(mVCnt + c));
                if( c < c2 )
                {
                    int cutStart = c+1;
                    int cutEnd = c2;
                    
                    // 內裂線只會切到未被切過的點
                    for( int j = cutStart; j < cutEnd; j++ )
                    {
                        if( !cutPointSet.contains( j ) )
                        {
                            cutPointSet.add( j );
                            convexCnt++;
                            roofIndexList.add((byte)(mVCnt + j));
                        }
                    }
                    
                }
                else
                {
                    // Wrapping case: with vCnt 6, c = 4 and c2 = 1, the fan is 4, 5, 0, 1.
                    int cutStart = c+1;
                    int cutEnd = vCnt;
                    for(int j = cutStart; j < cutEnd; j++)
                    {
                        if( !cutPointSet.contains( j ) )
                        {
                            cutPointSet.add( j );
                            convexCnt++;
                            roofIndexList.add((byte)(mVCnt + j));
                        }
                    }
                    
                    cutEnd = c2;
                    for(int k = 0; k < cutEnd; k++ )
                    {
                        if( !cutPointSet.contains( k ) )
                        {
                            cutPointSet.add( k );
                            convexCnt++;
                            roofIndexList.add((byte)(mVCnt + k));
                        }
                    }
                    
                }
                roofIndexList.add((byte)(mVCnt + c2));
                // Adds 2 for the endpoints c and c2, which are never put in cutPointSet. They
                // therefore also stay in the final fan.
                mConvexPartCnt[cutI/2] = convexCnt+2;
            }
            for(int i = 0; i < mVCnt; i++)
            {
                if( !cutPointSet.contains( i ) )
                {
                    roofIndexList.add((byte)(mVCnt + i));
                }
            }
            mConvexPartCnt[cutlines.length/2] = mVCnt - cutPointSet.size();
        }
        
        // 初始化屋頂的index buffer
        mRoofIndexBuffer = ByteBuffer.allocateDirect(roofIndexList.size());
        mRoofIndexBuffer.order(ByteOrder.nativeOrder());
        for(Byte idx : roofIndexList)
            mRoofIndexBuffer.put(idx);
        
        
        // Writing leaves each buffer's position at its end, and GL reads from the current
        // position, so each is reset to 0.
        mVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mRoofIndexBuffer.position(0);
    }
    
    /**
     * This layout is four vertices per wall quad followed by the roof ring. The buffers are sized
     * for 5 vertices per footprint point in both positions and texture coordinates. mHeight is
     * multiplied by the scale factor in place here.
     */
    public void createModel(PointF[] polygon)
    {
        int vCnt = polygon.length;
        mVCnt = vCnt;

        ByteBuffer vbb = ByteBuffer.allocateDirect( vCnt * 4 * 3 * 5 );
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        
        ByteBuffer cbb = ByteBuffer.allocateDirect(vCnt*2*4*5);
        cbb.order(ByteOrder.nativeOrder());
        mCoordsBuffer = cbb.asFloatBuffer();
        
        
        mHeight *= mModelManager.mScaleFactor;
        for( int i = 0; i < vCnt; i++)
        {
            PointF p = polygon[i];
            createQuad( p, (i == vCnt - 1 ? polygon[0] : polygon[i+1]) );
        }
        
        // 上蓋
        for( int i = 0; i < vCnt; i++)
        {
            PointF p = polygon[i];
            mVertexBuffer.put( p.x );
            mVertexBuffer.put( mHeight );
            mVertexBuffer.put( -p.y );
        }
        
        // Roof texture coordinates are written only for 4-point footprints, mapping the four
        // corners onto the unit square.
        if(vCnt == 4)
        {
            mCoordsBuffer.put( 0f );
            mCoordsBuffer.put( 1f );
            
            mCoordsBuffer.put( 1f );
            mCoordsBuffer.put( 1f );
            
            mCoordsBuffer.put( 1f );
            mCoordsBuffer.put( 0f );
            
            mCoordsBuffer.put( 0f );
            mCoordsBuffer.put( 0f );
        }
        
        
        mCoordsBuffer.position(0);
        mVertexBuffer.position(0);
    }
    
    private void createQuad(PointF pPointA, PointF pPointB)
    {
        mVertexBuffer.put(pPointA.x);
        mVertexBuffer.put(0);
        mVertexBuffer.put(-pPointA.y);
        
        mVertexBuffer.put(pPointB.x);
        mVertexBuffer.put(0);
        mVertexBuffer.put(-pPointB.y);
        
        mVertexBuffer.put(pPointB.x);
        mVertexBuffer.put(mHeight);
        mVertexBuffer.put(-pPointB.y);
        
        mVertexBuffer.put(pPointA.x);
        mVertexBuffer.put(mHeight);
        mVertexBuffer.put(-pPointA.y);
        
        // repeat u count
        float length = (float)Math.sqrt( (pPointB.x-pPointA.x)*(pPointB.x-pPointA.x)+(pPointB.y-pPointA.y)*(pPointB.y-pPointA.y) );
        float u,v;
        if(length < ROOM_WIDTH*mModelManager.mScaleFactor )
        {
            u = 1;
        }
        else
        {
            u = (int)( length / ( ROOM_WIDTH * mModelManager.mScaleFactor ) + 0.5 );
        }
        int floorCnt = (int)( mHeight / (FLOOR_HEIGHT*mModelManager.mScaleFactor) + 0.5 );
        // Floors are counted by truncation. More than 11 floors is treated as 20, so v reaches 1,
        // the full texture height. At scale 1, a height of 30 gives 5 floors and v = 0.25.
        floorCnt = (int)( mHeight / (FLOOR_HEIGHT*mModelManager.mScaleFactor) );
        if( floorCnt > 11 )
        {
            floorCnt = 20;
        }
        v = floorCnt/20f;
        
        // The coordinates pair with the vertex order A-ground, B-ground, B-top, A-top. The bottom
        // edge uses texture row 1, and the top edge uses row 1 - v.
        mCoordsBuffer.put( 0f );
        mCoordsBuffer.put( 1f );
        
        mCoordsBuffer.put( u );
        mCoordsBuffer.put( 1f );
        
        mCoordsBuffer.put( u );
        mCoordsBuffer.put( 1f-v );
        
        mCoordsBuffer.put( 0f );
        mCoordsBuffer.put( 1f-v );
        
      
    }
    /**
     * Rotates the unit edge direction 90° counterclockwise to (-y, x). An edge from (0,0) to (2,0)
     * gives (0,1). Two equal points give zero length and a NaN normal.
     */
    private PointF genNormal(PointF p1,PointF p2)
    {
        PointF vector = new PointF( p2.x-p1.x, p2.y-p1.y );
        float len = (float)Math.sqrt( vector.x*vector.x + vector.y*vector.y );
        vector.x = vector.x/len;
        vector.y = vector.y/len;
        PointF normal = new PointF( -vector.y, vector.x );
        return normal;
    }
    
    
    public void draw2(GL10 gl, float translateX , float translateY)
    {
        
        int visibleState = VISIBLE;
        
        // This call can flatten the roof vertices before anything is drawn, so it must run before
        // the vertex pointer is used.
        visibleState = getVisibleState(translateX,translateY);
        
        // 如果visibleState不是GONE則繼續執行
        if(visibleState != GONE)
        {
            gl.glEnable(GL10.GL_CULL_FACE);
            
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
            gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, mVertexBuffer );
            
            for( int i = 0; i < mVCnt; i++)
            {
                // The 2D normal's y is negated into z, the same axis flip used for the vertices.
                gl.glNormal3f( mNormals[i].x, 0, -mNormals[i].y );
                // Each wall's four indices start at i*4. A fan of four indices draws the quad as
                // two triangles.
                mIndexBuffer.position(i*4);
                gl.glDrawElements(GL10.GL_TRIANGLE_FAN, 4, GL10.GL_UNSIGNED_BYTE, mIndexBuffer );
            }
            
            
            gl.glNormal3f(0, 1, 0);
            int indexStart = 0;
            
            // 畫上蓋
            for(int i = 0; i < mConvexPartCnt.length; i++)
            {
                mRoofIndexBuffer.position(indexStart);
                gl.glDrawElements(GL10.GL_TRIANGLE_FAN, mConvexPartCnt[i], GL10.GL_UNSIGNED_BYTE, mRoofIndexBuffer );
                indexStart += mConvexPartCnt[i];
            }

            
            
            // Writes back the same scaled height that createModel2 used, undoing the flattening
            // done in getVisibleState.
            if(visibleState == INVISIBLE)
            {
                float height = mHeight * mModelManager.mScaleFactor;
                for(int i = mVCnt; i < mVCnt*2; i++)
                {
                    mVertexBuffer.put(i*3+1, height);
                }
            }
        }
    }
    
    /**
     * Fills the roof with a stencil even-odd pass, so concave outlines are filled correctly. The
     * first fan only inverts stencil bits, leaving pixels inside the outline with an odd coverage
     * count. The second draw colours only pixels whose stencil bit is set. Culling is disabled
     * because fan triangles can face either way.
     */
    private void drawRoof2(GL10 gl) {
        gl.glDisable(GL10.GL_CULL_FACE);
        
        // Clear stencil 
        gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
        gl.glClearStencil(0);
        
        // Enable stencil test
        gl.glEnable(GL10.GL_STENCIL_TEST);
        
        // Write stencil function
        gl.glColorMask(false, false, false, false); // 關閉畫面繪圖功能，只在stencil寫入內容
        
        // Invert the stencil bit for every covered pixel
        gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
        gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_INVERT);
        // Depth testing is off during the stencil pass so every roof triangle reaches the stencil,
        // whatever lies in front of it.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        
        // Draws the roof, which draws into stencil buffer
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, mVCnt, mVCnt);
        gl.glColorMask(true, true, true, true);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        
        // Only pixels covered an odd number of times, i.e. inside the outline, pass this test.
        gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
        gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
        gl.glNormal3f(0, 1, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, mVCnt, mVCnt);
       
        
        // Done drawing with the stencil buffer
        gl.glDisable(GL10.GL_STENCIL_TEST);
       
    }  
}
