/*
 * Shows a list of building categories and lets the user drill into one or change the search
 * location. onCreate reads a serialized list of string rows from the launching Intent, copies them
 * into parallel arrays, and setListText shows them through IconAdapter. Tapping a row with a
 * positive child count opens BuildingInquiry, and its OK result is handed back to this screen's
 * caller. The change button opens AddressList2; the chosen place updates lon, lat, adcd and
 * m_wIsNear, then startInquiry runs. The query is built by onStartInquiry, and its parsed reply
 * arrives in onFinishInquiry, which rebuilds the same arrays.
 */
package net.lorlalio.india.navi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.android.navi.lib.StrLib;
import net.lorlalio.india.navi.view.IconAdapter;
import net.lorlalio.india.naviten.R;

public class BuildingClassInquiry extends PageActivity implements AdapterView.OnItemClickListener  {

	/**
	 * m_szName, m_szInt, m_szIcon and m_zjIcon are parallel arrays indexed by list position, and
	 * the click handler reads them at the tapped position, so they must be rebuilt together and
	 * stay the same length.
	 */
	private String m_szName[] = null;
	private String m_szInt[] = null;
	private int m_wzSign[] = null;
	private int m_wIsNavi = 0;
	private String m_szData[][];
	private String m_szIcon[];
	private String[] m_zjIcon;
	private String cat;
	private boolean iscategories = false;
	/**
	 * When this is 1, onStartInquiry adds a coordinate radius search, but only if adcd is null.
	 */
	private int m_wIsNear = 0;
	private String adcd = null;
	private int lon = 0;
	private int lat = 0;
	private String address;

	/**
	 * Maps a display name to its full category code (column 0). Duplicate names overwrite, so the
	 * last row's code wins.
	 */
	private Map<String, String> m_Num;
	public RelativeLayout relativeLayout;
	public TextView t_around;
	public TextView location;
	public Button btn_change;

