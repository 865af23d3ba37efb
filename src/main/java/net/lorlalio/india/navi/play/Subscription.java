package net.lorlalio.india.navi.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import net.lorlalio.india.navi.play.util.BillingResponse;
import net.lorlalio.india.navi.play.util.BillingService;
import net.lorlalio.india.navi.play.util.Consts.ResponseCode;
import net.lorlalio.india.navi.play.util.MyLog;
import net.lorlalio.india.navi.play.util.PurchaseObserver;
import net.lorlalio.india.navi.utils.ResManager;
import net.lorlalio.india.naviten.R;

/**
 * The purchase screen: shows the monthly and the annual plan and buys the one tapped through
 * Google Play. It ends with RESULT_OK only when the store reports the purchase. Opened by Logo
 * (extra "Logo"), a failed purchase ends it, so Logo exits; elsewhere the person may try again.
 */
public class Subscription extends Activity {

	private static final String SKU_MONTHLY = "subscription_monthly";
	private static final String SKU_ANNUAL = "subscription_yearly";
	private static final int DIALOG_SUCCESS = 1;
	private static final int DIALOG_FAILED = 2;

	private ResManager oRes;
	private BillingService mBillingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub);
		oRes = ResManager.getInstance(this);
		((TextView) findViewById(R.id.subscription_tv_title)).setText(oRes
				.getString("subscription_title"));
		mBillingService = new BillingService(new SubscriptionObserver(this, new Handler()));
		findViewById(R.id.monthly).setOnClickListener(buy(SKU_MONTHLY));
		findViewById(R.id.annualy).setOnClickListener(buy(SKU_ANNUAL));
	}

	private View.OnClickListener buy(final String sku) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLog.logInformation("Subscription: buy " + sku);
				mBillingService.requestPurchase(sku);
			}
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(oRes.getStringId("info"));
		dialog.setCancelable(false);
		final boolean fromLogo = getIntent().getBooleanExtra("Logo", false);
		switch (id) {
		case DIALOG_SUCCESS:
			dialog.setMessage(oRes.getString("subscription_subscribesuccess"));
			break;
		case DIALOG_FAILED:
			dialog.setMessage(oRes.getString(fromLogo ? "subscription_subscribefailed_needquit"
					: "subscription_subscribefailed"));
			break;
		default:
			return super.onCreateDialog(id);
		}
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, oRes.getString("ok"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (id == DIALOG_SUCCESS) {
							setResult(RESULT_OK);
							finish();
						} else if (fromLogo) {
							finish();
						}
					}
				});
		return dialog;
	}

	private class SubscriptionObserver extends PurchaseObserver {

		SubscriptionObserver(Activity activity, Handler handler) {
			super(activity, handler);
		}

		@Override
		public void onPurchaseMarketResponse(ResponseCode responseCode) {
			MyLog.logInformation("Subscription: store answered " + responseCode.name());
			showDialog(responseCode == ResponseCode.RESULT_OK ? DIALOG_SUCCESS : DIALOG_FAILED);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
		}

		@Override
		public void onRestoreResponse(BillingResponse billingResponse) {
		}

		@Override
		public void onRestoreMarketResponse(ResponseCode responseCode) {
		}

		@Override
		public void onPurchaseResponse(BillingResponse billingResponse) {
		}
	}
}
