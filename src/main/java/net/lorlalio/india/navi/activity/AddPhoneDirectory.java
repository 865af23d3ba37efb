/*
 * Collects a name for a location received through the launching intent and saves it, with address,
 * coordinates and phone, as a phone directory entry. onClick checks the name, fills a DirData and
 * passes it to one of two PhoneDirManager classes, chosen by the platform release string. The
 * outcome is shown in a managed dialog whose OK button closes the screen in both cases.
 */
package net.lorlalio.india.navi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.lorlalio.india.navi.data.DirData;
import net.lorlalio.india.navi.data.PhoneDirManager;
import net.lorlalio.india.navi.data.PhoneDirManagerSDK2;
import net.lorlalio.india.naviten.R;

/**
 * Saves a location as an entry in the phone directory
 *
 */
public class AddPhoneDirectory extends BaseActivity 
					   implements View.OnClickListener
{
	/**
	 * Dialog ids for showDialog. Calling removeDialog before each showDialog makes onCreateDialog
	 * build a fresh instance.
	 */
	private static final short DIALOG_SAVE_SUCCESS = 0;
	private static final short DIALOG_SAVE_FAIL = 1;
	
	private EditText m_oEditText = null;
	private Button m_oSaveButton = null;
	
	/* (non-Javadoc)
	 * @see net.lorlalio.india.navi.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setTitle(oRes.getStringId("title_add_phone"));
		setContentView(R.layout.add_phone_directory);
		
		TextView oTextView = (TextView) findViewById(R.id.TextView_phone_name);
		oTextView.setText(oRes.getStringId("phone_name"));
		
		Intent oIntent = getIntent();
		
		m_oEditText = (EditText) findViewById(R.id.EditText_phone_name);
		m_oEditText.setText(oIntent.getStringExtra("name"));
		
		m_oSaveButton = (Button) findViewById(R.id.Button_add_phone);
		m_oSaveButton.setText(oRes.getStringId("phone_button"));
		m_oSaveButton.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// The name is trimmed, and blank input shakes the field so nothing is written.
		String sName = m_oEditText.getText().toString().trim();
		if (sName.equals(""))
		{
			Animation oShake = AnimationUtils.loadAnimation(this, R.anim.shake);
			m_oEditText.startAnimation(oShake);
		}
		else
		{
			try
			{
				Intent oIntent = getIntent();
 
				DirData oData = new DirData();
				oData.m_sName = sName;
				oData.m_sAddress = oIntent.getStringExtra("address");
				oData.m_wLong = oIntent.getIntExtra("longitude", 0);
				oData.m_wLat = oIntent.getIntExtra("latitude", 0);
				oData.m_sTel = oIntent.getStringExtra("tel");
				
				// Only the phone number gets an empty-string default; a missing address stays
				// null.
				if (oData.m_sTel == null)
					oData.m_sTel = "";
				
				// Chooses the writer by comparing Build.VERSION.RELEASE as text against "1.6".
				// "1.5" or "1.6" compare at or below it and use PhoneDirManager, while "2.1"
				// compares above it and uses PhoneDirManagerSDK2.
				if(Build.VERSION.RELEASE.compareTo("1.6") <= 0 )
					PhoneDirManager.savePhoneDirData(this, oData, null);
				else
					PhoneDirManagerSDK2.savePhoneDirData(this, oData, null); 
				
				removeDialog(DIALOG_SAVE_SUCCESS);
				showDialog(DIALOG_SAVE_SUCCESS);
			}
			catch (Exception oEx)
			{
				// Any exception from building or saving the entry is shown as a failed save
				// instead of being thrown further.
				removeDialog(DIALOG_SAVE_FAIL);
				showDialog(DIALOG_SAVE_FAIL);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int wId) 
	{
		// Both result dialogs share the alert icon and title and differ only in their message.
		// Their OK buttons finish the activity.
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		((AlertDialog) oDialog).setIcon(android.R.drawable.ic_dialog_alert);
		
		switch (wId)
		{
			case DIALOG_SAVE_SUCCESS:
			{
				((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
				((AlertDialog) oDialog).setMessage(oRes.getString("save_success"));
				oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
								  oRes.getString("ok"), 
								  new DialogInterface.OnClickListener()
								  {
									 @Override
									 public void onClick(DialogInterface dialog, int whichButton)
									 {
										 finish();
									 }
								  }
				);
			}
			break;
			case DIALOG_SAVE_FAIL:
			{
				((AlertDialog) oDialog).setTitle(oRes.getStringId("info"));
				((AlertDialog) oDialog).setMessage(oRes.getString("save_fail"));
				oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
								  oRes.getString("ok"), 
								  new DialogInterface.OnClickListener()
								  {
									 @Override
									 public void onClick(DialogInterface dialog, int whichButton)
									 {
										 finish();
									 }
								  }
				);
			}
			break;
			default:
				// Any other id falls back to the framework default.
				return super.onCreateDialog(wId);
		}
		
		return oDialog;
	}
}
