/*
 * Sells one consumable in-app product. On creation it sets up the billing helper, queries owned
 * items, and consumes any purchase left unconsumed before it enables the buy button. A tap on the
 * button either starts the purchase flow or, if a purchase is still waiting, retries its
 * consumption. A successful purchase goes straight into consumption through the shared consume
 * listener. mLastNeedConsume links these callbacks, NOTEST picks the product id for every path,
 * and onActivityResult must hand results to the helper so the purchase listener fires.
 */
package net.lorlalio.india.navi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import net.lorlalio.india.navi.play.apiversion3.IabHelper;
import net.lorlalio.india.navi.play.apiversion3.IabResult;
import net.lorlalio.india.navi.play.apiversion3.Inventory;
import net.lorlalio.india.navi.play.apiversion3.Purchase;
import net.lorlalio.india.navi.play.util.MyLog;
import net.lorlalio.india.naviten.R;

/**
 *
 * Shows a purchase button for an in-app product and consumes it after purchase.
 * If NOTEST is false, android.test.purchased is used to test the purchase.
 *
 */
public class SecretActivity extends Activity {
	
	private static final String LOGTAG = "NewBilling -";
	
    /**
     * Picks the product id used for buying, for the inventory lookup and for the SKU check after
     * purchase; while true, SKU is used everywhere and TESTSKU never is.
     */
    private static boolean NOTEST = true;
    
    // product id
    private static final String TESTSKU = "android.test.purchased";
    private static final String SKU         = "unmanaged_product01";
    
    // code and dialog flag
    private static final int REQUESTCODE_BUYITME = 1010;
    /**
     * Dialog id recognised by onCreateDialog; the wait screens in this class are built separately
     * by setWaitScreen.
     */
    private static final int DIALOG_WAIT = 9999;
	
    // The helper object
    private IabHelper mHelper;
    /**
     * Purchase that is owned but not yet consumed. While it is non-null, a tap retries consumption
     * instead of buying again. The inventory and purchase listeners set it, and the consume
     * listener clears it when the tokens match.
     */
    private Purchase mLastNeedConsume = null;
    
