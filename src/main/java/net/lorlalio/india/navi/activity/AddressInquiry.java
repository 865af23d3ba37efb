/*
 * Shows one level of an area list fetched from a paged address service and acts on taps. onCreate
 * takes the parent row from the "inquiry" extra and starts the query. onStartInquiry builds the
 * request URL from the parent's area code. onFinishInquiry turns the returned rows into display
 * names, icon signs and switcher flags, then fills the list on the UI thread. onItemClick does one
 * of four things: opens a point detail, opens a deeper AddressInquiry, hands back an area code, or
 * opens a building search. The static AddressList.level is raised before each deeper screen and
 * lowered in finish, and results from child screens are passed upward so the whole chain closes.
 */
package net.lorlalio.india.navi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.lorlalio.india.navi.data.InquiryException;
import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.DialogCreater;
import net.lorlalio.india.navi.view.SortItemAdapter;
import net.lorlalio.india.naviten.R;

/***
 * 地址查询2、3、4级查询使用.
 *
 */
public class AddressInquiry extends PageActivity {

	/**
	 * Parent row from the "inquiry" extra: index 0 is the area code, 1 the name, and 2 and 3 the
	 * coordinate strings read as longitude and latitude.
	 */
	private String[] m_szInfo = null;
	/**
	 * Rows from the last query: index 0 is the area code, 1 the name, 2 and 3 the coordinates, and
	 * 4 the switcher flag.
	 */
	private String[][] m_szData;
	private String[] m_szName = null;
	/**
	 * Icon sign per list entry: 0 for a 14-character area code, 1 for any other length.
	 */
	private int[] m_wzSign = null;
	private int m_wSign = 0;
	/**
	 * When true, a go-to-map entry takes list slot 0 and every row moves down by one.
	 */
	private boolean m_bAddGoMap = false;
	private boolean iscategories = false;

	AddressInquiry oContext;
	/**
	 * Flag per row, parsed from column 4: 1 opens a deeper level and 0 opens the row's point
	 * detail.
	 */
	private int[] switcher;

	/**
	 * The last request URL, kept so BuildingInquiry receives it as the "address" extra.
	 */
	String sUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent oIntent = getIntent();

		m_szInfo = oIntent.getStringArrayExtra("inquiry");

		m_wSign = oIntent.getIntExtra("params_sign", 0);
		iscategories = oIntent.getExtras().getBoolean("categories", false);
		if (m_szInfo != null) {
			setTitle(m_szInfo[1]);
			if (iscategories) {
				// In category mode the parent name is also stored globally in AppInfo.ADDRESS1.
				AppInfo.ADDRESS1 = m_szInfo[1];
			}
		}
		// Runs after m_szInfo is read, because the request URL is built from it.
		startInquiry();

