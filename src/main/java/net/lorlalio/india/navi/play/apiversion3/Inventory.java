package net.lorlalio.india.navi.play.apiversion3;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store holds and that are not consumed, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
