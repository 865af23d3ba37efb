/*
 * Shows a full-screen map activity with an options menu for marks and map colour. initApp creates
 * a MapView for a fixed server URL, applies the proxy settings from Proxy and registers this
 * activity as both the mark and the map listener. Marks added from the menu are kept in
 * m_ovMarkList and deleted newest first, and the Delete item is enabled only while that list has
 * entries. A long press drops one movable temporary mark, which replaces any earlier one. The back
 * key opens an exit confirmation; finishing leads to onDestroy, which stops the map view and then
 * ends the whole process.
 */
package net.lorlalio.android.map.sample;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.lorlalio.android.map.R;
import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.maps.MapListener;
import net.lorlalio.android.map.lib.maps.MapSubView;
import net.lorlalio.android.map.lib.maps.MapView;
import net.lorlalio.android.map.lib.maps.MarkData;
import net.lorlalio.android.map.lib.maps.MarkInform;
import net.lorlalio.android.map.lib.maps.MarkListener;

public class IndiaNavi extends BaseActivity implements MarkListener, MapListener {
	/**
	 * Dialog id passed to showDialog from onKeyDown and matched again in onCreateDialog.
	 */
	private static final int DIALOG_ASK_EXIT = 1;
	private final int ITEM_ADD_MARK = 1;
	private final int ITEM_DEL_MARK = 2;
	private final int ITEM_MAP_COLOR = 3;

	private MapView m_oMapView;
	/**
	 * The single temporary mark from the last long press, or null; it is not part of m_ovMarkList.
	 */
	private MarkData m_wTemPoi;
	/**
	 * Marks added through the menu, in insertion order; deletion always takes the last element, so
	 * the list behaves as a stack.
	 */
	private List<MarkData> m_ovMarkList = new ArrayList<MarkData>();;
	/**
	 * Kept from onCreateOptionsMenu so that onMarkChanged can toggle it; it stays null until the
	 * menu has been created.
	 */
	private MenuItem item_del_mark;

