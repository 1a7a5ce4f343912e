/*
 * Parses one purchase's JSON data, as the billing helper passes it in, into read-only fields.
 * productId and purchaseToken are required, and getString throws JSONException when either is
 * missing. The other fields fall back to defaults instead of throwing. Inventory keys purchases by
 * the sku read here.
 */
package com.talleren.fastlemon.android_free.IabTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data (JSON) the billing service returns.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String token;
    private final boolean autoRenewing;

    Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        // optString, optLong and optBoolean return a default when the key is absent, so a purchase
        // without these fields still parses.
        orderId = o.optString("orderId");
        sku = o.getString("productId");
        purchaseTime = o.optLong("purchaseTime");
        token = o.getString("purchaseToken");
        autoRenewing = o.optBoolean("autoRenewing");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
