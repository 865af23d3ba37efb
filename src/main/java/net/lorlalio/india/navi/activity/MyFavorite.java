/*
 * Lists saved places for the caller to pick from. The first row opens the favorites editor, the
 * second picks the saved home, and later rows are favorites read from SaveManager. Picking home or
 * a favorite returns its coordinates and details with RESULT_OK and closes the screen. The extras
 * params_via_index and params_is_navi decide which extra fields go into that result. initData
 * builds the list and runs again whenever the editor returns, so edits show up.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.properties.AppInfo;
import net.lorlalio.india.navi.view.ItemAdapter;

public class MyFavorite extends OptionBaseActivity {

	 
	
	/**
	 * Caller's via index, -1 when the extra is absent; only values above zero are sent back.
	 */
	private int currentPoint;
	/**
	 * Caller mode, mapped to a resultkind code when a favorite is picked.
	 */
	private int params_isnavi;
	/**
	 * Favorite i is shown at list row i + 2.
	 */
	private POIData[] m_ozPoi = null;
	/**
	 * Only the first home record is shown or returned.
	 */
	private POIData[] m_ozHome = null; 
	public MyFavorite() {
		
	}
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);

		getListView().setBackgroundColor(Color.WHITE);
		
		Intent oIntent = getIntent();
		currentPoint   = oIntent.getIntExtra("params_via_index", -1);//to find who call My Favorite
		params_isnavi = oIntent.getIntExtra("params_is_navi",AppInfo.DEPATURE);//to find who call My Favorite
		String sTitle  = oIntent.getStringExtra("title");
		if(sTitle != null)
			setTitle(sTitle);
		initData();
	}
	
	private void initData(){
		//favorite data
		m_ozPoi = new POIData[SaveManager.getCount("record_poi_favorite")];
		String[] szName ;
		String[] szAddress;
		if(m_ozPoi.length>0){
			for(int i=0;i<m_ozPoi.length;++i)
			{
				m_ozPoi[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_favorite", m_ozPoi);
			// Two extra slots hold the fixed rows; with 3 favorites the arrays have 5 entries and
			// the favorites sit at 2 to 4.
			szName = new String[m_ozPoi.length + 2];
			szAddress = new String[m_ozPoi.length + 2];
			for(int i=2;i<m_ozPoi.length+2;i++)
			{
				szName[i]    = m_ozPoi[i - 2].m_sName.trim();
				szAddress[i] = m_ozPoi[i - 2].m_sAddress.trim();
			}
		}else{
			szName = new String[2];
			szAddress = new String[2];
		}
		 
		szName[0] = oRes.getString("edit_favorite");
	    szName[1] = oRes.getString("my_home");
	    
	   
	    // Only the editor row gets mark 1; every other row stays 0.
	    int [] wzSign = new int[szName.length];
	    wzSign[0] = 1;
	    
		//Home data
		m_ozHome = new POIData[SaveManager.getCount("record_poi_home")];
		if(m_ozHome.length>0){
			
			for(int i=0;i<m_ozHome.length;i++)
			{
				m_ozHome[i] = new POIData();
			}
			SaveManager.readAllData("record_poi_home", m_ozHome);
			szAddress[1] = m_ozHome[0].m_sAddress;
		}else{
			// With no home saved, the home row still shows its name but no address.
			szAddress[1] = null;
		}
		setListAdapter(new ItemAdapter(this, szName, szAddress, wzSign));
	}
	protected void onListItemClick(ListView oListView, View oView, int wPos, long wId) {
		
		// Request code 0xFF is not checked; onActivityResult reloads the list for any result.
		if(wPos == 0) {
			Intent oIntent = new Intent();
			oIntent.setClass(this, EditDataList.class);
			oIntent.putExtra("params_sign", 0);
			startActivityForResult(oIntent, 0xFF);
		} else if(wPos == 1) {
			if(m_ozHome.length > 0)
			{
				Intent oIntent = new Intent();
				oIntent.putExtra("data_longitude", m_ozHome[0].m_wLong);
				oIntent.putExtra("data_latitude", m_ozHome[0].m_wLat);
				oIntent.putExtra("data_title",    m_ozHome[0].m_sName.trim());
				oIntent.putExtra("data_address" , m_ozHome[0].m_sAddress);
				oIntent.putExtra("data_tel", m_ozHome[0].m_sTel);
				oIntent.putExtra("params_isshow", m_ozHome[0].m_bIsShow);
				oIntent.putExtra("params_iconindex", m_ozHome[0].m_wIconIndex);
				oIntent.putExtra("favorite", true);
				setResult(RESULT_OK, oIntent);
				this.finish();
			}else{

				// Removing the dialog first makes onCreateDialog build it again on each show.
				removeDialog(DIALOG_NO_DATA);
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			Intent oIntent = new Intent();
			if(currentPoint>0)						// for via point
				oIntent.putExtra("params_via_index", currentPoint);
			// Mode 1 gives kind 8, 2 gives 10, 3 gives 9; any other mode sends no resultkind.
			switch(params_isnavi){
			case 1:
				oIntent.putExtra("resultkind", (short)8);
			    break;
			case 2:
				oIntent.putExtra("resultkind", (short)10);
				break;
			case 3:
				oIntent.putExtra("resultkind", (short)9);
				break;
			default:
				break;
			}
			// Row 4, for example, reads m_ozPoi[2].
			oIntent.putExtra("data_longitude", m_ozPoi[wPos - 2].m_wLong);
			oIntent.putExtra("data_latitude", m_ozPoi[wPos - 2].m_wLat);
			oIntent.putExtra("data_title", m_ozPoi[wPos - 2].m_sName);
			oIntent.putExtra("data_address", m_ozPoi[wPos - 2].m_sAddress);
			oIntent.putExtra("data_tel", m_ozPoi[wPos - 2].m_sTel);
			oIntent.putExtra("params_isshow", m_ozPoi[wPos - 2].m_bIsShow);
			oIntent.putExtra("params_iconindex", m_ozPoi[wPos - 2].m_wIconIndex);
			oIntent.putExtra("favorite", true);
			setResult(RESULT_OK, oIntent);
			this.finish();
		}
		super.onListItemClick(oListView, oView, wPos, wId);
	}
	
	private static final short DIALOG_NO_DATA = 0;
	

	protected Dialog onCreateDialog(int wId) {
		Dialog oDialog = null;
		// An alert is built for every id, but for ids other than DIALOG_NO_DATA it is replaced by
		// the superclass's dialog.
		AlertDialog oAlert = new AlertDialog.Builder(this).create();
		oDialog = oAlert;
		oAlert.setIcon(android.R.drawable.ic_dialog_alert);
		oAlert.setTitle(oRes.getString("info"));
		switch(wId) {
		case DIALOG_NO_DATA:
			oAlert.setMessage(oRes.getString("no_home_data"));
			// The listener is empty; the button only closes the alert.
			oAlert.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});
			break;
			
		default:
			oDialog = super.onCreateDialog(wId);
			break;
		}
		return oDialog;
	}
	
	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
		// The list is rebuilt whatever the request or result, so it picks up changes made in the
		// editor.
		initData();
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}
	@Override
	protected void onStart() {

		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Others_My_Favorite");

	}
	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);

	}
}
