/*
 * Turns touch events on the map into map actions: one finger pans, a second finger adds pinch
 * zoom, twisting two fingers rotates, two downs within 250 ms count as a double tap, and a fling
 * starts an inertial scroll. onTouch passes each event to the GestureDetector first, which calls
 * onFling and onLongPress; only events it leaves unconsumed reach the switch. Fields carry the
 * gesture across events, such as the last accepted point, the pinch start points, the mode bits
 * and the previous angle, and the up events clear them. run() is the frame loop that advances the
 * scroll a fling started.
 */
package net.lorlalio.android.map.lib.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.lorlalio.android.map.lib.utils.ScreenAdapter;

public class MapSubViewMultiTouch extends MapSubView implements
        GestureDetector.OnGestureListener {
    /**
     * Set to the current time on every move, up and fling that reaches this class.
     */
    public static long lastKeytime = 0;
    /**
     * lastMuTick changes only when a rotation step is recorded; zoom steps within 100 ms of it and
     * long presses within 250 ms of it are ignored. _pre_update_tick is the time of the last frame
     * in run().
     */
    private long lastMuTick, _pre_update_tick;
    private int currentDirect;
    /**
     * Cleared on every ACTION_DOWN and set only when a drag move is accepted, so onFling scrolls
     * only after a real drag, and in 3D only after a drag inside the drawable band.
     */
    private boolean needFling;
    
    /**
     * Mode values are bits: a down sets DRAG, a second pointer ORs in ZOOM (giving 3), and the
     * move branch tests bits with &.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ROTATE = 4;
    private int mode = NONE;
    public static final int LOOP_MSEC = 33;

    /**
     * Holds the position of the first finger on ACTION_DOWN.
     */
    private PointF start = new PointF();
    PointF mid = new PointF();

    
    private double angleOff = 0;

    /**
     * Both fingers' positions when the second finger touched. They are moved forward after each
     * applied zoom step, so the next step measures only the new spread, and they are zeroed on up.
     */
    private float start_x1 = 0;
    private float start_y1 = 0;
    private float start_x2 = 0;
    private float start_y2 = 0;

    /**
     * Smallest side used for the pinch box. Fingers at (100,200) and (110,500) give a width of 10,
     * which is raised to 60, so nearly vertical or horizontal pinches don't produce tiny, jumpy
     * boxes.
     */
    private static final float MINSIZE = 60;

    int MapStartScale = 0;
    
    private static final int NEEDCHANGE = 25;

    /**
     * Each accepted drag step removes the pending message and posts a new one 1000 ms ahead, so
     * this fires only one second after the last move; it then clears isMapMoving and redraws with
     * updateMap(true).
     */
    Handler moveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEEDCHANGE:
                    isMapMoving = false;
                    updateMap(true);
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public static boolean isMapMoving = false;

    /**
     * Built with this class as its listener; it sees every event before the switch in onTouch
     * does.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    public MapSubViewMultiTouch(Context context, MapView mapView) {
        super(context, mapView);
    }

    /**
     * Double-tap state: odd counts store firClick, even counts store secClick, and the two times
     * are compared on every down.
     */
    private int count = 0;
    long firClick = 0;
    long secClick = 0;

    /**
     * Sum of how far each of the two pointers has moved from its stored start point; it needs at
     * least two pointers because it reads index 1.
     */
    float getPassDistance(MotionEvent event) {
        float dx1 = event.getX(0) - start_x1;
        float dy1 = event.getY(0) - start_y1;
        float dist1 = FloatMath.sqrt(dx1 * dx1 + dy1 * dy1);
        float dx2 = event.getX(1) - start_x2;
        float dy2 = event.getY(1) - start_y2;
        float dist2 = FloatMath.sqrt(dx2 * dx2 + dy2 * dy2);
        return dist1 + dist2;
    }

    /**
     * Angle of the line between two fingers, from atan(dx/dy), in degrees within -90..90. Fingers
     * at (0,0) and (100,100) give dx=-100 and dy=-100, so atan(1) = 45. With equal y values the
     * division yields float infinity, which gives ±90.
     */
    private double angle(MotionEvent event) {
        float delta_x = event.getX(0) - event.getX(1);
        float delta_y = event.getY(0) - event.getY(1);
        float hudu = (float) Math.atan(delta_x / delta_y);
        return Math.toDegrees(hudu);
    }

    /**
     * 1000 is outside the -90..90 range of angle() and marks "no previous angle". Up and fling
     * reset it to 1000.
     */
    private double bfAngle = 1000;
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {

    	if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
    		//刚触屏,不能fling
    		needFling = false;
    	}
    	
        if (Is3DMode() && mMapListener != null
                && mMapListener.isMapCanNotBeTouch(event)) {
            // 3D状态时不允许操作地图
            handler.refreshMapDelay(0);
            return true;
        }
        // onFling returns true, so the ACTION_UP that ends a fling returns here and skips the
        // cleanup in the up cases below. onFling resets bfAngle and lastKeytime itself.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
 
        // When multi-touch is disabled, the parent class handles the whole event.
        if (mMapView != null && !mMapView.isEnableMultiTouch()) {
            return super.onTouch(view, event);
        }
        
        if (view != this) {
            return false;
        }
        
        float cur_x = event.getX();
        float cur_y = event.getY();
        // The action is compared without the mask, so this is true only for a first-finger down.
        isTouchDown = event.getAction() == MotionEvent.ACTION_DOWN;

        // Any touch stops a scroll that a fling has running.
        map.scroller.stopMoveMap();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            start.set(event.getX(), event.getY());
            mode = DRAG;
        	touchDownTick = System.currentTimeMillis();
        	MapTrace.setTouchDowmTick(touchDownTick);
            touchX = cur_x;
            touchY = cur_y;
            // Trace: a first down at t=0 gives count 1 and firClick=0 while secClick is still 0,
            // so nothing fires. A second down at t=200 gives count 2 and secClick=200; the gap of
            // 200 is under 250, so a double tap is sent and all three values reset.
            if (count > 2) {
                count = 0;
            }
            count++;
            if (count % 2 == 1) {
                firClick = System.currentTimeMillis();
            } else if (count % 2 == 0) {
                secClick = System.currentTimeMillis();
            }
            if (Math.abs(secClick - firClick) < 250) {
                mMapView.onTouchDown(0);
                mMapView.onTouchUp(0);

                count = 0;
                firClick = 0;
                secClick = 0;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMapView != null) {
                mMapView.showLuopan();//指南针显示
            }
            isSplashCurIcon = false;
            // Before taking the difference, the previous angle gets the sign of the new one, so
            // crossing vertical does not jump. Going from 80 to -85 makes bfAngle -80 and the
            // change -5. Going from 30 to 35 gives a change of 5, so iAngle = rotate_app_angle -
            // 5.
            if (event.getPointerCount() == 2) {
                double nowAngle = angle(event);

                if (nowAngle != bfAngle) {
                    if (nowAngle < 0) {
                        // left
                        bfAngle = -Math.abs(bfAngle);
                    } else {
                        // right
                        bfAngle = Math.abs(bfAngle);
                    }

                    int changeangle = (int) (nowAngle - bfAngle);
                    // While bfAngle still holds the ±1000 marker, the angle is only recorded and
                    // the map is not rotated.
                    if (Math.abs(bfAngle) != 1000) {

                        if (!isDrawCompass) {
                            isDrawCompass = true;
                        }

                        int iAngle;
                        // Outside navigation the rotation builds on rotate_app_angle; during
                        // navigation it builds on app_angle.
                        if (!isNaviState) {
                            iAngle = map.scroller.rotate_app_angle
                                    - changeangle;
                        } else {
                            iAngle = map.scroller.app_angle - changeangle;
                        }
                        rotate(iAngle);
                    }
                    updateMap(false);
                    bfAngle = nowAngle;
                }
            }
            lastKeytime = System.currentTimeMillis();

            boolean isActon = false;
            float yOff;
            float xOff;
            if (mode == DRAG) {
            	
            	MapTrace.setTouchMoveTick(System.currentTimeMillis());
                // The offset is taken from the last accepted point, not from the down point.
                xOff = touchX - cur_x;
                yOff = touchY - cur_y;
                if(mIs3DMode){//3D状态的话, 以2D比例来判断fling是否有效, 如果有效, 则把2D坐标转为3D坐标, 然后比较xOff
	                PointF ptBG = new PointF(touchX, touchY);
	            	PointF m_pPointBG = mRenderer.calc2DPoint(ptBG);
	                PointF ptEND = new PointF(cur_x, cur_y);
	                PointF m_pPointEND = mRenderer.calc2DPoint(ptEND);
	                // The drag counts only when both ends fall inside (0, miDrawHeight) after
	                // conversion; otherwise the offsets are zeroed so the map does not move.
	                if((m_pPointBG.y > 0 && m_pPointBG.y < miDrawHeight) &&
	                		(m_pPointEND.y > 0 && m_pPointEND.y < miDrawHeight)){
	                	xOff = m_pPointBG.x - m_pPointEND.x;
	                	yOff = m_pPointBG.y - m_pPointEND.y;
	                	needFling = true;
	                }else{
	                	xOff = 0;
	                	yOff = 0;
	                }
                }else{
                	needFling = true;
                }

                // A 5 px dead zone. touchX/touchY move forward only when a step is applied, so
                // small moves add up until one axis passes 5.
                if ((Math.abs(xOff) > 5 || Math.abs(yOff) > 5)) {
                    isMapMoving = true;
                    moveHandler.removeMessages(NEEDCHANGE);
                    moveMapByScreenOffset(xOff, yOff);

                    touchX = cur_x;
                    touchY = cur_y;

                    moveHandler.sendEmptyMessageDelayed(NEEDCHANGE, 1000);
                    isActon = true;

                }
                // With no applied step the listener is still told of the touch here; an applied
                // step notifies it further down, after updateMap.
                if (!isActon) {
                    if (mMapListener != null) {
                        mMapListener.onTouchMapMoved();
                    }
                }

            } else {
                // This branch runs while ZOOM is set, because mode is then 3 and not DRAG. It
                // returns false when a rotation step was recorded less than 100 ms ago.
                if (System.currentTimeMillis() - lastMuTick < 100) {
                    return false;
                }
                float x1, x2, y1, y2;

                if ((mode & ZOOM) != 0) {

                    x1 = event.getX(0);
                    y1 = event.getY(0);
                    x2 = event.getX(1);
                    y2 = event.getY(1);

                    float areaWidth = Math.abs(x1 - x2);
                    float areaHeight = Math.abs(y1 - y2);
                    float oAreaWidth = Math.abs(start_x1 - start_x2);
                    float oAreaHeight = Math.abs(start_y1 - start_y2);

                    if (!(areaWidth > MINSIZE)) {
                        areaWidth = MINSIZE;
                    }
                    if (!(areaHeight > MINSIZE)) {
                        areaHeight = MINSIZE;
                    }
                    if (!(oAreaWidth > MINSIZE)) {
                        oAreaWidth = MINSIZE;
                    }
                    if (!(oAreaHeight > MINSIZE)) {
                        oAreaHeight = MINSIZE;
                    }

                    mMapView.onTouchUp(-1);

                    isActon = true;
                    // needChange is how much the diagonal of the box around both fingers has grown
                    // since the stored start points, in pixels.
                    double oldDist = Math.sqrt(oAreaWidth * oAreaWidth
                            + oAreaHeight * oAreaHeight);
                    double curDist = Math.sqrt(areaWidth * areaWidth
                            + areaHeight * areaHeight);

                    double needChange = curDist - oldDist;

                    double  absNeedchange = Math.abs(needChange) ;
                    if(mIs3DMode){
                    	// In 3D one level equals 4% of the screen width: a width of 1080 gives
                    	// 43.2 px, so spreading by 50 px raises the level by one, within 0..15.
                    	// When no step applies, break leaves the switch and skips moving the start
                    	// points forward and the redraw, so the spread keeps adding up against the
                    	// old start.
                    	double scaleStep = ScreenAdapter.getWidth()*0.6/15.0;
                    	//如果放大距离大于scaleStep并且当前Level小于15
		                if(needChange > 0 && absNeedchange >= scaleStep){
		                	if(m3DScaleLevel < 15){
		                		m3DScaleLevel += 1;
		                	}else{
		                		break;
		                	}
		                }else if(needChange < 0 && absNeedchange >= scaleStep ){
		                	if(m3DScaleLevel > 0 ){
		                		m3DScaleLevel -= 1;
		                	}else{
		                		break;
		                	}
		                }else{
		                	break;
		                }
		                //设置级别
		                setDrawParams(m3DScaleLevel);
                    }else{
                    	// In 2D the scale changes by 20 units per pixel of change: growing by 10
                    	// px adds 200.
                    	double newScale = map.scroller.app_scale + needChange * 20; //20 会影响 每滑N个像素，缩放1级
                    	setMapScale((int) (newScale));
                    }
                    
                    if (isActon) {
                        start_x1 = x1;
                        start_x2 = x2;
                        start_y1 = y1;
                        start_y2 = y2;
                    }
                    map.scroller.isMapZoom = true;
                }
                if ((mode & ROTATE) != 0) {
                    double off = angle(event);
                    if (Math.abs(angleOff - off) > Math.toRadians(3)) {
                    	
                        angleOff = off;
                        lastMuTick = System.currentTimeMillis();
                    }
                }
            }
            if (isActon) {
                updateMap(false);
                if (mMapListener != null) {
                    mMapListener.onTouchMapMoved();
                }
            }

            break;
        // Stores the scale and both finger positions as the pinch origin and adds the ZOOM bit to
        // the current mode.
        case MotionEvent.ACTION_POINTER_DOWN:
            MapStartScale = map.scroller.app_scale;
            start_x1 = event.getX(0);
            start_y1 = event.getY(0);
            start_x2 = event.getX(1);
            start_y2 = event.getY(1);
            mode |= ZOOM;
            break;
        // Has no break, so it runs into the POINTER_UP cleanup; only a last-finger up also resets
        // bfAngle and isMapMoving.
        case MotionEvent.ACTION_UP:
            bfAngle = 1000;
            lastKeytime = System.currentTimeMillis();
            isMapMoving = false;
        // Lifting any finger ends every gesture: mode becomes NONE, and the finger left on the
        // screen does not drag until a new down.
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            touchUpTick = System.currentTimeMillis();
            MapTrace.setTouchUpTick(touchUpTick);
            long touchDelt = touchUpTick - touchDownTick ;
            // A touch shorter than 250 ms hides the marker view and reports onExTouchMap(0, 0).
            // Because touchDownTick is zeroed below, a later POINTER_UP gives a large gap and does
            // not report again.
            if(touchDelt > 0 && touchDelt < 250){
                mMapView.mMarkView.setVisibility(View.INVISIBLE);
                if (mMapView.mMapSubView.mMapListener != null) {
                    mMapView.mMapSubView.mMapListener.onExTouchMap(0, 0);
                }
            }
            touchX = touchY = 0;
            map.scroller.isMapMove = false;

            saveCenterLocation();
            handler.refreshMapDelay(500);

            start_x1 = start_y1 = 0;
            start_x2 = start_y2 = 0;
            mode = NONE;
            touchDownTick = 0;
            isOnMove = true;
            break;
        // Actions not listed here, such as cancel, are left unhandled and return false.
        default:
        	return false;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        // Ignored for multi-finger presses and for presses within 250 ms of a rotation step.
        if ((System.currentTimeMillis() - lastMuTick) > 250
                && e.getPointerCount() == 1) {
            onLongTouchMap(e);
        }
    }

    private int _fling_scroll_msec = 1000;

    /**
     * GestureDetector passes the fling velocities in the last two parameters. They are negated and
     * run for _fling_scroll_msec from the current center.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (needFling) {
            map.scroller.stopMoveMap();
            map.scroller.moveMapCenter();
            map.scroller.startScrollScreenSpeed(-distanceX, -distanceY,
                    _fling_scroll_msec);
        }
        bfAngle = 1000;
        lastKeytime = System.currentTimeMillis();
        return true;
    }

    /**
     * Frame loop running while isRunning is set. When at least 33 ms have passed, the scroller
     * advances by the elapsed time and the map is redrawn if it moved; otherwise the loop waits
     * for the remainder. For example, 20 ms elapsed leaves 13 ms, minus any time already spent,
     * with the sleep capped at 33 ms.
     */
    @Override
    public void run() {
        _pre_update_tick = System.currentTimeMillis();
        while (isRunning) {
            long sleep_time = LOOP_MSEC;
            long ct = System.currentTimeMillis();
            int mspf = (int) (ct - _pre_update_tick);
            if (mspf >= LOOP_MSEC) {
                _pre_update_tick = ct;
                if (mspf > 0 && map.scroller.moveMapScrollScreen(mspf)) {
                    updateMap(false);
                }
            } else {
                sleep_time = LOOP_MSEC - mspf;
            }
            sleep_time = sleep_time
                    - (System.currentTimeMillis() - _pre_update_tick);
            if (sleep_time > LOOP_MSEC) {
                sleep_time = LOOP_MSEC;
            }
            while (sleep_time > 0) {
                if (sleep_time > LOOP_MSEC) {
                    sleep_time = sleep_time - LOOP_MSEC;
                    try {
                        Thread.sleep(LOOP_MSEC);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                try {
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
