package net.lorlalio.india.navi.play.apiversion3;

/**
 * A purchase the store holds. The store gives one id per purchase; it is both the order id and
 * the token that consuming the purchase names.
 */
public class Purchase {
    private final String mSku;
    private final String mId;

    Purchase(String sku, String id) {
        mSku = sku;
        mId = id;
    }

    public String getOrderId() {
        return mId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mId;
    }

    @Override
    public String toString() {
        return "Purchase{sku: " + mSku + ", orderId: " + mId + "}";
    }
}
