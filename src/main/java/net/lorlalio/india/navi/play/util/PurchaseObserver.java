/*
 * Base class for the receiver of billing results. Subclasses implement the five callbacks, and
 * each answer is delivered as a Runnable through post.
 */
package net.lorlalio.india.navi.play.util;

import android.app.Activity;
import android.os.Handler;

import net.lorlalio.india.navi.play.util.Consts.ResponseCode;

/**
 * Hears the answers BillingService gets from the store. They arrive on the given handler's
 * thread, after the request has returned.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onRestoreResponse(BillingResponse billingResponse);

    public abstract void onRestoreMarketResponse(ResponseCode responseCode);

    public abstract void onPurchaseResponse(BillingResponse billingResponse);

    public abstract void onPurchaseMarketResponse(ResponseCode responseCode);

    /**
     * Package-private, so only this package queues answers. The Runnable is queued on the
     * handler's looper and runs later on that thread, not the caller's.
     */
    void post(Runnable answer) {
        mHandler.post(answer);
    }
}
