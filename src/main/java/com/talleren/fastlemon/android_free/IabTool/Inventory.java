package com.talleren.fastlemon.android_free.IabTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as the billing service reported them.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * The owned purchase of this sku, or null when the user does not own it.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