	public IndiaNavi() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApp();
	}

	/**
	 * Proxy settings and both listeners are set on the map view before it is placed in a
	 * full-screen RelativeLayout and shown as the content view.
	 */
	private void initApp() {
		String url = "http://203.0.113.10/mcmdn_india/gettmap.php";
		m_oMapView = new MapView(this, url, null);
		m_oMapView.setNetProxy(Proxy.IP, Proxy.PORT, Proxy.USER_ID, Proxy.PASSWORD);
		m_oMapView.setMarkListener(this);
		m_oMapView.setMapListener(this);

		RelativeLayout m_oMainView = new RelativeLayout(this);
		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		
		m_oMainView.addView(m_oMapView, oParams);

		setContentView(m_oMainView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// bRet stays true for the back and search keys, so the system's default handling of those
		// keys is skipped; every other key goes to the superclass.
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果是回退按键，则询问用户是否退出APP
			showDialog(DIALOG_ASK_EXIT);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索按键不做处理
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/***************************************************************************
	 * Menu Methods
	 **************************************************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_ADD_MARK, 0, "Add Mark");
		// Starts disabled because no mark exists yet; onMarkChanged enables it once m_ovMarkList
		// is non-empty.
		item_del_mark = menu.add(0, ITEM_DEL_MARK, 0, "Delete Mark").setEnabled(false);
		menu.add(0, ITEM_MAP_COLOR, 0, "Map Color");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int wId = item.getItemId();
		switch (wId) {
		// The new mark is placed at the map's current longitude and latitude, recorded in
		// m_ovMarkList, and then the Delete item state is refreshed.
		case ITEM_ADD_MARK: {
			MarkData oData = new MarkData(true);
			int wLong = m_oMapView.getLongitude();
			int wLat = m_oMapView.getLatitude();

			m_oMapView.addMark(wLong, wLat, oData);

			m_ovMarkList.add(oData);
			onMarkChanged();
		}
			break;
		case ITEM_DEL_MARK:                      //地图标注
		{
			// Removes and deletes the most recently added menu mark and repaints; on an empty list
			// nothing is removed, but the menu state is still refreshed.
			if (m_ovMarkList.size() > 0) {
				MarkData mark = m_ovMarkList.remove(m_ovMarkList.size() - 1);
				m_oMapView.delMark(mark);
				m_oMapView.repaint();
			}

			onMarkChanged();
		}
			break;

		case ITEM_MAP_COLOR:                    //地图切换
		{
			// Toggles the show mode: mode 2 while the day layer mode is active, otherwise mode 1.
			if (m_oMapView.isDayLayerModeNow()) {
				m_oMapView.setMapShowMode(2);
			} else {
				m_oMapView.setMapShowMode(1);
			}
		}
			break;

		default: {

		}
			break;
		}
		// The superclass result is returned after every case, including unknown ids.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Enables Delete only when at least one menu mark exists, for example disabled again after the
	 * last one is removed; it does nothing before the menu exists.
	 */
	private void onMarkChanged() {
		if (item_del_mark != null) {
			item_del_mark.setEnabled(m_ovMarkList.size() > 0);
		}
	}

	/***************************************************************************
	 * Dialog Methods
	 **************************************************************************/

	protected Dialog onCreateDialog(int id) {
		// 创建对话框,AlertDialog.
		AlertDialog oDialog = null;

		// One AlertDialog is built for any id; the key listener returns true only for the search
		// key, so that key is swallowed while the dialog is shown.
		oDialog = new AlertDialog.Builder(this).create();
		oDialog.setTitle(R.string.info);
		oDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean bRet = false;
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					bRet = true;
				}

				return bRet;
			}
		});

		// Only DIALOG_ASK_EXIT gets a message and an OK button; any other id yields a dialog with
		// just the resource title and Cancel.
		switch (id) {
		case DIALOG_ASK_EXIT: {
			// 创建退出确认AlertDialog
			oDialog.setTitle("Exit Application");
			oDialog.setMessage("Exit App?");
			oDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Finishing leads to onDestroy, which ends the process.
							IndiaNavi.this.finish();
						}
					});
		}
			break;
		default: {

		}
			break;
		}

		// 设置取消按钮
		oDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					// Cancel adds nothing beyond the dismissal that AlertDialog buttons already
					// perform.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		return oDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is stopped before killMainThread ends the process below.
		if (null != m_oMapView) {
			m_oMapView.onAppStopped();
		}

		killMainThread();
	}

	/**
	 * When the ActivityManager is available, this calls restartPackage on the app's own package
	 * and then ends the VM with System.exit(0); when it is null, the process keeps running.
	 */
	private void killMainThread() {
		ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (null != mngr) {
			mngr.restartPackage(getPackageName());
			System.exit(0);
		}
	}

	// 地图上锁屏的旋转按钮
	public void setEnableRotate(boolean isEnableRotate) {
		// Toolbar buttons 2 and 3 are always switched on or off together.
		m_oMapView.setMapToolbarButtonEnable(2, isEnableRotate);
		m_oMapView.setMapToolbarButtonEnable(3, isEnableRotate);
	}

	// MarkCallBack
	@Override
	public Intent onGotoMarkInform(MarkData oData) {
		// The returned Intent names only the MarkInform class; oData is not attached to it.
		Intent oIntent = new Intent();
		oIntent.setClass(this, MarkInform.class);
		return oIntent;
	}

	@Override
	public void onPosChange(MarkData oData) {
	}

	/**
	 * Posts showDialog to the UI thread, so that callers running on other threads can open a
	 * dialog.
	 */
	void showExDialog(final int wId) {
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(wId);
			}
		});
	}

	@Override
	public boolean isMapCanNotBeTouch(MotionEvent event) {
		// Returns true, meaning the map should not take the touch, for events at y ≤ 100 pixels;
		// for example y = 50 gives true and y = 150 gives false.
		return !(event.getY() > 100);// 纵坐标>100;
	}

	@Override
	public void onEventLeave() {

	}

	@Override
	public void onClickCompass() {
	}

	@Override
	public void onLongClickCompass() {

	}

	@Override
	public void onMapRotated() {

	}

	@Override
	public void onTouchMapMoved() {

	}

	@Override
	public void onLongTouchMap(int wLong, int wLat) {

		// The previous temporary mark is removed first, so at most one long-press mark is on the
		// map.
		if (m_wTemPoi != null) {
			m_oMapView.delMark(m_wTemPoi);
			m_wTemPoi = null;
		}

		final MarkData oPoi = new MarkData();
		oPoi.m_bCanMove = true;
		// The long-press coordinates are converted with AppCoord.ABStoMS_X and AppCoord.ABStoMS_Y
		// before they are stored on the mark.
		oPoi.m_wLong = AppCoord.ABStoMS_X(wLong);
		oPoi.m_wLat = AppCoord.ABStoMS_Y(wLat);
		oPoi.m_sName = getResources().getString(R.string.poi_map);
		oPoi.m_sAddress = getResources().getString(R.string.unknown_address);
		onPosChange(oPoi);

		m_oMapView.setDefaultIcon(2);

		// The mark is remembered before it is added, so that the next long press can delete it.
		m_wTemPoi = oPoi;
		addMark(oPoi, true);

	}

	// DrawCallBack
	@Override
	public void onDrawMapFinished(Canvas canvas, Canvas canvas2D, MapSubView view) {

	}
	
	@Override
	public void onSimpleDrawMapFinished(Canvas canvas, Canvas canvas2D, MapSubView view) {
		
	}

	/**
	 * Adds the mark at its own stored coordinates, with the animation flag passed through; the
	 * call is skipped if the map view does not exist.
	 */
	private void addMark(MarkData oData, boolean bUseAnimation) {
		if (m_oMapView != null) {
			m_oMapView.addMark(oData.m_wLong, oData.m_wLat, oData, bUseAnimation);
		}
	}

	/**
	 * Writes map data through saveMapDataToFile, only when the map view exists.
	 */
	private void saveMapData() {
		if (m_oMapView != null) {
			m_oMapView.saveMapDataToFile();
		}
	}

	@Override
	public void onExTouchMap(int wEventType, int wErrCode) {
	}

	@Override
	public void onMapChanged(long wLong, long wLat, int wZoomLvl, int dwCenter) {
	}
}
