/*
 * Shows one level of an area hierarchy fetched from a paged address service, sorted by name, and
 * returns the chosen place to the caller. getLastData reads the parent row, the level and the
 * navigation flags from the intent. onStartInquiry builds the URL from the parent area code.
 * onFinishInquiry strips quotes, sorts the rows and fills the list on the UI thread. Outside
 * category mode and below level 4, a header for the parent place is added. A tap does one of three
 * things: returns a location and records it in history, opens a deeper AddressInquiry2 with the
 * level passed along, or, in category mode, returns the row's area code. Results from deeper
 * screens are passed up, so one pick closes the whole chain.
 */
package net.lorlalio.india.navi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.lorlalio.india.navi.data.InquiryException;
import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.AnimationUtil;
import net.lorlalio.india.navi.utils.DialogCreater;
import net.lorlalio.india.navi.utils.SaveDataToFile;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.SortItemAdapter2;
import net.lorlalio.india.naviten.R;

/***
 * 地址查询2、3、4级查询使用.
 * 
 */
public class AddressInquiry2 extends PageActivity2 {
	/**
	 * Value of the more-data column that marks a row with no deeper level.
	 */
	private static final String NO_DATA = "0";
	/**
	 * Column positions inside each row, used for both the parent row and the result rows.
	 */
	private static final int POI_ADCD_POS = 0;
	private static final int POI_NAME_POS = 1;
	private static final int POI_ADDRESS_POS = 2;
	private static final int POI_LATITUDE_POS = 3;
	private static final int POI_LONGITUDE_POS = 4;
	private static final int POI_MORE_DATA_POS = 5;
	
	private int mParamsSign = 0;
	private SortItemAdapter2 mAdapter;
	private String[] mLastClickInfo = null;
	private ArrayList<String[]> mData;
	private int mLastLon;
	private int mLastLat;
	private boolean mIsCategories = false;
	private String mLastADCD = "";
	private int mADCDLength;
	private String mSearchURL;
	private View mListHeader;
	/**
	 * One more than the level passed in, so each deeper screen counts upward without shared state.
	 */
	private int mCurrentLevel;
	private int mParamsIsNavi = 0;
	private SaveDataToFile mSaveDataToFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSaveDataToFile = new SaveDataToFile(AddressInquiry2.this);
		getLastData();
		if (mLastClickInfo != null) {
			TextView tv = (TextView) findViewById(R.id.title_text);
			tv.setText(mLastClickInfo[POI_NAME_POS]);
			if (mIsCategories) {
				AppInfo.ADDRESS1 = mLastClickInfo[POI_NAME_POS];
			}
		}

