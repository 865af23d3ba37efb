/*
 * Lists phone directory entries in one of two modes chosen by the "params_sign" extra. In edit
 * mode it loads names only and a tap writes the place passed in the Intent into the chosen entry;
 * otherwise it loads full entries and a tap opens PhoneDetailData with that entry packed into
 * indexed extras. A release string at or below "1.6" selects PhoneDirManager and later releases
 * PhoneDirManagerSDK2. Each info dialog closes the activity on OK, and a RESULT_OK from the detail
 * screen is relayed upward before finishing.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import java.util.Vector;

import net.lorlalio.india.navi.data.DirData;
import net.lorlalio.india.navi.data.PhoneDirData;
import net.lorlalio.india.navi.data.PhoneDirManager;
import net.lorlalio.india.navi.data.PhoneDirManagerSDK2;
import net.lorlalio.india.navi.view.CallAdapter;

public class PhoneDirectory extends OptionBaseActivity 
{
	private static final short DIALOG_NO_DATA = 0;
	private static final short DIALOG_SAVE_SUCCESS = 1;
	private static final short DIALOG_SAVE_FAIL = 2;
	
	/**
	 * Entries in list order; tap positions index it directly.
	 */
	private Vector<PhoneDirData> m_ovPhoneDir = null;
	private boolean m_bIsEdit = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent oIntent = getIntent();
		m_bIsEdit = oIntent.getBooleanExtra("params_sign", false);
		if (m_bIsEdit) 
		{
			setTitle(oRes.getStringId("title_eidt_phone"));
			// Plain string comparison: "1.5" or "1.6" gives zero or less and the older manager,
			// "2.2" gives a positive result and SDK2.
			if (Build.VERSION.RELEASE.compareTo("1.6") <= 0) 
			{
				m_ovPhoneDir = PhoneDirManager.getAllPhoneDirName(this);
			}
			else 
			{
				m_ovPhoneDir = PhoneDirManagerSDK2.getAllPhoneDirName(this);
			}
		}
		else 
		{
			setTitle(oIntent.getStringExtra("title"));
			if (Build.VERSION.RELEASE.compareTo("1.6") <= 0) 
			{
				m_ovPhoneDir = PhoneDirManager.getAllPhoneDirData(this);
			}
			else 
			{
				m_ovPhoneDir = PhoneDirManagerSDK2.getAllPhoneDirData(this);
			}
		}
		// An empty result shows the no-data dialog in place of a list, and its OK button closes
		// the screen.
		if (m_ovPhoneDir.size() > 0) 
		{
			setListAdapter(new CallAdapter(this, m_ovPhoneDir));
		}
		else 
		{
			// Removing first makes onCreateDialog build a fresh dialog instead of reusing a cached
			// one.
			removeDialog(DIALOG_NO_DATA);
			showDialog(DIALOG_NO_DATA);
		}
		
	}
	
	/**
	 * 打点
	 */
	@Override
    protected void onStart() 
    {
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Others_Contacts");
    }
	
	@Override
    protected void onStop() 
    {
	    FlurryAgent.onEndSession(this);
	    super.onStop();
    }
	
    @Override
    protected Dialog onCreateDialog(int wId)
    {
	    // All three info dialogs share icon, title and an OK button that finishes the activity;
	    // only the message differs.
	    AlertDialog oAlertDialog = new AlertDialog.Builder(this).create();
	    Dialog oDlg = oAlertDialog;
		oAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oAlertDialog.setTitle(oRes.getStringId("info"));
		
		switch (wId) 
		{
		case DIALOG_NO_DATA:
			oAlertDialog.setMessage(oRes.getString("no_phone_data"));
			break;
		case DIALOG_SAVE_SUCCESS:
			oAlertDialog.setMessage(oRes.getString("save_success"));
			break;
		case DIALOG_SAVE_FAIL:
			oAlertDialog.setMessage(oRes.getString("save_fail"));
			break;
		default:
			// Unknown IDs return here, before the shared button is added.
			return super.onCreateDialog(wId);
		}
		oAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				PhoneDirectory.this.finish();
			}
		});
	    return oDlg;
    }
    
    @Override
	@SuppressWarnings("deprecation")
    protected void onListItemClick(ListView oList, View oView, int wPos, long wId)
    {
    	int nIsNavi = getIntent().getIntExtra("params_is_navi", 0);
    	if (m_bIsEdit) 
    	{
    		try 
    		{
				Intent oIntent = getIntent();
				DirData oData = new DirData();
				// The entry's id picks which stored entry is overwritten; the new data comes from
				// the Intent, with 0 for missing coordinates.
				PhoneDirData oPhoneData = m_ovPhoneDir.elementAt(wPos);
				oData.m_sId = oPhoneData.m_sId;
				oData.m_sName = oIntent.getStringExtra("name");
				oData.m_sAddress = oIntent.getStringExtra("address");
				oData.m_sTel = oIntent.getStringExtra("tel");
				oData.m_wLong = oIntent.getIntExtra("longitude", 0);
				oData.m_wLat = oIntent.getIntExtra("latitude", 0);
				if (Build.VERSION.RELEASE.compareTo("1.6") <= 0) 
				{
					PhoneDirManager.savePhoneDirData(this, oData, oPhoneData.m_sId);
				}
				else 
				{
					PhoneDirManagerSDK2.savePhoneDirData(this, oData, oPhoneData.m_sId);
				}
				removeDialog(DIALOG_SAVE_SUCCESS);
				showDialog(DIALOG_SAVE_SUCCESS);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				removeDialog(DIALOG_SAVE_FAIL);
				showDialog(DIALOG_SAVE_FAIL);
			}
    	}
    	else 
    	{
	        Intent oIntent = new Intent();
	        oIntent.putExtra("params_is_navi", nIsNavi);
	        oIntent.setClass(this, PhoneDetailData.class);
	        
	        PhoneDirData oData = m_ovPhoneDir.elementAt(wPos);
	        oIntent.putExtra("data_title", oData.m_sName);
	        
	        String[][] szMid;
	        // Two addresses, for example, give params_address_size 2 plus data_address0 and
	        // data_address1, the keys PhoneDetailData reads back.
	        if (oData.m_ovAddress.size() > 0)
	        {
	        	szMid = new String[oData.m_ovAddress.size()][];
	        	oData.m_ovAddress.copyInto(szMid);
	        	oIntent.putExtra("params_address_size", szMid.length);
	        	for (int i = 0; i < szMid.length; i++) 
	        	{
	        		oIntent.putExtra("data_address" + i, szMid[i]);
	        	}
	        }
	        
	        if (oData.m_ovTel.size() > 0) 
	        {
	        	szMid = new String[oData.m_ovTel.size()][];
		        oData.m_ovTel.copyInto(szMid);
		        oIntent.putExtra("params_tel_size", szMid.length);
	        	for (int i = 0; i < szMid.length; i++) 
	        	{
	        		oIntent.putExtra("data_tel" + i, szMid[i]);
	        	}
	        }
	        
	        // The result comes back through onActivityResult.
	        startActivityForResult(oIntent, 255);
    	}
        // Runs after either branch.
        super.onListItemClick(oList, oView, wPos, wId);
    }
    
    @Override
	protected void onActivityResult(int wRquestCode, int wResultCode, Intent oIntent) {
		// A RESULT_OK is passed on with the same Intent and this screen closes, so the result
		// reaches whatever started it; any other result keeps the list open.
		if (wResultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, oIntent);
			finish();
		}
		super.onActivityResult(wRquestCode, wResultCode, oIntent);
	}
}
