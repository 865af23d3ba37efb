/*
 * Lists top-level place categories around a position and opens their subcategories. onCreate reads
 * the intent extras and launches GetGPS for result 12. Only when that result comes back OK are the
 * coordinates stored and startInquiry run, with onStartInquiry building a category request either
 * by area code or by coordinates and radius. onFinishInquiry splits the returned rows into
 * top-level categories and subcategories, keyed by the first two characters of their codes, and
 * then fills the list on the UI thread. Tapping a category with a nonzero count opens
 * BuildingClassInquiry (request 6), whose OK result is passed back up. The change button opens
 * AddressList2 (request 21) to pick another location and rerun the inquiry.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.view.IconAdapter;
import net.lorlalio.india.navi.view.SortItemAdapter;
import net.lorlalio.india.naviten.R;

public class BuildingClassAllInquiry extends PageActivity implements AdapterView.OnItemClickListener {

	public static final String FROMALLINQURRY = "fromallinqurry";
	private String[] m_szInfo = null;

	/**
	 * Names of the top-level categories; it parallels m_szIcon, m_subCount and firstCode, so one
	 * list position indexes all four.
	 */
	private String[] m_szName = null;

	/**
	 * Rows of the last response: [0] is a code of at least six characters, [1] the name and [3]
	 * the subcategory count.
	 */
	private String[][] m_szData = null;

	/**
	 * Sized to all rows, but only the first k entries, one per top-level category, are set to 1.
	 */
	private int[] m_wzSign = null;

	private String[] m_subCount = null;

	private String[] m_szIcon = null;

	private int m_wIsNavi = 0;

	/**
	 * Read from the intent; 0 together with iscategories false selects the SortItemAdapter list in
	 * setListText.
	 */
	private int m_wIsNear = 0;

	private boolean iscategories = false;

	private int lastPos = 0;

	/**
	 * Area code: when non-null the request searches the area instead of a radius. It is cleared
	 * when the position comes from GPS or when the current location is picked.
	 */
	private String adcd = null;

	/**
	 * True after a location other than the current one is picked; it changes the extras sent to
	 * the subcategory screen.
	 */
	public boolean isChangedPlace;

	private int lat = 0;

	private int lon = 0;

	public TextView t_around, t_currentLocation;

	public Button btn_change;

	private Map<String, String> map;

	ArrayList<String[]> firstMenu = new ArrayList<String[]>();

	/**
	 * Maps a two-character top-level code to its subcategory rows.
	 */
	HashMap<String, ArrayList<String[]>> cateData = new HashMap<String, ArrayList<String[]>>();

	/**
	 * Title of the picked location, forwarded to the subcategory screen when isChangedPlace is
	 * true.
	 */
	String address;
	private String[] firstCode;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_no_sort);

		isChangedPlace = false;
		Intent oIntent = getIntent();
		iscategories = oIntent.getBooleanExtra("categories", false);

		adcd = oIntent.getStringExtra("params_adcd");
		lat = oIntent.getIntExtra("params_longitude", 0);
		lon = oIntent.getIntExtra("params_latitude", 0);

		String sTitle = oIntent.getStringExtra("title");

		NaviUtils.println("iscategories----" + iscategories);
		if (sTitle != null) {
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(sTitle);
		}

		m_wIsNavi = oIntent.getIntExtra("params_is_navi", 0);
		m_wIsNear = oIntent.getIntExtra("params_isnear", 0);

		t_around = (TextView) findViewById(R.id.t_around);
		t_currentLocation = (TextView) findViewById(R.id.t_currentLocation);
		btn_change = (Button) findViewById(R.id.btn_change);

		i18n();

		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent oIntent = new Intent(BuildingClassAllInquiry.this, AddressList2.class);
				oIntent.putExtra(FROMALLINQURRY, true);
				oIntent.putExtra("categories", "categories");
				oIntent.putExtra("params_longitude", lon);
				oIntent.putExtra("params_latitude", lat);
				oIntent.putExtra("title", oRes.getString("change_location"));
				oIntent.putExtra("params_sign", 2);
				oIntent.putExtra("params_is_navi", 0);
				// Request code 21 is handled in onActivityResult to switch the search location.
				startActivityForResult(oIntent, 21);

			}
		});
		// The first inquiry starts only when GetGPS returns OK, so without a result the list stays
		// empty.
		this.startGPS();

	}

	private void startGPS() {
		final Intent intent = new Intent();

		intent.setClass(BuildingClassAllInquiry.this, GetGPS.class);

		startActivityForResult(intent, 12);
	}

	public void i18n() {

		t_around.setText(oRes.getStringId("building_around"));
		t_currentLocation.setText(oRes.getStringId("current_location"));
		btn_change.setText(oRes.getStringId("building_change"));
	}

	@Override
	protected String onStartInquiry() {
		String sUrl = AppInfo.URL_POICAT;
		sUrl += "?sid=YOUR_SERVICE_ID&uid=YOUR_USER_ID&key=";
		sUrl += AppInfo.getUserLicence();

		sUrl += "&pos=";
		// The page position and page size come from getCurPos and getMaxShowItem.
		sUrl += getCurPos();

		sUrl += "&cnt=";
		sUrl += getMaxShowItem();

		sUrl += "&enc=utf8";

		// Search by area code if one is set, otherwise within 5000 around the position
		if (adcd != null) {
			sUrl += "&adcd=" + adcd;
		} else {
			// Example: with lon 100, lat 200 and no adcd, the URL ends "&xc=100&yc=200&r=5000".
			sUrl += "&xc=" + lon + "&yc=" + lat + "&r=" + "5000";
		}

		NaviUtils.println("debug BuildingClassAllInquiry url built");

		return sUrl;
	}

	@Override
	protected void onFinishInquiry(final ParseInquiryData oData) {
		if (oData == null) {
			return;
		}

		m_szData = oData.getData();
		final int count = m_szData.length;
		map = new HashMap<String, String>();
		ArrayList<String[]> twoMenu = new ArrayList<String[]>();
		int k = 0;
		List<String> listCode = new ArrayList<String>();
		List<String> listName = new ArrayList<String>();
		m_wzSign = new int[count];
		List<String> listIcon = new ArrayList<String>();
		List<String> listCount = new ArrayList<String>();
		for (int i = 0; i < m_szData.length; i++) {
			// substring(2, 6) requires every code to have at least six characters; a shorter one
			// throws, and BaseActivity.onFinish turns that into the other-error dialog.
			NaviUtils.println("m_szData[i][0].substring(2,6) is " + m_szData[i][0].substring(2, 6));

			// Codes ending in "0000" are top-level categories
			if ("0000".equalsIgnoreCase(m_szData[i][0].substring(2, 6))) {
				firstMenu.add(m_szData[i]);
				listCode.add(m_szData[i][0].substring(0, 2));

				NaviUtils.println("0000 " + m_szData[i][0]);
				listName.add(m_szData[i][1]);
				// k counts the top-level rows and indexes m_wzSign.
				m_wzSign[k] = 1;
				listIcon.add("00" + m_szData[i][0].substring(0, 2));
				listCount.add(m_szData[i][3]);
				k++;
			} else {
				twoMenu.add(m_szData[i]);
			}
		}
		m_szName = listName.toArray(new String[0]);
		m_szIcon = listIcon.toArray(new String[0]);
		m_subCount = listCount.toArray(new String[0]);
		firstCode = listCode.toArray(new String[0]);
		// Group subcategories under the top-level code they start with
		for (int m = 0; m < k; m++) {
			ArrayList<String[]> subMenu = new ArrayList<String[]>();
			for (int n = 0; n < twoMenu.size(); n++) {
				String[] code = twoMenu.get(n);

				if (firstCode[m].equalsIgnoreCase(code[0].substring(0, 2))) {
					subMenu.add(code);
				}
			}
			cateData.put(firstCode[m], subMenu);

		}

		// List and dialog work is posted to the UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean noNextLevel = true;
				// noNextLevel stays true when every count is "0", and also when no top-level
				// category was returned at all; the dialog with id 2730 is then shown.
				for (String countStr : m_subCount) {
					if (!"0".equals(countStr)) {
						noNextLevel = false;
						break;
					}
				}
				if (noNextLevel) {
					showDialog(2730);
				}
				setListText();
			}
		});
	}

	private void startCategorySearch(final int position) {
		// Guards taps made before any response has arrived.
		if (m_szData == null) {
			return;
		} else {
			// Open the subcategory list
			Intent oIntent = new Intent(BuildingClassAllInquiry.this, BuildingClassInquiry.class);
			// position indexes firstCode and m_szName because the icon list was built from those
			// parallel arrays.
			ArrayList<String[]> data = cateData.get(firstCode[position]);
			NaviUtils.println("position is " + position + "--firstCode[position]--" + firstCode[position]);
			for (int i = 0; i < data.size(); i++) {
				NaviUtils.println("data is " + data.get(i)[0]);
			}
			oIntent.putExtra("data", data);
			if (iscategories) {
				oIntent.putExtra("categories", true);
			}
			oIntent.putExtra("params_is_navi", m_wIsNavi);
			oIntent.putExtra("inquiry", firstCode[position]);

			oIntent.putExtra("title", m_szName[position]);
			oIntent.putExtra("params_adcd", adcd);

			// Coordinates are sent in both cases; a picked location sends isnear 0 plus its
			// address, while the GPS position sends isnear 1.
			if (isChangedPlace) {
				oIntent.putExtra("params_isnear", 0);
				oIntent.putExtra("address", address);

				oIntent.putExtra("params_longitude", lon);
				oIntent.putExtra("params_latitude", lat);
			} else {
				oIntent.putExtra("params_longitude", lon);
				oIntent.putExtra("params_latitude", lat);
				oIntent.putExtra("params_isnear", 1);
			}
			// Request 6: an OK result is passed straight back to this screen's caller.
			startActivityForResult(oIntent, 6);
		}

	}

	/**
	 * Fills the list with the top-level categories.
	 */
	private synchronized void setListText() {
		if (m_szName != null) {
			if (m_wIsNear == 0 && !this.iscategories) {
				// setListViewAdapt belongs to PageActivity; this path sets no item click listener
				// here.
				setListViewAdapt(new SortItemAdapter(this, m_szName, m_wzSign, m_wIsNear));
			} else {
				ListView ls = (ListView) findViewById(R.id.ls_notsort);
				ls.setAdapter(new IconAdapter(BuildingClassAllInquiry.this, m_szIcon, m_szName, m_subCount, true));
				ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Categories with a count of 0 ignore taps; a count that is not numeric
						// throws NumberFormatException.
						if (Integer.parseInt(m_subCount[position]) != 0) {
							lastPos = position;
							startCategorySearch(position);
						}
					}
				});

			}

		}

		// Runs even when no names have been loaded yet.
		update();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent oIntent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 6) {
				// Passes the subcategory screen's selection up to this screen's caller and closes,
				// so the pick returns through the whole chain.
				setResult(resultCode, oIntent);
				finish();
			}
			if (21 == requestCode) {
				address = oIntent.getExtras().getString("data_title");
				t_currentLocation.setText(address);
				// Picking the localized "current location" title reverts to a coordinate search
				// with adcd null; any other title switches to an area search using its
				// params_adcd. In both cases the inquiry is rerun.
				if (address
						.equalsIgnoreCase(oRes
								.getString("current_location"))) {
					isChangedPlace = false;
					lat = oIntent.getExtras().getInt("data_latitude");
					lon = oIntent.getExtras().getInt("data_longitude");
					adcd = null;
				} else {
					isChangedPlace = true;
					lat = oIntent.getExtras().getInt("data_latitude");
					lon = oIntent.getExtras().getInt("data_longitude");
					adcd = oIntent.getStringExtra("params_adcd");
				}
				startInquiry();
			}
		}
		// GPS result: this branch sits outside the RESULT_OK block but checks RESULT_OK itself,
		// and it always searches by coordinates.
		if (12 == requestCode && resultCode == RESULT_OK) {
			lon = oIntent.getIntExtra("data_longitude", 0);
			lat = oIntent.getIntExtra("data_latitude", 0);
			adcd = null;
			startInquiry();
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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

	/**
	 * Plain text adapter that inflates item_lay per row, reusing convertView when one is given;
	 * textView is overwritten on each getView call.
	 */
	class ListAdapter extends BaseAdapter {

		Context context;

		String[] array;
		TextView textView;

		ListAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.item_lay, null);
			}

			textView = (TextView) convertView.findViewById(R.id.TextView_item_text);
			textView.setText(array[position]);

			return convertView;
		}

	}

}
