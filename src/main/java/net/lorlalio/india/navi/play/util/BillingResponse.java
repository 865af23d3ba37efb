package net.lorlalio.india.navi.play.util;

/**
 * Type of the auth server's reply about a purchase or a restore that PurchaseObserver's
 * onPurchaseResponse and onRestoreResponse take. No caller registers purchases with the auth
 * server, so BillingService makes none.
 */
public class BillingResponse extends ServerResponse {

    private static final long serialVersionUID = 1L;

    public BillingResponse(int code, String detail) {
        super(code, detail);
    }
}
