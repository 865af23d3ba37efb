/*
 * A GLSurfaceView that shows a map, in a flat 2D view or a tilted 3D view. Each GL frame asks the
 * MapRVMGlobal engine to paint the map into an off-screen bitmap, uploads that bitmap as a texture
 * on a quad, and views it through a perspective camera whose angle and distance set the tilt. In
 * 3D it also adds a sky, navigation markers, buildings and a 2D overlay texture. Touch and
 * trackball input pan the map through moveMapByScreenOffset, which updates map.scroller; the
 * renderer reads that state on the GL thread. A background event loop handles long presses,
 * toolbar polling, cache cleanup and day/night layer switching, while RefreshHandler spaces out
 * tile requests.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import net.lorlalio.android.map.R;
import net.lorlalio.android.map.lib.maps.midp.Graphics;
import net.lorlalio.android.map.lib.maps.midp.Map3DParam;
import net.lorlalio.android.map.lib.maps.midp.MapMark3D;
import net.lorlalio.android.map.lib.maps.midp.ModelManager;
import net.lorlalio.android.map.lib.maps.midp.Quad;
import net.lorlalio.android.map.lib.maps.midp.Utils;
import net.lorlalio.android.map.lib.utils.ScreenAdapter;

/**
 * Runs three ways: as the GL view, as the Runnable behind eventThread, and as a click and
 * long-click listener whose callbacks go to the MapListener compass methods.
 */
