/*
 * Lists the points stored in "record_poi_history", with an extra first row that opens
 * EditDataList. Picking a history row returns that point's coordinates, name, address and phone as
 * the activity result. An empty history shows a dialog whose OK closes the screen. When
 * EditDataList returns, initData reloads the store, so the list shows any edits made there.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import net.lorlalio.india.navi.data.POIData;
import net.lorlalio.india.navi.data.SaveManager;
import net.lorlalio.india.navi.view.ItemAdapter;

public class HistoryDataList extends OptionBaseActivity {

	private		POIData[]			m_ozData = null;
	
	private		static final short	DIALOG_NO_DATA = 0;

	public void onCreate(Bundle oBundle) {	
		super.onCreate(oBundle);
		
		String		sTitle;		
		
		sTitle = getIntent().getStringExtra("title");
		
		if (sTitle != null) {
			setTitle(sTitle);
		}
			
		initData();
	}
	
	private void initData() {
		int			i;
		String[]	szTitle;	
		String[]	szAddress;
		int[]		wzSign;	
		
		// The array is sized from the stored count and filled with empty objects, which
		// readAllData then fills in place.
		m_ozData = new POIData[SaveManager.getCount("record_poi_history")];
		for (i=0; i<m_ozData.length; ++i) {
			m_ozData[i] = new POIData();
		}
		
		SaveManager.readAllData("record_poi_history", m_ozData);

		if (m_ozData.length > 0) {
			// row 0 is the edit entry, history items follow
			szTitle = new String[m_ozData.length + 1];
			szAddress = new String[m_ozData.length + 1];
			wzSign = new int[m_ozData.length + 1];
			// Only row 0, the edit row, gets sign 1; history rows keep 0, and the edit row's
			// address stays null.
			wzSign[0] = 1;
			
			for (i=0; i<m_ozData.length; ++i) {
				szTitle[i + 1] = m_ozData[i].m_sName.trim();
				
				// A blank name is shown with the no_name_ex placeholder, but the stored name
				// itself is not changed.
				if (szTitle[i + 1].equals("")) {
					szTitle[i + 1] = oRes.getString("no_name_ex");					
				}
				
				szAddress[i + 1] = m_ozData[i].m_sAddress.trim();
			}
			
			szTitle[0] = oRes.getString("edit_inquiry");				

			setListAdapter(new ItemAdapter(this, szTitle, szAddress, wzSign));
		} else {
			// Clearing the adapter empties the list left over from an earlier load when editing
			// removed every entry.
			setListAdapter(null);
			
			removeDialog(DIALOG_NO_DATA);
			showDialog(DIALOG_NO_DATA);
		}
	}
	
	protected Dialog onCreateDialog(int wId) {
		Dialog oDialog;
		
		oDialog = new AlertDialog.Builder(this).create();
		
		((AlertDialog)oDialog).setIcon(android.R.drawable.ic_dialog_alert);
		
		switch (wId) {
		case DIALOG_NO_DATA:
			((AlertDialog)oDialog).setTitle(oRes.getString("no_history_data"));

			((AlertDialog)oDialog).setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"), new android.content.DialogInterface.OnClickListener(){
				public void onClick(DialogInterface oDialog, int wWhichButton){
					finish();
				}
			});
			
			break;
		default:
			oDialog = super.onCreateDialog(wId);
			break;
		}
		
		return oDialog;
	}

	protected void onListItemClick(ListView oListView, View oView, int wPos, long wId) {
		Intent oIntent;
		
		if (wPos == 0) {
			oIntent = new Intent();
						
			oIntent.setClass(this, EditDataList.class);
			oIntent.putExtra("params_sign", 1);			
			// Whatever EditDataList returns, onActivityResult reloads the history.
			startActivityForResult(oIntent, 0xff);
		} else {	
			oIntent = new Intent();
			
			// List rows are shifted by one because of the edit row; row 3, for example, returns
			// m_ozData[2].
			oIntent.putExtra("data_longitude", m_ozData[wPos - 1].m_wLong);
			oIntent.putExtra("data_latitude", m_ozData[wPos - 1].m_wLat);
			// The title is the trimmed stored name, so an unnamed point returns an empty title
			// rather than the placeholder shown in the list.
			oIntent.putExtra("data_title", m_ozData[wPos - 1].m_sName.trim());
			oIntent.putExtra("data_address", m_ozData[wPos - 1].m_sAddress.trim());
			oIntent.putExtra("data_tel", m_ozData[wPos - 1].m_sTel);
			setResult(RESULT_OK, oIntent);
			finish();			
		}
	}

	protected void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
		initData();
		
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}
}
