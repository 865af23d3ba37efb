/*
 * Shows the same kind of letter-indexed list as AddressList, but keeps whole data rows sorted by
 * trimmed name. In category mode it adds a "current location" header row, which fetches a GPS fix
 * through GetGPS instead of opening a sub-list. getLastData reads the intent once in onCreate,
 * while init rebinds views on creation and rotation. onFinishInquiry strips quotes from the names,
 * sorts the rows and posts setListText to the UI thread. A row tap opens AddressInquiry2 with
 * request 6 and the header opens GetGPS with request 12; onActivityResult returns the GPS
 * position, shows a failure alert, or forwards a RESULT_OK. Every finish plays a turn-right
 * transition.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.GPSManager;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.SortItemAdapter2;
import net.lorlalio.india.naviten.R;

public class AddressList2 extends BaseActivity implements AdapterView.OnItemClickListener, OnGestureListener,
		OnTouchListener {

	/**
	 * Set in getLastData: false only when the categories extra equals "categories". It decides
	 * whether the header appears and which extra AddressInquiry2 receives.
	 */
	private boolean mIsAddress = false;
	private ListView mListView = null;
	/**
	 * Sorted in place by onFinishInquiry and handed to the adapter. onItemClick indexes it by
	 * adapter position minus the header count, so the list and the adapter rows must keep the same
	 * order.
	 */
	private ArrayList<String[]> mAddressData;
	private String mTitleName;
	private boolean mBackToMap;
	private SortItemAdapter2 mItemAdapter;
	private TextView mOverlay;
	private boolean mIsOverlayVisible;
	private GestureDetector mGesture;
	private View mZimuView;
	private int mParamsSign = 0;
	private View mHeaderView;
	/**
	 * Extra key under which AddressInquiry2 receives level 0 for address rows.
	 */
	public static String ADDRESS_LEVEL = "address_level";
	private boolean mIsFromAllInqurry = false;
	/**
	 * Column of each data row that holds the display name, used for quote removal and sorting.
	 */
	private static final int POI_NAME_POS = 1;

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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		boolean isLandtmp = isLand();
		if (isLandtmp) {
			setContentView(R.layout.sbase_list2);
			init();
			if (mListView != null && mItemAdapter != null) {
				mListView.setAdapter(mItemAdapter);
			}
		} else {
			setContentView(R.layout.base_list2);
			init();
			if (mListView != null && mItemAdapter != null) {
				mListView.setAdapter(mItemAdapter);
			}
		}
	}

	/**
	 * requestWindowFeature has to run before setContentView. getLastData runs before init because
	 * init reads mTitleName and setListHeader reads mIsAddress.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		boolean isLandtmp = isLand();
		if (isLandtmp) {
			setContentView(R.layout.sbase_list2);
		} else {
			setContentView(R.layout.base_list2);
		}
		getLastData();
		init();
		startInquiry();
	}

	private void getLastData() {
		Intent intent = getIntent();
		mIsFromAllInqurry = intent.getBooleanExtra("fromallinqurry", false);
		String categories = intent.getStringExtra("categories");
		if (categories != null && categories.equals("categories")) {
			mIsAddress = false;
		} else {
			mIsAddress = true;
		}
		mParamsSign = intent.getIntExtra("params_sign", 0);
		mBackToMap = intent.getBooleanExtra("back_to_map", false);
		mTitleName = intent.getStringExtra("title");
	}

	/**
	 * Also called after each rotation, when setContentView has produced new views; the intent
	 * extras are not read again here.
	 */
	private void init() {

		mListView = (ListView) findViewById(R.id.ListView_main);
		setListHeader();
		mListView.setOnItemClickListener(this);
		mZimuView = findViewById(R.id.zimulist);
		mZimuView.setOnTouchListener(this);
		mZimuView.setLongClickable(true);
		mGesture = new GestureDetector(this);

		if (mTitleName != null) {
			TextView tv = (TextView) findViewById(R.id.title_text);
			tv.setText(mTitleName);
		}
	}

	/**
	 * A header is shown only in category mode. The view is inflated again for each new ListView,
	 * since a view can have only one parent. The count check stops it being added twice to the
	 * same ListView, and setContentView creates a new ListView, so the header goes in before the
	 * adapter is reattached.
	 */
	private void setListHeader() {

		if (!mIsAddress) {
			if (mHeaderView == null || mListView.getHeaderViewsCount() < 1) {
				mHeaderView = LayoutInflater.from(this).inflate(R.layout.list_items, null);
				TextView tv = (TextView) mHeaderView.findViewById(R.id.textId);
				tv.setText(oRes.getString("current_location"));
			}
			if (mListView.getHeaderViewsCount() < 1) {
				mListView.addHeaderView(mHeaderView);
			}
			mListView.setHeaderDividersEnabled(true);
		} else
			mListView.setHeaderDividersEnabled(false);
	}

	/**
	 * The same list object is cleared and refilled, so an adapter built earlier still sees its own
	 * list until setListText replaces it. Quote removal writes back into the parsed rows.
	 */
	@Override
	protected void onFinishInquiry(ParseInquiryData data) {
		if (data != null) {

			String[][] dataTmp = data.getData();
			if (mAddressData != null)
				mAddressData.clear();
			else
				mAddressData = new ArrayList<String[]>();
			for (int i = 0; i < dataTmp.length; i++) {
				dataTmp[i][POI_NAME_POS] = StrLib.deleteQuotationMark(dataTmp[i][POI_NAME_POS]);
				mAddressData.add(dataTmp[i]);
			}
			// Comparison uses trimmed, case-sensitive names: " Pune" sorts after "Agra", and
			// "agra" sorts after "Zirakpur" because lowercase letters have higher code points.
			Collections.sort(mAddressData, new Comparator<String[]>() {
				@Override
				public int compare(String[] leftArray, String[] rightArray) {
					String leftString = leftArray[POI_NAME_POS].trim();
					String rightString = rightArray[POI_NAME_POS].trim();
					return leftString.compareTo(rightString);
				}
			});
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setListText();
				}
			});
		}
	}

	private synchronized void setListText() {
		if (mAddressData != null) {
			mItemAdapter = new SortItemAdapter2(this, mAddressData);
			mListView.setAdapter(mItemAdapter);
		}
	}

	@Override
	protected String onStartInquiry() {
		String url = AppInfo.URL_LISTADCD + "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key=" + AppInfo.getUserLicence()
				+ "&pos=0&cnt=10000&enc=utf8";

		url += "&adcd=";
		NaviUtils.println("devtag" + " AddressList Inquiry sUrl3===" + url);
		return url;
	}

	@Override
	public void onItemClick(AdapterView<?> oListView, View oView, int position, long wId) {

		// Position 0 is the header only when one is present; the header shows selection through
		// its own icon because the adapter does not own it. Otherwise the adapter index is the
		// list position minus the header count, so with a header a tap at position 3 selects
		// adapter row 2.
		if (position == 0) {
			if (mListView.getHeaderViewsCount() > 0)
				mHeaderView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.btn_radiobtn_on_normal);
			else
				mItemAdapter.setSelectPlace(position);
		} else
			mItemAdapter.setSelectPlace(position - mListView.getHeaderViewsCount());
		Intent lastIntent = this.getIntent();
		Intent intent = new Intent();
		// A header tap returns here, so AddressInquiry2 is never started for it.
		if (mListView.getHeaderViewsCount() > 0) {
			if (position == 0) {
				GetGPSAndSearch();
				return;
			}
			 position -= mListView.getHeaderViewsCount();
		}
		intent.setClass(this, AddressInquiry2.class);
		if (mIsAddress) {
			intent.putExtra(ADDRESS_LEVEL, 0);
		} else {
			intent.putExtra("categories", true);
		}
		intent.putExtra("params_longitude", lastIntent.getIntExtra("params_longitude", 0));
		intent.putExtra("params_latitude", lastIntent.getIntExtra("params_latitude", 0));
		intent.putExtra("params_is_navi", lastIntent.getIntExtra("params_is_navi", 0));
		intent.putExtra("params_sign", mParamsSign);
		// After the header shift, position indexes mAddressData directly; with a header, tapping
		// position 3 sends row 2.
		intent.putExtra("inquiry", mAddressData.get(position));
		this.startActivityForResult(intent, 6);
		AnimationUtil.startActivityUseTurnLeft(this);
	}

	/**
	 * Passes navi_route_cat through to GetGPS; request code 12 is handled in onActivityResult.
	 */
	private void GetGPSAndSearch() {
		Intent intent = new Intent();
		intent.setClass(this, GetGPS.class);
		intent.putExtra("navi_route_cat", getIntent().getIntExtra("navi_route_cat", 0));
		startActivityForResult(intent, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int wResultCode, Intent oIntent) {

		// On success the result carries the localized current-location title and coordinates read
		// from GPSManager's static WLONG and WLAT fields, not from the returned intent.
		if (requestCode == 12) {
			if (wResultCode == -1) {
				Intent intent = new Intent();
				String strTmp = oRes.getString("current_location");
				intent.putExtra("data_title", strTmp);
				intent.putExtra("data_longitude", GPSManager.WLONG);
				intent.putExtra("data_latitude", GPSManager.WLAT);
				this.setResult(RESULT_OK, intent);// Result information is passed back
											// to the previous page
				this.finish();// Automatically return to the page prior to
								// clicking the button
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setTitle(oRes.getString("gps_failed_title"));
				dialog.setMessage(oRes.getString("gps_failed_message"));
				// The button cancels the dialog instead of dismissing it, so the cancel listener
				// runs both for the button and for the back key.
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("ok"),
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int wzSign) {
								dialog.cancel();
							}
						});
				dialog.setOnCancelListener(new AlertDialog.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Canceling resets the header icon to the unselected drawable that the
						// header tap had replaced.
						if (mHeaderView != null) {
							mHeaderView.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.icon_rightradio);
						}
					}
				});

				dialog.show();
			}
		} else if (requestCode == 6) {
			if (wResultCode == -1) {
				setResult(wResultCode, oIntent);// Result information is passed
												// back to the previous page
				this.finish();// Automatically return to the page prior to
								// clicking the button
			}
		}
		super.onActivityResult(requestCode, wResultCode, oIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AnimationUtil.startActivityUseTurnRight(this);
	}

	/**
	 * Every route out of this screen goes through finish, including the forwarded results, so each
	 * one plays the turn-right transition.
	 */
	@Override
	public void finish() {
		super.finish();
		AnimationUtil.startActivityUseTurnRight(this);
	}

	/**
	 * This variant has no overlay window; the touch only updates the flag before the gesture
	 * detector handles the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsOverlayVisible = false;
		} else {
			mIsOverlayVisible = true;
		}
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		slide(e);
		return false;
	}

	private void slide(MotionEvent e) {
		// the list is not loaded yet
		if (mItemAdapter == null) {
			return;
		}
		// Same 26-band mapping as AddressList: with getTop() 0, height 260 and getY() 35, the band
		// is 3, which maps to 'D'.
		int i = (int) ((e.getY() - mZimuView.getTop()) / (mZimuView.getHeight() / 26.0F));
		int pos = mItemAdapter.getPositionForSection(i + 'A');
		if (pos >= 0) {
			mListView.setSelectionFromTop(pos, 0);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
