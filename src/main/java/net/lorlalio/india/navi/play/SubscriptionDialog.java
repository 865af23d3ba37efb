/*
 * Shows a device-transfer screen in one of two states, picked by a short extra: a "change device"
 * offer or a "can't change" notice. Pressing proceed in the change state shows a wait dialog and
 * posts the request to the server on a worker thread. The parsed reply goes back through the
 * main-thread Handler, which picks the next step. That step is a managed success dialog, an
 * in-place switch to the "can't change" state, or an unmanaged error dialog. Every exit path
 * finishes with result code 36 and an "exit" extra set to true, and a nested instance's result is
 * passed on to this screen's caller.
 */
package net.lorlalio.india.navi.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import net.lorlalio.india.navi.play.common.NetWork;
import net.lorlalio.india.navi.play.util.ChangeableResponse;
import net.lorlalio.india.navi.play.util.MyLog;
import net.lorlalio.india.navi.play.util.ServerResponse;
import net.lorlalio.india.navi.play.util.UserStatusResponse;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

public class SubscriptionDialog extends Activity {

	public static final String Tag = "SubscriptionDialog";
	public static final String IMEISTATUS = "imei_status";
	public static final short CHANGEDEVICE = 17;
	public static final short CANTCHANGE = 18;
	public static final short DIALOG_WAIT = 256;

	private final static short TOPURCHASE = 152;
	private final static short TOSELF = 153;

	/**
	 * Chooses both the screen content in setContent and what the two buttons do;
	 * processDeviceResponse can change it after creation.
	 */
	public int dialog_state = CHANGEDEVICE;

	/**
	 * Message codes for the Handler. DIALOG_WAIT, CHANGEDEVICE_SUCCESS,
	 * CHANGEDEVICE_SUCCESS_NEEDPURCHASE, PURCHASE_SUCCESS and PURCHASE_FAILED are all dialog ids
	 * for showDialog and must stay distinct.
	 */
	public static final int USER_RESPONSE = 49;
	public static final short DEVICECHANGE_RESPONSE = 50;
	public static final short CHANGEDEVICE_SUCCESS = 51;
	public static final short CHANGEDEVICE_SUCCESS_NEEDPURCHASE = 53;
	public static final int PURCHASE_SUCCESS = 56;
	public static final int PURCHASE_FAILED = 57;
	private int imei_status = 2;
	String responseDetail = "";
	TextView dialogTitle, dialogMessage, dialogCancel;
	Button dialogBtn;
	ImageView subdialog_img;