public class MapSubView extends GLSurfaceView implements View.OnTouchListener,
        Runnable, View.OnClickListener, View.OnLongClickListener {

    /**
     * The map engine. It holds the scroller state (centre, scale, angle, move flags), the drawer
     * used for coordinate transforms and the tile cache. It is created in the private constructor
     * before any rendering starts.
     */
    public MapRVMGlobal map;
    public static final int DEFAULT_SCALE_LEVEL = 8;
    private static final String TAG = "xxxx";
    /**
     * onDraw reads this value to pick a listener callback: 1 calls drawListner with both canvases,
     * 2 calls drawSimpleListner. onDrawFrame also calls drawListner on the off-screen canvas when
     * it is 2.
     */
    public int route_state = 0;// 0 无路线，1算完路显示路线,2导航过程中
    /**
     * Number of 3D zoom steps. setDrawParams accepts levels 0 to 15 inclusive. It moves camera
     * angle, camera distance and scale in equal fifteenths from their maximum-angle end to their
     * minimum-angle end.
     */
    public static final int LEVEL_NUM = 15;
    /**
     * Static, so every instance of this view shares the same 2D/3D flag.
     */
    public static boolean mIs3DMode = false;
    /**
     * Global pan switch: moveMapByScreenOffset returns at once while this is false.
     */
    public static boolean isRun = true;
    public static final String OBJECT_DIR = "";
    public boolean isDrawCompass = false;// 代表指南针显示不显示
    public boolean isSplashCurIcon = true;
    /**
     * Set by beginCapture only when it actually leaves 3D, so endCapture restores 3D only in that
     * case.
     */
    public static boolean mNeedRestore = false;
    private static final int BUILDING_HEIGHT = 25;
    private static final int NAVI_CAR_SIZE = 35;
    private static final int NAVI_NODE_SIZE = 25;
    /**
     * The draw size is the size of the off-screen bitmap the map is painted into. In 2D it equals
     * the view size. In 3D it comes from mDraw3dInfo, so it can be larger than the screen to fill
     * the tilted view.
     */
    protected int miDrawHeight;
    protected int miViewWidth;
    protected int miViewHeight;
    protected int miDrawWidth;
    /**
     * changeDisplayMode returns this flag as its result.
     */
    private boolean mIsChangeViewMode = false;
    /**
     * Set whenever the draw size or rotate centre changes. onDrawFrame consumes it: it updates the
     * engine's off-screen state, resets the draw level, requests tiles and forces a refresh in the
     * same frame.
     */
    private boolean mIsUpdateOffScreen = false;
    /**
     * One-shot request consumed by onDrawFrame. It calls map.refresh() and marks the building
     * models for a rebuild.
     */
    private boolean mIsRequestRefresh = false;
    /**
     * When true, onDrawFrame draws sky, navigation markers, buildings and the 2D overlay quad on
     * top of the map. doCameraAnimation clears it once the camera is back at 90 degrees.
     */
    private boolean mIsDraw3DObj = false;
    private MapMark3D mMark3dModel;
    private ModelManager mModelManager;
    /**
     * Mode-switch phases, run one per frame by doModeChangeAnimation. Entering 3D goes SCALE, then
     * INOUT, then CAMERA, then NONE. Leaving 3D goes CAMERA, then INOUT, then SCALE, then NONE.
     */
    private static final int ANIMATION_SCALE = 0;
    private static final int ANIMATION_CAMERA = 1;
    private static final int ANIMATION_INOUT = 2;
    private static final int ANIMATION_NONE = -1;
    private int mAnimationMode = ANIMATION_NONE;
    /**
     * Camera elevation in degrees used by setupDraw. 2D mode keeps it at 90, and 3D lowers it
     * toward the angles in mDraw3dInfo.
     */
    private float mCameraAngle = 90;
    private int mCur3DScale;
    /**
     * The 2D scale saved when entering 3D. The leaving scale animation returns to it.
     */
    private int mCur2DScale;
    public boolean isNaviState = false;// 是否为导航状态
    public boolean iswideRoad = false;
    private boolean isEnableClickCompass = true;
    /**
     * Zoom step unit. A 2D zoom moves app_scale by spd * 256 * 5, so zoomIn and zoomOut with spd 2
     * move it by 2560.
     */
    private static final int zoomBase = 256;
    private boolean mIsBuildingUpdate = false;
    private float mSavedCameraAngle;
    private float mSavedCameraPos;
    /**
     * Absolute coordinates of the point under the rotate centre, stored by saveCenterLocation
     * during navigation. adjustCarCenter falls back to it when no car position is set.
     */
    Point ptCenterLocation = new Point();
    private boolean mIsToolbarAction = false; // 是否为触摸Menu
    /**
     * Car heading and position for the 3D car marker. The renderer reads the position in draw-area
     * pixels and skips it when posInMap rejects it.
     */
    public int naviCarAngle = 0;
    public PointF naviCarPos = new PointF();
    public ArrayList<PointF> naviNodes = new ArrayList<>();
    public boolean isDrawNaviCar = false;
    public boolean isDrawNaviNode = false;
    public boolean isDrawCur = false;
    public PointF curPos = new PointF();
    /**
     * Horizontal texture offset of the sky image. Panning advances it, and it is kept within 0 to
     * 1 so the sky scrolls slightly with the map.
     */
    private float mSkyXCoord;
    /**
     * Offsets of the rotate centre from the screen centre. (0,0) means the centre of the screen,
     * and getRotateCenterX/Y add them back to half the screen size.
     */
    private int rotateXOff, rotateYOff;
    /**
     * Worker threads held in static fields; each construction of this view replaces and starts new
     * ones, and onAppStopped stops them.
     */
    static LocalThreadStream localthreadstrm = null;
    static ThreadStream threadstrm = null;
    static DownSDThreadStream savethreadstrm = null;
    private Map3DParam.Draw3DInfo mDraw3dInfo;
    /**
     * Extra camera distance added to the base distance in setupDraw. It is 0 in 2D and
     * interpolated per level in 3D.
     */
    private float mAdjustCameraPos;

    /**
     * Last normalized angle passed to rotate. The delayed thread started by onClick checks it to
     * decide whether to hide the compass.
     */
    private int mRotatedAngle = 0;
    /**
     * Screen-space rectangle from the projected top edge of the draw area down to the bottom of
     * the view, recomputed every frame in onDrawFrame. Text drawing and isLocationVisible test
     * against it.
     */
    public Rect m3DClipRect = new Rect();
    /**
     * Created while the view is constructed, so its messages run on that thread's looper. Message
     * 100 requests tiles at once; message 0 is the spaced-out refresh from refreshMapDelay.
     */
    RefreshHandler handler = new RefreshHandler();
    /**
     * Time of the last ACTION_DOWN, or 0 when no press is active. The event loop treats a press
     * older than 500 ms as a long press.
     */
    public long touchDownTick = 0;
    protected boolean isTouchDown = false;
    /**
     * Re-armed on ACTION_UP. ACTION_MOVE only reports a long press while it is true, and it is
     * cleared after a real drag or after a long press fires.
     */
    public boolean isOnMove = false;
    private boolean mIsRotateAnimDoing = false;
    /**
     * Target angle and step size, in degrees per frame, for the navigation rotation that
     * naviMoveTo starts and doNaviRotateAnim runs.
     */
    private int mNaviAngle;
    private int mNaviRotateSpeed;
    /**
     * Last car location in the caller's coordinate form, before any AppCoord conversion. (0,0) is
     * treated as "no car position yet".
     */
    Point mCarPos = new Point();
    /**
     * Current 3D zoom step, kept in 0..LEVEL_NUM by setDrawParams.
     */
    protected int m3DScaleLevel;
    private boolean mIsCpScreen;
    private Calendar cal = Calendar.getInstance();

    /**
     * Set by a compass click. onDrawFrame then recentres the car once while navigating in 3D and
     * clears it.
     */
    boolean isrotateFinished = false; // 旋转结束标志，若为true，则导航时将车标居中

    /**
     * Map level of the current scale during the entering scale animation, used to spot a step into
     * the next level. It is reset to -1 when that phase ends.
     */
    private int mCurrentMapLevel;

    private boolean isAniFast = false;// 动画快速显示
    private Graphics g = new Graphics(); // 声明为全局,重复使用,由onDraw方法设置
    /**
     * Passed to map.getR to size the current-position circle.
     */
    private int accuracy = 50;
    private SurfaceHolder mSurfaceHolder = getHolder();
    public Renderer mRenderer;
    protected MapView mMapView;
    private Thread eventThread; // 事件处理线程
    protected boolean isRunning;
    protected static int iCnt = 10;
    /**
     * Scale range used in 3D. Level 0 maps to 54000 and level 15 to 60000, and beginCapture,
     * changeDisplayMode and setScaleToShowRoute switch to a 5000..59998 range for 2D.
     */
    static final int MAX_SCALE_3D = 60000;
    static final int MIN_SCALE_3D = 54000;
    protected MapListener mMapListener;

    /**
     * The result sets both sides of the current-position quad, once when the surface is created
     * and again every frame the marker is drawn.
     */
    public int getCircleRadius() {
        return map.getR(accuracy);
    }

    public int getViewWidth() {
        return miViewWidth;
    }

    public int getViewHeight() {
        return miViewHeight;
    }

    public int getDrawWidth() {
        return miDrawWidth;
    }

    public int getDrawHeight() {
        return miDrawHeight;
    }

    public float getCameraAngle() {
        return mCameraAngle;
    }

    public int get3DScaleLevel() {
        return m3DScaleLevel;
    }

    /**
     * The override of postInvalidate also calls requestRender, so the new angle shows up in the
     * next GL frame even in on-demand render mode.
     */
    public void setCameraAngle(float angle) {
        mCameraAngle = angle;
        postInvalidate();
    }

    /**
     * Uses the stored touchX/touchY, not the event's coordinates. It projects that screen point
     * onto the map plane, converts the draw-area position to absolute coordinates and reports it.
     * Clearing isTouchDown stops the event loop from posting the same long press again; this only
     * happens when a listener is set.
     */
    public void onLongTouchMap(MotionEvent motionEvent) {
        if (mMapListener != null) {
            PointF point = new PointF(touchX, touchY);
            PointF pt = mRenderer.projectToMap(point);
            int[] x2 = map.drawer.coordTransformAbs((int) pt.x, (int) pt.y);
            mMapListener.onLongTouchMap(AppCoord.MStoABS_X(x2[0]),
                    AppCoord.MStoABS_Y(x2[1]));
            isTouchDown = false;
        }
    }

    /**
     * Converts the location to draw coordinates and tests them against m3DClipRect, as that
     * rectangle was computed in the last frame.
     */
    public boolean isLocationVisible(int lon, int lat) {
        int[] drawCoords = map.drawer.locationTransformCoord(AppCoord.MStoABS_X(lon),
                AppCoord.MStoABS_Y(lat));
        return m3DClipRect.contains(drawCoords[0], drawCoords[1]);
    }

    /**
     * True when the current draw size differs from the size the current mode needs: mDraw3dInfo in
     * 3D, the view size in 2D.
     */
    private boolean isNeedUpdateMapSize() {
        boolean isNeed = false;
        if (mIs3DMode) {
            if (miDrawWidth != mDraw3dInfo.width
                    || miDrawHeight != mDraw3dInfo.height)
                isNeed = true;
        } else {
            if (miDrawWidth != miViewWidth || miDrawHeight != miViewHeight)
                isNeed = true;
        }
        return isNeed;
    }

    /**
     * Sets the draw size for the current mode, tells MapDrawArea and reallocates the renderer's
     * off-screen bitmap at that size. The flag makes the next frame rebuild the engine's
     * off-screen state to match.
     */
    void updateMapSize() {
        if (!mIs3DMode) {
            miDrawWidth = miViewWidth;
            miDrawHeight = miViewHeight;
        } else {
            miDrawWidth = mDraw3dInfo.width;
            miDrawHeight = mDraw3dInfo.height;
        }
        MapDrawArea.initDrawSize(miDrawWidth, miDrawHeight);
        mRenderer.updateOffScreen(miDrawWidth, miDrawHeight);
        mIsUpdateOffScreen = true;
    }

    public boolean Is3DMode() {
        return mIs3DMode;
    }

    public boolean IsDraw3DContent() {
        return mIsDraw3DObj;
    }

    /**
     * Chains to the private constructor first so the engine exists. mMapView must be assigned
     * before procChangeDayNightLayer, which reads its show mode and font size.
     */
    MapSubView(Context context, MapView view) {
        this(context);

        mMapView = view;
        procChangeDayNightLayer(context);
    }

    /**
     * Screen sizes are registered with ScreenAdapter, MapDrawArea and Map3DParam before the engine
     * is created. The event thread starts before mMapView is set; its loop sleeps in one-second
     * steps until the public constructor assigns it.
     */
    private MapSubView(Context context) {
        super(context);
        // 设置Surface分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        ScreenAdapter.initScreenSize(display.getWidth(), display.getHeight());
        ScreenAdapter.initScreenSize(dm.widthPixels, dm.heightPixels);
        ScreenAdapter.init(dm.widthPixels, dm.heightPixels, dm.density);
        ScreenAdapter.setScale(dm.density);
        MapDrawArea.initDrawSize(dm.widthPixels, dm.heightPixels);
        Map3DParam.setScreen(dm.widthPixels, dm.heightPixels);
        setSelected(false);
        setDrawingCacheEnabled(true);
        setFocusable(true);
        setOnTouchListener(this);
        threadstrm = new ThreadStream();
        threadstrm.start();
        localthreadstrm = new LocalThreadStream(this);
        localthreadstrm.start();
        savethreadstrm = new DownSDThreadStream();
        savethreadstrm.start();
        map = new MapRVMGlobal(this);
        map.init(context);

        isRunning = true;
        eventThread = new Thread(this);
        eventThread.start();

        // Asks for a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and no stencil.
        // GLSurfaceView requires this call before setRenderer.
        setEGLConfigChooser(5, 6, 5, 0, 8, 0);
        mRenderer = new Renderer(mSurfaceHolder);
        setRenderer(mRenderer);
        // Frames are drawn only on requestRender. Rotation and mode-change animations switch to
        // continuous rendering and switch back when they end.
        setRenderMode(RENDERMODE_WHEN_DIRTY); // 设为按需刷新
        mModelManager = new ModelManager(this);
    }

    /**
     * Every invalidate also schedules a GL frame, because the map is only visible through the
     * renderer's texture.
     */
    @Override
    public void postInvalidate() {
        super.postInvalidate();
        requestRender();
    }

    /**
     * Called from onDrawFrame on the GL thread with the off-screen map canvas and the 2D overlay
     * canvas. Tiles are requested only when a refresh is pending and the map is not being dragged.
     * The direction button is redrawn every time.
     */
    public void onDraw(Canvas canvas, Canvas canvas2D) {
        if (map != null) {
            if (map.needRefresh == true && !map.scroller.isMapMove) {
                needRequestMap();// 加载图块
                map.needRefresh = false;
            }
            if (g == null) {
                g = new Graphics();
            }
            g.setCanvas(canvas);
            map.initDrawer();
            map.drawMap(canvas);

            if (route_state == 1) {
                drawListner(canvas, canvas2D);
            } else if (route_state == 2) {
                drawSimpleListner(canvas);
            }
        }

        if (mMapView != null && mMapView.mDirectionButton != null) {
            mMapView.mDirectionButton.postInvalidate();
        }

    }

    public void drawListner(Canvas canvas, Canvas canvas2d) {
        if (mMapListener != null)
            mMapListener.onDrawMapFinished(canvas, canvas2d, this);
    }

    /**
     * Passes the same map canvas as both canvas arguments, unlike drawListner which passes the 2D
     * overlay as the second.
     */
    public void drawSimpleListner(Canvas canvas) {
        if (mMapListener != null)
            mMapListener.onSimpleDrawMapFinished(canvas, canvas, this);
    }

    // 实时画一个小方块
    public void drawScreenSpan(Canvas canvas) {
        // Reuses the shared Graphics wrapper by pointing it at the given canvas before handing it
        // to the engine.
        if (g == null) {
            g = new Graphics();
        }
        g.setCanvas(canvas);
        map.drawScreenSpan(g);
    }

    /**
     * Left empty because sizing is done in Renderer.onSurfaceChanged, which runs on the GL thread
     * with the final surface size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Message code 100 makes RefreshHandler call requestMap at once, without the spacing applied
     * to other messages.
     */
    private void needRequestMap() {
        Message msg = new Message();
        msg.what = 100;
        handler.sendMessage(msg);

    }

    public void onLongTouchMap(float x, float y) {
        if (mMapListener != null) {
            PointF point = new PointF(x, y);
            PointF pt = mRenderer.projectToMap(point);
            int[] x2 = map.drawer.coordTransformAbs((int) pt.x, (int) pt.y);
            mMapListener.onLongTouchMap(AppCoord.MStoABS_X(x2[0]),
                    AppCoord.MStoABS_Y(x2[1]));
            isTouchDown = false;
        }
    }

    /**
     * 触摸事件
     */
    protected float touchX;
    protected float touchY;
    long touchUpTick;
    private long lastTouchUpTick;

    /**
     * ACTION_DOWN records the point and time. ACTION_MOVE pans by the distance from the last
     * point, where old minus new gives the offset: a finger moving from x 100 to x 130 gives xoff
     * -30. A move that stays within 5 px can instead report a long press. ACTION_UP clears state
     * and schedules a refresh 500 ms later if the map moved.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // isTouchDown stays true only while the latest event is a down. Any move or up clears it,
        // which cancels the event loop's long-press check.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
            isTouchDown = true;
        } else {
            isTouchDown = false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long s = System.currentTimeMillis();
            MapRVMGlobal.logTime(s, "###Touch Down:");

            MapTrace.setTouchDowmTick(s);
            touchX = x;
            touchY = y;
            touchDownTick = s;
            ret = true;
            if (mMapListener != null)
                mMapListener.onExTouchMap((int) x, (int) y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A long press through move events needs all of these: the finger stayed within 5 px
            // of the last point, the press is outside the 62 px band along the top and left edges,
            // it is older than 500 ms, and isOnMove is armed. Returning false skips the pan for
            // this event.
            if (Math.abs(touchX - x) < 5 && Math.abs(touchY - y) < 5) {
                if (touchX > 62 && touchY > 62
                        && System.currentTimeMillis() - touchDownTick > 500 && isOnMove) {
                    onLongTouchMap(touchX, touchY);
                    isOnMove = false;
                    return false;
                }
            } else
                isOnMove = false;
            MapTrace.setTouchMoveTick(System.currentTimeMillis());

            float xoff = touchX - x;
            float yoff = touchY - y;

            touchX = x;
            touchY = y;
            ret = true;

            moveMapByScreenOffset(xoff, yoff);
            updateMap(false);
            if (mMapListener != null)
                mMapListener.onTouchMapMoved();
        }

        if (action == MotionEvent.ACTION_UP) { // 1
            // Zeroing the stored point means the next gesture starts from a fresh ACTION_DOWN
            // position.
            touchX = touchY = 0;

            // The tile request after a drag is held back by 500 ms, and further refreshMapDelay
            // calls inside that time replace it.
            if (map.scroller.isMapMove) {
                map.scroller.isMapMove = false;
                handler.refreshMapDelay(500);
            }

            touchDownTick = 0;

            // Arms long-press detection for the next gesture.
            isOnMove = true;

            if (mMapListener != null)
                mMapListener.onEventLeave();
            ret = true;
        }

        return ret;
    }

    /**
     * Trackball movement pans 15 pixels per unit of delta and schedules a refresh one second after
     * the pan. Actions other than move and up return false so the event goes on to other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean handled = false;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_MOVE) {
            moveMapByScreenOffset(event.getX() * 15, event.getY() * 15);
            updateMap(false);

            if (map.scroller.isMapMove) {
                map.scroller.isMapMove = false;
                handler.refreshMapDelay(1000);
            }

            if (mMapListener != null)
                mMapListener.onTouchMapMoved();
        } else if (action == MotionEvent.ACTION_UP) {
        } else
            return handled;

        return true;
    }

    /**
     * Show mode 1 forces day colours and 2 forces night colours. Any other mode asks MathSunset
     * whether the sun is up at the moment.
     */
    boolean isDayMapColor() {
        boolean bDayMapColor = false;
        switch (mMapView.getMapShowMode()) {
            case 1:
                bDayMapColor = true;
                break;
            case 2:
                bDayMapColor = false;
                break;
            default:
                MathSunset sun = new MathSunset();
                boolean isSunRise = sun.checkSunRise();// 可能耗时
                if (isSunRise) {
                    bDayMapColor = true;
                } else {
                    bDayMapColor = false;
                }
                break;
        }
        return bDayMapColor;
    }

    /**
     * Layer codes are 0 for day and 1 for night, plus 10 when a non-zero font size is set, giving
     * 0, 1, 10 or 11. The boolean from loadLayerInfo is returned, and the event loop uses it to
     * decide whether to redraw.
     */
    boolean procChangeDayNightLayer(Context context) {
        // 切换层文件
        int layer_type;
        if (isDayMapColor()) {
            layer_type = 0;
        } else {
            layer_type = 1;
        }
        if (mMapView.getMapFontSize() != 0) {
            layer_type += 10;
        }
        return map.loadLayerInfo(context, layer_type);
    }

    /**
     * With true, the next frame also runs a full map.refresh(); with false it only repaints from
     * the current state.
     */
    public void updateMap(boolean isUpdate) { // 更新图块
        if (isUpdate) {
            mIsRequestRefresh = true;
        }
        postInvalidate();
    }

    // 地图旋转
    void onMapRotate(int spd) {
        // Each speed unit turns the map 12 degrees, so spd 2 adds 24 degrees to the current angle
        // before rotate normalizes it.
        rotate(map.scroller.app_angle + spd * 12);
    }

    // 更新地图中心坐标
    public void saveCenterLocation() {

        // Only while navigating. It projects the rotate centre through the current camera onto the
        // map plane and stores the absolute coordinates under it.
        if (mMapView.isNavi()) {
            PointF center = new PointF(getRotateCenterX(), getRotateCenterY());
            PointF pt = mRenderer.projectToMap(center);
            int[] x2 = map.drawer.coordTransformAbs((int) pt.x, (int) pt.y);
            ptCenterLocation.x = AppCoord.MStoABS_X(x2[0]);
            ptCenterLocation.y = AppCoord.MStoABS_Y(x2[1]);
        }
    }

    // 地图放大处理
    boolean onMapZoomIn(int spd) {
        // A larger app_scale is a closer view. At the maximum the zoom-in button is disabled and
        // false is returned. In 2D the scale grows by spd * 1280; in 3D the zoom is a step up in
        // m3DScaleLevel through setDrawParams. Zoom-out is re-enabled in both cases.
        boolean ret = true;
        if (map.scroller.app_scale >= map.getMaxScale()) {
            ret = false;
        } else {
            if (!mIs3DMode) {
                setMapScale(map.scroller.app_scale + spd * zoomBase * 5);
                map.scroller.isMapZoom = true;
            }
        }

        if (!ret) {
            mMapView.setEnableZoomIn(false);
        }
        if (!mMapView.isEnableZoomOut()) {
            mMapView.setEnableZoomOut(true);
        }
        if (mIs3DMode) {
            setDrawParams(++m3DScaleLevel);
        }

        dumpMapParam();
        return ret;
    }

    // 地图缩小处理
    boolean onMapZoomOut(int spd) {
        // Mirror of onMapZoomIn. Below the minimum scale it disables zoom-out. It otherwise lowers
        // the 2D scale by spd * 1280 or steps the 3D level down, and re-enables zoom-in.
        boolean ret = true;
        if (map.scroller.app_scale <= map.getMinScale()) {
            ret = false;
        } else {
            if (!mIs3DMode) {
                setMapScale(map.scroller.app_scale - spd * zoomBase * 5);
                map.scroller.isMapZoom = true;
            }
        }

        if (!ret) {
            mMapView.setEnableZoomOut(false);
        }
        if (!mMapView.isEnableZoomIn()) {
            mMapView.setEnableZoomIn(true);
        }
        if (mIs3DMode) {
            setDrawParams(--m3DScaleLevel);
        }

        dumpMapParam();
        return ret;
    }

    public void setToolbarActionFlg(boolean isAction) {
        mIsToolbarAction = isAction;
    }

    /**
     * Sets both zoom buttons from where app_scale sits within the engine's scale range.
     */
    private void initMapToolBarState() {
        mMapView.setEnableZoomIn(map.scroller.app_scale < map.getMaxScale());
        mMapView.setEnableZoomOut(map.scroller.app_scale > map.getMinScale());
    }

    private void dumpMapParam() {
    }

    public void setRotateAnimDoing(boolean isRotate) {
        mIsRotateAnimDoing = isRotate;
    }

    /**
     * Runs once per frame. It steps app_angle toward mNaviAngle by mNaviRotateSpeed, clamps at the
     * target and ends the animation there. For example, from -10 toward 10 at speed 7 the frames
     * give -3, 4, then 11, which is clamped to 10. Each step recentres the car after a full
     * refresh.
     */
    private void doNaviRotateAnim() {
        if (!mIsRotateAnimDoing)
            return;
        if (mNaviAngle == map.scroller.app_angle) {
            endRotateAnim();
        } else {
            int off = mNaviAngle - map.scroller.app_angle;
            if (off > 0) {
                map.scroller.app_angle += mNaviRotateSpeed;
                if (map.scroller.app_angle >= mNaviAngle) {
                    map.scroller.app_angle = mNaviAngle;
                    endRotateAnim();
                }
            } else {
                map.scroller.app_angle -= mNaviRotateSpeed;
                if (map.scroller.app_angle <= mNaviAngle) {
                    map.scroller.app_angle = mNaviAngle;
                    endRotateAnim();
                }
            }

            adjustCarCenter(true);
        }
    }

    /**
     * Continuous rendering is dropped only when no mode-change animation is still running. The
     * mark view is redrawn 100 ms later.
     */
    public void endRotateAnim() {
        mIsRotateAnimDoing = false;
        if (mAnimationMode == ANIMATION_NONE)
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mMapView.mMarkView.postInvalidate();
            }
        }, 100);
    }

    public boolean isDoingAnim() {
        return mIsRotateAnimDoing || mAnimationMode != ANIMATION_NONE;
    }

    /**
     * Target is the car position while navigation runs and a car position exists, otherwise the
     * saved centre location. The map is panned by the draw-space distance between that target and
     * the point under the rotate centre. Offsets larger than 9999 in either axis leave the map
     * unmoved.
     */
    private void adjustCarCenter(boolean refreshFirst) {
        if (refreshFirst) {
            map.refresh();
        }
        int[] targetPoint;
        if (mMapView.isNaviRunning() && (mCarPos.x != 0 || mCarPos.y != 0)) {
            targetPoint = map.drawer.locationTransformCoordEx(AppCoord.MStoABS_X(mCarPos.x),
                    AppCoord.MStoABS_Y(mCarPos.y));
        } else {
            targetPoint = map.drawer.locationTransformCoordEx(AppCoord.MStoABS_X(ptCenterLocation.x),
                    AppCoord.MStoABS_Y(ptCenterLocation.y));
        }
        PointF center = new PointF(getRotateCenterX(), getRotateCenterY());
        PointF nowPoint = mRenderer.projectToMap(center);
        float dx = targetPoint[0] - nowPoint.x;
        float dy = targetPoint[1] - nowPoint.y;
        if (Math.abs(dx) > 9999 || Math.abs(dy) > 9999) {
            return;
        }
        moveMapByScreenOffset(dx, dy);
    }

    public void setCarPos(int lon, int lat) {
        mCarPos.x = lon;
        mCarPos.y = lat;
    }

    public void naviMoveTo(int lon, int lat) {
        naviMoveTo(lon, lat, map.scroller.app_angle);
    }

    /**
     * Non-positive coordinates are ignored. If the heading changed, the map is not panned here:
     * the car position is stored and a rotation animation starts, and each frame of it recentres
     * the car. Otherwise the map pans by the draw-space distance from the previous car position,
     * or from the rotate centre if there was none, to the new one.
     */
    public void naviMoveTo(int lon, int lat, int angle) {
        if (lon <= 0 || lat <= 0)
            return;
        double[] orgPoint = map.drawer.locationTransformCoordsDouble(AppCoord.MStoABS_X(lon),
                AppCoord.MStoABS_Y(lat));

        int normAngle = angle % 360;
        map.scroller.app_angle = map.scroller.app_angle % 360;
        if (normAngle != map.scroller.app_angle) {
            mCarPos.x = lon;
            mCarPos.y = lat;
            int off = map.scroller.app_angle - normAngle;
            // Shifts the current angle by a full turn so the rotation takes the shorter way. From
            // 350 to 10, off is 340, so app_angle becomes -10 and the remaining distance is 20
            // degrees.
            if (Math.abs(off) > 180) {
                if (off > 0)
                    map.scroller.app_angle -= 360;
                else
                    map.scroller.app_angle += 360;
            }
            off = Math.abs(map.scroller.app_angle - normAngle);

            int animSteps;
            // More steps for larger turns. A 20 degree turn uses 3 steps, so the speed is
            // round(20/3) = 7 degrees per frame.
            if (off < 8)
                animSteps = 1;
            else if (off < 20)
                animSteps = 2;
            else if (off < 40)
                animSteps = 3;
            else if (off < 70)
                animSteps = 4;
            else if (off < 100)
                animSteps = 5;
            else
                animSteps = 6;

            mNaviRotateSpeed = (int) Math.round(off * 1.0 / animSteps);
            mNaviAngle = normAngle;
            mIsRotateAnimDoing = true;

            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            float xOff, yOff;
            if (mCarPos.x == 0 && mCarPos.y == 0) {
                PointF center = new PointF(getRotateCenterX(), getRotateCenterY());
                PointF nowPoint = mRenderer.projectToMap(center);
                xOff = (float) orgPoint[0] - nowPoint.x;
                yOff = (float) orgPoint[1] - nowPoint.y;
            } else {
                double[] nowPoint = map.drawer.locationTransformCoordsDouble(AppCoord.MStoABS_X(mCarPos.x),
                        AppCoord.MStoABS_Y(mCarPos.y));
                xOff = (float) (orgPoint[0] - nowPoint[0]);
                yOff = (float) (orgPoint[1] - nowPoint[1]);
            }
            if (xOff != 0 || yOff != 0) {
                moveMapByScreenOffset(xOff, yOff);
                // Cleared so that this programmatic pan does not count as a user drag, which would
                // block tile requests in onDraw.
                map.scroller.isMapMove = false;
                mCarPos.x = lon;
                mCarPos.y = lat;
                updateMap(false);
            } else {
                mCarPos.x = lon;
                mCarPos.y = lat;
            }
        }
    }

    /**
     * Does nothing until a car position exists. Otherwise it pans so the car's draw position sits
     * under the rotate centre and requests tiles for the new area.
     */
    public void naviMoveCarCenter() {
        if (mCarPos.x == 0 && mCarPos.y == 0)
            return;
        double[] carPoint = map.drawer.locationTransformCoordsDouble(AppCoord.MStoABS_X(mCarPos.x),
                AppCoord.MStoABS_Y(mCarPos.y));
        PointF center = new PointF(getRotateCenterX(), getRotateCenterY());
        PointF centerPoint = mRenderer.projectToMap(center);
        float xOff = (float) (carPoint[0] - centerPoint.x);
        float yOff = (float) (carPoint[1] - centerPoint.y);
        moveMapByScreenOffset(xOff, yOff);
        map.mapCache.requestMap();
    }

    // 打开地图
    public boolean openMap(int lon, int lat, int scale) {

        // Keeps the current angle and goes to the given position and scale.
        return moveMap(lon, lat, scale, map.scroller.app_angle);
    }

    /**
     * Converts the raw coordinates with AppCoord before mapGo and reports the converted values to
     * the listener. Toolbar state and redraw happen only on success, but tiles are requested in
     * every case that passes the coordinate check.
     */
    private boolean moveMap(int lon, int lat, int scale, int angle) {
        boolean ret = false;
        if (lon <= 0 || lat <= 0)
            return ret;
        lon = AppCoord.MStoABS_X(lon);
        lat = AppCoord.MStoABS_Y(lat);
        ret = map.mapGo(lon, lat, scale, angle);
        if (mMapListener != null && ret)
            mMapListener.onMapChanged(lon, lat, scale, angle);
        if (ret) {
            initMapToolBarState();
            map.scroller.isMapMove = false;
            updateMap(false);// 正常渲染
        }
        map.mapCache.requestMap();
        return ret;
    }

    boolean setZoomLevelRangle(int wMinLevel, int wMaxLevel) {
        return map.setZoomLevelRangle(wMinLevel, wMaxLevel);
    }

    // 设置比例尺
    int setScale(int scale) {
        // Accepts scales from the minimum up to one above the maximum; anything else returns -1
        // without changes.
        int ret = -1;
        if ((scale < map.getMinScale()) || scale > (map.getMaxScale() + 1))
            return ret;
        ret = setMapScale(scale);
        return ret;
    }

    // 直接设比例尺
    protected int setMapScale(int scale) {
        // Applies the scale, then updates both zoom buttons by comparing the resulting app_scale
        // with the engine's limits. The listener receives the requested scale and the current
        // centre and angle.
        int ret = map.setScale(scale);
        mMapView.setEnableZoomOut(map.scroller.app_scale != map.getMinScale());
        mMapView.setEnableZoomIn(map.scroller.app_scale != map.getMaxScale());
        if (mMapListener != null)
            mMapListener.onMapChanged(map.scroller.app_cx, map.scroller.app_cy, scale, map.scroller.app_angle);
        map.scroller.isMapZoom = true;
        return ret;
    }

    // 地图放大
    int zoomIn() {
        // Zooms by 2 units and forces a full refresh only if the zoom took place. It returns the
        // scale after the call.
        boolean isZoom = onMapZoomIn(2);
        if (isZoom)
            updateMap(true);
        return map.scroller.app_scale;
    }

    // 地图缩小
    int zoomOut() {
        // In 3D the camera angle is raised by 8 degrees before the level step down.
        if (mIs3DMode)
            mCameraAngle += 8;
        boolean isZoom = onMapZoomOut(2);
        if (isZoom)
            updateMap(true);
        return map.scroller.app_scale;
    }

    /**
     * Ignored while a navigation rotation is running. Negative angles get 360 added and angles
     * above 360 are reduced modulo 360, so -30 becomes 330 and 400 becomes 40. Outside navigation
     * the angle goes to rotate_app_angle, which onDrawFrame copies into app_angle; in navigation
     * it is written to app_angle directly.
     */
    public void rotate(int angle) {
        if (mIsRotateAnimDoing) {
            return;
        }
        if (angle < 0) {
            angle += 360;
        }
        if (angle > 360) {
            angle = angle % 360;
        }

        mRotatedAngle = angle;
        if (mMapListener != null) {
            mMapListener.onMapChanged(map.scroller.app_cx, map.scroller.app_cy, map.scroller.app_scale,
                    angle);
        }
        if (!isNaviState) {
            map.scroller.rotate_app_angle = angle;
        } else
            map.scroller.app_angle = angle;
        map.scroller.isMapRot = true;
        mMapView.mDirectionButton.postInvalidate();
    }

    // 移动到指定经纬度位置，渲染中心
    boolean moveTo(int x, int y) {
        // Keeps the current scale and angle.
        return moveMap(x, y, map.scroller.app_scale, map.scroller.app_angle);
    }

    boolean moveTo(int x, int y, int angle) {
        return moveMap(x, y, map.scroller.app_scale, angle);
    }

    // 将指定的像素点移动到渲染中心
    boolean moveBy(int wx, int wy) {
        // Pans so the given view pixel moves to the centre: in a 480 px wide view, wx 300 gives
        // xoff 60.
        float xoff = wx - getWidth() / 2f;
        float yoff = wy - getHeight() / 2f;
        moveMapByScreenOffset(xoff, yoff);
        return true;
    }

    /**
     * Feeds the pixel offset to the scroller, then reports the resulting centre. In navigation
     * that is app_cx/app_cy; otherwise it is the move_app centre. Both add abs_spd_x and subtract
     * abs_spd_y. The sky offset moves by xoff/(viewWidth*10), so a 96 px pan in a 480 px view adds
     * 0.02, wrapped back into 0..1.
     */
    protected void moveMapByScreenOffset(float xoff, float yoff) {
        if (!isRun)
            return;
        if (xoff != 0 || yoff != 0) {
            map.scroller.onMapMoveBy(xoff, yoff);
            long cx = (isNaviState ? map.scroller.app_cx : map.scroller.move_app_cx) + map.scroller.abs_spd_x;
            long cy = (isNaviState ? map.scroller.app_cy : map.scroller.move_app_cy) - map.scroller.abs_spd_y;
            if (mMapListener != null)
                mMapListener.onMapChanged(cx, cy, map.scroller.app_scale,
                        map.scroller.app_angle);

            mSkyXCoord += xoff / (miViewWidth * 10);
            if (mSkyXCoord > 1)
                mSkyXCoord -= 1;
            if (mSkyXCoord < 0)
                mSkyXCoord += 1;

            map.scroller.moveMapCenter();
        }
    }

    void setMapListener(MapListener listener) {
        mMapListener = listener;
    }

    MapListener getMapListener() {
        return mMapListener;
    }

    // 触摸图层事件
    @Override
    public void run() {
        // Body of eventThread, looping while isRunning. Each pass checks for a long press, polls
        // the toolbar, sleeps 300 ms while the toolbar is touched or 1000 ms otherwise, and then
        // does idle housekeeping.
        int m_count = 0;
        boolean reqMap = false;
        while (isRunning) {
            if (mMapView == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // A press held over 500 ms is handed to the UI thread. The check repeats every pass
            // while isTouchDown stays true, and onLongTouchMap clears it only when a listener is
            // set.
            if(isTouchDown && touchDownTick > 0
                    && System.currentTimeMillis()-touchDownTick>500){
                // 长按时在UI线程中处理
                post(new Runnable() {
                    public void run() {
                        onLongTouchMap(touchX, touchY);
                    }
                });
            }

            // While the toolbar is touched the view is repainted every 300 ms. After release,
            // reqMap makes one delayed tile request 1000 ms later.
            boolean isAction = mMapView.onTouchToolBar();
            long delay;
            if (isAction) {// 触摸工具栏时缩短等待时间并刷新
                postInvalidate();
                delay = 300;
                reqMap = true;
            } else {
                if (reqMap) {
                    reqMap = false;
                    handler.refreshMapDelay(1000);
                }
                delay = 1000;
            }

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            m_count++;
            boolean isMapActon = map.isMapAction();

            // 每10次处理回收一些块
            if (isMapActon == false && (m_count % 10 == 0)) {
                // Every tenth pass with no map action, about every ten seconds when idle, stale
                // cache entries are dropped and tiles are requested again.
                MapDataCache.clearLostCache();
                needRequestMap();
            }

            // 切换日夜色地图
            cal.setTimeInMillis(System.currentTimeMillis());
            // The day/night check runs in minutes 1 and 31 of each hour. The loop wakes about once
            // a second, so it runs many times during those minutes, and the map is refreshed each
            // time loadLayerInfo reports a change.
            int min = cal.get(Calendar.MINUTE);
            if (isMapActon == false && (min == 1 || min == 31)) {
                boolean isUpdate = procChangeDayNightLayer(getContext());
                if (isUpdate)
                    updateMap(true);
            }
        }
    }

    /**
     * Stops the three worker threads. It clears isRunning so the event loop exits after its
     * current sleep, then clears the engine's cache and the shared resources in MapRes.
     */
    public void onAppStopped() {
        if (threadstrm != null)
            threadstrm.stop();
        if (localthreadstrm != null)
            localthreadstrm.stop();
        if (savethreadstrm != null)
            savethreadstrm.stop();
        if (eventThread != null) {
            isRunning = false;
            eventThread = null;
        }
        if (map != null) {
            map.clearCache();
        }
        MapRes.clear();
    }

    /**
     * Consumes the long click only when a listener exists to receive onLongClickCompass.
     */
    @Override
    public boolean onLongClick(View v) {

        if (mMapListener != null) {
            mMapListener.onLongClickCompass();
            return true;
        }

        return false;
    }

    /**
     * Does nothing while compass clicks are disabled. It tells the listener, flags the one-time
     * car recentre, and turns the map back to north if it is rotated. Outside navigation a helper
     * thread waits one second and hides the compass if the map is still at angle 0.
     */
    @Override
    public void onClick(View v) {

        if (isEnableClickCompass) {

            if (mMapListener != null) {
                isrotateFinished = true;
                mMapListener.onClickCompass();
            }
            if (map.scroller.app_angle % 360 != 0) {
                rotate(0);
                updateMap(true);
            }

            if (!isNaviState) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mRotatedAngle == 0) {
                            isDrawCompass = false;
                            updateMap(true);
                        }
                    }
                }).start();
            }
        }

        postInvalidate();
    }

    /**
     * Turns the map to north and forces a full refresh.
     */
    public void resetAngle() {
        rotate(0);
        updateMap(true);
        postInvalidate();
    }

    /**
     * Turns 3D into a flat top-down view before a capture: it saves the camera angle and distance
     * and widens the zoom range to 5000..59998. It then sets the camera to 90 degrees with no
     * extra distance and resizes the off-screen bitmap to the view size. It does nothing in 2D.
     */
    public void beginCapture() {
        if (mIs3DMode) {
            setZoomLevelRangle(5000, 59998);
            mSavedCameraAngle = mCameraAngle;
            mSavedCameraPos = mAdjustCameraPos;
            mIs3DMode = false;
            mNeedRestore = true;
            mCameraAngle = 90;
            mAdjustCameraPos = 0;
            mIsUpdateOffScreen = true;
            postInvalidate();
            miDrawWidth = miViewWidth;
            miDrawHeight = miViewHeight;
            MapDrawArea.initDrawSize(miDrawWidth, miDrawHeight);
            mRenderer.updateOffScreen(miDrawWidth, miDrawHeight);
            mIsUpdateOffScreen = true;
        }
    }

    /**
     * Restore map state after capture screen
     */
    public void endCapture() {
        // Undoes beginCapture only if it actually left 3D. It restores the 3D zoom range, camera
        // angle and distance, and the 3D draw size from mDraw3dInfo.
        if (mNeedRestore) {
            setZoomLevelRangle(MIN_SCALE_3D, MAX_SCALE_3D);
            mIs3DMode = true;
            mNeedRestore = false;
            mCameraAngle = mSavedCameraAngle;
            mAdjustCameraPos = mSavedCameraPos;
            mIsUpdateOffScreen = true;
            miDrawWidth = mDraw3dInfo.width;
            miDrawHeight = mDraw3dInfo.height;
            MapDrawArea.initDrawSize(miDrawWidth, miDrawHeight);
            mRenderer.updateOffScreen(miDrawWidth, miDrawHeight);
            mIsUpdateOffScreen = true;
            postInvalidate();
        }
    }

    /**
     * Toggles between 2D and 3D. Without isFast it starts the phase animation and renders
     * continuously until endAnimation. With isFast, entering 3D applies the final scale, size and
     * camera at once, while leaving 3D still runs the phases but each one reaches its target in
     * one frame.
     */
    public boolean changeDisplayMode(boolean isFast) {
        if (mIs3DMode == false) {
            post(new Runnable() {
                @Override
                public void run() {
                    mMapView.setMapToolbarButtonEnable(0,
                            mMapView.isEnableZoomIn());
                }
            });
        }

        isAniFast = isFast;
        mIs3DMode = !mIs3DMode;
        mMapView.setMapDisplayModeButtonText(mIs3DMode);
        if (!isFast) {
            if (mIs3DMode) {
                // Both scales start at the current 2D scale; the scale animation then raises
                // mCur3DScale toward the 3D target.
                mCur3DScale = mCur2DScale = map.scroller.app_scale;
                m3DScaleLevel = DEFAULT_SCALE_LEVEL;
                mAnimationMode = ANIMATION_SCALE;

                mIsToolbarAction = false;
            } else {
                setZoomLevelRangle(5000, 59998);
                if (mCur2DScale < 59998)
                    mMapView.setEnableZoomIn(true);
                if (mCur2DScale > 5000)
                    mMapView.setEnableZoomOut(true);
                mAnimationMode = ANIMATION_CAMERA;
            }
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            if (mIs3DMode) {
                mCur2DScale = map.scroller.app_scale;
                // 54000 + 3200 = 57200, the same scale setDrawParams gives for level 8: 54000 + 8
                // * 6000 / 15 = 57200. The fast path therefore lands on the default level's scale.
                mCur3DScale = MIN_SCALE_3D + 3200;
                m3DScaleLevel = DEFAULT_SCALE_LEVEL;
                setMapScale(mCur3DScale);
                mCurrentMapLevel = map.getMapLevel(mCur3DScale);
                mAdjustCameraPos = mDraw3dInfo.maxCameraDist
                        - (mDraw3dInfo.maxCameraDist - mDraw3dInfo.minCameraDist)
                        / LEVEL_NUM * DEFAULT_SCALE_LEVEL;
                if (isNeedUpdateMapSize()) {
                    updateMapSize();
                    map.refresh();
                    mIsDraw3DObj = true;
                }
                mCameraAngle = mDraw3dInfo.maxCameraAngle
                        - (mDraw3dInfo.maxCameraAngle - mDraw3dInfo.minCameraAngle)
                        / LEVEL_NUM * DEFAULT_SCALE_LEVEL;

            } else {
                setZoomLevelRangle(5000, 59998);
                mAnimationMode = ANIMATION_CAMERA;
                setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        }

        return mIsChangeViewMode;
    }

    /**
     * Advances the active phase by one frame and then rebuilds the camera matrices. During
     * navigation the car is recentred without a refresh, because the frame refreshes later if
     * needed.
     */
    private void doModeChangeAnimation(GL10 gl) {
        switch (mAnimationMode) {
            case ANIMATION_SCALE:
                doScaleAnimation();
                break;
            case ANIMATION_CAMERA:
                doCameraAnimation();
                break;
            case ANIMATION_INOUT:
                doInoutAnimation();
                break;
            default:
                break;
        }
        mRenderer.setupDraw(gl);
        if (mMapView.isNaviRunning()) {
            adjustCarCenter(false);
        }
    }

    /**
     * Changes the scale by 800 per frame in navigation and 500 otherwise. Entering 3D raises
     * mCur3DScale to 57200 and then switches to the 3D zoom range and the INOUT phase. Leaving 3D
     * lowers it to the saved 2D scale and ends the animation. If the start value is already past
     * the target, the phase ends at once.
     */
    private void doScaleAnimation() {
        int dstScale;
        int speed;
        if (mMapView.isNaviRunning())
            speed = 800;
        else
            speed = 500;

        if (mIs3DMode) {
            dstScale = MIN_SCALE_3D + 3200;
            if (isAniFast)
                mCur3DScale = dstScale;

            if (mCur3DScale < dstScale) {
                // If this step reaches the next map level up, the scale is set to 55000
                // (MIN_SCALE_3D + 1000) instead of the stepped value.
                mCur3DScale += speed;

                // 地图等级的倍数之间避免实际地图大小相同
                if (mCurrentMapLevel == map.getMapLevel(mCur3DScale) - 1)
                    mCur3DScale = MIN_SCALE_3D + 1000;

                if (mCur3DScale >= dstScale) {
                    mCur3DScale = dstScale;
                    setZoomLevelRangle(MIN_SCALE_3D, MAX_SCALE_3D);
                    mAnimationMode = ANIMATION_INOUT;
                    mCurrentMapLevel = -1;
                }
                setMapScale(mCur3DScale);
                mCurrentMapLevel = map.getMapLevel(mCur3DScale);
            } else {
                setZoomLevelRangle(MIN_SCALE_3D, MAX_SCALE_3D);
                mAnimationMode = ANIMATION_INOUT;
                mCurrentMapLevel = -1;
            }
        } else {
            dstScale = mCur2DScale;
            if (isAniFast)
                mCur3DScale = dstScale;

            if (mCur3DScale > dstScale) {
                mCur3DScale -= speed;
                if (mCur3DScale <= dstScale) {
                    mCur3DScale = dstScale;
                    endAnimation();
                }
                setMapScale(mCur3DScale);
            } else {
                setMapScale(dstScale);
                endAnimation();
            }
        }
    }

    /**
     * Returns to the idle state and forces a full refresh. It drops continuous rendering unless a
     * navigation rotation is still running. Half a second later it saves the centre location and
     * redraws the mark view.
     */
    private void endAnimation() {
        mAnimationMode = ANIMATION_NONE;
        mIsRequestRefresh = true;
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                saveCenterLocation();
                mMapView.mMarkView.postInvalidate();
            }
        }, 500);
        if (!mIsRotateAnimDoing)
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Moves the camera by 18 degrees per frame in navigation and 12 otherwise. Entering 3D, the
     * first frame resizes the draw area if needed, and later frames lower the angle to the level-8
     * angle and end the animation. Leaving 3D raises the angle to 90, then turns off 3D content,
     * goes back to the view size and hands over to INOUT. For example, a 60 degree target at 12
     * degrees per step goes 78, 66, 54, clamped to 60.
     */
    private void doCameraAnimation() {
        int speed;
        if (mMapView.isNaviRunning())
            speed = 18;
        else
            speed = 12;

        if (mIs3DMode) {
            if (isNeedUpdateMapSize()) {
                updateMapSize();
                map.refresh();
                mIsDraw3DObj = true;
            } else {
                float dstCameraAngle = mDraw3dInfo.maxCameraAngle
                        - (mDraw3dInfo.maxCameraAngle - mDraw3dInfo.minCameraAngle)
                        / LEVEL_NUM * DEFAULT_SCALE_LEVEL;
                mCameraAngle -= speed;
                if (isAniFast)
                    mCameraAngle = dstCameraAngle;
                if (mCameraAngle <= dstCameraAngle) {
                    mCameraAngle = dstCameraAngle;
                    endAnimation();
                }
            }
        } else {
            mCameraAngle += speed;
            if (isAniFast)
                mCameraAngle = 90;
            if (mCameraAngle >= 90) {
                mCameraAngle = 90;
                mIsDraw3DObj = false;
                mAnimationMode = ANIMATION_INOUT;
                updateMapSize();
                map.refresh();
            }

        }
    }

    /**
     * Moves the camera distance by 40 units per frame in navigation and 20 otherwise, from either
     * side toward the target. In 3D the target is the level-8 distance and the next phase is
     * CAMERA; in 2D the target is 0 and the next phase is SCALE.
     */
    private void doInoutAnimation() {
        float dstPos;
        int speed;
        if (mMapView.isNaviRunning())
            speed = 40;
        else
            speed = 20;

        if (mIs3DMode) {
            dstPos = mDraw3dInfo.maxCameraDist
                    - (mDraw3dInfo.maxCameraDist - mDraw3dInfo.minCameraDist)
                    / LEVEL_NUM * DEFAULT_SCALE_LEVEL;
            if (isAniFast)
                mAdjustCameraPos = dstPos;
            if (mAdjustCameraPos <= dstPos) {
                mAdjustCameraPos += speed;
                if (mAdjustCameraPos >= dstPos) {
                    mAdjustCameraPos = dstPos;
                    mAnimationMode = ANIMATION_CAMERA;
                }
            } else {
                mAdjustCameraPos -= speed;
                if (mAdjustCameraPos <= dstPos) {
                    mAdjustCameraPos = dstPos;
                    mAnimationMode = ANIMATION_CAMERA;
                }
            }
        } else {
            dstPos = 0;
            if (isAniFast)
                mAdjustCameraPos = dstPos;
            if (mAdjustCameraPos <= dstPos) {
                mAdjustCameraPos += speed;
                if (mAdjustCameraPos >= dstPos) {
                    mAdjustCameraPos = dstPos;
                    mAnimationMode = ANIMATION_SCALE;
                }
            } else {
                mAdjustCameraPos -= speed;
                if (mAdjustCameraPos <= dstPos) {
                    mAdjustCameraPos = dstPos;
                    mAnimationMode = ANIMATION_SCALE;
                }
            }
        }
    }

    /**
     * Levels outside 0..15 are ignored. Level 0 gives the maximum camera angle and distance and
     * scale 54000. Level 15 gives the minimum angle and distance and scale 60000. Level 8 gives
     * scale 57200.
     */
    protected void setDrawParams(int level) {
        if (level >= 0 && level <= LEVEL_NUM) {
            m3DScaleLevel = level;
            mCameraAngle = mDraw3dInfo.maxCameraAngle
                    - (mDraw3dInfo.maxCameraAngle - mDraw3dInfo.minCameraAngle)
                    / LEVEL_NUM * level;
            mAdjustCameraPos = mDraw3dInfo.maxCameraDist
                    - (mDraw3dInfo.maxCameraDist - mDraw3dInfo.minCameraDist)
                    / LEVEL_NUM * level;
            setMapScale(MIN_SCALE_3D + m3DScaleLevel
                    * (MAX_SCALE_3D - MIN_SCALE_3D) / LEVEL_NUM);
        }
    }

    boolean isEnableClickCompass() {
        return isEnableClickCompass;
    }

    void setEnableClickCompass(boolean isEnableClickCompass) {
        this.isEnableClickCompass = isEnableClickCompass;
    }

    /**
     * Returns early when the compass is hidden. The north needle is rotated by the map angle about
     * the centre of its own image, and only then moved to (cx, cy), so the translation does not
     * shift the pivot. Bitmap filtering and anti-aliasing smooth the rotated edges.
     */
    void drawCompass(Canvas canvas, int cx, int cy) {
        if (!mMapView.isShowCompass()) {
            return;
        }
        Matrix matrix = new Matrix();

        Bitmap compassBase = MapRes.compassBase;

        // Draw compass north pointing
        if (MapRes.compassNorth != null) {
            matrix.postRotate(map.scroller.app_angle,
                    MapRes.img_commpass_part_w / 2f,
                    MapRes.img_commpass_part_h / 2f);
            matrix.postTranslate(cx, cy);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(MapRes.compassNorth, matrix, null);
        }

    }

    /**
     * (0,0) resets the centre to the middle of the screen. Any other point is stored as an offset
     * from half the ScreenAdapter size: on a 480 px wide screen, cx 300 stores 60. The off-screen
     * flag is raised only once the engine exists.
     */
    void setRotateCenter(int cx, int cy) {
        if (cx == 0 && cy == 0) {
            rotateXOff = 0;
            rotateYOff = 0;
        } else {
            rotateXOff = cx - (ScreenAdapter.getWidth() >> 1);
            rotateYOff = cy - (ScreenAdapter.getHeight() >> 1);
        }

        if (map != null)
            mIsUpdateOffScreen = true;
    }

    int getRotateOffsetX() {
        return rotateXOff;
    }

    int getRotateOffsetY() {
        return rotateYOff;
    }

    int getRotateCenterX() {
        return rotateXOff + (ScreenAdapter.getWidth() >> 1);
    }

    int getRotateCenterY() {
        return rotateYOff + (ScreenAdapter.getHeight() >> 1);
    }

    void resetRotateCenter() {
        rotateXOff = rotateYOff = 0;
        mIsUpdateOffScreen = true;
    }

    int getRotateXOff() {
        return rotateXOff;
    }

    int getRotateYOff() {
        return rotateYOff;
    }

    public void setmIsScreen(boolean mIsScreen) {
        mIsCpScreen = mIsScreen;
    }

    public void drawCross(Canvas canvas) {
        if (g == null) {
            g = new Graphics();
        }
        // Reuses the shared Graphics wrapper for the given canvas.
        g.setCanvas(canvas);
        drawCross(g);
    }

    private void drawCross(Graphics graphics) {
        // The cross is centred on the rotate centre, not the view centre, so it follows
        // setRotateCenter. VGA screens use thicker, longer arms with a wider gap.
        int x = getRotateCenterX();
        int y = getRotateCenterY();
        int w = ScreenAdapter.isVga() ? 4 : 3; // 画出的十字宽度
        int h = ScreenAdapter.isVga() ? 14 : 8; // 画出的十字长度
        int round = ScreenAdapter.isVga() ? 9 : 6; // 到画的中线距离

        drawCrossNormal(graphics, x, y, w, h, round);
    }

    /**
     * 画出一个带边框的十字标志 框为白色，十字为红色
     *
     * @param graphics 画布
     * @param x0       起点X坐标
     * @param y0       起点Y坐标
     * @param w        画出的十字宽度
     * @param h        画出的十字长度
     * @param round    到画的中线距离
     **/
    void drawCrossFrame(Graphics graphics, int x0, int y0, int w, int h,
                        int round) {
        // Draws four L-shaped corner brackets around (x0, y0). Each one has a grey shadow offset
        // by 2 px, then a white border 1 px larger on every side, then the red fill. This order
        // matters because each fill covers the one before it. Each arm is h long and w thick, with
        // its inner edge round pixels from the centre.
        int x, y;
        // 左上
        x = x0 - round - h;
        y = y0 - round - h;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, h, w);
        graphics.fillRect(x + 2, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);
        graphics.fillRect(x - 1, y - 1, w + 2, h + 2);

        graphics.setColor(0xff1707); // 红色十字
        graphics.fillRect(x, y, h, w);
        graphics.fillRect(x, y, w, h);

        // 右上
        x = x0 + round;
        y = y0 - round - h;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, h, w);
        graphics.fillRect(x + 2 + h - w, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);
        graphics.fillRect(x - 1 + h - w, y - 1, w + 2, h + 2);

        graphics.setColor(0xff1707); // 红色十字
        x = x0 + round;
        graphics.fillRect(x, y, h, w);
        x = x0 + round + h - w;
        graphics.fillRect(x, y, w, h);

        // 左下
        x = x0 - round - h;
        y = y0 + round + h - w;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, h, w);
        y = y0 + round;
        graphics.fillRect(x + 2, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        y = y0 + round + h - w;
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);
        y = y0 + round;
        graphics.fillRect(x - 1, y - 1, w + 2, h + 2);

        graphics.setColor(0xff1707); // 红色十字
        y = y0 + round + h - w;
        graphics.fillRect(x, y, h, w);
        y = y0 + round;
        graphics.fillRect(x, y, w, h);

        // 右下
        graphics.setColor(0x807E7A); // 色阴影
        x = x0 + round;
        y = y0 + round + h - w;
        graphics.fillRect(x + 2, y + 2, h, w);
        x = x0 + round + h - w;
        y = y0 + round;
        graphics.fillRect(x + 2, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        x = x0 + round;
        y = y0 + round + h - w;
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);
        x = x0 + round + h - w;
        y = y0 + round;
        graphics.fillRect(x - 1, y - 1, w + 2, h + 2);

        graphics.setColor(0xff1707); // 红色十字
        x = x0 + round;
        y = y0 + round + h - w;
        graphics.fillRect(x, y, h, w);
        x = x0 + round + h - w;
        y = y0 + round;
        graphics.fillRect(x, y, w, h);
    }

    /**
     * 画出一个普通十字标志 框为白色，十字为蓝色
     *
     * @param graphics 画布
     * @param x0       起点X坐标
     * @param y0       起点Y坐标
     * @param w        画出的十字宽度
     * @param h        画出的十字长度
     * @param round    到画的中线距离
     **/
    private void drawCrossNormal(Graphics graphics, int x0, int y0, int w,
                                 int h, int round) {
        // Draws four separate bars, left, right, up and down, with a gap of round pixels around
        // the centre. Each has a shadow, a white border and a blue fill. With w 3, h 8 and round
        // 6, the left bar covers x0-14 to x0-6 horizontally and starts at y0-1, because w/2 is 1.
        int x, y;
        // 左
        x = x0 - round - h;
        y = y0 - w / 2;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, h, w);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);

        graphics.setColor(0x007fff); // 蓝色十字
        graphics.fillRect(x, y, h, w);

        // 右
        x = x0 + round;
        y = y0 - w / 2;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, h, w);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, h + 2, w + 2);

        graphics.setColor(0x007fff); // 蓝色十字
        graphics.fillRect(x, y, h, w);

        // 上
        x = x0 - w / 2;
        y = y0 - round - h;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, w + 2, h + 2);

        graphics.setColor(0x007fff); // 蓝色十字
        graphics.fillRect(x, y, w, h);

        // 下；
        x = x0 - w / 2;
        y = y0 + round;
        graphics.setColor(0x807E7A); // 色阴影
        graphics.fillRect(x + 2, y + 2, w, h);

        graphics.setColor(0xffffff); // 白边框
        graphics.fillRect(x - 1, y - 1, w + 2, h + 2);

        graphics.setColor(0x007fff); // 蓝色十字
        graphics.fillRect(x, y, w, h);
    }

    public int[] posToScreen(int iX, int iY) {
        return mRenderer.posToScreen(iX, iY);
    }

    public boolean isRun() {
        // Reports whether the event thread is alive, not the isRun pan switch.
        boolean isOK = eventThread != null ? eventThread.isAlive() : false;
        return isOK;
    }

    boolean isDoubleCache() {
        return map != null ? map.isDoubleCache() : false;
    }

    Bitmap getMapDrawingCache() {
        return map != null ? map.getMapDrawingCache() : null;
    }

    public void saveMapDataToFile() {
        map.saveMapDataToFile();
    }

    public boolean downloadBlockOfRange(int[] x, int[] y, int scale) {
        return map.downloadBlockOfRange(x, y, scale);
    }

    public List<MapDrawContent> getDrawContent() {
        return mRenderer.getDrawContent();
    }

    public List<MapBuildingContent> getBuildingList() {
        return mRenderer.getBuildingList();
    }

    public void clearDrawContent() {
        mRenderer.getDrawContent().clear();
    }

    public void clearBuildingContent() {
        mRenderer.getBuildingList().clear();
    }

    public List<MapTextContent2> getMapTextContent() {
        return mRenderer.getmapTextList();
    }

    public void clearDrawTextContent() {
        mRenderer.getmapTextList().clear();
    }

    // 将指定的Surface
    // Veiw坐标转化成MS坐标
    public int[] ConvScreenCoordToDrawCoord(int iX, int iY) {
        // Maps a view pixel to the draw area by matching the centres of the two areas. With a
        // 800x600 draw area and a 480x800 view, (0,0) becomes (160,-100).
        int[] aPos = {miDrawWidth / 2 + iX - miViewWidth / 2,
                miDrawHeight / 2 + iY - miViewHeight / 2};
        return aPos;
    }

    public void setScaleToShowRoute(int slon, int slat, int elon, int elat,
                                    int view_width, int view_height) {
        // Computes one scale for the horizontal extent and one for the vertical extent. It applies
        // the smaller, which is the further-out view, so both fit. It widens the zoom range to the
        // 2D limits first and forces a refresh next frame.
        int scalex = map.getScaleToshowX(elon - slon, view_width);
        int scaley = map.getScaleToshowY(elat - slat, view_height);
        setZoomLevelRangle(5000, 59998);
        map.setScale(scalex >= scaley ? scaley : scalex);
        map.scroller.isMapZoom = true;
        mIsRequestRefresh = true;
    }

    public boolean isCpScreen() {
        return mIsCpScreen;
    }

    public void setAccuracy(int setAccuracy) {
        accuracy = setAccuracy;
    }

    /**
     * GL renderer that owns the textured quads, the off-screen map bitmap and the 2D overlay
     * bitmap. It also holds the content lists other code fills. setupDraw saves the projection and
     * view matrices and viewport, and project, unProject and projectToMap use them to convert
     * between screen and map-plane coordinates.
     */
    public class Renderer implements GLSurfaceView.Renderer, IMapTransform {
        Paint framepaint;
        Paint circlepaint;
        private int mSkyImageW;
        private int mSkyImageH;
        private int mCurrentSky;
        private Quad mMapQuad;
        private Quad mSkyQuad;
        private Quad mTextQuad;
        private Quad mNaviCarQuad;
        private Quad mNaviNodeQuad;
        private Quad mCurNodeQuad;
        private Quad mSmallCarQuad;
        private Bitmap offScreenBmp = null;
        private Bitmap bmpScreen2D = null;
        private Graphics offScreenGrap = null;
        private Graphics gpScreen2D = null;
        private float fRotateCenterY = 0;
        private List<MapDrawContent> mContentList = new LinkedList<MapDrawContent>();
        private List<MapBuildingContent> mBuildingtList = new LinkedList<MapBuildingContent>();
        private List<MapTextContent2> mContentTextList = new LinkedList<MapTextContent2>();
        private MapContentComparator mContentComp = new MapContentComparator();
        private float[] mGlViewMatrix = new float[16];
        private float[] mGlProjectionMatrix = new float[16];
        private int[] mGlViewPort = new int[4];
        long splashtime = 0L;

        public int getDrawWidth() {
            return miDrawWidth;
        }

        public int getDrawHeight() {
            return miDrawHeight;
        }

        public List<MapDrawContent> getDrawContent() {
            return mContentList;
        }

        public List<MapBuildingContent> getBuildingList() {
            return mBuildingtList;
        }

        public List<MapTextContent2> getmapTextList() {
            return mContentTextList;
        }

        /**
         * Works on the text content list. Every entry is first transformed with the map offsets,
         * then the list is sorted with mContentComp, then each entry is drawn clipped to
         * m3DClipRect. The sort runs only after all transforms are done.
         */
        void DrawContentList(MAPRVMCodeDrawer drawer, Graphics grap,
                             int iOffsetX, int iOffsetY) {
            if (mContentTextList.isEmpty()) {
                return;
            }
            Iterator<MapTextContent2> it = mContentTextList.iterator();
            MapDrawContent stContent;
            while (it.hasNext()) {
                stContent = it.next();
                stContent.ProceTransform(this, iOffsetX, iOffsetY);
            }
            // 进行Mark的排序
            Collections.sort(mContentTextList, mContentComp);

            // 绘制文字以及图标
            it = mContentTextList.iterator();
            while (it.hasNext()) {
                stContent = it.next();
                stContent.DrawContent(drawer, grap, m3DClipRect);
            }
        }

        /**
         * Rejects points outside the draw area. Otherwise it projects the point, with the draw
         * centre as origin and y up, and accepts it only if it lands inside the view.
         */
        private boolean isObjectVisible(int x, int y) {
            if (y < 0 || y > miDrawHeight || x < 0 || x > miDrawWidth)
                return false;

            float[] winCoords = project(x - miDrawWidth / 2, miDrawHeight / 2 - y, 0);
            float scrX = winCoords[0];
            float scrY = winCoords[1];

            return scrX >= 0 && scrX <= miViewWidth
                    && scrY >= 0 && scrY <= miViewHeight;
        }

        /**
         * Loads a new sky texture only when switching between day and night. It uses 0.66 of the
         * texture width starting at mSkyXCoord, so panning scrolls the sky, and places a square
         * quad as wide as the draw area at its top edge.
         */
        private void DrawSky(GL10 gl) {
            int sky_day;
            if (isDayMapColor())
                sky_day = R.raw.sky_day;
            else
                sky_day = R.raw.sky_night;

            if (mCurrentSky != sky_day) {
                mCurrentSky = sky_day;
                Bitmap skyBitmap = Utils.loadRawImage(getResources(), mCurrentSky);
                mSkyImageW = skyBitmap.getWidth();
                mSkyImageH = skyBitmap.getHeight();
                mSkyQuad.setTexture(gl, skyBitmap, false);
                skyBitmap.recycle();
            }
            mSkyQuad.setTexCoods(mSkyXCoord, 0f, 0.66f, 1f);
            mSkyQuad.setSize(miDrawWidth, miDrawWidth); // 这里假设天空贴图是矩形的，否则宽高比需按照贴图来
            mSkyQuad.draw(gl, 0, 0, miDrawWidth / 2, -miDrawHeight / 2);
        }

        /**
         * Offsets each mark by the map's draw offset and draws a 3D model for marks that have a
         * non-zero icon id and are visible, with the draw centre as origin.
         */
        private void Draw3DMark(GL10 gl) {
            if (mContentList.isEmpty())
                return;

            Iterator<MapDrawContent> it = mContentList.iterator();
            while (it.hasNext()) {
                MapDrawContent stContent = it.next();
                int x = stContent.miX + map.getOffPosX();
                int y = stContent.miY + map.getOffPosY();
                int iconId = ((MapMarkContent) stContent).misid;
                if (iconId != 0 && isObjectVisible(x, y)) {
                    mMark3dModel.draw(gl, iconId, x - miDrawWidth / 2, y - miDrawHeight / 2);
                }
            }
        }

        /**
         * Per-frame pipeline on the GL thread. It syncs the scroller, runs the camera or mode
         * animation, runs the navigation rotation, applies pending off-screen updates and
         * refreshes, then paints the map and overlay bitmaps through onDraw. It then uploads the
         * map bitmap as a texture, draws it, and in 3D adds sky, markers, buildings and the
         * overlay texture.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            if (isNaviState == false) {
                // Outside navigation, pan and rotation input goes to the move and rotate fields,
                // and these are copied into the live centre and angle once per frame here.
                map.scroller.app_cx = map.scroller.move_app_cx;
                map.scroller.app_cy = map.scroller.move_app_cy;
                map.scroller.app_angle = map.scroller.rotate_app_angle;
            }

            if (mAnimationMode == ANIMATION_NONE)
                setupDraw(gl);
            else
                doModeChangeAnimation(gl);

            doNaviRotateAnim();

            if (map.cur_level.map_level == 'i' && isNaviState) {
                iswideRoad = true;
            } else {
                iswideRoad = false;
            }

            // 导航状态下，移动车标居中
            if (mMapView.isNavi() && mIs3DMode == true && isrotateFinished) {
                adjustCarCenter(true);
                isrotateFinished = false;
            }

            if (mIsUpdateOffScreen) {
                mIsUpdateOffScreen = false;
                map.updateOffScreen();

                map.setUpDrawMapLevel();
                map.setDrawMapFlag(true);
                needRequestMap();// 加载图块

                mIsRequestRefresh = true;
            }
            if (mIsRequestRefresh) {
                mIsRequestRefresh = false;
                map.refresh();// 刷新

                if (route_state == 2) {
                    drawListner(map.offScreenGraphics.getCanvas(),
                            map.offScreenGraphics.getCanvas());
                }
                mIsBuildingUpdate = true;
            }

            // 保留2D内容
            bmpScreen2D.eraseColor(0);
            // The projected top-middle point of the draw area gives the top row of the visible
            // map. The clip rect runs from that row to the bottom of the view.
            int[] topMid = posToScreen(miDrawWidth / 2, 0);
            m3DClipRect.set(0, topMid[1], miViewWidth, miViewHeight);
            onDraw(offScreenGrap.getCanvas(), gpScreen2D.getCanvas());

            if (mIsDraw3DObj) {
                DrawContentList(map.drawer, gpScreen2D, map.getOffPosX(),
                        map.getOffPosY());
            }

            gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            mMapQuad.setSize(miDrawWidth, miDrawHeight);
            mMapQuad.setTexture(gl, offScreenBmp, false);
            // Textures are padded to a power of two, so only part of each axis holds the map: a
            // width of 800 pads to 1024, giving 0.78125.
            mMapQuad.setTexCoods(0, 0,
                    1f * miDrawWidth / Utils.nextPow2(miDrawWidth),
                    1f * miDrawHeight / Utils.nextPow2(miDrawHeight));
            mMapQuad.draw(gl, 90, 0, 0, 0); // 画地图（3D，含拉图标）
            if (mIsDraw3DObj) {
                DrawSky(gl);

                drawNaviNode(gl);

                drawNaviCar(gl);

                drawCurNode(gl);

                drawBuilding(gl);

                drawTextMark(gl);
            }

        }

        /**
         * Switches to an orthographic projection the size of the view, with an identity model view
         * at z -20, inside the 10..500 depth range. The overlay bitmap then maps one to one onto
         * screen pixels. Both matrices are pushed and popped so the perspective camera is restored
         * afterwards.
         */
        private void drawTextMark(GL10 gl) {
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glOrthof(-miViewWidth / 2, miViewWidth / 2, -miViewHeight / 2, miViewHeight / 2, 10f, 500f);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, -20);

            mTextQuad.setSize(miViewWidth, miViewHeight);
            mTextQuad.setTexture(gl, bmpScreen2D, false);
            mTextQuad.setTexCoods(0, 0, 1f * miViewWidth
                            / Utils.nextPow2(miViewWidth),
                    1f * miViewHeight / Utils.nextPow2(miViewHeight));
            mTextQuad.draw(gl, 0, 0, 0, 0, true);

            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPopMatrix();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPopMatrix();
        }

        /**
         * Places the car with the draw centre as origin, raised one unit above the map plane and
         * turned by its heading. Depth testing is off while it is drawn, so buildings cannot hide
         * it.
         */
        private void drawNaviCar(GL10 gl) {
            if (isDrawNaviCar && posInMap(naviCarPos)) {
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glPushMatrix();
                gl.glTranslatef(naviCarPos.x - miDrawWidth / 2, 1, naviCarPos.y - miDrawHeight / 2);
                gl.glRotatef(naviCarAngle, 0, -1, 0);
                mNaviCarQuad.draw(gl, 90, 0, 0, 0, true);
                gl.glPopMatrix();
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }
        }

        /**
         * The quad is resized every frame because the accuracy radius can change between frames.
         * The position quad and the small car quad are drawn at the same spot.
         */
        private void drawCurNode(GL10 gl) {
            if (isDrawCur && posInMap(curPos)) {
                mCurNodeQuad.setSize(getCircleRadius(),getCircleRadius());
                if(splashtime==0){
                    splashtime=System.currentTimeMillis();
                }
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glPushMatrix();
                gl.glTranslatef(curPos.x - miDrawWidth / 2, 1, curPos.y - miDrawHeight / 2);
                mCurNodeQuad.draw(gl, 90, 0, 0, 0, true);
                mSmallCarQuad.draw(gl, 90, 0, 0, 0, true);
                gl.glPopMatrix();
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }
        }
        /**
         * Depth testing is turned off around each node and back on after it, so markers are never
         * hidden by buildings.
         */
        private void drawNaviNode(GL10 gl) {
            if (isDrawNaviNode) {
                for (PointF pos : naviNodes) {
                    if (posInMap(pos)) {
                        gl.glDisable(GL10.GL_DEPTH_TEST);
                        gl.glPushMatrix();
                        gl.glTranslatef(pos.x - miDrawWidth / 2, 1, pos.y - miDrawHeight / 2);
                        mNaviNodeQuad.draw(gl, 90, 0, 0, 0, true);
                        gl.glPopMatrix();
                        gl.glEnable(GL10.GL_DEPTH_TEST);
                    }
                }
            }
        }

        /**
         * Strict bounds, so points exactly on the draw-area edge or at 0 count as outside.
         */
        private boolean posInMap(PointF pos) {
            return pos.x > 0 && pos.x < miDrawWidth && pos.y > 0 && pos.y < miDrawHeight;
        }

        /**
         * Rebuilds the models only after a refresh, when the map angle differs from the one the
         * models were built for, or during the camera phase. The size factor grows with the level,
         * for example 0.3 + 0.7 / 15 * 8 ≈ 0.673 at level 8, and heights are 25 units per building
         * height step.
         */
        private void drawBuilding(GL10 gl) {
            int angle = mModelManager.getAppAngle() - map.scroller.app_angle;
            if (mIsBuildingUpdate || angle != 0
                    || mAnimationMode == ANIMATION_CAMERA) {
                mModelManager.clear();
                mModelManager.setAppAngle(map.scroller.app_angle);
                // Compute a building's scale factor from 0.3 to 1
                mModelManager.setScaleFactor(0.3f + 0.7f / LEVEL_NUM
                        * m3DScaleLevel);
                for (MapBuildingContent building : mBuildingtList) {
                    mModelManager.addModel(
                            building,
                            BUILDING_HEIGHT * building.height, 0, 0);
                }
                mIsBuildingUpdate = false;
            }
            mModelManager.drawModels(gl, map.getOffPosX(),
                    map.getOffPosY());
        }

        /**
         * Unprojects the screen point at the near and far depth, then intersects that ray with the
         * z = 0 plane. The widget y is flipped because GL window coordinates start at the bottom.
         * The hit point is returned in widget pixels.
         */
        public PointF calc2DPoint(PointF widgetPoint) {
            float[] vector1 = unProject(widgetPoint.x, -widgetPoint.y
                    + miViewHeight, 0);
            float[] vector2 = unProject(widgetPoint.x, -widgetPoint.y
                    + miViewHeight, 1);
            float px = vector1[0];
            float py = vector1[1];
            float pz = vector1[2];
            float dx = vector1[0] - vector2[0];
            float dy = vector1[1] - vector2[1];
            px = px + dx * pz / (vector2[2] - pz);
            py = py + dy * pz / (vector2[2] - pz);
            return glToWidget(new PointF(px, py));
        }

        /**
         * Uses the same ray-plane intersection as calc2DPoint, then converts from GL coordinates
         * (centre origin, y up) to draw-area pixels (top-left origin, y down). In an 800x600 draw
         * area the GL origin becomes (400,300).
         */
        public PointF projectToMap(PointF scrPt) {
            float[] orgPt1 = unProject(scrPt.x, -scrPt.y + miViewHeight, 0);
            float[] orgPt2 = unProject(scrPt.x, -scrPt.y + miViewHeight, 1);
            float px = orgPt1[0];
            float py = orgPt1[1];
            float dx = orgPt1[0] - orgPt2[0];
            float dy = orgPt1[1] - orgPt2[1];
            float pz = orgPt1[2];
            float center = orgPt2[2];
            px = px + dx * pz / (center - pz);
            py = py + dy * pz / (center - pz);
            return new PointF(miDrawWidth / 2 + px, -py + miDrawHeight / 2);
        }

        public PointF glToWidget(PointF glPoint) {
            return new PointF(glPoint.x + miViewWidth / 2, -glPoint.y
                    + miViewHeight / 2);
        }

        /**
         * Android's gluUnProject returns a homogeneous 4-vector, so each component is divided by w
         * to get the 3D point.
         */
        private float[] unProject(float x, float y, float z) {
            float[] vec0 = new float[4];

            float[] vec = new float[3];

            GLU.gluUnProject(x, y, z, mGlViewMatrix, 0, mGlProjectionMatrix, 0,
                    mGlViewPort, 0, vec0, 0);
            vec[0] = vec0[0] / vec0[3];
            vec[1] = vec0[1] / vec0[3];
            vec[2] = vec0[2] / vec0[3];

            return vec;
        }

        private float[] projToScreen(float x, float y) {
            return project(x, y, 0);
        }

        /**
         * Uses the matrices saved by the last setupDraw, so results match the camera of the latest
         * frame.
         */
        public float[] project(float x, float y, float z) {
            float[] vec = new float[4];
            GLU.gluProject(x, y, z, mGlViewMatrix, 0, mGlProjectionMatrix, 0,
                    mGlViewPort, 0, vec, 0);

            return vec;
        }

        private void setupDraw(GL10 gl) {
            // 0.8284 is 2·tan(22.5°). With the 45 degree field of view, a plane at distance
            // viewHeight / 0.8284 fills the view height exactly, so an 800 px view gives about
            // 965.7 before the extra distance is added.
            float fDrawPosZ = (miViewHeight / 0.8284f + mAdjustCameraPos); // 3D空间里画面的显示
            // 初始位置
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            GLU.gluPerspective(gl, 45.0f, (float) miViewWidth / miViewHeight,
                    10.0f, 3000.0f);
            ((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, mGlProjectionMatrix,
                    0);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();

            // The eye is placed on a circle of radius fDrawPosZ at the camera angle, looking at
            // the origin. The angle therefore sets the tilt, and the distance sets how much map is
            // seen.
            GLU.gluLookAt(gl, 0, fDrawPosZ
                            * (float) Math.sin(Math.toRadians(mCameraAngle)), fDrawPosZ
                            * (float) Math.cos(Math.toRadians(mCameraAngle)), 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f);

            // The 90 degree turn is applied only while reading the matrix and is then popped. The
            // saved matrix used for projection includes it, but the GL model view does not.
            gl.glPushMatrix();
            gl.glRotatef(90, -1, 0, 0);
            ((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mGlViewMatrix, 0);
            gl.glPopMatrix();

            gl.glClearDepthf(1f);
            if (isDayMapColor())
                gl.glClearColor(1f, 1f, 1f, 1f);
            else
                gl.glClearColor(0.2f, 0.2f, 0.3f, 1f);
        }

        /**
         * Sets linear fog that starts closer in landscape than in portrait, with a grey tone
         * chosen by day or night colours. In 2D it turns fog off.
         */
        @SuppressWarnings("unused")
        private void enableFog(GL10 gl) {

            if (mIs3DMode) {
                float[][] fogColor = new float[][]{
                        {0.6f, 0.6f, 0.6f, 1},
                        {0.2f, 0.2f, 0.2f, 1}
                };
                int index = isDayMapColor() ? 0 : 1;
                gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
                gl.glFogfv(GL10.GL_FOG_COLOR, fogColor[index], 0);
                gl.glFogf(GL10.GL_FOG_DENSITY, 0.15f);
                gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);
                gl.glFogf(GL10.GL_FOG_START, ScreenAdapter.isLandMode() ? 300f
                        : 800f);
                gl.glFogf(GL10.GL_FOG_END, 2000f);
                gl.glEnable(GL10.GL_FOG);
            } else {
                gl.glDisable(GL10.GL_FOG);
            }
        }

        /**
         * Detaches the Graphics wrapper from the old bitmap before recycling it, then allocates a
         * new ARGB_4444 bitmap at the requested size.
         */
        public void updateOffScreen(int width, int height) {
            if (null != offScreenBmp) {
                offScreenGrap.setCanvas((Canvas) null);
                offScreenBmp.recycle();
                offScreenBmp = null;
                System.gc();// 提示回收offScreenBmp
            }

            offScreenBmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_4444);
            offScreenGrap = new Graphics(offScreenBmp);
        }


        public Renderer(SurfaceHolder holder) {

        }

        /**
         * Stores the view size, rounding an odd width up to even (481 becomes 482). It picks 3D
         * parameters for the orientation, or defaults when none exist, and saves the viewport for
         * projection. It then recreates the overlay bitmap, resizes the draw area and reapplies
         * the 3D level. A redraw is posted 100 ms later.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            miViewWidth = width;
            miViewHeight = height;
            if (miViewWidth % 2 != 0)
                miViewWidth++;

            mDraw3dInfo = Map3DParam.getDraw3DInfo(width > height);
            if (mDraw3dInfo == null) {
                mDraw3dInfo = Map3DParam.getDefaultInfo(width, height);
            }

            gl.glViewport(0, 0, miViewWidth, miViewHeight);
            gl.glGetIntegerv(GL11.GL_VIEWPORT, mGlViewPort, 0);
            if (bmpScreen2D != null) {
                bmpScreen2D.recycle();
                gpScreen2D.setCanvas(null);
            }
            System.gc();
            bmpScreen2D = Bitmap.createBitmap(miViewWidth, miViewHeight,
                    Bitmap.Config.ARGB_4444);
            gpScreen2D = new Graphics(bmpScreen2D);

            updateMapSize();
            ScreenAdapter.initScreenSize(width, height);
            if (mIs3DMode == true) {
                setDrawParams(m3DScaleLevel);
                mIsDraw3DObj = true;
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    postInvalidate();
                }
            }, 100L);

        }

        /**
         * Runs whenever a GL context is created. Textures from an earlier context are deleted
         * before new quads replace them. The car bitmap textures both the navigation car quad and
         * the small car quad, and each bitmap is recycled once its textures are set.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mMark3dModel = new MapMark3D(gl, getContext());
            if (mMapQuad != null)
                mMapQuad.deleteTexture(gl);
            if (mSkyQuad != null)
                mSkyQuad.deleteTexture(gl);
            if (mTextQuad != null)
                mTextQuad.deleteTexture(gl);
            if (mNaviCarQuad != null)
                mNaviCarQuad.deleteTexture(gl);
            if (mNaviNodeQuad != null)
                mNaviNodeQuad.deleteTexture(gl);
            if (mCurNodeQuad != null)
                mCurNodeQuad.deleteTexture(gl);
            if (mSmallCarQuad != null)
                mSmallCarQuad.deleteTexture(gl);

            mMapQuad = new Quad(false);
            mSkyQuad = new Quad(true);
            mTextQuad = new Quad(false);
            mNaviCarQuad = new Quad(false);
            mNaviNodeQuad = new Quad(false);
            mCurNodeQuad = new Quad(false);
            mSmallCarQuad = new Quad(false);
            mNaviCarQuad.setSize(NAVI_CAR_SIZE, NAVI_CAR_SIZE);
            mCurNodeQuad.setSize(getCircleRadius(),getCircleRadius());
            mSmallCarQuad.setSize(20, 20);
            Bitmap carBitmap = Utils.loadRawImage(getResources(), R.raw.direction_plane);
            mNaviCarQuad.setTexture(gl, carBitmap, true);
            mSmallCarQuad.setTexture(gl, carBitmap, true);

            carBitmap.recycle();

            //我当前位置即将要显示
            circlepaint = new Paint();
            circlepaint.setColor(0x110000FF);
            framepaint = new Paint();
            framepaint.setStyle(Paint.Style.STROKE);
            framepaint.setColor(0xff0000ff);

            Bitmap curBitmap = Utils.loadRawImage(getResources(), R.raw.rada_circle);
            mCurNodeQuad.setTexture(gl, curBitmap, true);
            mNaviNodeQuad.setSize(NAVI_NODE_SIZE, NAVI_NODE_SIZE);
            curBitmap.recycle();

            Bitmap nodeBitmap = Utils.loadRawImage(getResources(), R.raw.node_icon);
            mNaviNodeQuad.setTexture(gl, nodeBitmap, true);
            nodeBitmap.recycle();

        }

        // 将绘制坐标系里坐标转为屏幕坐标
        @Override
        public int[] posToScreen(int iX, int iY) {
            // Converts a draw-area point to the draw centre origin with y up, projects it, rounds,
            // and flips y back to top-down. With an 800 px view, a projected y of 100.2 gives 800
            // - 100.7 = 699.3, which becomes 699. Only the first two slots of the returned array
            // are filled.
            int[] iscreenCoord = new int[4];
            float[] fscreenCoord = projToScreen(iX - miDrawWidth / 2, miDrawHeight / 2 - iY);

            iscreenCoord[0] = (int) (fscreenCoord[0] + 0.5f);
            iscreenCoord[1] = (int) (miViewHeight - (fscreenCoord[1] + 0.5f));
            return iscreenCoord;
        }
    }

    /**
     * Message 100 requests tiles at once. Any other message is a delayed refresh that is skipped
     * if the previous one ran within the current delay; a skipped message still updates
     * lastTouchUpTick. A refresh that runs requests tiles, turns simple drawing off, and redraws
     * fully unless the map is being dragged.
     */
    class RefreshHandler extends Handler {
        private long delay;

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 100)
                map.mapCache.requestMap();
            else {
                if (System.currentTimeMillis() - lastTouchUpTick < delay) {
                    lastTouchUpTick = System.currentTimeMillis();
                    return;
                }
                lastTouchUpTick = System.currentTimeMillis();
                map.mapCache.requestMap();
                map.drawer.SIMPLE_DRAW = false;
                if (!map.scroller.isMapMove)
                    updateMap(true);
            }
        }

        /**
         * Removes any pending refresh message before queuing the new one, so a burst of calls
         * gives a single refresh once the last delay has passed.
         */
        public void refreshMapDelay(long delayMillis) {
            delay = delayMillis;
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0),
                    delayMillis); // 延迟后再请求图块
        }
    }
}