	/**
	 * Row layout: column 0 is a category code of at least six characters, 1 is the display name, 2
	 * is an icon suffix and 3 is the child count as a string.
	 */
	ArrayList<String[]> dataList = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.building_no_sort);
		// copy Intent-data
		Intent oIntent = getIntent();
		// Order matters: setLayout reads address, which readIntent sets, and onFinishQuiry needs
		// dataList to be loaded.
		readIntent(oIntent);
		setLayout();
		onFinishQuiry();
	}

	private void readIntent(Intent intent) {
		// Reads from getIntent() rather than the intent parameter. Each row must have at least
		// four elements for the logging loop below.
		dataList = (ArrayList<String[]>)(getIntent()).getSerializableExtra("data");
		
		for (int i = 0; i < dataList.size(); i++) {
			NaviUtils.println(" intent.getExtra===" + dataList.get(i)[0] + "," + dataList.get(i)[1] + "," + dataList.get(i)[2] + "," + dataList.get(i)[3]);
		}
		iscategories = intent.getBooleanExtra("categories", false);

		adcd = intent.getStringExtra("params_adcd");
		address = intent.getStringExtra("address");
		lon = intent.getIntExtra("params_longitude", 0);
		lat = intent.getIntExtra("params_latitude", 0);
		cat = intent.getStringExtra("inquiry");
		m_wIsNavi = intent.getIntExtra("params_is_navi", 0);
		m_wIsNear = intent.getIntExtra("params_isnear", 0); //getIntExtra(name,defaultValue)
		NaviUtils.println("=iscategories==" + iscategories + "--adcd-"+ adcd + "--address--" + address+ "-lon-" + lon + "--lat--"+ lat + "---cat--" + cat +"--m_wIsNavi--" + m_wIsNavi + "---m_wIsNear--" + m_wIsNear);
		
		// get Title
		String sTitle = intent.getStringExtra("title");
		if (null != sTitle) {
			// set Title
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(sTitle);
		}

	}

	private void setLayout() {
		relativeLayout = (RelativeLayout) findViewById(R.id.around);
		relativeLayout.setVisibility(View.VISIBLE);

		t_around = (TextView) findViewById(R.id.t_around);
		t_around.setText(oRes.getString("building_around"));

		location = (TextView) findViewById(R.id.t_currentLocation);
		// An empty or missing address falls back to the localized current-location label.
		if (address != null && address.length() > 0) {
			location.setText(address);
		} else {

			location.setText(oRes.getString("current_location"));
		}

		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setText(oRes.getStringId("building_change"));
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent();
				oIntent.setClass(BuildingClassInquiry.this, AddressList2.class);
				oIntent.putExtra("categories", "categories");
				oIntent.putExtra("params_longitude", lon);
				oIntent.putExtra("params_latitude", lat);
				oIntent.putExtra("title", oRes.getString("change_location"));
				oIntent.putExtra("params_adcd", adcd);
				oIntent.putExtra("params_sign", 2);
				oIntent.putExtra("params_is_navi", 0);
				// Request code 21 is matched in onActivityResult to apply the chosen location.
				startActivityForResult(oIntent, 21);
			}
		});

	}

	protected String onStartInquiry() {
		// pos and cnt come from the page helpers. With adcd set, only "&adcd=..." is appended and
		// the coordinates are ignored even if m_wIsNear is 1. With adcd null, m_wIsNear 1, lon 100
		// and lat 200, "&xc=100&yc=200&r=5000" is appended.
		String sUrl = AppInfo.URL_POICAT + "?key=" + AppInfo.getUserLicence() + "&pos=" + getCurPos() + "&cnt=" + getMaxShowItem() +"&enc=utf8";

		if (adcd != null) {
			sUrl += "&adcd=" + adcd;
		} else {
			if (m_wIsNear == 1) {
				sUrl += "&xc=" + lon + "&yc=" + lat + "&r=5000";
			}
		}
		NaviUtils.println("dev1 BuildingClassInquiry sUrl4===" + sUrl);
		return sUrl;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(null);
	}

	@Override
	protected void onFinishInquiry(ParseInquiryData oData) {
		if (oData != null) {
			m_Num = null;
			m_Num = new HashMap<String, String>();
			m_szData = oData.getData();
			int wCount = m_szData.length;
			List<String> listName = new ArrayList<String>();
			List<String> listIcon = new ArrayList<String>();
			List<String> listInt = new ArrayList<String>();
			List<String> listZj = new ArrayList<String>();
			for (int i = 0; i < wCount; i++) {
				// Keeps child categories of cat. For example, with cat "12", code "120305" is kept
				// because chars 2–5 are "0305", while "120000" (the parent itself) and "130305"
				// (another prefix) are dropped.
				if (!"0000".equalsIgnoreCase(m_szData[i][0].substring(2, 6)) && m_szData[i][0].substring(0, 2).equalsIgnoreCase(cat)) {
					m_Num.put(m_szData[i][1], m_szData[i][0]);
					listName.add(m_szData[i][1]);
					listInt.add(m_szData[i][3]);
					
					String icon = m_szData[i][2];
					listZj.add(icon);
					if (StrLib.isEmpty(icon)) {
						listIcon.add(m_szData[i][0].substring(2, 6));
					} else {
						// Icon name is chars 2–5 of the code plus "_0" plus the icon column, so
						// "120305" with icon "3" gives "0305_03".
						listIcon.add(m_szData[i][0].substring(2, 6) + "_0" + icon);
					}

					NaviUtils.println("m_szData[j][0]" + m_szData[i][0] + "--m_szData[j][1]-" + m_szData[i][1]+ "-m_szData[j][2]---" + m_szData[i][2] + "--m_szData[j][3]--"+ m_szData[i][3]);
				}
				
			}
			m_szName = listName.toArray(new String[0]);
			m_szInt = listInt.toArray(new String[listInt.size()]);

			m_szIcon = listIcon.toArray(new String[0]);
			m_zjIcon = listZj.toArray(new String[0]);

			// runOnUiThread ensures the dialog and list adapter are touched on the UI thread,
			// whichever thread delivers the parsed data.
			runOnUiThread(new Runnable() {
				public void run() {
					// when no more level, show dialog.
					boolean noMoreLevel = true;
					// noMoreLevel stays true when every count is "0", including when no row passed
					// the filter, and then dialog 2730 is shown.
					for (String _m_szInt : m_szInt) {
						if (!"0".equals(_m_szInt)) {
							noMoreLevel = false;
							break;
						}
					}
					
					if (noMoreLevel) {
						showDialog(2730);
					}
					
					setListText();
				}
			});
		}
	}

	protected void onFinishQuiry() {
		if(dataList!=null){
			m_Num = null;
			m_Num = new HashMap<String, String>();
			int wCount = dataList.size();
			m_szName = new String[wCount];
			m_szInt = new String[wCount];
			m_wzSign = new int[wCount];
			m_szIcon = new String[wCount];
			m_zjIcon  = new String[wCount];
			
			for (int i = 0; i < dataList.size(); i++) {
	
					m_Num.put(dataList.get(i)[1], dataList.get(i)[0]);
					m_szName[i] = dataList.get(i)[1];
					m_zjIcon[i] = dataList.get(i)[2];
					m_szInt[i] = dataList.get(i)[3];
					// Each row loaded from the Intent gets sign 1.
					m_wzSign[i] = 1;
	
					if (StrLib.isEmpty(m_zjIcon[i])) {
						m_szIcon[i] = dataList.get(i)[0].substring(2, 6);
					} else {
						m_szIcon[i] = dataList.get(i)[0].substring(2, 6) + "_0" + m_zjIcon[i];
					}
				}
	
			runOnUiThread(new Runnable() {
				public void run() {
					setListText();
				}
			});
		}
	}

	/**
	 * Synchronized on the activity, so calls from the two loading paths do not interleave their
	 * adapter setup.
	 */
	private synchronized void setListText() {
		if (m_szName != null && m_szInt != null) {
			for (int i = 0; i < m_szName.length; i++) {
				NaviUtils.println((" m_szName===" + m_szName[i]));
			}
			final ListView ls = (ListView) findViewById(R.id.ls_notsort);
			NaviUtils.println((" m_wIsNear===" + m_wIsNear + "--iscategories--" + iscategories));
			ls.setAdapter(new IconAdapter(this, m_szIcon, m_szName, m_szInt, false));

			ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int wPos, long arg3) {

					// when no more level, don't go sub menu
					if (Integer.parseInt(m_szInt[wPos]) > 0 && dataList!=null){
						{
							Intent oIntent = new Intent();
							oIntent.setClass(BuildingClassInquiry.this,BuildingInquiry.class);

							oIntent.putExtra("params_is_navi", m_wIsNavi);
							oIntent.putExtra("inquiry", m_Num.get(m_szName[wPos]));
							oIntent.putExtra("title", m_szName[wPos]);

							oIntent.putExtra("params_longitude", lon);
							oIntent.putExtra("params_latitude", lat);
							oIntent.putExtra("params_adcd", adcd);
							oIntent.putExtra("params_isnear", m_wIsNear);
							// Passes the row's icon column under the religion key so the next
							// screen receives it unchanged.
							oIntent.putExtra("params_religion", m_zjIcon[wPos]);

							startActivityForResult(oIntent, 6);
						}
					}
				}
			});
		}
		// update() runs even when the arrays are still null and no adapter was set.
		update();
		}

	// Item clicks are handled by the list's own listener set in setListText().
	public void onItemClick(AdapterView<?> oList, View oView, int wPos,long wId) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int wResultCode,Intent oIntent) {
		if (wResultCode == RESULT_OK) {
			if (requestCode == 6) {
				// Forwards the child's OK result to this screen's caller and closes, so a choice
				// made deeper in the chain returns to whoever launched this list.
				setResult(wResultCode, oIntent);
				finish();

			}
			if (21 == requestCode) {
				address = oIntent.getExtras().getString("data_title");
				lat = oIntent.getIntExtra("data_latitude", 0);
				lon = oIntent.getIntExtra("data_longitude", 0);
				location.setText(address);
				adcd = oIntent.getExtras().getString("params_adcd");
				// Picking the current-location label switches to a radius search: m_wIsNear
				// becomes 1 and adcd is cleared, so onStartInquiry uses the new coordinates
				// instead of an area code.
				if(address.equalsIgnoreCase(oRes.getString("current_location"))){
					m_wIsNear = 1;
					adcd = null;
				}else{
					m_wIsNear = 0;
				}
				// Issues a new query; its parsed reply comes back through onFinishInquiry.
				startInquiry();

			}
			
		}
		// Super is called for every result, including non-OK ones and unmatched request codes.
		super.onActivityResult(requestCode, wResultCode, oIntent);
	}



	/**
	 * These gesture callbacks do nothing; the ones returning a value return false, leaving the
	 * event unconsumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
