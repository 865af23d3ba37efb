/*
 * Shows a list of address names fetched by a server query, with a letter strip beside it that
 * scrolls the list to the first entry for the touched letter. onCreate picks a layout by screen
 * shape and init binds the views and a floating overlay window. onStartInquiry supplies the query
 * URL, and onFinishInquiry receives the parsed rows and hands their names to a SortItemAdapter on
 * the UI thread. Tapping a row either returns the caller's coordinates at once when back_to_map is
 * set, or opens AddressInquiry for that row with request code 6. A RESULT_OK from AddressInquiry
 * is then passed on to this activity's caller before it finishes.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.view.SortItemAdapter;
import net.lorlalio.india.naviten.R;

public class AddressList extends BaseActivity implements AdapterView.OnItemClickListener, OnGestureListener,
		OnTouchListener {
	/**
	 * Static, so the value outlives this instance and can be read elsewhere; it stays -1 until a
	 * non-category row is tapped, which sets it to 1.
	 */
	public static int level = -1;
	/**
	 * Reset to false on every init and set to true only when an address row (not a category row)
	 * opens AddressInquiry.
	 */
	public static boolean isAddress = false;
	private String categories = "";
	private ListView m_oListView = null;
	private String m_szData[][];
	private String[] m_szName = null;
	private boolean backToMap;
	private SortItemAdapter itemAdapter;
	private TextView overlay;
	private boolean overlay_Visible;
	private GestureDetector gesture;
	private View zimuView;
	/**
	 * One flag per name, filled in onFinishInquiry: 0 for every row when back_to_map is set,
	 * otherwise 1; the adapter receives it with the names.
	 */
	private int m_wzSign[] = null;
	/**
	 * Read from the params_sign extra in init and forwarded unchanged to AddressInquiry.
	 */
	private int m_wSign = 0;

	/**
	 * Landscape means width strictly greater than height, so a square display counts as portrait;
	 * for example 800x480 gives true and 480x800 gives false.
	 */
	private boolean isLand() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width > height) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rotation is handled here instead of by recreating the activity. The new layout discards the
	 * old views, so init rebinds them and the adapter already built is reattached, which keeps the
	 * loaded list without a new query.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		boolean isLandtmp = isLand();
		if (isLandtmp) {
			setContentView(R.layout.sbase_list);
			init();
			if (m_oListView != null && itemAdapter != null) {
				m_oListView.setAdapter(itemAdapter);
			}
		} else {
			setContentView(R.layout.base_list);
			init();
			if (m_oListView != null && itemAdapter != null) {
				m_oListView.setAdapter(itemAdapter);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isLandtmp = isLand();
		if (isLandtmp) {
			setContentView(R.layout.sbase_list);
		} else {
			setContentView(R.layout.base_list);
		}

		init();

		startInquiry();

	}

	/**
	 * The launching intent must carry extras, since the bundle is used without a null check. The
	 * intent extras are read again on every call, so values stay as launched across rotations.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		categories = bundle.getString("categories");
		m_oListView = (ListView) findViewById(R.id.ListView_main);
		m_oListView.setOnItemClickListener(this);
		// Removing the previous overlay first keeps repeated calls from leaving extra windows
		// behind.
		if (overlay != null) {
			getWindowManager().removeView(overlay);
		}
		overlay = (TextView) getLayoutInflater().inflate(R.layout.overlay, null);
		isAddress = false;
		Intent oIntent = getIntent();
		m_wSign = oIntent.getIntExtra("params_sign", 0);
		backToMap = oIntent.getBooleanExtra("back_to_map", false);
		// init runs on every configuration change as well as in onCreate, and each run replaces
		// the overlay view in the window.
		getWindowManager().addView(overlay, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT));

		String sTitle = oIntent.getStringExtra("title");
		zimuView = findViewById(R.id.zimulist);
		zimuView.setOnTouchListener(this);
		// Making the strip long-clickable lets it claim the whole touch sequence even though the
		// gesture callbacks return false, so move events keep reaching onScroll.
		zimuView.setLongClickable(true);
		gesture = new GestureDetector(this);

		if (sTitle != null) {
			setTitle(sTitle);
		}
	}

	/**
	 * The overlay is its own window, so it is removed at once, before the activity's window goes
	 * away; nulling it keeps it from being removed twice.
	 */
	@Override
	protected void onDestroy() {
		if (overlay != null) {
			getWindowManager().removeViewImmediate(overlay);
			overlay = null;
		}
		super.onDestroy();
	}

	/**
	 * Column 1 of each row is the display name; the full rows are kept in m_szData for
	 * onItemClick. With 3 rows and back_to_map false, m_wzSign becomes [1, 1, 1]. A null result
	 * changes nothing and the list stays as it was.
	 */
	@Override
	protected void onFinishInquiry(ParseInquiryData oData) {
		if (oData != null) {
			m_szData = oData.getData();
			int wCount = m_szData.length;
			m_szName = new String[wCount];
			m_wzSign = new int[wCount];
			for (int i = 0; i < m_szData.length; i++) {
				m_szName[i] = m_szData[i][1];
				if (backToMap) {
					m_wzSign[i] = 0;
				} else {
					m_wzSign[i] = 1;
				}
			}
			// The adapter and ListView are touched only from the UI thread, whichever thread
			// delivers the result.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setListText();
				}
			});
		}
	}

	private synchronized void setListText() {
		if (m_szName != null) {
			itemAdapter = new SortItemAdapter(this, m_szName, m_wzSign);
			m_oListView.setAdapter(itemAdapter);
		}
	}

	/**
	 * Requests entries from position 0 with a count of 10000 in UTF-8, followed by an adcd
	 * parameter with no value.
	 */
	@Override
	protected String onStartInquiry() {
		String sUrl = AppInfo.URL_LISTADCD
				+ "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key=" + AppInfo.getUserLicence()
				+ "&pos=0&cnt=10000&enc=utf8";

		sUrl += "&adcd=";
		NaviUtils.println("devtag" + " AddressList Inquiry sUrl===" + sUrl);
		return sUrl;
	}

	@Override
	public void onItemClick(AdapterView<?> oListView, View oView, int wPosition, long wId) {
		Intent oOldIntent = this.getIntent();
		// The coordinates come from the incoming intent, defaulting to 0, and are echoed back
		// unchanged; the tapped row itself is not sent.
		if (backToMap) {
			Intent oIntent = new Intent();
			oIntent.putExtra("params_longitude",
					oOldIntent.getIntExtra("params_longitude", 0));
			oIntent.putExtra("params_latitude",
					oOldIntent.getIntExtra("params_latitude", 0));

			oIntent.putExtra("back_to_map", backToMap);
			setResult(RESULT_OK, oIntent);// Result information is passed back to the
									// previous
									// page
			this.finish();// Automatic return to the previous page after
							// clicking the button
		} else {
			Intent oIntent = new Intent();
			oIntent.setClass(this, AddressInquiry.class);
			// Only the exact string "categories" selects category mode; any other value, or none,
			// marks the selection as an address and sets level.
			if (categories != null && categories.equals("categories")) {
				oIntent.putExtra("categories", true);
			} else {
				isAddress = true;
				level = 1;
			}
			oIntent.putExtra("params_longitude",
					oOldIntent.getIntExtra("params_longitude", 0));
			oIntent.putExtra("params_latitude",
					oOldIntent.getIntExtra("params_latitude", 0));
			oIntent.putExtra("params_is_navi",
					oOldIntent.getIntExtra("params_is_navi", 0));
			oIntent.putExtra("params_sign", m_wSign);
			// Adapter positions are mapped back to rows by name, so the data follows the name the
			// user saw.
			oIntent.putExtra("inquiry", m_szData[rowAt(m_szName, m_szData, wPosition)]);
			// Request code 6 is the one onActivityResult forwards.
			this.startActivityForResult(oIntent, 6);
		}
	}

	/**
	 * The data row behind a list position. The adapter sorts the names in place and keeps equal
	 * names in their order, so the n-th row showing a name is the n-th data row with that name
	 * (column 1). AddressInquiry maps its rows the same way.
	 */
	static int rowAt(String[] szName, String[][] szData, int wPosition) {
		// Each time an earlier or equal position shows the same name, wRow advances to the next
		// data row with that name. Names ["A","B","B"] over data names ["B","A","B"] at position
		// 2: i=1 moves wRow to 0, i=2 skips row 1 and stops at 2. The data must hold the name at
		// least as many times as it appears up to the position.
		int wRow = -1;
		for (int i = 0; i <= wPosition; i++) {
			if (szName[i].equals(szName[wPosition])) {
				do {
					wRow++;
				} while (!szData[wRow][1].equals(szName[wPosition]));
			}
		}
		return wRow;
	}

	@Override
	protected void onActivityResult(int requestCode, int wResultCode, Intent oIntent) {
		// -1 is Activity.RESULT_OK; any other result, including a cancel, leaves this list open.
		if (wResultCode == -1) {
			if (requestCode == 6) {
				setResult(wResultCode, oIntent);// Result information is passed
												// back to the previous page
				this.finish();// Automatically return to the page prior to
								// clicking the button
			}
		}

		super.onActivityResult(requestCode, wResultCode, oIntent);
	}

	/**
	 * Lifting the finger hides the overlay; any other action only marks it visible in the flag.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			overlay.setVisibility(View.INVISIBLE);
			overlay_Visible = false;
		} else {
			overlay_Visible = true;
		}
		return gesture.onTouchEvent(event);
	}

	/**
	 * Jumping on the first touch lets a single tap on a letter scroll the list, while onScroll
	 * keeps following the finger.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		slide(e);
		return false;
	}

	private void slide(MotionEvent e) {
		// the list is not loaded yet
		if (itemAdapter == null) {
			return;
		}
		// Splits the strip into 26 equal bands, one per letter. With getTop() 100, height 520 and
		// getY() 145, the band is (145 - 100) / 20 = 2, which maps to 'C'.
		int i = (int) ((e.getY() - zimuView.getTop()) / (zimuView.getHeight() / 26.0F));
		int pos = itemAdapter.getPositionForSection(i + 'A');
		// A negative position leaves the list where it is.
		if (pos >= 0) {
			m_oListView.setSelectionFromTop(pos, 0);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		slide(e2);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
