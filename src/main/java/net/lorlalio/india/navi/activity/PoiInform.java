/*
 * Shows details of a point passed in the launching intent: its trimmed name, address, coordinates
 * converted through AppCoord and then formatted, and an optional image and phone number. Below
 * them is a list of actions. List row 0 adds or edits the favorite; later rows run nearby search,
 * route start, pass or goal, the phone directory, or a call. Each action starts another activity
 * with its own request code, and onActivityResult forwards accepted results to this activity's
 * caller and finishes. Flurry sessions are opened in onStart and closed in onStop.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.android.map.lib.maps.AppCoord;
import net.lorlalio.android.map.lib.utils.CommonLib;
import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.utils.PhoneFunc;
import net.lorlalio.india.navi.view.ItemAdapter;
import net.lorlalio.india.naviten.R;

public class PoiInform extends	BaseActivity implements
		AdapterView.OnItemClickListener  {
	private TextView m_oTextView = null;
	
	private static final short DIALOG_MAX = 0;
	
	private String m_sName = null;
	private int m_wLong = 0;
	private int m_wLat = 0;
	private String m_sAddress = null;
	private String m_sTel = null;
	private boolean m_bIsFavorite = false;
	private boolean m_bIsHome = false;
	private boolean m_bIsShow = false;	
	private int m_wIcon = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(oRes.getStringId("poi_content"));
		setContentView(R.layout.poi_inform);
		
		Intent oIntent = getIntent();
		boolean bIsShowTel = true;
		
		// The phonedir flag hides the phone line even when a number is present.
		if(oIntent.getBooleanExtra("phonedir", false)) {
			bIsShowTel = false;
		}
		
		// The name extra must be present, since trim is called on it.
		m_sName = oIntent.getStringExtra("name").trim();
		m_wLong = oIntent.getIntExtra("longitude", 0);
		m_wLat = oIntent.getIntExtra("latitude", 0);
		m_sTel = oIntent.getStringExtra("tel");
		m_sAddress = oIntent.getStringExtra("address");
		m_bIsFavorite = oIntent.getBooleanExtra("favorite", false);
		// Must run after name and coordinates are assigned, because isHome compares against them.
		m_bIsHome = isHome();
		m_bIsShow = oIntent.getBooleanExtra("params_isshow", false);
		m_wIcon = oIntent.getIntExtra("params_iconindex", -1);
		
		// Display values go through AppCoord conversion, while the raw m_wLong and m_wLat are what
		// get passed on to other activities.
		String wLong = CommonLib.formatDegree(
				AppCoord.ABStoMS_X(m_wLong));
		String wLat = CommonLib.formatDegree(
				AppCoord.ABStoMS_Y(m_wLat));
		byte[] ozBuf = oIntent.getByteArrayExtra("simple_img");
		if(ozBuf != null) {
			ImageView oImageView = (ImageView)findViewById(R.id.ImageView_poi_icon);
			oImageView.setImageBitmap(
				BitmapFactory.decodeByteArray(
					ozBuf, 0, ozBuf.length));
		}
		
		m_oTextView = (TextView)findViewById(R.id.TextView_poi_name);
		String sTitle = m_sName + "\n" + 
				oRes.getString("poi_des_addr") + m_sAddress;
		m_oTextView.setText(sTitle);
		
		TextView oTextView = (TextView)findViewById(R.id.TextView_poi_long);
		oTextView.setText(
				oRes.getString("unit_longitude") + ": " + wLong);
		TextView oTextView1 = (TextView)findViewById(R.id.TextView_poi_lat);
		oTextView1.setText(
				oRes.getString("unit_latitude") + ": " + wLat);
		
		String[] szMid;
		ListView oListView = (ListView)findViewById(R.id.ListView_poi_func);
		// The phone line appears only when allowed and the number is non-blank; that case also
		// chooses the poi_func_ex labels instead of poi_func.
		if(bIsShowTel && m_sTel != null && !m_sTel.trim().equals("")) {
			TextView oTextView2 = (TextView)findViewById(R.id.TextView_tel);
			oTextView2.setText(
					oRes.getString("poi_des_tel") + " " + m_sTel);
			szMid = oRes.getStringArray("poi_func_ex");
		} else {
			szMid = oRes.getStringArray("poi_func");
		}
		// Row 0 is reserved for the favorite entry, so every action label shifts down one row; for
		// example szMid[0] becomes row 1.
		String[] szList = new String[szMid.length + 1];
		for(int i = 0; i < szMid.length; i++) {
			szList[i + 1] = szMid[i];
		}
		
		if(m_bIsFavorite) {
			szList[0] = oRes.getString("edit_favorite");
		} else {
			szList[0] = oRes.getString("add_favorite");
		}
		oListView.setAdapter(new ItemAdapter(
				this, szList, 1));
		oListView.setOnItemClickListener(this);

	}

	
	/**
	 * Positions follow the shifted list built in onCreate, so row k shows array item k−1.
	 */
	public void onItemClick(AdapterView<?> oListView, View oView, int wPos, long wId) {
		if(wPos == 0) {
			addFavorite();
		} else if(wPos == 1) {
			goAroundInquiry();
		} else if (wPos >= 2 && wPos < 5){
			gotoNaviRoutePlan(wPos);
		} else if(wPos == 5) {
			setPhoneDir();
		} else if(wPos == 6) {
			PhoneFunc.callPhone(this, m_sTel);
		}
	}
	
	/**
	 * Packs [name, longitude, latitude, address] as strings under the start, pass or goal key for
	 * wPos, adds the launching intent's raw coordinates as params_longitude and params_latitude,
	 * and uses request code 51.
	 */
	private void gotoNaviRoutePlan(int wPos) {
		
		Intent oIntent = new Intent();
		Intent oOldIntent = this.getIntent();
		oIntent.setClass(this, NaviRoutePlanActivity.class);
		String[] szMid = new String[] {
			m_sName,
			"" + m_wLong,
			"" + m_wLat,
			m_sAddress
		};
		
		switch(wPos){
		case 2:
			oIntent.putExtra("params_navi_start", szMid);
			break;
		case 3:
			oIntent.putExtra("params_navi_pass", szMid);
			break;
		case 4:
			oIntent.putExtra("params_navi_goal", szMid);
			break;
		}
		
		oIntent.putExtra("params_longitude", 
				oOldIntent.getIntExtra("longitude", 0));
		oIntent.putExtra("params_latitude", 
				oOldIntent.getIntExtra("latitude", 0));
		
		startActivityForResult(
			oIntent, 51);
		
	}
	
	/**
	 * Nearby search around this point, flagged with params_isnear 1; its result arrives under
	 * request code 5.
	 */
	private void goAroundInquiry() {
		
		Intent oIntent = new Intent();
		oIntent.setClass(this, BuildingClassAllInquiry.class);
		oIntent.putExtra("title", oRes.getString("around_inquiry"));
		oIntent.putExtra("params_longitude", m_wLong);
		oIntent.putExtra("params_latitude", m_wLat);
		oIntent.putExtra("params_isnear", 1);
		startActivityForResult(
			oIntent, 5);
	}
	
	private void setPhoneDir() {
		
		Intent oIntent = new Intent();
		oIntent.setClass(this, PhoneList.class);
		oIntent.putExtra("name", m_sName);
		oIntent.putExtra("longitude", m_wLong);
		oIntent.putExtra("latitude", m_wLat);
		oIntent.putExtra("address", m_sAddress);
		oIntent.putExtra("tel", m_sTel);
		startActivityForResult(oIntent, 255);
		
	}
	
	private void addFavorite() {
		// At 50 or more stored favorites a new one is refused, but editing an existing favorite
		// skips the limit check.
		if((SaveManager.getCount(
				"record_poi_favorite") >= 50) && !m_bIsFavorite) {
			// removeDialog discards the cached dialog so showDialog rebuilds it through
			// onCreateDialog.
			removeDialog(DIALOG_MAX);
			showDialog(DIALOG_MAX);
		} else {
			Intent oIntent = new Intent();
			oIntent.setClass(this, AddFavorite.class);
			oIntent.putExtra("name", m_sName);
			oIntent.putExtra("longitude", m_wLong);
			oIntent.putExtra("latitude", m_wLat);
			oIntent.putExtra("address", m_sAddress);
			oIntent.putExtra("tel", m_sTel);
			oIntent.putExtra("favorite", m_bIsFavorite);
			oIntent.putExtra("params_ishome", m_bIsHome);
			oIntent.putExtra("params_isshow", m_bIsShow);
			oIntent.putExtra("params_iconindex", m_wIcon);
			startActivityForResult(oIntent, 7);
		}
	}
	
	/**
	 * Builds the limit alert with a single OK button whose listener does nothing, so clicking it
	 * only closes the dialog; other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int wId) {
		Dialog oDialog = null;
		
		if(wId == DIALOG_MAX) {
			
			AlertDialog.Builder oBuilder = 
				new AlertDialog.Builder(this);
			oDialog = oBuilder.create();
			((AlertDialog)oDialog).setIcon(android.R.drawable.ic_dialog_alert);
			oDialog.setTitle(oRes.getStringId("info"));
			switch(wId) {
				case DIALOG_MAX:
					((AlertDialog)oDialog).setMessage(
						oRes.getString("info_max_favorite"));
					break;
			}
			((AlertDialog)oDialog).setButton(
				DialogInterface.BUTTON_NEGATIVE, 
				oRes.getString("ok"), 
				new DialogInterface.OnClickListener() {
				public void onClick(
					DialogInterface oDialog, int wButton) {
				}
			});
			
		} else {
			oDialog = super.onCreateDialog(wId);
		}
		return oDialog;
	}

    /**
     * Allocates one POIData per stored home record so readAllData can fill them, then compares
     * only the first record. The name is matched ignoring case and the coordinates exactly; an
     * empty store returns false.
     */
    private boolean isHome()
    {
        boolean bRet = false;
        POIData[] ozPoi = new POIData[
                SaveManager.getCount("record_poi_home")];
        if(ozPoi.length > 0) {
            for(int i = 0; i < ozPoi.length; i++) {
                ozPoi[i] = new POIData();
            }
            SaveManager.readAllData(
                    "record_poi_home", ozPoi);
            if(ozPoi[0].m_sName.equalsIgnoreCase(m_sName) &&
                ozPoi[0].m_wLong == m_wLong &&
                ozPoi[0].m_wLat == m_wLat) {

                bRet = true;
            }
        }
        return(bRet);
    }

	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
		// A back_to_map result is passed on with show_on_map added, whatever the request or result
		// code.
		if((oIntent != null) 
				&& (oIntent.getExtras().getBoolean("back_to_map", false))) {
			oIntent.putExtra("show_on_map", true);
			setResult(RESULT_OK, oIntent);
			finish();
		} else {
			
			if(wResultCode == RESULT_OK) {
				// A favorite result is forwarded only when params_sign is 0 or 1; other values
				// keep this screen open.
				if(wRequestCode == 7) {
					int wId = oIntent.getIntExtra("params_sign", -1);
					if(wId == 1 || wId == 0) {
						setResult(RESULT_OK, oIntent);
						finish();
					}
				} else if(wRequestCode == 5) {
					// Nearby search results are marked with params_sign_bulid and route-plan
					// results with data_navi_sign before being forwarded.
					oIntent.putExtra("params_sign_bulid", true);
					setResult(RESULT_OK, oIntent);
					finish();
				} else if(wRequestCode == 51) {
					oIntent.putExtra("data_navi_sign", true);
					setResult(RESULT_OK, oIntent);
					finish();
				}
			} 
			super.onActivityResult(wRequestCode, wResultCode, oIntent);
		}
	}
	
	
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Search_Point_Area");
	}
	
	/**
	 * Flurry's session is ended before the base onStop runs.
	 */
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
