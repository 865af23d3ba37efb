/*
 * Shows a full-screen waiting animation while GPSManager gets one location fix, then returns the
 * coordinates and accuracy as the activity result. The network provider is tried first and GPS
 * second; if neither is enabled, a dialog leads to the system location settings, and
 * onActivityResult starts the request again once the user comes back. Failures, cancelled dialogs
 * and the back key stop the animation thread and finish. showExDialog posts each dialog to the UI
 * thread, so the GPSListener callbacks may raise dialogs from any thread.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.IndiaNavi;
import net.lorlalio.india.navi.utils.Common;
import net.lorlalio.india.navi.utils.GPSListener;
import net.lorlalio.india.navi.utils.GPSManager;
import net.lorlalio.india.navi.utils.NaviLog;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class GetGPS extends Activity implements GPSListener,
		DialogInterface.OnCancelListener {
	private WaitView m_oWaitView = null;


	private static final int DIALOG_GPS_FAIL = 0;
	
	private static final int DIALOG_GPS_DISABLE = 1;

	ResManager oRes;
	GPSManager mGpsManager;
	
	public void onCreate(Bundle oBundle) {
		super.onCreate(oBundle);
		oRes = ResManager.getInstance(this);
		mGpsManager = new GPSManager(this);
		m_oWaitView = new WaitView(this);

		setContentView(m_oWaitView);
		m_oWaitView.start();
		NaviLog.logNaviGPSInfo("GetGPS start time : " + NaviLog.getGPSTime());
		// Any earlier request is stopped first so that only one request is running when a new one
		// starts.
		mGpsManager.stop();

		// prefer the network provider, fall back to GPS
		if (mGpsManager.isNetworkEnable()) {
			// The network and GPS branches differ only in the last argument, which is false here
			// and true for GPS.
			mGpsManager.start(1000, this, true, false);
		} else if (mGpsManager.isGpsEnable()) {
			mGpsManager.start(1000, this, true, true);
		} else {
			showExDialog(DIALOG_GPS_DISABLE);
		}
	}

	public void onDisable() {
		showExDialog(DIALOG_GPS_DISABLE);
	}

	@Override
	public void onFail() {

		showExDialog(DIALOG_GPS_FAIL);

	}

	@Override
	public void onReflashLocation(int wLong, int wLat, int accuracy) {
		
		IndiaNavi.mMapView.setAccuracy(accuracy);
		NaviLog.logNaviGPSInfo("GetGPS end time : " + NaviLog.getGPSTime());

		boolean bIsAccuracy = getIntent().getBooleanExtra("params_sign", false);
		
		// A caller that sets "params_sign" gets a rough fix rejected: an accuracy of 25000 shows
		// the failure dialog, while 15000 is returned.
		if (bIsAccuracy && accuracy > 20000) {
			showExDialog(DIALOG_GPS_FAIL);
		} else {
			Intent oIntent = new Intent();
			oIntent.putExtra("data_longitude", wLong);
			oIntent.putExtra("data_latitude", wLat);
			oIntent.putExtra("data_accuracy", accuracy);
			// If the title lookup throws, the result is still sent, just without "data_title".
			try {
				oIntent.putExtra("data_title", oRes.getString("poi_now"));
			} catch (Exception oE) {
			}
			// The caller names itself by its layout id; the route planner gets
			// NAVI_ROUTE_RESULT_OK, every other caller gets RESULT_OK.
			if (getIntent().getIntExtra("from_which_activity", 0) == R.layout.navi_route_plan2) {
				setResult(BaseActivity.NAVI_ROUTE_RESULT_OK, oIntent);
			} else {
				setResult(RESULT_OK, oIntent);
			}

			m_oWaitView.stop();
			finish();
		}
	}

	protected Dialog onCreateDialog(int wId) {
		Dialog oDialog;

		oDialog = new AlertDialog.Builder(this).create();

		((AlertDialog) oDialog).setIcon(android.R.drawable.ic_dialog_alert);

		((AlertDialog) oDialog).setOnCancelListener(this);

		switch (wId) {
		case DIALOG_GPS_FAIL:

			((AlertDialog) oDialog).setMessage(oRes.getString("gps_fail"));

			((AlertDialog) oDialog).setButton(AlertDialog.BUTTON_NEGATIVE,
					oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {

							m_oWaitView.stop();
							finish();
						}
					});
			break;
		case DIALOG_GPS_DISABLE:

			((AlertDialog) oDialog).setTitle(oRes.getString("info"));
			((AlertDialog) oDialog).setMessage(oRes.getString("gps_disable"));

			((AlertDialog) oDialog).setButton(oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {

							// The settings screen is started for a result, so the return lands in
							// onActivityResult, which checks the providers again.
							openGPS();
						}
					});

			break;
		default:
			oDialog = super.onCreateDialog(wId);
			break;
		}

		return oDialog;
	}

	private void showExDialog(final int wId) {
		runOnUiThread(new Runnable() {
			public void run() {

				// Removing the dialog first makes onCreateDialog rebuild it, so it can be shown
				// again after being dismissed.
				removeDialog(wId);
				showDialog(wId);
			}
		});
	}

	public boolean onKeyDown(int wKeyCode, KeyEvent oEvent) {
		if (wKeyCode == KeyEvent.KEYCODE_BACK) {
			mGpsManager.stop();
			m_oWaitView.stop();
			finish();

			return true;
		} else {
			return super.onKeyDown(wKeyCode, oEvent);
		}
	}

	public void onCancel(DialogInterface oDialog) {

		m_oWaitView.stop();
		finish();

	}

	// progress bar that advances one step every two seconds while waiting for a fix
	private static class WaitView extends View implements Runnable {
		/**
		 * MAX of 10 gives 11 cells, indices 0 to 10; m_wPos counts up to 10 and then wraps to 0.
		 */
		private static final int MAX = 10;
		private int m_wPos = 0;
		private Bitmap m_oBg;
		private Bitmap m_oImg1;
		private Bitmap m_oImg2;
		private Thread m_oThread;

		public WaitView(Context oContext) {
			super(oContext);

			m_oBg = BitmapFactory.decodeResource(oContext.getResources(),
					R.drawable.receipt);
			m_oImg1 = BitmapFactory.decodeResource(oContext.getResources(),
					R.drawable.progress1);
			m_oImg2 = BitmapFactory.decodeResource(oContext.getResources(),
					R.drawable.progress2);

		}

		protected void onDraw(Canvas oCanvas) {
			int wX;
			int wY;
			Paint oPaint;

			// The background image is centred; the cells are placed relative to its top-left
			// corner.
			wX = (getWidth() - m_oBg.getWidth()) / 2;
			wY = (getHeight() - m_oBg.getHeight()) / 2;

			oPaint = new Paint();

			oPaint.setAntiAlias(true);
			oPaint.setColor(0x99333333);
			oPaint.setStyle(Paint.Style.FILL);
			oCanvas.drawRect(0, 0, getWidth(), getHeight(), oPaint);

			oCanvas.drawBitmap(m_oBg, wX, wY, null);

			for (int i = 0; i < MAX + 1; ++i) {
				// Cells up to m_wPos use progress1 and the rest progress2, so between 1 and 11
				// cells use progress1; cell i sits at wX + getPixel(12) + 20 + getPixel(10) * i.
				if (i <= m_wPos) {
					oCanvas.drawBitmap(m_oImg1, wX + Common.getPixel(12)
							+ 20 + Common.getPixel(10) * i, wY
							+ Common.getPixel(125), null);
				} else {
					oCanvas.drawBitmap(m_oImg2, wX + Common.getPixel(12)
							+ 20 + Common.getPixel(10) * i, wY
							+ Common.getPixel(125), null);
				}
			}

			super.onDraw(oCanvas);
		}

		public void run() {
			try {
				while (true) {
					// stop interrupts this sleep; the InterruptedException leaves the loop through
					// the catch below, and that is how the thread ends.
					Thread.sleep(2000);
					++m_wPos;

					if (m_wPos > MAX) {
						m_wPos = 0;
					}
					// postInvalidate is used because this runs on the worker thread, not the UI
					// thread.
					postInvalidate();
				}
			} catch (Exception oE) {

			}
		}

		public void start() {
			m_oThread = new Thread(this);
			m_oThread.start();
		}

		public void stop() {

			try {

				if (m_oThread != null) {
					m_oThread.interrupt();
				}

			} catch (Exception oE) {

			}
		}

	}
	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_Current_Location");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Continuous updates only refresh the accuracy shown on the map; the result is sent only by
	 * the three-argument callback.
	 */
	@Override
	public void onReflashLocation(int wLong, int wLat, int accuracy, float dir,
			float speed, double altitude) {

		IndiaNavi.mMapView.setAccuracy(accuracy);
	}
	
	
	/**
	 * Runs when the location settings screen returns, whatever the request and result codes are,
	 * and repeats the provider choice made in onCreate.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mGpsManager.stop();
		if (mGpsManager.isNetworkEnable()) {
			mGpsManager.start(1000, this, true, false);
		} else if (mGpsManager.isGpsEnable()) {
			mGpsManager.start(1000, this, true, true);
		} else {
			showExDialog(DIALOG_GPS_DISABLE);
		}
	} 
	
	private void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
        startActivityForResult(intent,100);  
        
    }
}
