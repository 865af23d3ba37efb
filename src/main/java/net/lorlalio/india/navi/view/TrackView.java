/*
 * Draws navigation overlays on a MapView: a ring of up to five recent positions, the goal flag,
 * and the current-position car icon. Callers store positions through add, addCurGps, addCarGps and
 * setDrawDest. onDraw later projects each stored coordinate through the MapView and draws bitmaps
 * at the screen point. addCurGps also starts a background thread that steps an accuracy radius and
 * calls postInvalidate from off the UI thread. clear stops those threads and drops every stored
 * position.
 */
package net.lorlalio.india.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.data.TrackData;
import net.lorlalio.india.navi.navigation.NaviProcessor;
import net.lorlalio.india.naviten.R;

public class TrackView extends View implements Runnable {

	private final int MAX_TRACK_COUNT = 5;

	/**
	 * Ring buffer of recent positions, where current_index is the newest slot and is -1 when
	 * nothing has been added. A slot with a zero latitude or longitude counts as empty in onDraw.
	 */
	private TrackData m_ovTrack[] = new TrackData[MAX_TRACK_COUNT];
	private int current_index = -1;

	private Bitmap m_oImg = null;
	private Bitmap m_oMainImg = null;
	private Bitmap m_OffCar = null;
	private Bitmap m_oDestImg = null;
	private Bitmap m_oCirImg = null;
	private TrackData m_oMainTrack = null;
	private TrackData carTrack = null;
	private MapView m_oMapView = null;
	private int m_wCount = 0;
	private int m_wzSize[] = { 0, 29, 49, 69, };
	private Thread m_oThread = null;
	private boolean isRun = false;
	private Thread m_oCirThread = null;

	public static final int RADIUS_NONE = 1;
	public static final int RADIUS_GOOD = 20;
	public static final int RADIUS_NORMAL = 40;
	public static final int RADIUS_BAD = 60;

	private int m_wRadius = RADIUS_NONE;
	private int m_wDraw = RADIUS_NONE;

	private boolean m_bDrawGps = false;
	private int dest[] = new int[2];
	private boolean m_bDrawDest = false;
	private NaviProcessor naviProcessor;
	long splashtime = 0L;

   private int carAngle;
   private int carRotAngle;

	/**
	 * When enabled, reads the goal point from NaviProcessor and stores it in dest after AppCoord
	 * conversion. Disabling only clears the flag, so dest keeps the old point until the next
	 * enable.
	 */
	public void setDrawDest(boolean bDraw) {
		m_bDrawDest = bDraw;
		if (m_bDrawDest) {
			naviProcessor = NaviProcessor.getInstance();
			int longitude = naviProcessor.getNaviLibParam().getGoalPoint()
					.location().longitude;
			int latitude = naviProcessor.getNaviLibParam().getGoalPoint()
					.location().latitude;
			int lon = AppCoord.MStoABS_X(longitude);
			int lat = AppCoord.MStoABS_Y(latitude);
			dest[0] = lon;
			dest[1] = lat;

		}
	}

	public TrackView(Context oContext, MapView oView) {
		super(oContext);
		this.setDrawingCacheEnabled(false);

		circlepaint = new Paint();
		circlepaint.setColor(0x110000FF);

		framepaint = new Paint();
		framepaint.setStyle(Paint.Style.STROKE);
		framepaint.setColor(0xFF0000FF);
		naviProcessor = NaviProcessor.getInstance();
		m_oMapView = oView;

		if (m_oImg == null)
			m_oImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.point);

