/*
 * Shows one phone directory entry, with its name, addresses and numbers, in a white list through
 * CallAdapter. The entry arrives as Intent extras written by PhoneDirectory: a title plus indexed
 * string arrays with their counts, which onCreate reassembles into a PhoneDirData before building
 * the adapter. It also builds a waiting dialog and an address-error alert, and wraps each visible
 * period in a Flurry session.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.data.PhoneDirData;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.view.CallAdapter;

public class PhoneDetailData extends OptionBaseActivity
{
	
	public static final int DIALOG_WAIT = 0;
	public static final int DIALOG_ADDRESS_ERROR = 1;
	
	private PhoneDirData m_oPhoneData = new PhoneDirData();

	public ResManager getoRes(){
		return oRes;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getListView().setBackgroundColor(Color.WHITE);
		setTitle(oRes.getStringId("go_detal"));
		
		Intent oIntent = getIntent();
		m_oPhoneData.m_sName = oIntent.getStringExtra("data_title");
		
		// Addresses are read from "data_address0" up to count minus one; a missing count defaults
		// to 0 and skips the loop, and absent entries are skipped.
		int wCount = oIntent.getIntExtra("params_address_size", 0);
		if (wCount > 0) 
		{
			for (int i = 0; i < wCount; i++)
			{
				String[] szMid = oIntent.getStringArrayExtra("data_address" + i);
				if (szMid != null) {
					m_oPhoneData.m_ovAddress.addElement(szMid);
				}
			}
		}
		
		// Numbers use the same scheme with "data_tel" keys.
		wCount = oIntent.getIntExtra("params_tel_size", 0);
		if (wCount > 0) 
		{
			for (int i = 0; i < wCount; i++) 
			{
				String[] szMid = oIntent.getStringArrayExtra("data_tel" + i);
				if (szMid != null) {
					m_oPhoneData.m_ovTel.addElement(szMid);
				}
			}
		}
		// Built only after both vectors are filled, so the adapter sees the whole entry.
		setListAdapter(new CallAdapter(this, m_oPhoneData));
	}
	
	@Override
	protected Dialog onCreateDialog(int wId)
	{
		Dialog oDlg;
		if (wId == DIALOG_WAIT) 
		{
			ProgressDialog oProgress = new ProgressDialog(this);
			oDlg = oProgress;
			oProgress.setMessage(oRes.getString("wait_inquiry"));
			oProgress.setIndeterminate(true);
			// Not cancelable, so it stays until code dismisses it.
			oProgress.setCancelable(false);
		} 
		else if (wId == DIALOG_ADDRESS_ERROR) 
		{
			AlertDialog oAlertDialog = new AlertDialog.Builder(this).create();
			oDlg = oAlertDialog;
			oAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
			oAlertDialog.setTitle(oRes.getStringId("no_address"));
			oAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, oRes.getString("ok"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
			});
		}
		else
		{
			oDlg = super.onCreateDialog(wId);
		}
		return oDlg;
	}
	
	/**
	 * 打点
	 */
	@Override
    protected void onStart() 
    {
	    super.onStart();
	    // Opened here and closed in onStop, so the event is logged once per start.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("Others_Contacts_detail");
    }
	
	@Override
    protected void onStop() 
    {
	    FlurryAgent.onEndSession(this);
	    super.onStop();
    }
}