	/**
	 * Holds only the dialog built by createChangeDeviceDialog; onCreateDialog declares a local of
	 * the same name that hides this field.
	 */
	private AlertDialog oDialog;
	ResManager oRes;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_dialog);

		oRes = ResManager.getInstance(this);
		EasyTracker.getInstance().setContext(this);
		// The Handler must exist before any worker thread is started, because those threads post
		// their replies to it.
		initHandler();
		initLayout();
		getData();
		setContent();
	}

	private void initHandler() {
		// The no-argument constructor binds the Handler to the thread running onCreate, the main
		// thread, so the process methods may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DEVICECHANGE_RESPONSE:
					ServerResponse serverResponse = (ServerResponse) msg.obj;
					processDeviceResponse(serverResponse);
					break;
				case USER_RESPONSE:
					UserStatusResponse response = (UserStatusResponse) msg.obj;
					processUserResponse(response);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initLayout() {
		TextView v = ((TextView) findViewById(R.id.title_text));
		v.setText(oRes.getStringId("subscription"));

		dialogTitle = (TextView) findViewById(R.id.subdialog_title);
		dialogMessage = (TextView) findViewById(R.id.subdialog_message);
		dialogCancel = (TextView) findViewById(R.id.subdialog_cancel);
		dialogBtn = (Button) findViewById(R.id.subdialog_btn);
		subdialog_img = (ImageView) findViewById(R.id.subdialog_img);

		dialogCancel.setText(oRes.getStringId("cancel"));
	}

	private void getData() {
		// Falls back to CHANGEDEVICE when the extra is missing. It must be put as a short, as
		// cantChangeDevice does; an int under this key is not read by getShortExtra and the
		// default is used instead.
		dialog_state = getIntent().getShortExtra("SubscriptionDialog",
				CHANGEDEVICE);
	}

	private void setContent() {
		// For any other state value the views keep the layout's defaults.
		switch (dialog_state) {
		case CHANGEDEVICE:
			dialogTitle.setText(oRes.getString("changedevice_title"));
			subdialog_img.setImageResource(R.drawable.illu_trans);
			dialogMessage.setText(oRes.getString("changedevice"));
			dialogBtn.setText(oRes.getString("proceed"));
			EasyTracker.getTracker().sendEvent("Billing", "Show dialog",
					"change device", 0L);
			break;
		case CANTCHANGE:
			dialogTitle.setText(oRes.getStringId("cantchange_title"));
			subdialog_img.setImageResource(R.drawable.illu_no_trans);
			dialogMessage.setText(oRes.getString("cantchange"));
			dialogBtn.setText(oRes.getString("ok"));
			// INVISIBLE hides the cancel text but keeps its space in the layout.
			dialogCancel.setVisibility(View.INVISIBLE);
			EasyTracker.getTracker().sendEvent("Billing", "Show dialog",
					"can't change device", 0L);
			break;
		default:
			break;
		}
	}

	private void connectServerToChangedevice() {
		MyLog.logInformation("Start change device. ");
		// The wait dialog is shown before the thread starts, and each branch of
		// processDeviceResponse removes it.
		showDialog(DIALOG_WAIT);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because it does network I/O; only the reply object
				// crosses back, through the Handler.
				String url = NetWork.getResetUrl();
				String response = NetWork.postToJpServer(url);
				ServerResponse serverResponse = ServerResponse
						.getServerResponseFromJson(response);

				Message mess = SubscriptionDialog.this.handler
						.obtainMessage(DEVICECHANGE_RESPONSE);
				mess.obj = serverResponse;
				SubscriptionDialog.this.handler.sendMessage(mess);
			}
		}).start();
	}

	private void processDeviceResponse(ServerResponse serverResponse) {
		MyLog.logInformation("process device change --- "
				+ serverResponse.toString());
		if (serverResponse.isResponseSuccess()) {
			// On success the managed success dialog is shown; its OK button finishes through
			// initOK.
			removeDialog(DIALOG_WAIT);
			showDialog(CHANGEDEVICE_SUCCESS);
		} else {
			removeDialog(DIALOG_WAIT);
			switch (serverResponse.getCode()) {
			// The screen is rebuilt in place rather than by starting a new activity, so the next
			// button press takes the CANTCHANGE branch of processBtn and exits.
			case -10004:
				// device change not allowed: switch this screen to the "can't change" state
				dialog_state = CANTCHANGE;
				dialogTitle.setText(oRes.getStringId("cantchange_title"));
				subdialog_img.setImageResource(R.drawable.illu_no_trans);
				dialogMessage.setText(oRes.getString("cantchange"));
				dialogBtn.setText(oRes.getString("ok"));
				dialogCancel.setVisibility(View.INVISIBLE);
				EasyTracker.getTracker().sendEvent("Billing", "Show dialog",
						"can't change device", 0L);
				break;
			case -10003:
				createChangeDeviceDialog(serverResponse).show();
				EasyTracker.getTracker().sendEvent(
						"Billing",
						"User status",
						"Change device failed : " + serverResponse.getDetail(),
						1L);
				break;
			// For any other error code only the wait dialog is removed, and the state stays
			// CHANGEDEVICE, so proceed can be pressed again.
			default:
				break;
			}
		}
	}

	private void changeable() {
		MyLog.logInformation("Check changeable");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Replies are sent under DEVICECHANGE_RESPONSE, so they reach
				// processDeviceResponse.
				String responce = NetWork.connectToJpServer(
						NetWork.getChangeableUrl(), "GET");
				ChangeableResponse response = ChangeableResponse
						.getChangeableResponseFromJson(responce);
				Message mess = SubscriptionDialog.this.handler
						.obtainMessage(DEVICECHANGE_RESPONSE);
				mess.obj = response;
				SubscriptionDialog.this.handler.sendMessage(mess);

			}
		}).start();
	}

	private void processUserResponse(UserStatusResponse response) {
		MyLog.logInformation("Recive user status (only check remain days) --- "
				+ response.toString());
		removeDialog(DIALOG_WAIT);
		if (response.isResponseSuccess()) {
			int days = response.getRemainDays();
			// Zero counts as no days left, so a remaining-days value of 0 leads to the
			// need-purchase dialog, the same as a negative one.
			if (days > 0) {
				showDialog(CHANGEDEVICE_SUCCESS);
				EasyTracker.getTracker().sendEvent("Billing", "User status",
						"change device success", 0L);
			} else {
				showDialog(CHANGEDEVICE_SUCCESS_NEEDPURCHASE);
				EasyTracker
						.getTracker()
						.sendEvent("Billing", "User status",
								"Change device success but need purchase", 1L);
			}
		} else {
			response.getCode();
			// needExit is true, so OK on this error dialog also finishes the screen with result
			// 36.
			createOtherErrorDialog(response, true).show();
			EasyTracker
					.getTracker()
					.sendEvent(
							"Billing",
							"User status",
							"Received change device failed response from Server. error: "
									+ response.getDetail(), 1L);
		}
	}

	private void toPurchase() {
		Intent in = new Intent(this, Subscription.class);
		// Any result from the purchase screen falls into the default branch of onActivityResult
		// and is ignored.
		startActivityForResult(in, TOPURCHASE);
	}

	private void cantChangeDevice() {
		Intent in = new Intent(this, SubscriptionDialog.class);
		in.putExtra("SubscriptionDialog", CANTCHANGE);
		// The new instance opens in the CANTCHANGE state; its result is passed on by
		// onActivityResult.
		startActivityForResult(in, TOSELF);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		final AlertDialog oDialog = new AlertDialog.Builder(this).create();
		result = oDialog;
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getStringId("info"));
		oDialog.setCancelable(false);
		switch (id) {
		case CHANGEDEVICE_SUCCESS_NEEDPURCHASE:
			// Its OK button opens the purchase screen without finishing this one; its cancel
			// button exits.
			oDialog.setMessage("Your account has been transferred successfully, but u must pay first.");
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							toPurchase();
						}
					});
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					oRes.getString("cancel"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							exitApp();
						}
					});
			break;
		case CHANGEDEVICE_SUCCESS:
			oDialog.setMessage(oRes.getString("changesuccess"));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							initOK();
						}
					});
			break;
		case PURCHASE_SUCCESS:
			oDialog.setMessage(oRes.getString("subscription_subscribesuccess"));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							initOK();
						}
					});
			break;
		case PURCHASE_FAILED:
			oDialog.setMessage(oRes.getString("subscription_subscribefailed"));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					oRes.getString("ok"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			break;
		case DIALOG_WAIT:
			// The AlertDialog built above goes unused in this case; the result is replaced by an
			// indeterminate progress dialog.
			ProgressDialog pDialog = new ProgressDialog(this);
			pDialog.setMessage(oRes.getString("wait_inquiry"));
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			result = pDialog;
			break;
		default:
			// Unknown ids get the base class result.
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * Builds an unmanaged dialog that is shown at once and not cached by id. When called from
	 * processDeviceResponse, which does so only for code -10003, the message is the licence error
	 * string. For codes other than -999999 and -10003, the message is the server detail, or a
	 * fixed text when the detail is null or empty.
	 */
	private Dialog createChangeDeviceDialog(ServerResponse response) {
		MyLog.logInformation("show ChangeDevice dialog");
		oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getStringId("info"));
		oDialog.setCancelable(false);
		String detailInfo = response.getDetail();
		if (-999999 == response.getCode()) {
			detailInfo = oRes.getString("error_other");
		} else if (-10003 == response.getCode()) {
			detailInfo = oRes.getString("error_licence");
		} else {
			if ((detailInfo == null) || (detailInfo.length() < 1)) {
				detailInfo = "Change device failed.";
			}
		}
		oDialog.setMessage(detailInfo);
		oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				oRes.getString("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		return oDialog;
	}

	/**
	 * Takes a ServerResponse, so the UserStatusResponse passed from processUserResponse is one of
	 * its subtypes. Code -999999 shows the generic error string; otherwise the detail is shown, or
	 * a fixed connection message when it is empty. OK exits only when needExit is true.
	 */
	private Dialog createOtherErrorDialog(ServerResponse response,
			final boolean needExit) {
		final AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(oRes.getStringId("info"));
		oDialog.setCancelable(false);
		String detailInfo = response.getDetail();
		if (-999999 == response.getCode()) {
			detailInfo = oRes.getString("error_other");
		} else {
			if ((detailInfo == null) || (detailInfo.length() < 1)) {
				detailInfo = "Unable to connect with server.";
			}
		}
		oDialog.setMessage(detailInfo);
		oDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				oRes.getString("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (needExit) {
							exitApp();
						}
					}
				});
		return oDialog;
	}

	private void initOK() {
		Intent intent = new Intent();
		intent.putExtra("exit", true);
		// The caller reads result code 36 together with the "exit" extra; exitApp sets the same
		// pair.
		setResult(36, intent);
		finish();
	}

	private void exitApp() {
		Intent intent = new Intent();
		intent.putExtra("exit", true);
		setResult(36, intent);
		finish();
	}

	private void processCancel() {
		// Logs the cancel under the current state, then exits for every state, including unknown
		// ones.
		switch (dialog_state) {
		case CHANGEDEVICE:
			EasyTracker.getTracker().sendEvent("Billing", "cancel click",
					"change device", 1L);
			break;
		case CANTCHANGE:
			EasyTracker.getTracker().sendEvent("Billing", "cancel click",
					"can't change device", 1L);
			break;
		default:
			break;
		}
		exitApp();
	}

	private void processBtn() {
		// For an unknown state the button does nothing.
		switch (dialog_state) {
		case CHANGEDEVICE:
			EasyTracker.getTracker().sendEvent("Billing", "continue click",
					"to change device", 0L);
			connectServerToChangedevice();

			break;
		case CANTCHANGE:
			EasyTracker.getTracker().sendEvent("Billing", "continue click",
					"can't change device to purchase", 0L);
			exitApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Has the public void signature with a View argument that Android needs for a layout onClick
	 * handler, and dispatches by view id.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.subdialog_btn:
			processBtn();
			break;
		case R.id.subdialog_cancel:
			processCancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Passes the nested instance's result code and data straight to this screen's caller, then
		// closes, so an exit chosen there also closes this screen.
		case TOSELF:
			setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the tracker at this activity again each time it comes back to the front.
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
