/*
 * Projects map positions onto screen pixels and back. Each forward path converts a position to
 * level pixel units through mapView.map.cur_level, shifts it by the negated mapParam scroll offset
 * (dp_pixx, dp_pixy), compresses y by 226/320, rotates it with the current matrix, scales it by
 * app_local_scale over 1024, and places it around the screen center with y pointing up. Array
 * variants write into the shared _trx/_try buffers and single-point variants into _t_x/_t_y, which
 * the location* wrappers then copy out, so a result must be read before the next transform
 * overwrites it. ininTransform must supply mapParam, and mapView must be set, before the abs*
 * methods run; coordTransformAbs runs the chain in reverse for a screen point.
 */
package net.lorlalio.android.map.lib.maps;

import net.lorlalio.android.map.lib.utils.ScreenAdapter;

public class MAPTransBase {
    /**
     * Single-point result written by the absTransformCoord* methods and read by the single-point
     * location* wrappers.
     */
    int _t_x;
    int _t_y;
    /**
     * Shared output buffers for the array transforms, one slot longer than MAX_POINTS, so input of
     * more than 8193 points ends in ArrayIndexOutOfBoundsException.
     */
    int[] _trx;
    int[] _try;
    protected int scr_center_x;
    protected int scr_center_y;
    public static final int FIX = 1024;
    protected int width;
    protected int height;
    /**
     * Zoom where 1024 means 1:1, matching the plain division by 1024 in the double paths; it
     * starts at 256.
     */
    protected int mag_x;
    protected int mag_y;
    /**
     * Translation read only by transformCoord; the abs* methods take their shift from mapParam
     * instead.
     */
    protected double trans_x;
    protected double trans_y;
    /**
     * Rotation in TrigonometricFunctions' integer scale, laid out as [cos, sin, -sin, cos];
     * matrixd holds the same rotation as plain doubles.
     */
    protected long[] matrix;
    protected double[] matrixd;
    /**
     * Divisor that removes both the 1024 zoom scale and TrigonometricFunctions.FIX from each
     * integer-path product.
     */
    protected long mtdiv_x;
    protected long mtdiv_y;
    private static final int MAX_POINTS = 8192;
    protected MapRVMGlobal.MapParam mapParam;
    protected MapSubView mapView;

    public MAPTransBase() {
        this._trx = new int[8193];
        this._try = new int[8193];
        this.mag_x = 256;
        this.mag_y = 256;
        this.trans_x = 0.0;
        this.trans_y = 0.0;
        this.matrix = new long[4];
        this.matrixd = new double[4];
        this.mtdiv_x = 1024L * TrigonometricFunctions.FIX;
        this.mtdiv_y = 1024L * TrigonometricFunctions.FIX;
    }

    protected void setScreen(final int w, final int h, final int scrtx, final int scrty) {
        this.width = w;
        this.height = h;
        // Integer halving rounds down, so a 1081-pixel width puts the center at 540.
        this.scr_center_x = w / 2;
        this.scr_center_y = h / 2;
    }

    /**
     * Sets translation, zoom and both matrices for transformCoord; unlike the two-argument
     * overload it leaves mtdiv and the screen size as they are.
     */
    protected void setTransformLocal(final double transx, final double transy, final int mag, final int angle) {
        this.trans_x = transx;
        this.trans_y = transy;
        final int mag_x = mag;
        this.mag_y = mag_x;
        this.mag_x = mag_x;
        this.matrix[0] = TrigonometricFunctions.cos(angle);
        this.matrix[1] = TrigonometricFunctions.sin(angle);
        this.matrix[2] = -TrigonometricFunctions.sin(angle);
        this.matrix[3] = TrigonometricFunctions.cos(angle);
        // Math.toRadians means angle is taken in degrees for the double matrix.
        this.matrixd[0] = Math.cos(Math.toRadians(angle));
        this.matrixd[1] = Math.sin(Math.toRadians(angle));
        this.matrixd[2] = -Math.sin(Math.toRadians(angle));
        this.matrixd[3] = Math.cos(Math.toRadians(angle));
    }

