/*
 * Collects building models for one map sub-view and draws them with OpenGL ES 1.x. Buildings enter
 * through addModel, which keeps only those whose vertex centroid lies inside the sub-view's draw
 * area. drawModels then sets up lighting, blending and an optional translation, and calls draw2 on
 * each stored model in insertion order. The building color is static, so setBuildingColor affects
 * every manager and must be called before drawModels to take effect. getObjectVisibleState is a
 * separate point query against the same draw area and the renderer's projection.
 */
package net.lorlalio.android.map.lib.maps.midp;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import net.lorlalio.android.map.lib.maps.MapBuildingContent;
import net.lorlalio.android.map.lib.maps.MapSubView;

public class ModelManager {
    private static final int DEFAULT_MODEL_RADIUS = 20;
    private static final int NO_TEXTURE = -1;
    private MapSubView mMapSubView = null;
    /**
     * Shared by all instances and read on each drawModels call to build the material colors, whose
     * alpha is fixed at 0.6.
     */
    private static int mColor;
    int[] mTextureIds = new int[6];
    private boolean isOpenLight = true;
    private int appAngle = 0;
    /**
     * Multiplies DEFAULT_MODEL_RADIUS in getObjectVisibleState; until setScaleFactor is called it
     * is 0, so the screen margin is 0 pixels.
     */
    float mScaleFactor;
    private ArrayList<Model> mModelList = new ArrayList<Model>();

    public ModelManager(MapSubView mapSubView) {
        mTextureIds[0] = NO_TEXTURE;
        mMapSubView = mapSubView;
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    public void setAppAngle(int appAngle) {
        this.appAngle = appAngle;
    }

    public int getAppAngle() {
        return appAngle;
    }

    public int getScaleLevel() {
        return mMapSubView.get3DScaleLevel();
    }

    public void addModel(Model mer) {
        mModelList.add(mer);
    }

    /**
     * Passes this manager along with the building's points and cutlines to the new Model; a
     * building that fails isVisible is dropped without notice.
     */
    public void addModel(MapBuildingContent bc, float buildingHeight, int buildingType, int buildingStyle) {
        if (isVisible(bc)) {
            Model model = new Model(this, bc.points, bc.cutlines, buildingHeight, buildingType, buildingStyle);
            mModelList.add(model);
        }
    }
    public static void setBuildingColor(int color) {
        mColor = color;
    }

    /**
     * Averages all vertices into a centroid and tests it against a draw-width by draw-height
     * rectangle centered on the origin, so a building is kept even when most of its footprint lies
     * outside. For example, a draw width of 800 gives x bounds of -400..400. With an empty point
     * list the division yields NaN, every comparison is false, and the result is true.
     */
    public boolean isVisible(MapBuildingContent buildingContent) {
        float xBuildingCenter = 0, yBuildingCenter = 0;
        int numberOfVertex = buildingContent.points.size();
        for (PointF p : buildingContent.points) {
            xBuildingCenter += p.x;
            yBuildingCenter += p.y;
        }
        xBuildingCenter /= numberOfVertex;
        yBuildingCenter /= numberOfVertex;
        int viewWidth = mMapSubView.getDrawWidth();
        int viewHeight = mMapSubView.getDrawHeight();

        if ((xBuildingCenter < -viewWidth / 2)
                || (xBuildingCenter > viewWidth / 2)
                || (yBuildingCenter < -viewHeight / 2)
                || (yBuildingCenter > viewHeight / 2)) {
            return false;
        }

        return true;
    }
    /**
     * Returns 0 when visible and 2 when not. A cheap draw-area check comes first; then the point
     * is projected to screen space and given a margin of DEFAULT_MODEL_RADIUS * mScaleFactor. For
     * example, a scale of 1.5 gives a 30-pixel margin, so on an 800-wide view newX must lie in
     * -30..830.
     */
    public int getObjectVisibleState(float x, float y) {
        int ret = 0;
        int viewWidth = mMapSubView.getDrawWidth();
        int viewHeight = mMapSubView.getDrawHeight();

        if ((x < -viewWidth / 2)
                || (x > viewWidth / 2)
                || (y < -viewHeight / 2)
                || (y > viewHeight / 2)) {
            return 2;
        }

        viewWidth = this.mMapSubView.getViewWidth();
        viewHeight = this.mMapSubView.getViewHeight();
        float[] pos = mMapSubView.mRenderer.project(x, y, 0);
        float newX = pos[0];
        float newY = pos[1];

        float halfHeight = DEFAULT_MODEL_RADIUS * mScaleFactor;
        if ((newX >= -halfHeight)
                && (newX <= (viewWidth + halfHeight))) {
            // Only the far edge in y is tested, so a projected y below -margin still counts as
            // visible.
            if (newY > (viewHeight + halfHeight)) {
                ret = 2;
            }
        } else {
            ret = 2;
        }
        return ret;
    }

    public void drawModels(GL10 gl, float wcX, float wcY) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glCullFace(GL10.GL_BACK);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glFrontFace(GL10.GL_CW);
        // The light position has w = 0, so LIGHT0 is a directional light along +y; the ambient and
        // diffuse materials both take their color from mColor.
        if (isOpenLight) {
            float light_amb[] = { 0.4f, 0.4f, 0.4f, 1.0f };
            float light_diff[] = { 0.5f, 0.5f, 0.5f, 1.0f };
            float brightness_colorsEx[] = {
                    Color.red(mColor) / 255.0f, Color.green(mColor) / 255.0f, Color.blue(mColor) / 255.0f, 0.6f
            };
            float mat_diff_colors[] = {Color.red(mColor) / 255.0f, Color.green(mColor) / 255.0f, Color.blue(mColor) / 255.0f, 0.6f};
            float light_pos[] = { 0.0f, 1500.0f, 0.0f, 0.0f };

            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, brightness_colorsEx, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, mat_diff_colors, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light_amb, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light_diff, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, light_pos, 0);
            gl.glEnable(GL10.GL_LIGHT0);
            gl.glEnable(GL10.GL_LIGHTING);
        }

        boolean bTranslate = false;

        // The push and translate are skipped for a zero offset, leaving the matrix stack
        // untouched. wcY moves the scene along z, and both offsets are also handed to each model's
        // draw2.
        if ((wcX != 0) || (wcY != 0)) {
            bTranslate = true;
        }
        if (bTranslate) {
            gl.glPushMatrix();
            gl.glTranslatef(wcX, 0, wcY);
        }

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        for (Model mer : mModelList) {
            mer.draw2(gl, wcX, wcY);
        }

        // Restores counter-clockwise front faces and turns off blend and lighting so later drawing
        // is unaffected.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glFrontFace(GL10.GL_CCW);

        if (bTranslate)
            gl.glPopMatrix();
    }

    public void clear() {
        mModelList.clear();
    }
}
