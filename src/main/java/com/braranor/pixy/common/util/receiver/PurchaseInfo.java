/*
 * Holds one store purchase as data and signature text, with the fields read once from that JSON
 * when it is built; the fields never change after construction.
 */
package com.braranor.pixy.common.util.receiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase: the raw purchase JSON and its signature exactly as the store returned them
 * (the server checks both), plus the fields read from the JSON.
 */
public class PurchaseInfo {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public PurchaseInfo(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives "" for a missing key, so absent fields become empty strings, never null.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // Uses "token" when present, otherwise "purchaseToken", otherwise "", which consume
        // rejects as HELPER_MISSING_TOKEN.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The full purchase JSON is included as the store returned it.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