    /**
     * Refreshes zoom and rotation, resets both divisors and re-reads the screen size from
     * MapDrawArea, so each single-point integer transform starts from the current screen
     * dimensions.
     */
    protected void setTransformLocal(final int mag, final int angle) {
        final int mag2 = mag;
        this.mag_y = mag2;
        this.mag_x = mag2;
        this.matrix[0] = TrigonometricFunctions.cos(angle);
        this.matrix[1] = TrigonometricFunctions.sin(angle);
        this.matrix[2] = -TrigonometricFunctions.sin(angle);
        this.matrix[3] = TrigonometricFunctions.cos(angle);
        this.matrixd[0] = Math.cos(Math.toRadians(angle));
        this.matrixd[1] = Math.sin(Math.toRadians(angle));
        this.matrixd[2] = -Math.sin(Math.toRadians(angle));
        this.matrixd[3] = Math.cos(Math.toRadians(angle));
        this.mtdiv_y = (this.mtdiv_x = 1024L * TrigonometricFunctions.FIX);
        this.setScreen(MapDrawArea.getWidth(), MapDrawArea.getHeight(), 0, 0);
    }

    /**
     * Must run before any abs* or location* call: they all read mapParam, and only the three
     * boolean single-point variants check it for null.
     */
    public void ininTransform(final MapRVMGlobal.MapParam curMapParam) {
        this.mapParam = curMapParam;
    }

    /**
     * Takes inputs already in level pixel units and uses the translation and zoom fields rather
     * than mapParam; the long matrix entries multiply doubles, so each product is truncated toward
     * zero only when cast back to long. yy must be at least as long as xx.
     */
    protected void transformCoord(final int[] xx, final int[] yy) {
        final int count = xx.length;
        for (int i = 0; i < count; ++i) {
            final double x = xx[i] + this.trans_x;
            // y is scaled by the 226/320 block aspect ratio
            final double y = (yy[i] + this.trans_y) * 226.0 / 320.0;
            final long tx = (long) (this.matrix[0] * x + this.matrix[1] * y);
            final long ty = (long) (this.matrix[2] * x + this.matrix[3] * y);
            this._trx[i] = this.scr_center_x + (int) (this.mag_x * tx / this.mtdiv_x);
            this._try[i] = this.scr_center_y - (int) (this.mag_y * ty / this.mtdiv_y);
        }
    }

    /**
     * Projects through the integer path and returns fresh copies of the first xx.length results,
     * so the caller never holds the shared buffers; an empty array is also rejected with
     * NullPointerException.
     */
    public int[][] locationTransformCoord(final int[] xx, final int[] yy) {
        if (xx == null || yy == null) {
            throw new NullPointerException("Input array can not be null");
        }
        if (xx.length == 0 || yy.length == 0) {
            throw new NullPointerException("Input array's length can not be 0");
        }
        this.absTransformCoord(xx, yy);
        final int[] x = new int[xx.length];
        final int[] y = new int[yy.length];
        System.arraycopy(this._trx, 0, x, 0, x.length);
        System.arraycopy(this._try, 0, y, 0, x.length);
        return new int[][] { x, y };
    }

    /**
     * Same contract as locationTransformCoord(int[], int[]) but projects through the
     * double-precision absTransformCoordEx.
     */
    public int[][] locationTransformCoordEx(final int[] xx, final int[] yy) {
        if (xx == null || yy == null) {
            throw new NullPointerException("Input array can not be null");
        }
        if (xx.length == 0 || yy.length == 0) {
            throw new NullPointerException("Input array's length can not be 0");
        }
        this.absTransformCoordEx(xx, yy);
        final int[] x = new int[xx.length];
        final int[] y = new int[yy.length];
        System.arraycopy(this._trx, 0, x, 0, x.length);
        System.arraycopy(this._try, 0, y, 0, x.length);
        return new int[][] { x, y };
    }

    /**
     * Returns {-1, -1} when mapParam is not set; otherwise the projected point, passed through the
     * 3D view mapping when that mode is on.
     */
    public int[] locationTransformCoord(final int x, final int y) {
        return this.absTransformCoord(x, y) ? new int[] { this._t_x, this._t_y } : new int[] { -1, -1 };
    }

    public int[] locationTransformCoordnavimark(final int x, final int y) {
        return this.absTransformCoordnavimark(x, y) ? new int[] { this._t_x, this._t_y } : new int[] { -1, -1 };
    }

    /**
     * Like locationTransformCoord(int, int) but never applies the 3D screen mapping.
     */
    public int[] locationTransformCoordcanvas(final int x, final int y) {
        return this.absTransformCoordcanvas(x, y) ? new int[] { this._t_x, this._t_y } : new int[] { -1, -1 };
    }

