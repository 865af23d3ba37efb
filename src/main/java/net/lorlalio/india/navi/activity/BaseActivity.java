/*
 * Base for screens that fetch data over the network and report failures in dialogs. startInquiry
 * shows the wait dialog and starts a thread on run(), which takes the URL from the subclass's
 * onStartInquiry, sets up a Net request and registers this activity as its listener. The listener
 * callback onFinish parses the bytes into ParseInquiryData and passes them to onFinishInquiry,
 * while onError and parse failures show alert dialogs that onCreateDialog builds by id. cancel()
 * is reached from the wait dialog's back key, from any alert's OK button or from dismissing an
 * alert. It flags the cancel, stops the request and may finish the activity.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import net.lorlalio.india.navi.data.InquiryException;
import net.lorlalio.india.navi.data.ParseInquiryData;
import net.lorlalio.india.navi.navigation.NaviUtils;
import net.lorlalio.india.navi.utils.LanguageManager;
import net.lorlalio.android.navi.lib.navi.Net;
import net.lorlalio.android.navi.lib.navi.NetListener;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.navi.utils.UIListener;

public abstract class BaseActivity extends Activity implements UIListener, DialogInterface.OnCancelListener, Runnable, NetListener {

	/**
	 * Dialog ids for showDialog and removeDialog: onCreateDialog builds the wait dialog for 0 and
	 * an alert for each of 1 through 7.
	 */
	public static final short DIALOG_WAIT = 0;

	public static final short DIALOG_ERROR_NET = 1;

	public static final short DIALOG_ERROR_DATA = 2;

	public static final short DIALOG_ERROR_OTHER = 3;

	public static final short DIALOG_INPUT_PARAMETER = 4;

	public static final short DIALOG_VALIDATE = 5;

	public static final short DIALOG_ADDRESS_ACCESS = 6;

	public static final short DIALOG_CONDITION = 7;

	/**
	 * Created anew by each run(); cancel() uses it to stop the request.
	 */
	private Net mNet;
	ResManager oRes;

	/**
	 * Thread of the latest inquiry; it stays null until the first startInquiry, and cancel()
	 * checks it before interrupting.
	 */
	private Thread mThread = null;

	public static int NAVI_ROUTE_RESULT_OK = 99;
	/**
	 * Set by cancel() and reset by startInquiry(); onFinish checks it so errors from a cancelled
	 * inquiry show no dialog.
	 */
	public boolean m_bIsCancel = false;
	/**
	 * When true, cancel() also finishes the activity, so pressing OK on any error dialog closes
	 * the screen.
	 */
	public boolean m_bAutoClose = true;

	private LanguageManager mLanguage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLanguage = new LanguageManager(this, this);
		// Must be set before any dialog is built, because onCreateDialog reads every title and
		// message from it.
		oRes = ResManager.getInstance(this);
		m_bIsCancel = false;
		m_bAutoClose = true;

	}

	/**
	 * Re-checks the display language each time the activity becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mLanguage != null) {
			this.mLanguage.checkLanguage(this);
		}
	}

	@Override
	public void onUpdateUI() {
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog oDialog = null;
		if (id == DIALOG_WAIT) {
			final ProgressDialog oProgressDialog = new ProgressDialog(this);
			oDialog = oProgressDialog;
			oProgressDialog.setMessage(oRes.getString("wait_inquiry"));
			oProgressDialog.setIndeterminate(true);
			// Because the dialog is not cancelable, back does nothing by itself; the key listener
			// below cancels explicitly, which reaches onCancel and then cancel().
			oProgressDialog.setCancelable(false);
			oProgressDialog.setOnCancelListener(this);
			oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						oProgressDialog.cancel();
					}
					// Returning false leaves the key event unconsumed.
					return false;
				}
			});
		} else if (id == DIALOG_ERROR_NET || id == DIALOG_ERROR_DATA || id == DIALOG_ERROR_OTHER || id == DIALOG_INPUT_PARAMETER || id == DIALOG_VALIDATE || id == DIALOG_ADDRESS_ACCESS || id == DIALOG_CONDITION) {
			// All seven error ids share one layout: an alert icon, a title picked by id, and an OK
			// button.
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

			switch (id) {
				case DIALOG_ERROR_NET:
					alertDialog.setTitle(oRes.getString("error_net"));
					break;
				case DIALOG_ERROR_DATA:
					alertDialog.setTitle(oRes.getString("error_data"));
					break;
				case DIALOG_ERROR_OTHER:
					alertDialog.setTitle(oRes.getString("error_other"));
					break;
				case DIALOG_INPUT_PARAMETER:
					alertDialog.setTitle(oRes.getString("error_input_parameter"));
					break;
				case DIALOG_VALIDATE:
					alertDialog.setTitle(oRes.getString("error_validate"));
					break;
				case DIALOG_ADDRESS_ACCESS:
					alertDialog.setTitle(oRes.getString("error_address_access"));
					break;
				case DIALOG_CONDITION:
					alertDialog.setTitle(oRes.getString("error_condition"));
					break;
			}
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, oRes.getString("ok"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int whichButton) {
							// This resolves to the activity's cancel(), not the dialog's: it stops
							// the inquiry and, with auto close, finishes the screen.
							cancel();
						}
					});
			alertDialog.setOnCancelListener(this);

			oDialog = alertDialog;
		} else {
			// Other ids fall through to the platform default, which builds no dialog.
			oDialog = super.onCreateDialog(id);
		}
		return oDialog;
	}

	/**
	 * Maps an inquiry error code to the matching error dialog.
	 */
	public void showErrorDialog(final Activity oActivity, final InquiryException oException) {
		// Codes 1 to 6 map to DATA, INPUT_PARAMETER, VALIDATE, ADDRESS_ACCESS, CONDITION and NET
		// in that order; any other code shows nothing. Each branch removes the dialog before
		// showing it so onCreateDialog rebuilds it, and it posts to the UI thread so callers may
		// run on any thread.
		final int iErrorId = oException.getErrorCode();
		switch (iErrorId) {
			case 1:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_ERROR_DATA);
						oActivity.showDialog(DIALOG_ERROR_DATA);
					}
				});

				break;
			case 2:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_INPUT_PARAMETER);
						oActivity.showDialog(DIALOG_INPUT_PARAMETER);
					}
				});

				break;
			case 3:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_VALIDATE);
						oActivity.showDialog(DIALOG_VALIDATE);
					}
				});

				break;
			case 4:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_ADDRESS_ACCESS);
						oActivity.showDialog(DIALOG_ADDRESS_ACCESS);
					}
				});

				break;
			case 5:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_CONDITION);
						oActivity.showDialog(DIALOG_CONDITION);
					}
				});

				break;
			case 6:
				oActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						oActivity.removeDialog(DIALOG_ERROR_NET);
						oActivity.showDialog(DIALOG_ERROR_NET);
					}
				});

				break;
			default:
				break;
		}
	}

	/**
	 * Shows the wait dialog and runs the inquiry on a background thread.
	 */
	protected void startInquiry() {
		// Cleared so that errors from this new inquiry are reported again.
		m_bIsCancel = false;
		// Removing before showing forces a freshly built wait dialog.
		this.removeDialog(DIALOG_WAIT);
		this.showDialog(DIALOG_WAIT);
		this.mThread = null;
		this.mThread = new Thread(this);
		this.mThread.start();
	}

	@Override
	public void run() {
		// The subclass supplies the request URL
		String sUrl = onStartInquiry();
		mNet = new Net(sUrl);
		mNet.setRetry(1, 1000);
		mNet.setTimeOut(15000);
		mNet.setListener(this);
		mNet.requestData();
	}

	/**
	 * Stops a running inquiry and, if auto close is on, finishes the activity.
	 */
	public void cancel() {
		m_bIsCancel = true;
		if (mThread != null) {
			// Any exception here is swallowed, including one from cancelRequest when run() has not
			// yet assigned mNet.
			try {
				mThread.interrupt();
				mNet.cancelRequest();

			} catch (Exception e) {
				// Nothing to do
			}
		}
		// Subclasses call setAutoClose(false) to keep the screen open after a cancel or an error
		// dialog.
		if (m_bAutoClose) {
			finish();
		}
	}

	protected void setAutoClose(final boolean bIsClose) {
		m_bAutoClose = bIsClose;
	}

	protected boolean isAutoClose() {
		return m_bAutoClose;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		cancel();
	}

	@Override
	public void onCancel() {
		// Nothing to do
	}

	@Override
	public void onError() {
		NaviUtils.println("debug BaseActivity onError--------------");
		// The wait dialog goes first; the network error dialog is shown only if the activity is
		// not already finishing, for example after an auto-close cancel.
		removeDialog(BaseActivity.DIALOG_WAIT);

		if (!this.isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeDialog(BaseActivity.DIALOG_ERROR_NET);
					showDialog(BaseActivity.DIALOG_ERROR_NET);
				}
			});
		}

	}

	/**
	 * Returns the request URL; subclasses override this.
	 */
	protected String onStartInquiry() {
		// The default URL is null; subclasses return the real request URL.
		return null;
	}

	/**
	 * Receives the parsed response; subclasses override this.
	 * 
	 * @param oData
	 */
	protected void onFinishInquiry(final ParseInquiryData oData) {

	}

	@Override
	public void onFinish(final byte[] baData) {
		NaviUtils.println("debug BaseActivity onFinish--------------");

		try {
			// An InquiryException is routed to showErrorDialog by its code. Any other exception,
			// including one thrown by a subclass's onFinishInquiry, shows DIALOG_ERROR_OTHER. Both
			// are suppressed after a cancel.
			final ParseInquiryData oData = new ParseInquiryData(baData, null);
			onFinishInquiry(oData);
		} catch (final InquiryException e) {
			NaviUtils.println("InquiryException-" + e.getMessage());
			if (!m_bIsCancel) {
				showErrorDialog(this, e);
			}
		} catch (final Exception e) {
			NaviUtils.println("Exception-" + e.getMessage());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!m_bIsCancel) {
						removeDialog(DIALOG_ERROR_OTHER);
						showDialog(DIALOG_ERROR_OTHER);
					}
				}
			});
		} finally {
			// Runs whether parsing succeeded or failed, so the wait dialog never outlives the
			// response.
			removeDialog(BaseActivity.DIALOG_WAIT);
		}
	}

}
