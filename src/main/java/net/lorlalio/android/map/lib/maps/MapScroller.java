/*
 * Tracks the map centre, angle and scale in integer map units and turns screen drags into centre
 * movement. Drag offsets are scaled by 64, rotated by the map angle, and converted to absolute
 * lengths at the current level and local scale. onMapMoveBy stores the result as a step that
 * moveMapCenter applies, clamped to a fixed box, to app_cx/app_cy in navigation state and to
 * move_app_cx/move_app_cy otherwise. For flings, startScrollScreenSpeed sets a velocity that
 * decays linearly to zero, moveMapScrollScreen advances it each frame through the view, and
 * stopMoveMap cancels it.
 */
package net.lorlalio.android.map.lib.maps;

/**
 * マップのスクロール処理を担うクラス
 * 
 * 保持する情報
 *   ⇒マップの中心座標
 *   ⇒マップの回転角度
 *   ⇒マップの縮小率（表示レベル）
*/
public class MapScroller {

	// マップの基準位置（中央）
	public static final double default_x = 77.2313725;
	public static final double default_y = 28.6123791667;
	
	// マップの移動中フラグ
	private boolean _move;
	long abs_spd_x;
	long abs_spd_y;
	public boolean isMapMove; // 移動中はtrue
	private MapSubView mapView;
	public boolean isMapZoom;
	public boolean isMapRot;
	private int dx = 0, dy = 0;
	private long prev_key_pressed_tick = 0;
	private int key_press_elapsed_ms = 0;
	
	// マップの中心座標？
	public int move_app_cx;
	public int move_app_cy;
	public int app_cx;
	public int app_cy;
	// マップの回転角度
	public int app_angle;
	public int rotate_app_angle;
	// マップの縮小率？
	public int app_scale;
	
	// 慣性スクロール用
	private boolean _is_scroll_screen = false;
	private float _scroll_screen_ax; 
	private float _scroll_screen_ay;
	private float _scroll_screen_vx;
	private float _scroll_screen_vy;

	protected int _move_msec;
	protected int _move_tick;

	// コンストラクタ
	MapScroller(MapSubView mapView) {
		this.mapView = mapView;
		// Both centre pairs start at the same point.
		move_app_cx = 926032941;
		move_app_cy = 427004565;
		app_cx = move_app_cx;
		app_cy = move_app_cy;
	}

	/**
	 * Resets only the key-repeat state; fling state is left alone.
	 */
	public void stop() {
		dx = 0;
		dy = 0;
		prev_key_pressed_tick = 0;
		key_press_elapsed_ms = 0;
	}

	/**
	 * Moves move_app_cx/move_app_cy at once; e.g. an absolute length of 2560 at local scale 1024
	 * gives 2560 * 1024 / 1024 / 256 = 10, and y is also scaled by 320/226 and subtracted.
	 */
	private void calcSpeed(int tx, int ty) {
		long abs_spd_x = Math
				.round(mapView.map.cur_level.getAbsLenX(tx) * 1024.0 / mapView.map.app_local_scale);
		long abs_spd_y = Math
				.round(mapView.map.cur_level.getAbsLenY(ty) * 1024.0 / mapView.map.app_local_scale);
		abs_spd_x = abs_spd_x / 256;
		abs_spd_y = abs_spd_y / 256;	

		move_app_cx += abs_spd_x;
		move_app_cy -= Math.round(1.0 * abs_spd_y * 320 / 226);
	
	}

	/**
	 * Stores the step only, dividing before rounding; moveMapCenter performs the move.
	 */
	void onMapMoveBy(float xoff, float yoff) {
		isMapMove = true;
		final float screen_rate = 64.0f; // 画面タッチの感度で決まる搬送量を一定値にするための係数
		
		float x = xoff * screen_rate;
		float y = yoff * screen_rate;

		// rotate leaves its result in static tx/ty, which must be read right after the call.
		TrigonometricFunctions.rotate(x, y, app_angle);
		int tx = TrigonometricFunctions.tx;
		int ty = TrigonometricFunctions.ty;
		
		double spdx = mapView.map.cur_level.getAbsLenX(tx) * 1024.0 / mapView.map.app_local_scale;
		double spdy = mapView.map.cur_level.getAbsLenY(ty) * 1024.0 / mapView.map.app_local_scale;
		abs_spd_x = Math.round(spdx / 256);
		spdy = spdy / 256;
		abs_spd_y = Math.round(320 * spdy / 226);
		
	}