    /**
     * Has no mapParam check, so calling it before ininTransform throws NullPointerException.
     */
    public int[] locationTransformCoordEx(final int x, final int y) {
        this.absTransformCoordEx(x, y);
        return new int[] { this._t_x, this._t_y };
    }

    /**
     * Same math as absTransformCoordEx(int, int) without rounding, returned as a fresh array so
     * the shared _t_x/_t_y stay untouched; it uses the rotation left by the last setTransformLocal
     * call.
     */
    public double[] locationTransformCoordsDouble(final int x, final int y) {
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final double trans_x = -this.mapParam.dp_pixx;
        final double trans_y = -this.mapParam.dp_pixy;
        final double tmpx = this.mapView.map.cur_level.getZuCoordXEx(x) + trans_x;
        final double tmpy = (this.mapView.map.cur_level.getZuCoordYEx(y) + trans_y) * 226.0 / 320.0;
        final double tx = this.matrixd[0] * tmpx + this.matrixd[1] * tmpy;
        final double ty = this.matrixd[2] * tmpx + this.matrixd[3] * tmpy;
        return new double[] { this.scr_center_x + mag_x * tx / 1024.0, this.scr_center_y - mag_y * ty / 1024.0 };
    }

    /**
     * Projects against the previous scroll offset pre_dp_pixx/pre_dp_pixy, then adds a correction
     * for how far the scroller center has moved since. That gap is scaled by zoom/1024, has its y
     * also compressed by 226/320 and negated, and is rotated by the negated view angle.
     */
    public double[] locationTransformCoordsNavi(final int x, final int y) {
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final double trans_x = -this.mapView.map.pre_dp_pixx;
        final double trans_y = -this.mapView.map.pre_dp_pixy;
        final double tmpx = this.mapView.map.cur_level.getZuCoordXEx(x) + trans_x;
        final double tmpy = (this.mapView.map.cur_level.getZuCoordYEx(y) + trans_y) * 226.0 / 320.0;
        final double tx = this.matrixd[0] * tmpx + this.matrixd[1] * tmpy;
        final double ty = this.matrixd[2] * tmpx + this.matrixd[3] * tmpy;
        final double pix_x = this.mapView.map.cur_level.getZuCoordXEx(this.mapView.map.scroller.app_cx);
        final double pix_y = this.mapView.map.cur_level.getZuCoordYEx(this.mapView.map.scroller.app_cy);
        final double d_pix_x = pix_x - this.mapView.map.pre_dp_pixx;
        final double d_pix_y = -(pix_y - this.mapView.map.pre_dp_pixy);
        final double sdx = this.mapParam.app_local_scale * d_pix_x / 1024.0;
        final double sdy = this.mapParam.app_local_scale * d_pix_y * 226.0 / 320.0 / 1024.0;
        // rotate leaves its result in the static TrigonometricFunctions.tx/ty, so they must be
        // read right after it and before any other rotate call.
        TrigonometricFunctions.rotate((float) sdx, (float) sdy, -this.mapView.map.scroller.app_angle);
        final float srcOffX = -TrigonometricFunctions.tx + this.mapView.getRotateXOff();
        final float srcOffY = -TrigonometricFunctions.ty + this.mapView.getRotateYOff();
        return new double[] { this.scr_center_x + mag_x * tx / 1024.0 + srcOffX, this.scr_center_y - mag_y * ty / 1024.0 + srcOffY };
    }

    /**
     * Integer path: getZuCoordX/Y round the level coordinates, the shifted value is truncated to
     * long, and y is compressed with integer division, so 100 * 226 / 320 gives 70. It uses the
     * matrix from the last setTransformLocal call; yy must be at least as long as xx.
     */
    public void absTransformCoord(final int[] xx, final int[] yy) {
        final int count = xx.length;
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final double trans_x = -this.mapParam.dp_pixx;
        final double trans_y = -this.mapParam.dp_pixy;
        for (int i = 0; i < count; ++i) {
            final int tempx = xx[i];
            final int tempy = yy[i];
            final long x = (long) (this.mapView.map.cur_level.getZuCoordX(tempx) + trans_x);
            final long y = ((long) (this.mapView.map.cur_level.getZuCoordY(tempy) + trans_y) * 226L) / 320L;
            final long tx = this.matrix[0] * x + this.matrix[1] * y;
            final long ty = this.matrix[2] * x + this.matrix[3] * y;
            this._trx[i] = this.scr_center_x + (int) (mag_x * tx / this.mtdiv_x);
            this._try[i] = this.scr_center_y - (int) (mag_y * ty / this.mtdiv_y);
        }
    }