		startInquiry();
	}
	
	private void getLastData() {
		Intent intent = getIntent();
		mLastClickInfo = intent.getStringArrayExtra("inquiry");
		mParamsSign = intent.getIntExtra("params_sign", 0);
		mIsCategories = intent.getBooleanExtra("categories", false);
		// A missing level extra counts as 0, which makes the first screen level 1.
		mCurrentLevel = intent.getIntExtra(AddressList2.ADDRESS_LEVEL, 0) + 1;
		
		mParamsIsNavi = intent.getIntExtra("params_is_navi", 0);
		mLastLat = intent.getIntExtra("params_latitude", 0);
		mLastLon = intent.getIntExtra("params_longitude", 0);
		mLastADCD = intent.getStringExtra("params_adcd");
	}

	private void addHeader() {
		// No header is added unless the parent's longitude and latitude strings are both
		// non-empty.
		if (mLastClickInfo[POI_LONGITUDE_POS].length() >= 1 && mLastClickInfo[POI_LATITUDE_POS].length() >= 1) {
			// The header appears only outside category mode and below level 4.
			if(!mIsCategories && mCurrentLevel < 4) {
				// Any existing header is removed first, because this also runs on a configuration
				// change and would otherwise add a second copy.
				if (m_oListView.getHeaderViewsCount() > 0) {
					m_oListView.removeHeaderView(mListHeader);
				}
				// The header view is inflated once and reused.
				if (mListHeader == null) {
					mListHeader = LinearLayout.inflate(this, R.layout.list_items, null);
				}
				TextView t = (TextView) mListHeader
						.findViewById(R.id.textId);
				t.setText(new StringBuilder(String.valueOf(
						oRes.getString("center_of"))).append(" ").append(
						mLastClickInfo[POI_NAME_POS]).toString());
				m_oListView.addHeaderView(mListHeader);
				m_oListView.setHeaderDividersEnabled(true);
			} else {
				m_oListView.setHeaderDividersEnabled(false);
			}
			
		}
	}

	private synchronized void setListText() {
		if (mData != null) {
			boolean mIsCategories = this.mIsCategories;
			addHeader();
			mAdapter = null;
			// A fresh adapter is built each time, because mData is cleared and refilled by every
			// query.
			mAdapter = new SortItemAdapter2(this, mData, mIsCategories);
			setListViewAdapt(mAdapter);
		}

		update();
	}

	@Override
	public void onItemClick(AdapterView<?> oList, View oView, int pos, long wId) {
		// List positions include the header. With a header, position 3 maps to row 2 and the
		// header itself maps to -1.
		int posNoHeader = pos - m_oListView.getHeaderViewsCount();

		// Marks the tapped entry: the header's own icon when a header exists, otherwise the
		// adapter's selection.
		if (pos == 0) {
			if (m_oListView.getHeaderViewsCount() > 0) {
				mListHeader
						.findViewById(R.id.item_icon)
						.setBackgroundResource(
								R.drawable.btn_radiobtn_on_normal);
			} else {
				mAdapter.setSelectPlace(pos);
			}
		} else {
			mAdapter.setSelectPlace(posNoHeader);
		}

		Intent intent = new Intent();
		// The header's -1 passes this check, so the header path below is reached; positions past
		// the rows show error code 1.
		if (posNoHeader < mData.size()) {
			if(!mIsCategories) {
				if (pos == 0 && m_oListView.getHeaderViewsCount() > 0) {
					// Header tap: returns the parent's location, name and address, records it in
					// history and closes. Without both coordinates, nothing happens.
					if (mLastClickInfo[POI_LONGITUDE_POS].length() >= 1 && mLastClickInfo[POI_LATITUDE_POS].length() >= 1) {
						putBackPoiInfo(intent, Integer.parseInt(mLastClickInfo[POI_LATITUDE_POS]), Integer.parseInt(mLastClickInfo[POI_LONGITUDE_POS]), null, mLastClickInfo[POI_NAME_POS], true);
						recodeHistory(mLastClickInfo);

						String address = mLastClickInfo[POI_ADDRESS_POS];
						if (address != null) {
							// Quoted addresses have their quotation marks removed by StrLib before
							// being returned.
							if (address.startsWith("\"")) {
								intent.putExtra("data_address", StrLib.deleteQuotationMark(address));
							} else {
								intent.putExtra("data_address", address);
							}
						}
						intent.putExtra("params_is_navi", mParamsIsNavi);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					String[] dataTmp = mData.get(posNoHeader);
					// A more-data value of "0", after trimming, marks a leaf. For example, " 0 "
					// returns the row, while "1" opens the next level.
					boolean noMoreData = dataTmp[POI_MORE_DATA_POS].trim().equals(NO_DATA);
					if(noMoreData) {
						putBackPoiInfo(intent, Integer.parseInt(dataTmp[POI_LATITUDE_POS]), Integer.parseInt(dataTmp[POI_LONGITUDE_POS]), null, dataTmp[POI_NAME_POS], true);
						intent.putExtra("data_address", StrLib.deleteQuotationMark(dataTmp[POI_ADDRESS_POS]));
						intent.putExtra("params_is_navi", mParamsIsNavi);
						
						recodeHistory(dataTmp);
						
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Deeper level: passes this screen's level, which the child raises by one,
						// and uses request code 6 so the child's pick comes back through
						// onActivityResult.
						intent.setClass(this, AddressInquiry2.class);
						intent.putExtra(AddressList2.ADDRESS_LEVEL, mCurrentLevel);
						intent.putExtra("params_sign", mParamsSign);
						intent.putExtra("params_is_navi", mParamsIsNavi);
						intent.putExtra("inquiry", dataTmp);
						startActivityForResult(intent, 6);
						AnimationUtil.startActivityUseTurnLeft(AddressInquiry2.this);
					}
				}
			} else {
				// Category mode returns the row's location together with its area code.
				if(mIsCategories) {
					String[] dataTmp = mData.get(posNoHeader);
					putBackPoiInfo(intent, Integer.parseInt(dataTmp[POI_LATITUDE_POS]), Integer.parseInt(dataTmp[POI_LONGITUDE_POS]), null, dataTmp[POI_NAME_POS], true);
					intent.putExtra("params_adcd", dataTmp[POI_ADCD_POS]);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else {
			InquiryException e = new InquiryException(1);
			showErrorDialog(this, e);
		}
	}
	
	/**
	 * Always adds the coordinates. title is added only when keyTitle is non-null, and data_title
	 * with back_to_map only when dateTitle is non-null.
	 */
	private void putBackPoiInfo(Intent in, int lat, int lot, String keyTitle, String dateTitle, boolean bToMap) {
		in.putExtra("data_latitude", lat);
		in.putExtra("data_longitude", lot);
		if(keyTitle != null) {
			in.putExtra("title", keyTitle);
		}
		if(dateTitle != null) {
			in.putExtra("data_title", dateTitle);
			in.putExtra("back_to_map", bToMap);
		}
	}
	
	private void recodeHistory(String[] storeData) {
		// The point icon's resource entry name, stored as text in the history record.
		String iconAtPostion = getResources().getResourceEntryName(R.drawable.icn_point);
		
		// history record: name, longitude, latitude, address, icon
		String[] recode = new String[5];
		recode[0] = storeData[POI_NAME_POS];
		recode[1] = storeData[POI_LONGITUDE_POS];
		recode[2] = storeData[POI_LATITUDE_POS];
		String addressTmp = storeData[POI_ADDRESS_POS];
		// A null address is stored as an empty string.
		recode[3] = (addressTmp == null ? "" : addressTmp);
		recode[4] = iconAtPostion;
		
		mSaveDataToFile.saveDataToSDCard(recode);
	}

	@Override
	protected String onStartInquiry() {
		// pos and cnt come from getCurPos and getMaxShowItem, so each page repeats the same
		// filters with a new offset.
		mSearchURL = AppInfo.URL_LISTADCD + "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key="
				+ AppInfo.getUserLicence() + "&pos=" + getCurPos() + "&cnt="
				+ getMaxShowItem() + "&enc=utf8";

		if (mLastClickInfo != null) {
			mSearchURL += "&adcd=" + mLastClickInfo[0];
			// The street name is added only from level 4 onward. It is URL-encoded as UTF-8.
			if (mCurrentLevel >= 4) {
				String s = mLastClickInfo[1];
				try {
					mSearchURL += "&nmstreet=" + URLEncoder.encode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					mSearchURL += "&nmstreet=" + s.replace(' ', '+');
				}
			}
		}
		// The licence key is masked before logging, so "key=abc&pos=0" is logged as
		// "key=***&pos=0".
		NaviUtils.println("dev01 AddressInquiry  sUrl1====" + mSearchURL.replaceAll("key=[^&]*", "key=***"));

		return mSearchURL;
	}

	@Override
	protected void onFinishInquiry(ParseInquiryData oData) {
		if (oData != null) {
			setMaxItemCount(oData.getMaxCount());
			setCurItemCount(oData.getCurCount());
			
			String[][] dataTmp = oData.getData();
			// The list is reused and cleared, so only the latest query's rows are shown.
			if (mData != null) {
				mData.clear();
			} else {
				mData = new ArrayList<String[]>();
			}
			for (int i = 0; i < dataTmp.length; i++) {
				// Quotation marks are removed from names before sorting, so they do not affect the
				// order.
				dataTmp[i][1] = StrLib
						.deleteQuotationMark(dataTmp[i][1]);
				mData.add(dataTmp[i]);
			}
			// Sorts by trimmed name with String.compareTo, which is case-sensitive by character
			// code, so "Zeta" sorts before "alpha".
			Collections.sort(mData, new Comparator<String[]>() {
				public int compare(String[] left, String[] right) {
					String leftString = left[1].trim();
					String rightString = right[1].trim();
					return leftString.compareTo(rightString);
				}
			});

			// The list view is changed only on the UI thread, so the fill is posted there.
			runOnUiThread(new Runnable() {
				public void run() {
					setListText();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change, the title, header and adapter are set again from the kept
		// fields.
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(mLastClickInfo[1]);
		addHeader();
		
		if (m_oListView != null && mAdapter != null) {
			setListViewAdapt(mAdapter);
		} 
	}

	/**
	 * 获得startActivityForResult传回的结果，退出当前Activity
	 */
	@Override
	protected void onActivityResult(int wRequestCode, int wResultCode,
			Intent oIntent) {
		if (wResultCode == RESULT_OK) {
			// When a child ends with RESULT_OK and data, its intent is passed up and this screen
			// closes too, unwinding every level.
			if (wRequestCode == 6 || wRequestCode == 5) { // 街名或建筑物
				if (oIntent != null) {
					setResult(wResultCode, oIntent);
					finish();
				}
			}
		}
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		if (wId == 82) {
			return DialogCreater.createAddressInquiryError(this, 82);
		}
		return super.onCreateDialog(wId);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The gesture callbacks do nothing and return false, leaving the events unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean dealed = false;
		// Back closes this screen through finish, which plays the closing transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			dealed = true;
		} else {
			dealed = super.onKeyUp(keyCode, event);
		}
		return dealed;
	}
	
	@Override
	public void onBackPressed() {
		// Plays the right-turn transition after the default back handling.
		super.onBackPressed();
		AnimationUtil.startActivityUseTurnRight(AddressInquiry2.this);
	}

	@Override
	public void finish() {
		super.finish();
		// Each close plays the right-turn transition, mirroring the left-turn used when a deeper
		// level opens.
		AnimationUtil.startActivityUseTurnRight(AddressInquiry2.this);
	}
}
