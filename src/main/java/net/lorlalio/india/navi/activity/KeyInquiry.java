/*
 * Runs a free-word search and lets the user pick one result to return to the caller. onCreate sets
 * up the list and calls startInquiry, and onStartInquiry builds the request URL from the
 * params_key extra. onFinishInquiry copies the returned rows into list labels and then fills the
 * list on the UI thread. A tap returns the chosen row's coordinates, name, phone and address with
 * RESULT_OK.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.ItemAdapter;
import net.lorlalio.india.naviten.R;

/**
 * キーワード検索画面
 */
public class KeyInquiry extends BaseActivity implements AdapterView.OnItemClickListener {

	private int m_wCenterLong;
	private int m_wCenterLat;
	private ListView m_oListView;
	/**
	 * Rows from the last search. List position i shows m_szData[i][2], so a tapped position
	 * indexes straight into this array.
	 */
	private String m_szData[][];
	private String[] m_szName;
	private int[] m_wzSign;
/** constructor */
	public KeyInquiry() {
		m_wCenterLong = 0;
		m_wCenterLat = 0;
		m_oListView = null;
		m_szName = null;
		m_wzSign = null;
	}
	/** create the activity*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(oRes.getString("keyword_title"));
		setContentView(R.layout.base_list);
		
		// 中心点座標を取得
		Intent oIntent = getIntent();
		m_wCenterLong = oIntent.getIntExtra("params_longitude", 0);
		m_wCenterLat = oIntent.getIntExtra("params_latitude", 0);
		m_oListView = (ListView)findViewById(R.id.ListView_main);
		m_oListView.setOnItemClickListener(this);
		
		startInquiry();

	}

/** inquiry load */
	@Override
	protected String onStartInquiry() {
		Intent oOldIntent = getIntent();
		String sKey = oOldIntent.getStringExtra("params_key");
		// A missing key becomes empty, which leaves the fw parameter out of the URL entirely.
		if (sKey == null) {
			sKey = "";
		}
		String str;
		str = AppInfo.URL_FREEWD + "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key=" + AppInfo.getUserLicence() + "&pos=0&cnt=100&enc=utf8";
		if(sKey != null && !sKey.equals(""))
		{
			try {
				// The key is URL-encoded as UTF-8, so Taj Mahal becomes Taj+Mahal. The encoding
				// exception cannot arise for UTF-8; if it were caught, the URL would be sent
				// without fw.
				str += "&fw="+URLEncoder.encode(sKey, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// ライセンスキーはログに出さない
		NaviUtils.println("navidev KeyInquiry sKey==="+sKey);
		return str;
	}

/** inquiry over */
	@Override
	protected void onFinishInquiry(ParseInquiryData oData) {
		// A null result leaves the previous list and arrays untouched.
		if (oData != null) {
			m_szData = oData.getData();
			int wCount = m_szData.length;
			m_szName = new String[wCount];
			m_wzSign = new int[wCount];
			for (int i = 0; i < wCount; i++) {
				m_szName[i] = m_szData[i][2];
				m_wzSign[i] = 0;
			}
			// The adapter is set through runOnUiThread so that the list view is touched only on
			// the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					setListText();
				}
			});

		}
	}
/** view list */
	private synchronized void setListText() {
		if (m_szName != null) {
			m_oListView.setAdapter(new ItemAdapter(this, m_szName, m_wzSign));
		}
	}
/** item select */
	public void onItemClick(AdapterView<?> oViewList, View oView, int wPos, long wId) {
		goMapMark(wPos);
	}
/** return the selected item to the caller */
	private void goMapMark(int wPos) {
		Intent oIntent = new Intent();
		// Columns 5 and 4 travel as Integer extras; a non-integer column becomes an empty string.
		oIntent.putExtra("data_longitude", FreewordSearch.toCoordinateExtra(m_szData[wPos][5]));
		oIntent.putExtra("data_latitude", FreewordSearch.toCoordinateExtra(m_szData[wPos][4]));
		oIntent.putExtra("data_title", m_szData[wPos][2]);
		oIntent.putExtra("data_tel", m_szData[wPos][6]);
		oIntent.putExtra("data_address", StrLib.deleteQuotationMark(m_szData[wPos][3]));
		setResult(RESULT_OK, oIntent);
		finish();
	}
}