    /**
     * Double path into the same buffers: the Ex getters skip rounding, and only the final screen
     * value is truncated toward zero by the int cast.
     */
    public void absTransformCoordEx(final int[] xx, final int[] yy) {
        final int count = xx.length;
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final double trans_x = -this.mapParam.dp_pixx;
        final double trans_y = -this.mapParam.dp_pixy;
        for (int i = 0; i < count; ++i) {
            final int tempx = xx[i];
            final int tempy = yy[i];
            final double x = this.mapView.map.cur_level.getZuCoordXEx(tempx) + trans_x;
            final double y = (this.mapView.map.cur_level.getZuCoordYEx(tempy) + trans_y) * 226.0 / 320.0;
            final double tx = this.matrix[0] * x + this.matrix[1] * y;
            final double ty = this.matrix[2] * x + this.matrix[3] * y;
            this._trx[i] = this.scr_center_x + (int) (mag_x * tx / this.mtdiv_x);
            this._try[i] = this.scr_center_y - (int) (mag_y * ty / this.mtdiv_y);
        }
    }

    /**
     * Reloads the matrix and screen size from mapParam before projecting, so the point reflects
     * the current scale and angle; in 3D mode the flat position then goes through
     * mapView.posToScreen. Returns false and leaves _t_x/_t_y unchanged when mapParam is null.
     */
    public boolean absTransformCoord(final int x, final int y) {
        boolean result;
        if (this.mapParam != null) {
            this.setTransformLocal(this.mapParam.app_local_scale, this.mapParam.app_angle);
            final int mag_x = this.mapParam.app_local_scale;
            final int mag_y = this.mapParam.app_local_scale;
            final double trans_x = -this.mapParam.dp_pixx;
            final double trans_y = -this.mapParam.dp_pixy;
            final int ix = (int) (this.mapView.map.cur_level.getZuCoordX(x) + trans_x);
            // The cast covers only the sum, so the 226/320 compression runs in int arithmetic and
            // stays in range only while the shifted value is below about 9.5 million in magnitude.
            final int iy = (int) (this.mapView.map.cur_level.getZuCoordY(y) + trans_y) * 226 / 320;
            // The int operand is widened to long before multiplying, so the matrix products are
            // computed in long.
            final long tx = ix * this.matrix[0] + iy * this.matrix[1];
            final long ty = ix * this.matrix[2] + iy * this.matrix[3];
            this._t_x = this.scr_center_x + (int) (mag_x * tx / this.mtdiv_x);
            this._t_y = this.scr_center_y - (int) (mag_y * ty / this.mtdiv_y);
            if (this.mapView.Is3DMode()) {
                final int[] scrnPos = this.mapView.posToScreen(this._t_x, this._t_y);
                this._t_x = scrnPos[0];
                this._t_y = scrnPos[1];
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Computes exactly what absTransformCoord(int, int) computes, 3D mapping included.
     */
    public boolean absTransformCoordnavimark(final int x, final int y) {
        boolean result;
        if (this.mapParam != null) {
            this.setTransformLocal(this.mapParam.app_local_scale, this.mapParam.app_angle);
            final int mag_x = this.mapParam.app_local_scale;
            final int mag_y = this.mapParam.app_local_scale;
            final double trans_x = -this.mapParam.dp_pixx;
            final double trans_y = -this.mapParam.dp_pixy;
            final int ix = (int) (this.mapView.map.cur_level.getZuCoordX(x) + trans_x);
            final int iy = (int) (this.mapView.map.cur_level.getZuCoordY(y) + trans_y) * 226 / 320;
            final long tx = ix * this.matrix[0] + iy * this.matrix[1];
            final long ty = ix * this.matrix[2] + iy * this.matrix[3];
            this._t_x = this.scr_center_x + (int) (mag_x * tx / this.mtdiv_x);
            this._t_y = this.scr_center_y - (int) (mag_y * ty / this.mtdiv_y);
            if (this.mapView.Is3DMode()) {
                final int[] scrnPos = this.mapView.posToScreen(this._t_x, this._t_y);
                this._t_x = scrnPos[0];
                this._t_y = scrnPos[1];
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same as absTransformCoord(int, int) without the 3D mapping, giving the flat 2D screen
     * position.
     */
    public boolean absTransformCoordcanvas(final int x, final int y) {
        boolean result;
        if (this.mapParam != null) {
            this.setTransformLocal(this.mapParam.app_local_scale, this.mapParam.app_angle);
            final int mag_x = this.mapParam.app_local_scale;
            final int mag_y = this.mapParam.app_local_scale;
            final double trans_x = -this.mapParam.dp_pixx;
            final double trans_y = -this.mapParam.dp_pixy;
            final int ix = (int) (this.mapView.map.cur_level.getZuCoordX(x) + trans_x);
            final int iy = (int) (this.mapView.map.cur_level.getZuCoordY(y) + trans_y) * 226 / 320;
            final long tx = ix * this.matrix[0] + iy * this.matrix[1];
            final long ty = ix * this.matrix[2] + iy * this.matrix[3];
            this._t_x = this.scr_center_x + (int) (mag_x * tx / this.mtdiv_x);
            this._t_y = this.scr_center_y - (int) (mag_y * ty / this.mtdiv_y);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Rounds to the nearest pixel instead of truncating, and does not refresh the matrix first. At
     * angle 0 and scale 2048, a level offset of (100, 320) compresses y to 226, so _t_x is center
     * + 200 and _t_y is center - 452.
     */
    public void absTransformCoordEx(final int x, final int y) {
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final double trans_x = -this.mapParam.dp_pixx;
        final double trans_y = -this.mapParam.dp_pixy;
        final double tmpx = this.mapView.map.cur_level.getZuCoordXEx(x) + trans_x;
        final double tmpy = (this.mapView.map.cur_level.getZuCoordYEx(y) + trans_y) * 226.0 / 320.0;
        final double tx = this.matrixd[0] * tmpx + this.matrixd[1] * tmpy;
        final double ty = this.matrixd[2] * tmpx + this.matrixd[3] * tmpy;
        this._t_x = this.scr_center_x + (int) Math.round(mag_x * tx / 1024.0);
        this._t_y = this.scr_center_y - (int) Math.round(mag_y * ty / 1024.0);
    }

    /**
     * Reverses the forward chain: the pixel offset from the screen center is scaled by 64, rotated
     * by the view angle, turned into absolute lengths, divided by zoom/1024 and by 256, and
     * stretched in y by 320/226. The result is added to app_cx and subtracted from app_cy because
     * screen y grows downward, then converted with AppCoord. A zero app_local_scale throws
     * ArithmeticException.
     */
    int[] coordTransformAbs(final int x, final int y) {
        final int mag_x = this.mapParam.app_local_scale;
        final int mag_y = this.mapParam.app_local_scale;
        final int[] msPos = new int[2];
        int xoff = x - this.scr_center_x;
        int yoff = y - this.scr_center_y;
        xoff *= 64;
        yoff *= 64;
        // rotate returns through the static tx/ty, which the next two lines read.
        TrigonometricFunctions.rotate(xoff, yoff, this.mapParam.app_angle);
        final int tx = TrigonometricFunctions.tx;
        final int ty = TrigonometricFunctions.ty;
        long abs_spd_x = (long) this.mapView.map.cur_level.getAbsLenX(tx) * 1024L / mag_x;
        long abs_spd_y = (long) this.mapView.map.cur_level.getAbsLenY(ty) * 1024L / mag_y;
        abs_spd_x /= 256L;
        abs_spd_y = (abs_spd_y /= 256L) * 320L / 226L;
        msPos[0] = AppCoord.ABStoMS_X((int) (this.mapParam.app_cx + abs_spd_x));
        msPos[1] = AppCoord.ABStoMS_Y((int) (this.mapParam.app_cy - abs_spd_y));
        return msPos;
    }

    protected boolean isInScreen(final int x, final int y, final int w, final int h) {
        // True only when the box reaching w and h to either side of (x, y) fits inside the screen;
        // with w = 10, x = 10 passes and x = 9 fails.
        return x - w >= 0 && x + w <= ScreenAdapter.getWidth() && y - h >= 0 && y + h <= ScreenAdapter.getHeight();
    }
}