		oContext = this;
	}

	private synchronized void setListText() {
		if (m_szName != null) {
			if (AddressList.isAddress) {
				LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(
						this, R.layout.item_lay, null);
				TextView t = (TextView) linearLayout
						.findViewById(R.id.TextView_item_text);
				// In address mode a header reading CENTER OF plus the parent name takes list
				// position 0, and onItemClick treats that position as the parent itself.
				t.setText("CENTER OF " + m_szInfo[1]);
				// Checked so that refilling the list does not stack a second header.
				if (m_oListView.getHeaderViewsCount() == 0) {
					m_oListView.addHeaderView(linearLayout);
				}
			}
			setListViewAdapt(new SortItemAdapter(this, m_szName, m_wzSign));
		}

		update();
	}

	int adcdlength = 0;

	@Override
	public void onItemClick(AdapterView<?> oList, View oView, int wPos, long wId) {
		if (m_szData != null) {
			// Outside address mode, a position past the data rows shows error code 1 instead of
			// indexing past the array.
			if (!AddressList.isAddress && wPos >= m_szData.length) {
				try {
					InquiryException e = new InquiryException(1);
					showErrorDialog(this, e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent oOldIntent = getIntent();
				if (AddressList.isAddress) { // 搜索到某个地址后
					// Position 0 is the header. Its detail opens only when both coordinate strings
					// are non-empty; otherwise the tap does nothing.
					if (wPos == 0) {
						if (m_szInfo[2].length() >= 1 && m_szInfo[3].length() >= 1) {
							Intent oIntent = new Intent();
							oIntent.putExtra("data_longitude",
									Integer.parseInt(m_szInfo[2]));
							oIntent.putExtra("data_latitude",
									Integer.parseInt(m_szInfo[3]));
							oIntent.putExtra("data_title", m_szInfo[1]);
							oIntent.putExtra(
									"params_is_navi",
									oOldIntent.getIntExtra("params_is_navi", 0));
							oIntent.setClass(this, PoiDetailActivity.class);
							startActivityForResult(oIntent, 6);
						}
					} else if (switcher[rowAt(wPos - 1)] == 1) {
						// Raised before the child starts; the child's finish lowers it again.
						AddressList.level++;
						Intent oIntent = new Intent();// 跳转
						oIntent.setClass(this, AddressInquiry.class);
						oIntent.putExtra("params_sign", m_wSign);
						oIntent.putExtra("params_is_navi",
								oOldIntent.getIntExtra("params_is_navi", 0));
						oIntent.putExtra("inquiry",
								m_szData[rowAt(wPos - 1)]);
						startActivityForResult(oIntent, 6);
					} else if (switcher[rowAt(wPos - 1)] == 0) {
						Intent oIntent = new Intent();
						oIntent.putExtra("data_longitude", Integer
								.parseInt(m_szData[rowAt(wPos - 1)][2]));
						oIntent.putExtra("data_latitude", Integer
								.parseInt(m_szData[rowAt(wPos - 1)][3]));
						oIntent.putExtra("data_title",
								m_szData[rowAt(wPos - 1)][1]);
						oIntent.putExtra("params_is_navi",
								oOldIntent.getIntExtra("params_is_navi", 0));
						oIntent.setClass(this, PoiDetailActivity.class);
						startActivityForResult(oIntent, 6);
					}
				} else { // 搜索到区一级以上
					// Only rows whose area code has 8 or 14 characters react; other lengths are
					// ignored.
					if (m_szData[wPos][0].length() == 8
							|| m_szData[wPos][0].length() == 14) {

						if (iscategories) {
							Intent oIntent1 = new Intent();
							// As at the header, the parent row's location goes only when both
							// coordinate strings are non-empty; the area code still goes.
							if (m_szInfo[2].length() >= 1 && m_szInfo[3].length() >= 1) {
								oIntent1.putExtra("data_longitude",
										Integer.parseInt(m_szInfo[2]));
								oIntent1.putExtra("data_latitude",
										Integer.parseInt(m_szInfo[3]));
							}
							oIntent1.putExtra("data_title", m_szName[wPos]);
							oIntent1.putExtra("params_adcd",
									m_szData[rowAt(wPos)][0]);
							setResult(RESULT_OK, oIntent1);
							finish();
						} else {
							// Sign 2 opens the category list with request code 5; any other sign
							// opens the building search with request code 6.
							if (m_wSign == 2) // 有街、村、片（市场）搜索建筑物
							{
								Intent oIntent = new Intent();
								oIntent.setClass(this, BuildingClassAllInquiry.class);
								oIntent.putExtra("categories", iscategories);
								oIntent.putExtra("params_longitude",
										oOldIntent.getIntExtra(
												"params_longitude", 0));
								oIntent.putExtra("params_latitude",
										oOldIntent.getIntExtra(
												"params_latitude", 0));
								oIntent.putExtra("params_is_navi",
										oOldIntent.getIntExtra("params_is_navi",
												0));

								oIntent.putExtra("params_adcd",
										m_szData[rowAt(wPos)][0]);
								oIntent.putExtra("title", m_szName[wPos]);
								startActivityForResult(oIntent, 5);

							} else {
								Intent oIntent = new Intent();
								// 搜索建筑物
								oIntent.setClass(this, BuildingInquiry.class);
								oIntent.putExtra("inquiry",
										m_szData[rowAt(wPos)][1]);
								oIntent.putExtra("title", m_szName[wPos]);
								oIntent.putExtra("params_longitude",
										oOldIntent.getIntExtra(
												"params_longitude", 0));
								oIntent.putExtra("params_latitude",
										oOldIntent.getIntExtra(
												"params_latitude", 0));
								oIntent.putExtra("params_adcd",
										oOldIntent.getStringExtra("params_adcd"));
								oIntent.putExtra("address", sUrl);
								startActivityForResult(oIntent, 6);
							}
						}
					}
				}
			}

		}
	}

	@Override
	protected String onStartInquiry() {
		// pos and cnt come from getCurPos and getMaxShowItem, so each page repeats the same
		// filters with a new offset.
		sUrl = AppInfo.URL_LISTADCD + "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key="
				+ AppInfo.getUserLicence() + "&pos=" + getCurPos() + "&cnt="
				+ getMaxShowItem() + "&enc=utf8";

		if (m_szInfo != null) {
			sUrl += "&adcd=" + m_szInfo[0];
			// From level 4 onward the street name is sent as well, URL-encoded as UTF-8.
			if (AddressList.level >= 4) {
				String s = m_szInfo[1];
				try {
					sUrl += "&nmstreet=" + URLEncoder.encode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					sUrl += "&nmstreet=" + s.replace(' ', '+');
				}
			}
		}
		// The licence key is masked before logging, so "key=abc&pos=0" is logged as
		// "key=***&pos=0".
		NaviUtils.println("dev01 AddressInquiry  sUrl====" + sUrl.replaceAll("key=[^&]*", "key=***"));

		return sUrl;
	}

	/** The data row behind a list position, as AddressList.rowAt finds it. */
	private int rowAt(int wPos) {
		return AddressList.rowAt(m_szName, m_szData, wPos);
	}

	@Override
	protected void onFinishInquiry(ParseInquiryData oData) {
		if (oData != null) {
			setMaxItemCount(oData.getMaxCount());
			setCurItemCount(oData.getCurCount());

			m_szData = oData.getData();
			int wIndex = 0;
			int wCount = m_szData.length;

			if (m_bAddGoMap) {
				wIndex = 1;
				wCount += 1;
			}

			m_szName = new String[wCount];
			m_wzSign = new int[wCount];

			switcher = null;
			switcher = new int[wCount];

			if (m_bAddGoMap) {
				m_szName[0] = oRes.getString("inquiry_go_map");
				m_wzSign[0] = 0;
			}

			for (int i = 0; i < m_szData.length; i++) {
				m_szName[wIndex + i] = m_szData[i][1];
				if (m_szData[i][0].length() == 14) {
					m_wzSign[wIndex + i] = 0;
				} else {
					m_wzSign[wIndex + i] = 1;
				}

				// Column 4 must parse as an integer; otherwise NumberFormatException ends this
				// callback before the list is filled.
				switcher[i] = Integer.parseInt(m_szData[i][4]);
			}

			// The list view is changed only on the UI thread, so the fill is posted there.
			runOnUiThread(new Runnable() {
				public void run() {
					setListText();
				}
			});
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
			// closes too, so a pick made deep in the chain unwinds every level.
			if (wRequestCode == 6 || wRequestCode == 5) { // 街名或建筑物
				if (oIntent != null) {
					setResult(wResultCode, oIntent);
					finish();
				}
			}

			// Request code 20 is answered upward with result code 6 rather than RESULT_OK.
			if (wRequestCode == 20) {
				setResult(6, oIntent);
				finish();
			}
		}
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		// Dialog id 82 builds the address-query error dialog.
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
		// Back goes through finish, so the level counter is lowered exactly once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			dealed = true;
		} else {
			dealed = super.onKeyUp(keyCode, event);
		}
		return dealed;
	}

	@Override
	public void finish() {
		super.finish();
		// Each call of finish lowers AddressList.level, balancing the increment made before a
		// deeper screen starts.
		AddressList.level--;
	}

}
