/*
 * Stand-in for the Google Play store app behind in-app billing (the IMarketBillingService and
 * IInAppBillingService the app's play.util.BillingService and play.apiversion3.IabHelper talk to).
 * It runs in-process and answers unpaid: every purchase flow ends as cancelled by the person, so
 * nothing is ever owned and there is no subscription. Only a test's own call to setPaid(true)
 * makes purchase flows end as paid; what is bought then is owned until consumed.
 */
package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayStore {
    private static boolean sPaid;
    private static int sPurchases;
    private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();

    /** Test hook: true makes purchase flows end as paid; false (the default) forgets all owned. */
    public static synchronized void setPaid(boolean paid) {
        sPaid = paid;
        if (!paid) {
            sOwned.clear();
        }
    }

    /**
     * Runs the purchase flow for a product. Returns the new purchase's id (its order id and
     * token), or null when the flow ended cancelled.
     */
    public static synchronized String purchase(String sku) {
        if (!sPaid) {
            return null;
        }
        String id = "purchase." + (++sPurchases);
        sOwned.put(sku, id);
        return id;
    }

    /** The products owned and not consumed, each with its purchase id. */
    public static synchronized Map<String, String> getPurchases() {
        return new LinkedHashMap<String, String>(sOwned);
    }

    /** Uses up an owned purchase; false when nothing owned has that id. */
    public static synchronized boolean consume(String purchaseId) {
        return sOwned.values().remove(purchaseId);
    }
}