		if (m_oMainImg == null)
			m_oMainImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.navi_route_car);
		if (m_OffCar == null)
			m_OffCar = BitmapFactory.decodeResource(getResources(),
					R.drawable.navi_route_car);
		if (m_oCirImg == null)
			m_oCirImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle);
		if (m_oDestImg == null)
			m_oDestImg = BitmapFactory.decodeResource(getResources(),
					R.drawable.navi_goal_flag);
		current_index = -1;

		for (int i = 0; i < MAX_TRACK_COUNT; i++) {
			m_ovTrack[i] = new TrackData();
		}
	}

	Paint circlepaint;
	Paint framepaint;

	@Override
	protected void onDraw(Canvas oCanvas) {
		int cirRadius = m_oMapView.getSubView().getCircleRadius();

		// Any exception from projection or drawing is printed and swallowed, so super.onDraw still
		// runs and one bad frame does not crash the view.
		try {
			if (current_index >= 0 && current_index < MAX_TRACK_COUNT
					&& m_ovTrack != null) {

				for (int i = 0; i < MAX_TRACK_COUNT; i++) {

					TrackData oData = m_ovTrack[i];

					if (oData.m_wLat == 0 || oData.m_wLong == 0) {
						continue;
					}

					double[] wzPos = m_oMapView.posToScreenNavi(
							AppCoord.MStoABS_X(oData.m_wLong),
							AppCoord.MStoABS_Y(oData.m_wLat));
					// Subtracts half the bitmap size to centre the point icon, then shifts it one
					// pixel right.
					oCanvas.drawBitmap(m_oImg, (float) wzPos[0] - m_oImg.getWidth() / 2 + 1, (float) wzPos[1]- m_oImg.getHeight() / 2, null);

				}
			}

			if (m_bDrawDest && !(dest[0] == 0) && !(dest[1] == 0)) {

				int lon = dest[0];
				int lat = dest[1];
				int[] temp = m_oMapView.posToScreen(lon, lat);
				oCanvas.drawBitmap(m_oDestImg, temp[0] - 11, temp[1] - 46, null);

			}

			if (m_oMainTrack != null) {
				// The current position is passed as stored, without the MStoABS conversion applied
				// to the history points above.
				double wzPos[] = m_oMapView.posToScreenNavi(
						m_oMainTrack.m_wLong, m_oMainTrack.m_wLat);



				if (m_bDrawGps) {
					Paint oPaint = new Paint();
					boolean isDark = !m_oMapView.isDayLayerModeNow();
					if (isDark) {
						oPaint.setColor(0x66FFFFFF);
					} else {
						oPaint.setColor(0x66FFFF00);
					}
					if (isDark) {
						oPaint.setColor(0xFF000000 | 0x00FFFFFF);
					} else {
						oPaint.setColor(0xFF000000 | 0x00000000);
					}
					oPaint.setStyle(Paint.Style.STROKE);
					DashPathEffect dashPath = new DashPathEffect(new float[] {
							5, 2 }, 0);
					oPaint.setPathEffect(dashPath);

				}

				// Off route, the canvas is rotated about the car's screen point by the route's
				// fake angle plus the map rotation, so the car bitmap turns in place.
				if (naviProcessor.isOffRoute()) {
					carAngle = naviProcessor.getNaviGuide().routeFakeCarAngle();
	             carRotAngle = carAngle + m_oMapView.getRotateAngle();
					oCanvas.rotate(carRotAngle, (float) wzPos[0],
							(float) wzPos[1]);
					oCanvas.drawBitmap(m_OffCar, (float) wzPos[0]
							- m_oMainImg.getWidth() / 2, (float) wzPos[1]
							- m_oMainImg.getHeight() / 2, null);

				} else {
					if (IndiaNavi.naviManager != null
							&& IndiaNavi.naviManager
									.isNonNaviState()) {
						// In 2D the accuracy circle is drawn twice, first filled with translucent
						// blue and then outlined. In 3D the sub view draws the cursor itself from
						// isDrawCur and curPos.
						if (!m_oMapView.getSubView().IsDraw3DContent()) {
							oCanvas.drawCircle((float) wzPos[0],
									(float) wzPos[1], cirRadius, circlepaint);
							oCanvas.drawCircle((float) wzPos[0],
									(float) wzPos[1], cirRadius, framepaint);
						}

						// Set on the first frame in this state and not reset by clear, so the
						// blink phase counts from that first frame.
						if (splashtime == 0)
							splashtime = System.currentTimeMillis();

						if (m_oMapView.getSubView().IsDraw3DContent()) {
							m_oMapView.getSubView().isDrawCur = true;
							m_oMapView.getSubView().curPos = new PointF(
									(float) wzPos[0], (float) wzPos[1]);
						}

                  if (!m_oMapView.getSubView().isSplashCurIcon) {

							if (!m_oMapView.getSubView().IsDraw3DContent())
								oCanvas.drawBitmap(m_oMainImg, (float) wzPos[0]
										- m_oMainImg.getWidth() / 2,
										(float) wzPos[1]
												- m_oMainImg.getHeight() / 2,
										null);

						} else {
							// Whole seconds since splashtime, modulo 2. At 3.4 s, interval is 3
							// and k is 1, so the icon is skipped; at 4.2 s, k is 0 and the icon is
							// drawn.
							long interval = (System.currentTimeMillis() - splashtime) / 1000;
							long splashInterval = 2L;
							long k = (interval) % splashInterval;
							if (k == 0) // blink the car icon every other second
							{
								if (!m_oMapView.getSubView().IsDraw3DContent())
									oCanvas.drawBitmap(m_oMainImg,
											(float) wzPos[0]
													- m_oMainImg.getWidth() / 2,
											(float) wzPos[1]
													- m_oMainImg.getHeight()
													/ 2, null);
							}
						}

					}
				}
			}

			if (carTrack != null) {
				m_oMapView.posToScreenNavi(
						carTrack.m_wLong, carTrack.m_wLat);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onDraw(oCanvas);
	}

	/**
	 * Steps m_wDraw by 5 every 100 ms toward m_wRadius and requests a redraw each step. From 1 it
	 * takes 1, 6, 11, 16, 21, so against a radius of 20 it passes it, resets to RADIUS_NONE and
	 * pauses 300 ms. The loop repeats until an interrupt ends it through the catch.
	 */
	private Runnable m_oCirRun = new Runnable() {

		@Override
		public void run() {

			try {
				while (m_wDraw != m_wRadius) {

					Thread.sleep(100);
					if (m_wRadius > m_wDraw) {
						m_wDraw += 5;

					}
					if (m_wDraw > m_wRadius) {
						m_wDraw = RADIUS_NONE;
						postInvalidate();
						Thread.sleep(300);
					} else {
						postInvalidate();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void addCurGps(int wLong, int wLat, int wAu) {
		m_oMainTrack = new TrackData();
		m_oMainTrack.m_wLong = wLong;
		m_oMainTrack.m_wLat = wLat;
		m_bDrawGps = true;

		// Maps accuracy to a radius: 1500 gives RADIUS_BAD, 500 or exactly 1000 gives
		// RADIUS_NORMAL, and 200 or less gives RADIUS_GOOD.
		int wMid = RADIUS_NONE;
		if (wAu > 1000) {
			wMid = RADIUS_BAD;
		} else if (wAu > 200) {
			wMid = RADIUS_NORMAL;
		} else {
			wMid = RADIUS_GOOD;
		}
		if (wMid != m_wRadius) {
			m_wRadius = wMid;
		}

		// Only one circle thread is kept at a time. clear nulls it, so the next call starts a
		// fresh one.
		if (m_oCirThread == null) {
			m_oCirThread = new Thread(m_oCirRun);
			m_oCirThread.start();
		}

	}

	public void addCarGps(int wLong, int wLat) {

		carTrack = new TrackData();
		carTrack.m_wLong = wLong;
		carTrack.m_wLat = wLat;

		if (m_oThread == null) {
			m_oThread = new Thread(this);
		}
		// Thread.start may be called only once, so the thread is started only while still in the
		// NEW state.
		if (!isRun && m_oThread.getState() == Thread.State.NEW) {
			m_oThread.start();
		}
	}

	@Override
	public void run() {

	}

	public void setRun(boolean flag) {
		isRun = flag;
	}

	/**
	 * Appends a position, rebuilding the buffer if clear dropped it. A position equal to the
	 * newest entry is ignored. Otherwise the index advances modulo five, so after index 4 the next
	 * distinct position goes to slot 0 and overwrites the oldest.
	 */
	public void add(int wLong, int wLat) {
		if (m_ovTrack == null) {
			m_ovTrack = new TrackData[MAX_TRACK_COUNT];
			for (int i = 0; i < MAX_TRACK_COUNT; i++) {
				m_ovTrack[i] = new TrackData();
			}
			current_index = -1;
		}
		if (current_index >= 0 && current_index < MAX_TRACK_COUNT) {
			if (m_ovTrack[current_index].m_wLong == wLong
					&& m_ovTrack[current_index].m_wLat == wLat) {

			} else {
				current_index++;
				current_index %= MAX_TRACK_COUNT;
				m_ovTrack[current_index].m_wLong = wLong;
				m_ovTrack[current_index].m_wLat = wLat;
			}
		} else {
			current_index = 0;
			m_ovTrack[current_index].m_wLong = wLong;
			m_ovTrack[current_index].m_wLat = wLat;
		}

	}

	/**
	 * Interrupting the circle thread ends its loop through the caught InterruptedException. The
	 * references are nulled so addCurGps and addCarGps create new threads later.
	 */
	public void clear() {
		m_oMapView.getSubView().isDrawCur = false;
		try {
			if (m_oThread != null) {
				m_oThread.interrupt();
				m_oThread = null;
			}
			if (m_oCirThread != null) {
				m_oCirThread.interrupt();
				m_oCirThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_oMainTrack = null;
		carTrack = null;
		m_oThread = null;
		if (m_ovTrack != null) {
			for (int i = 0; i < m_ovTrack.length; i++) {
				m_ovTrack[i] = null;
			}

			m_ovTrack = null;
		}
		current_index = -1;
		postInvalidate();
	}

	/**
	 * Prefers the latest addCurGps position, then the newest ring-buffer entry, and otherwise
	 * returns null.
	 */
	public TrackData getLastTrack() {

		if (m_oMainTrack != null)
			return m_oMainTrack;
		else if (current_index >= 0 && current_index < MAX_TRACK_COUNT)
			return m_ovTrack[current_index];
		else
			return null;

	}

}