    /**
     * Current wait dialog, created, replaced and cancelled only inside setWaitScreen's UI-thread
     * runnable.
     */
    ProgressDialog mProgressDialog;
    private Button mBtnBuy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.logo_secret_activity);
        
        MyLog.logInformation("Secret activity start");
        FlurryAgent.logEvent(LOGTAG+"Secret activity start");
        
        // setLayout must run before setUpService, because the setup and inventory callbacks call
        // updateUi, which uses mBtnBuy.
        setLayout();
        setUpService();
    } 
    
    private void setLayout() {
    	TextView title_text = (TextView)findViewById(R.id.title_text);
    	title_text.setText("Another Pay Screen");
    	
    	mBtnBuy = (Button)findViewById(R.id.btn_buy);
        // Stays disabled until the inventory query ends, so no purchase can start before the
        // helper is set up.
        mBtnBuy.setEnabled(false);
    	mBtnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(R.id.btn_buy == v.getId()) {
					// Disabled at once so a second tap can't start another request while this one
					// runs; every listener path that ends the request enables it again.
					updateUi(false);
					if(mLastNeedConsume == null) {
						MyLog.logInformation("Buy item");
						FlurryAgent.logEvent(LOGTAG+"Buy item");
						setWaitScreen(true,"Please wait response from Google Play...");
						if(NOTEST) {
							mHelper.launchPurchaseFlow(SecretActivity.this, SKU, REQUESTCODE_BUYITME, mPurchaseFinishedListener, null);
						} else {
							mHelper.launchPurchaseFlow(SecretActivity.this, TESTSKU, REQUESTCODE_BUYITME, mPurchaseFinishedListener, null);
						}
						
					} else {
						MyLog.logInformation("Consume last item.");
						FlurryAgent.logEvent(LOGTAG+"Consume last item.");
						setWaitScreen(true, "Please wait consuming last item...");
						mHelper.consumeAsync(mLastNeedConsume, mConsumeFinishedListener);
					}
				}	
			}
		});
    }
    
    private void setUpService() {
    	
    	// Public key used by the helper to verify purchase signatures
        String base64EncodedPublicKey = "";
        
        // Create the helper, passing it our context and the public key to verify signatures with
        MyLog.logInformation("Creating IAB helper.");
        // All later helper calls (inventory, purchase, consume) assume that startSetup below has
        // succeeded.
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        setWaitScreen(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                	setWaitScreen(false);
                	FlurryAgent.logEvent(LOGTAG+"Setting up failed. " + result.toString());
                    complain("Problem setting up in-app billing: " + result);
                    // After a failed setup the button stays disabled, so this activity instance
                    // can't attempt a purchase.
                    updateUi(false);
                    return;
                } else {
                	FlurryAgent.logEvent(LOGTAG+"Setting up success.");
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                MyLog.logInformation("Setup successful. Querying inventory.");
                // Setup success chains directly into the inventory query; mGotInventoryListener
                // continues the startup sequence.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        FlurryAgent.logEvent(LOGTAG+"Secret activity end");
        
        // very important:
        MyLog.logInformation("Destroying helper.");
        // The helper is disposed once and the reference dropped, so no later callback in this
        // activity reuses it.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	Dialog dialog = null;
    	
    	switch(id) {
    	// The only custom id; any other id falls through to Activity's default handling.
    	case DIALOG_WAIT:
    		builder.setCancelable(false);
    		builder.setMessage("Please wait...");
    		dialog = builder.create();
    		break;
    		
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
    	}
    	
    	return dialog;
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Is it a failure?
            if (result.isFailure()) {
            	// updateUi is not called here, so the button keeps the disabled state it got in
            	// setLayout.
            	setWaitScreen(false);
            	FlurryAgent.logEvent(LOGTAG+"Query inventory failed. " + result.toString());
                complain("Failed to query inventory: " + result);
                return;
            }

            if(NOTEST) {
            	//*** if we have received unconsumed ?
            	mLastNeedConsume = inventory.getPurchase(SKU);
            	if(mLastNeedConsume != null) {
            		MyLog.logInformation("We have item doesn't consumed");
            		FlurryAgent.logEvent(LOGTAG+"Has item doesn't consumed " + mLastNeedConsume.getOrderId());
            		setWaitScreen(true, "Please wait consuming unconsumed item...");
            		mHelper.consumeAsync(mLastNeedConsume, mConsumeFinishedListener);
            		return;
            	}
            } else {
            	//*** if we have received unconsumed ?
            	mLastNeedConsume = inventory.getPurchase(TESTSKU);
            	if(mLastNeedConsume != null) {
            		MyLog.logInformation("We have test item doesn't consumed");
            		setWaitScreen(true, "Please wait consuming unconsumed test item...");
            		mHelper.consumeAsync(mLastNeedConsume, mConsumeFinishedListener);
            		return;
            	}
            }
            
            // Reached only when nothing is waiting for consumption, so a tap will start a fresh
            // purchase.
            updateUi(true);
            
            setWaitScreen(false);
            MyLog.logInformation("Initial inventory query finished.");
            FlurryAgent.logEvent(LOGTAG+"Initial inventory query finished.");
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MyLog.logInformation("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
            	setWaitScreen(false);
            	FlurryAgent.logEvent(LOGTAG+"Purchase failed. " + result.toString());
                complain("Error purchasing: " + result);
                // A failed or cancelled purchase enables the button again. mLastNeedConsume is
                // unchanged, so the next tap buys again.
                updateUi(true);
                return;
            }
            
            setWaitScreen(true, "Please wait consuming item...");
            MyLog.logInformation("Purchase successful.");
            
            if(NOTEST) {
            	if(purchase.getSku().equals(SKU)) {
            		MyLog.logInformation("Purchase "+SKU+" success and continue to consume it");
            		FlurryAgent.logEvent(LOGTAG+"Purchase "+SKU+" success and continue to consume it");
            		// Recorded before consuming, so a failed consumption leaves it set and the
            		// next tap retries consumption instead of buying again.
            		mLastNeedConsume = purchase;
            		mHelper.consumeAsync(mLastNeedConsume, mConsumeFinishedListener);
            	}
            } else {
            	if(purchase.getSku().equals(TESTSKU)) {
            		MyLog.logInformation("Purchase "+TESTSKU+" success and continue to consume it");
            		mLastNeedConsume = purchase;
            		mHelper.consumeAsync(mLastNeedConsume, mConsumeFinishedListener);
            	}
            }
        }
    }; 
    
	// Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            MyLog.logInformation("Consumption finished. Purchase: " + purchase + ", result: " + result);
            
            setWaitScreen(false);
            
            if (result.isSuccess()) {
            	FlurryAgent.logEvent(LOGTAG+"Consumption " + purchase.getToken() + " success.");
                MyLog.logInformation("Consumption successful. Provisioning.");
                // Tokens are compared so that only the purchase recorded as waiting is cleared
                // when another purchase reports success.
                if(purchase.getToken().equalsIgnoreCase(mLastNeedConsume.getToken())) {
                	mLastNeedConsume = null;
                }
                alertDialog("Item "+purchase.getSku()+" consume success.");
            }
            else {
            	FlurryAgent.logEvent(LOGTAG+"Consumption " + purchase.getToken() + " failed.");
                // On failure mLastNeedConsume stays set, so after updateUi below enables the
                // button, a tap calls consumeAsync again.
                complain("Error while consuming : " + result + " item : " + purchase.getSku());
            }
            // Runs after both outcomes, so every consumption, startup or tap-triggered, leaves the
            // button enabled.
            updateUi(true);
            MyLog.logInformation("End consumption flow.");
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	MyLog.logInformation("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The purchase started with REQUESTCODE_BUYITME returns here. Passing it to the helper
        // lets the helper call mPurchaseFinishedListener; results it does not handle go to the
        // default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) { 
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
        	MyLog.logInformation("onActivityResult handled by IabHelper.");
        }
    }
    
    // updates UI to reflect model
    private void updateUi(final boolean enable) {
    	// The billing listeners call this, so the change to the view is posted to the UI thread.
    	runOnUiThread(new Runnable() {
			
			public void run() {
		        mBtnBuy.setEnabled(enable);
			}
		});
    }
    
    // Enables or disables the "please wait" screen.
    private void setWaitScreen(boolean isShow) {
    	// Passes an empty message, which the two-argument version replaces with "Please wait...".
    	this.setWaitScreen(isShow,"");
    }
    
    private void setWaitScreen(final boolean isShow, final String message) {
    	runOnUiThread(new Runnable() {
			public void run() {
		        if(isShow) {
		        	String tmp = "Please wait...";
		        	
		        	// Null or empty falls back to the default text; for example, the startup call
		        	// setWaitScreen(true) shows "Please wait...".
		        	if( message != null && message.length() != 0 ) {
		        		tmp = message;
		        	}
		        	
		        	// The previous dialog is cancelled first, so consecutive waits, such as
		        	// purchase followed by consume, show one dialog instead of stacking them.
		        	if(mProgressDialog != null && mProgressDialog.isShowing()) {
		        		mProgressDialog.cancel();
		        	}
		        	
		        	mProgressDialog = new ProgressDialog(SecretActivity.this);
		        	mProgressDialog.setIndeterminate(true);
		        	mProgressDialog.setCancelable(false);
		        	mProgressDialog.setMessage(tmp);
		        	mProgressDialog.show();
		        } else if(mProgressDialog != null) {
		        	mProgressDialog.cancel();
		        	mProgressDialog = null;
		        }
			}
		});
    }
    
    /**
     * Logs the error, then shows it to the user in the same OK dialog that success messages use.
     */
    private void complain(String message) {
        MyLog.logInformation("* Error: " + message);
    	alertDialog(message);
    }

    private void alertDialog(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        MyLog.logInformation("Showing alert dialog: " + message);
        bld.create().show();
    }
    
}
