/*
 * Shows the account email and whether a deactivation email was already sent, and lets the user ask
 * the server to deactivate this device. init picks the status text from the "reset_time" value
 * kept in the FIRST_CHECK preferences, and may hide the button when Logo.reset_flag is set. The
 * button opens a dialog built in onCreateDialog, and confirming it posts egid and edid to the
 * reset endpoint and reads returnCode from the JSON reply. Only a code of 0 stores the send time
 * and shows a sent dialog, whose Close button refreshes the status text and finishes the activity.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.lorlalio.india.navi.play.common.NetWork;
import net.lorlalio.india.navi.utils.Debug;
import net.lorlalio.india.naviten.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*******************************
 * Reset_About.java
 *
 * - DESCRIPTION : This class will show information of reset 
 *******************************/
public class Reset_About extends Activity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the missing-email dialog uses
	 * the literal 789 instead of a constant.
	 */
	private final int DEACTIVE_ATTENTION = 123;
	private final int SENT_SUCESSFULLY = 456;

	TextView ra1,ra2,ra3;
	Button ra4;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_about);
		setTitle("GUIDANCE TO CHANGE OF DEVICE");
		setTitleColor(Color.WHITE);
		init();
	}

	public void init(){
		sp = getSharedPreferences("FIRST_CHECK", MODE_PRIVATE);

		ra1 = (TextView) findViewById(R.id.ra1);
		ra2 = (TextView) findViewById(R.id.ra2);
		ra3 = (TextView) findViewById(R.id.ra3);
		ra4 = (Button) findViewById(R.id.ra4);

		ra4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without an email account there is nothing to deactivate, so the error dialog is
				// shown instead of the confirmation.
				if(Logo.egid == null){
					showDialog(789);
				}else{
					showDialog(DEACTIVE_ATTENTION);
				}

			}
		});

		ra2.setText("Your Currently Email Account is: " + Logo.egid);

		// The empty default means no successful request was ever stored; any stored time selects
		// the "already sent" text.
		if(sp.getString("reset_time", "").equals("")){
			ra3.setText("You have not request for resetting this phone successfully yet. If you want to use this app with this account in another phone, please press DEACTIVATE \u201dACCOUNT\u201c button to reset.");
		}else{
			ra3.setText("We have sent you the important method for account deactivation to your email. Please kindly check your email. \nLast sent: " + sp.getString("reset_time", "") + "(" + java.util.TimeZone.getDefault().getDisplayName() + ")");
		
			// The button is hidden only when a time is stored and reset_flag is true; with no
			// stored time it always stays visible.
			if(Logo.reset_flag == true){
				ra4.setVisibility(View.GONE);
			}
		}
	}	

	/**
	 * Managed dialogs are built once per id and then reused by the Activity, so texts that include
	 * Logo.egid are fixed when each dialog is first created.
	 */
	protected Dialog onCreateDialog(int mode){
		Dialog dialog = null;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		// One AlertDialog is configured per mode; the "Reset" title stays only for the 789 dialog,
		// and unknown ids fall back to the superclass.
		AlertDialog alertDialog = builder.create();
		dialog = alertDialog;
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle("Reset");

		if( mode == DEACTIVE_ATTENTION ){
			alertDialog.setTitle("DEACTIVATE");
			alertDialog.setMessage("DO YOU REALLY WANT TO DEACTIVATE?  YOU WILL NOT BE ABLE TO USE THE SERVICE ON THIS DEVICE AGAIN!");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "DEACTIVATE ACCOUNT", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String url = "http://203.0.113.10/offnavi/auth/reset?egid=" + Logo.egid + "&edid=" + Logo.edid;
					String resStr = NetWork.postToJpServer(url);

					JSONTokener jsonTokener_status;
					JSONObject resetJSON;
					jsonTokener_status = new JSONTokener(resStr);
					int returnCode = 0;
					// returnCode starts at 0, the success code, so this flag keeps a reply that
					// failed to parse from counting as success.
					boolean parsed = false;
					try {
						if (jsonTokener_status != null) {
							resetJSON = (JSONObject) jsonTokener_status.nextValue();
							returnCode = (int) resetJSON.getInt("returnCode");
							Debug.println("returnCode " + returnCode);
							parsed = true;
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}

					if( parsed && returnCode == 0 ){//成功 (メール送信)
						Debug.println("0 : 成功 (メール送信)");
						writeResetTime();
						showDialog(SENT_SUCESSFULLY);
					}else if( returnCode == -10003){
						Debug.println("-10003：ユーザー未登録");
					}else if( returnCode == -10004){
						Debug.println("-10004：2回目のリセット");
					}
				}
			});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});	
		}else if( mode == SENT_SUCESSFULLY ){
			alertDialog.setTitle("DEACTIVATION EMAIL SENT");
			alertDialog.setMessage("We have sent you an email to complete the deactivation process.\n\n Sent to GoogleID： \n " + Logo.egid + "\n\nPlease click on the attached URL inside the email to complete the process.");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Reads back the time that writeResetTime just committed, so the status line
					// shows the new send time before finishing.
					ra3.setText("We have sent you the important method for account deactivation to your email. Please kindly check your email. \nLast sent: " + sp.getString("reset_time", "") + "(" + java.util.TimeZone.getDefault().getDisplayName() + ")");
					overFinish();
				}
			});
		}else if( mode == 789 ){
			alertDialog.setMessage("Something wrong occurs when the app try to get your Email Account. Restart the app please");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		}else{
			dialog = super.onCreateDialog(mode);
		}
		return dialog;
	}  

	public void overFinish(){
		finish();
	}

	/**
	 * Stores the current time in the default time zone, which matches the zone name init appends
	 * to the "Last sent" text; commit writes it before the sent dialog is shown.
	 */
	public void writeResetTime(){
		editor = sp.edit();
		Date nowTime = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd hh:mm");
		editor.putString("reset_time", ""+fmt.format(nowTime));
		editor.commit();
	}
}
