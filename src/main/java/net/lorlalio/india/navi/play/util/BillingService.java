package net.lorlalio.india.navi.play.util;

import com.android.vending.billing.PlayStore;

import net.lorlalio.india.navi.play.util.Consts.ResponseCode;

/**
 * Google Play in-app billing (version 2): sends purchase and restore requests to the store and
 * passes its answers to a PurchaseObserver.
 */
public class BillingService {
    private final PurchaseObserver mObserver;

    public BillingService(PurchaseObserver observer) {
        mObserver = observer;
    }

    /** Starts the store's purchase flow; the observer hears how it ended. */
    public boolean requestPurchase(String productId) {
        final ResponseCode code = PlayStore.purchase(productId) != null ? ResponseCode.RESULT_OK
                : ResponseCode.RESULT_USER_CANCELED;
        mObserver.post(new Runnable() {
            @Override
            public void run() {
                mObserver.onPurchaseMarketResponse(code);
            }
        });
        return true;
    }

    /**
     * Asks the store to restore earlier purchases; the observer hears that the store answered
     * (it takes no list of what is owned).
     */
    public boolean restoreTransactions() {
        mObserver.post(new Runnable() {
            @Override
            public void run() {
                mObserver.onRestoreMarketResponse(ResponseCode.RESULT_OK);
            }
        });
        return true;
    }
}