	/** 移動速度分だけマップの中心を移動し、表示範囲内に収める */
	void moveMapCenter() {		
		if(mapView.isNaviState){
			app_cx += abs_spd_x;
			app_cy -= abs_spd_y;
			// Both branches clamp to the same box.
			if (app_cx < 884163530) {
				app_cx = 884163530;
			}
			if (app_cx > 999204671) {
				app_cx = 999204671;
			}

			if (app_cy < 344279106) {
				app_cy = 344279106;
			}
			if (app_cy > 460000000) {
				app_cy = 460000000;
			}
		}else{
			move_app_cx += abs_spd_x;
			move_app_cy -= abs_spd_y;
			
			if (move_app_cx < 884163530) {
				move_app_cx = 884163530;
			}
			if (move_app_cx > 999204671) {
				move_app_cx = 999204671;
			}

			if (move_app_cy < 344279106) {
				move_app_cy = 344279106;
			}
			if (move_app_cy > 460000000) {
				move_app_cy = 460000000;
			}
		}
	}
	
	private int getMapAccel() {
		return 512;
	}
	
	/**
	 * Goes through calcSpeed, so move_app_cx/move_app_cy move at once whatever isNaviState is.
	 */
	void onMapMove(float x, float y) {
		isMapMove = true;
		final float screen_rate = 64.0f; // 画面タッチの感度で決まる搬送量を一定値にするための係数
		
		float tx = x * screen_rate;//convert the position
		float ty = y * screen_rate;
	
		TrigonometricFunctions.rotate((int)tx, (int)ty, app_angle);
		calcSpeed(TrigonometricFunctions.tx, TrigonometricFunctions.ty);
	}	
	
	/**
	 * e.g. vx 1000 with move_msec 500 gives velocity 10 and acceleration -0.02 per ms, so the
	 * velocity reaches zero at 500 ms.
	 */
	public void startScrollScreenSpeed(float vx, float vy, int move_msec) {
		_move = true;
		_is_scroll_screen = true;
		_move_msec = move_msec;
		_move_tick = 0;
		_scroll_screen_vx = vx / 100;
		_scroll_screen_vy = vy / 100;
		_scroll_screen_ax = -_scroll_screen_vx / move_msec;
		_scroll_screen_ay = -_scroll_screen_vy / move_msec;
	}

	/**
	 * Velocity is reduced before each move, so the example start with mspf 50 first moves by 9;
	 * returns true for every call made while a fling is active, including the final one.
	 */
	public boolean moveMapScrollScreen(int mspf) {
		if (_move && _is_scroll_screen) {
			_move_tick += mspf;
			_scroll_screen_vx += _scroll_screen_ax * mspf;
			_scroll_screen_vy += _scroll_screen_ay * mspf;
			mapView.moveMapByScreenOffset(_scroll_screen_vx, _scroll_screen_vy);
			// On the final step, a pending drag flag is cleared, a refresh is scheduled and the
			// centre is saved.
			if (_move_tick >= _move_msec) {
				_move = false;
				_is_scroll_screen = false;
				int i = mspf - (_move_tick - _move_msec);
				if (isMapMove) {
					isMapMove = false;
					mapView.handler.refreshMapDelay(0);
					// 中心位置の保存
					mapView.saveCenterLocation();

				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns whether a fling was stopped; isMapMove is not cleared and the centre is not saved.
	 */
	public boolean stopMoveMap() {
		boolean moved = false;
		if (_move) {
			_move = false;
			_is_scroll_screen = false;
			_scroll_screen_vx = 0;
			_scroll_screen_vy = 0;
			_scroll_screen_ax = 0;
			_scroll_screen_ay = 0;
			moved = true;
		}
		return moved;
	}
	
}
