/*
 * Lists points of interest for one category and returns the one the user taps to the calling
 * screen. onCreate reads the category id, center coordinates and flags from the launching Intent,
 * then calls startInquiry. onStartInquiry returns the query URL. onFinishInquiry receives the
 * parsed rows and copies them into parallel name, address, distance and icon arrays. When
 * m_wIsNear is 0 it also sorts those arrays by name and records each sorted key's original row in
 * map. onItemClick uses map to find the original row, then returns its coordinates and title with
 * setResult.
 */
package net.lorlalio.india.navi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.utils.SaveDataToFile;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.IconAdapter;
import net.lorlalio.india.naviten.R;

public class BuildingInquiry extends PageActivity implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * These definitions are usful for handling array data returned in
	 * ParseInquiryData by parsing getting data from poi table.
	 */
	private static final int POI_ADCD_POS = 0;
	private static final int POI_CATEGORY_POS = 1;
	private static final int POI_NAME_POS = 2;
	private static final int POI_ADDRESS_POS = 3;
	private static final int POI_LATITUDE_POS = 4;
	private static final int POI_LONGITUDE_POS = 5;
	/**
	 * Column 6 holds a whole-number distance; onFinishInquiry reads it with the literal 6 rather
	 * than this constant.
	 */
	private static final int POI_DISTANCE_POS = 6;
	
	/**
	 * Center coordinates sent as xc and yc when the search is not limited by an area code.
	 */
	private int m_wCenterLong = 0;
	private int m_wCenterLat = 0;
	private String m_sBuildingId = "";	// building ID

	// data from poi table
	private String[][] m_szData;
	/**
	 * Names stay in server order even after sorting, so they are displayed only when m_wIsNear is
	 * nonzero.
	 */
	private String[] m_szName = null;
	private String[] m_szAdd = null;
	private int m_wType = 0;
	private int[] m_wzSign = null;
	private int m_wIsNavi = 0;
	/**
	 * 0 means the list is sorted by name; any other value keeps server order and shows distances.
	 */
	private int m_wIsNear = 0;
	/**
	 * Non-null only when the Intent carried an address URL; onItemClick uses this to decide which
	 * extras to return.
	 */
	String url = null;
	/**
	 * Column of each row shown as its name: 2 by default, 1 when an address URL is used.
	 */
	int indext=2;
	private String mAttr = null;
	private int[] distance;
	private String[] forSort;
	private String[] forSort_display;
	private String[] m_szIcon;
	/**
	 * Maps each sort key to the index of its row in m_szData.
	 */
	private Map<String, Integer> map;
	private String[] road_top;
	SaveDataToFile saveDataToFile;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_no_location);
		// The inquiry extra must be at least six characters, since substring(2, 6) keeps
		// characters 2 to 5; for example "ab1234x" gives "1234".
		Intent oIntent = getIntent();

		// street info
		m_sBuildingId = (oIntent.getStringExtra("inquiry")).substring(2, 6);

		// center lonlat
		m_wCenterLong = oIntent.getIntExtra("params_longitude", 0);
		m_wCenterLat = oIntent.getIntExtra("params_latitude", 0);
		
		road_top = oIntent.getStringArrayExtra("road_top");
		mAttr = oIntent.getStringExtra("params_religion");

		String sTitle = oIntent.getStringExtra("title");
		if (sTitle != null) {
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(sTitle);
		}
		m_wIsNavi = oIntent.getIntExtra("params_is_navi", 0);
		m_wIsNear = oIntent.getIntExtra("params_isnear", 0);
		saveDataToFile = new SaveDataToFile(this);
		startInquiry();
	}

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(null);

	}

	protected String onStartInquiry() {
		if (m_wIsNear != 0) {
			indext=2;
		}
		url = null;
		Intent oIntent = getIntent();
		String sAdcd = oIntent.getStringExtra("params_adcd");
		url = oIntent.getStringExtra("address");
		// With an address URL, the inquiry text is appended to it as nmstreet and names are read
		// from column 1.
		if (url != null&&url.length()>0) {
			if (url != null) {
					indext=1;
			} else {
				indext=2;
			}
				String s = (oIntent.getStringExtra("inquiry"));
				// URL-encoded as UTF-8; e.g. "Main Road" becomes "Main+Road".
				try {
					s = URLEncoder.encode(s, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Fallback that escapes only spaces, for example "Main Road" becomes
					// "Main%20Road".
					s = s.replace(" ", "%20");
				}
				url = (url + "&nmstreet=" + s);
				NaviUtils.println("zhangdsh BuildingInquiry sUrl5==="
						+ url);
			return url;
			
		}
		else {
			// Otherwise this is a category search for up to 100 results; url stays null, so
			// onItemClick also returns the address and records history.
			url = null;
			m_wType = 2;
			if (sAdcd != null) {
				m_wType = 0;
			}
			
			String sUrl = AppInfo.URL_POI + "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key="
					+ AppInfo.getUserLicence() + "&pos=" + getCurPos() + "&cnt=100"
					+ "&enc=utf8" + "&catid=" + m_sBuildingId;
			NaviUtils.println("zhangdsh BuildingInquiry mAttr===" + mAttr);
			if (!StrLib.isEmpty(mAttr)) {
				sUrl += "&attr=" + mAttr;
			}
			// An area code limits the search to that area; without one the search uses r=5000
			// around the center coordinates.
			if (sAdcd != null) {
				sUrl += "&adcd=" + sAdcd;
			} else {
				sUrl += "&xc=" + m_wCenterLong + "&yc=" + m_wCenterLat
						+ "&r=5000";
			}
			NaviUtils.println("zhangdsh BuildingInquiry sUrl6===" + sUrl);
			return sUrl;
		}
	}

	/**
	 * Copies each row into the display arrays in server order first. The sorted pass then
	 * overwrites addresses, distances and icons, so index i of those arrays matches index i of
	 * forSort.
	 */
	protected void onFinishInquiry(ParseInquiryData oData) {
		if (oData != null) {
			m_szData = oData.getData();

			// move data to name,add.
			int wCount = m_szData.length;
			m_szName = new String[wCount];
			m_wzSign = new int[wCount];
			m_szAdd = new String[wCount];
			forSort = new String[wCount];
			forSort_display = new String[wCount];
			map = new HashMap<String, Integer>();
			distance = new int[wCount];
			m_szIcon = new String[wCount];
			int i;
			for (i = 0; i < wCount; i++) {
				// Quotation marks are removed; an empty result is replaced by the localized
				// no_name_ex text.
				m_szName[i] = StrLib.deleteQuotationMark(m_szData[i][indext]);
				if (m_szName[i].equals("")) {
					m_szName[i] = oRes.getString("no_name_ex");
				}
				m_szAdd[i] = StrLib.deleteQuotationMark(m_szData[i][POI_ADDRESS_POS]);
				// The distance must be an integer string; anything else throws
				// NumberFormatException.
				distance[i] = Integer.parseInt(m_szData[i][6]);
				// The icon name is column 1, unless column 7 equals the literal checked here; then
				// column 8 is appended after "_0". For example "abc" and "3" give "abc_03".
				if(!"N45".equals(m_szData[i][7])){
				m_szIcon[i] = m_szData[i][1];
				}else{
					m_szIcon[i] =m_szData[i][1]+"_0"+m_szData[i][8];
				}
				if(m_wIsNear==0){
				// Column 0 is appended so that rows with equal names still get distinct keys.
				forSort[i] = m_szName[i] + "@dou" + m_szData[i][0];
				}
				// If two rows share a key, the later index overwrites the earlier one.
				map.put(forSort[i], i);
				m_wzSign[i] = 0;
			}	

			if (m_wIsNear == 0) {
				// sort the data by name
				NaviUtils.println("zhangdsh BuildingInquiry onFinishInquiry=2==");
				// The sort ignores case, so "apple" and "Apple" sit together.
				Arrays.sort(forSort,String.CASE_INSENSITIVE_ORDER);
				for (i = 0; i < wCount; i++) {
					// Looks up the row that the sorted key came from and copies its address,
					// distance and icon into sorted position i.
					int position = map.get(forSort[i]);
					m_szAdd[i] = StrLib.deleteQuotationMark(m_szData[position][POI_ADDRESS_POS]);
					distance[i] = Integer.parseInt(m_szData[position][6]);
					if(!"N45".equals(m_szData[position][7])){
						m_szIcon[i] = m_szData[position][1];
					 }else{
						 m_szIcon[i] =m_szData[position][1]+"_0"+m_szData[position][8];
					 }
					// Cuts the key at its first "@" to get the name to display.
					if(forSort[i].contains("@dou")){
						forSort_display[i] = forSort[i].substring(0,forSort[i].indexOf("@"));
					}
				}
				NaviUtils.println("zhangdsh BuildingInquiry onFinishInquiry==3=");
			}
		}

		// show onto listview
		runOnUiThread(new Runnable() {
			// setListText changes views, so it is posted to the UI thread.
			public void run() {
				setListText();
			}
		});
	}

	/** listview show data. */
	IconAdapter iconAdapter;
	/**
	 * Binds the arrays to the list; IconAdapter gets distances only in near mode. update() runs
	 * even when no data arrived.
	 */
	private synchronized void setListText() {

		// set dataset to listview.
		if (m_szName != null) {
			ListView ls = (ListView) findViewById(R.id.ls_notsort);
			if (ls == null) {
				return;
			}

			if (m_wIsNear != 0) {
			iconAdapter=new IconAdapter(this, m_szIcon, m_szName, m_szAdd, distance);
			ls.setAdapter(iconAdapter);
			} else {
				 iconAdapter=new IconAdapter(this, m_szIcon, forSort_display, m_szAdd, null);
					ls.setAdapter(iconAdapter);
			
			}

			ls.setOnItemClickListener(this);

		}
		
		update();
	}

	/**
	 * Exchange sort of m_szData by the first character of column 2. Equal characters also swap.
	 * Every name must be non-empty, or toCharArray()[0] throws.
	 */
	public void order() {
		int firstChars[] = new int[m_szData.length];
		for (int i = 0; i < m_szData.length; i++) {
			firstChars[i] = (int) (m_szData[i][2].toCharArray()[0]);
		}
		for (int i = 0; i < firstChars.length; i++) {
			for (int j = i + 1; j <= firstChars.length - 1; j++) {
				if (firstChars[i] >= firstChars[j]) {
					String temp[] = m_szData[i];
					m_szData[i] = m_szData[j];
					m_szData[j] = temp;

					int s = firstChars[i];
					firstChars[i] = firstChars[j];
					firstChars[j] = s;
				}
			}
		}
	}

	/**
	 * Simple adapter that shows column indext of each row in m_szData as one line of text.
	 */
	private class MAdapter extends BaseAdapter {

		private LayoutInflater m_oInflater;

		public MAdapter(Context con) {
			this.m_oInflater = LayoutInflater.from(con);
		}

		public int getCount() {
			return m_szData.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		TextView oText;

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = m_oInflater.inflate(R.layout.item_no_lay, null);
				oText = (TextView) convertView
						.findViewById(R.id.TextView_item_text);
				// The TextView is stored as the tag so that recycled rows skip findViewById.
				convertView.setTag(oText);
			} else {
				oText = (TextView) convertView.getTag();
			}
			oText.setText(m_szData[position][indext]);
			return convertView;
		}
 
	}

	
	/**
	 * A successful result from request code 20 is passed straight back to this screen's caller,
	 * and this screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 20) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	public void onItemClick(AdapterView<?> oListView, View oView, int wPos,
			long wId) {

		Intent oIntent = new Intent();
		// map the sorted position back to the original data index
		if (m_wIsNear == 0){
			wPos =map.get(forSort[wPos]);
		}
		
		// Address-URL mode returns only coordinates and title, and writes no history.
		if (url!=null) {
			NaviUtils.println("zhangdsh BuildingInquiryurl != null");
			oIntent.putExtra("data_longitude", Integer.parseInt(m_szData[wPos][POI_LONGITUDE_POS]));
			oIntent.putExtra("data_latitude", Integer.parseInt(m_szData[wPos][POI_LATITUDE_POS]));
			oIntent.putExtra("data_title", StrLib.deleteQuotationMark(m_szData[wPos][2]));
			oIntent.putExtra("params_is_navi",
					getIntent().getIntExtra("params_is_navi", 0));
			oIntent.putExtra("back_to_map", true);
			setResult(RESULT_OK, oIntent);

			finish();
		}else{
			NaviUtils.println("zhangdsh BuildingInquiryurl == null");
			oIntent.putExtra("data_longitude",
					Integer.parseInt(m_szData[wPos][POI_LONGITUDE_POS]));
			oIntent.putExtra("data_latitude",
					Integer.parseInt(m_szData[wPos][POI_LATITUDE_POS]));
			oIntent.putExtra("data_title",StrLib.deleteQuotationMark(m_szData[wPos][2]));
			// Category mode also returns the address and saves the selection through
			// recodeHistory.
			oIntent.putExtra("data_address",StrLib.deleteQuotationMark(m_szData[wPos][3]));
		recodeHistory(wPos);
		NaviUtils.println("zhangdsh m_wIsNavi ==" + m_wIsNavi);
		// With m_wIsNavi at 0 the caller is told to go back to the map; otherwise the same extras
		// are returned for route search.
		if (m_wIsNavi == 0) {
			oIntent.putExtra("params_is_navi",
					getIntent().getIntExtra("params_is_navi", 0));
			oIntent.putExtra("back_to_map", true);
			setResult(RESULT_OK, oIntent);
			finish();
		} else { /* to search route */
			oIntent.putExtra("data_longitude",
					Integer.parseInt(m_szData[wPos][POI_LONGITUDE_POS]));
			oIntent.putExtra("data_latitude",
					Integer.parseInt(m_szData[wPos][POI_LATITUDE_POS]));
			oIntent.putExtra("data_title",
					StrLib.deleteQuotationMark(m_szData[wPos][2]));
			oIntent.putExtra("data_address",
					StrLib.deleteQuotationMark(m_szData[wPos][3]));
			oIntent.putExtra("params_is_navi",
					getIntent().getIntExtra("params_is_navi", 0));
			oIntent.putExtra("back_to_map", true);
			recodeHistory(wPos);

			setResult(RESULT_OK, oIntent);

			finish();
		}
		}
	}

	/**
	 * Writes the tapped row to storage as its name, longitude, latitude, address and icon resource
	 * name.
	 */
	private void recodeHistory(int pos) {
		int []icon = iconAdapter.getIcon();
		int iconPos = pos;
		if (m_wIsNear == 0) {
			for (int i = 0; i < forSort.length; i++) {
				// getIcon is read in display order, so in sorted mode the original row index is
				// turned back into its sorted position by searching forSort.
				if (map.get(forSort[i]) == pos) {
					iconPos = i;
					break;
				}
			}
		}
		// Converts the icon resource id to its entry name so the record stores text.
		String iconAtPostion = this.getResources().getResourceEntryName(icon[iconPos]);
		String[] recode = { m_szData[pos][2],
				m_szData[pos][POI_LONGITUDE_POS],
				m_szData[pos][POI_LATITUDE_POS],
				m_szData[pos][POI_ADDRESS_POS], iconAtPostion};
		saveDataToFile.saveDataToSDCard(recode);

	}

	/**
	 * Gesture callbacks that do nothing; each boolean one returns false.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}
}
