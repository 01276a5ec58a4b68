package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for Google Play's in-app billing service (version 3, the service the Play Store app
 * serves under "com.android.vending.billing.InAppBillingService.BIND"): the same calls, answered
 * through Bundles with the same keys and response codes.
 *
 * It answers unpaid: billing is supported, nothing is owned, and every purchase screen ends with
 * the user cancelling. Only a test's own call to {@link #addOwnedPurchase} makes an item owned.
 * It has no Google signing key, so purchases carry an empty signature.
 */
public final class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private static final InAppBillingService instance = new InAppBillingService();

    /** Owned purchases by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

    private InAppBillingService() {
    }

    /** The Play Store's billing service on this device. */
    public static InAppBillingService get() {
        return instance;
    }

    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? BILLING_RESPONSE_RESULT_OK
                : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /** The purchase screen: the user always backs out of it. */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle bundle = new Bundle();
        // The Play service answers OK with a BUY_INTENT to launch. This stub answers USER_CANCELED
        // and gives no intent.
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        return bundle;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (JSONObject purchase : owned.values()) {
            if (purchase.optString("packageName").equals(packageName)) {
                skus.add(purchase.optString("productId"));
                data.add(purchase.toString());
                // Play signs each purchase's data string. This stub gives an empty signature.
                signatures.add("");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList(RESPONSE_INAPP_ITEM_LIST, skus);
        bundle.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST, signatures);
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK
                : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    /** For tests only: the store now reports the product as owned. Returns the purchase JSON. */
    public synchronized String addOwnedPurchase(String packageName, String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "GPA." + token);
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("developerPayload", developerPayload);
            purchase.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, purchase);
        return purchase.toString();
    }

    /** For tests only: forgets every owned purchase. */
    public synchronized void reset() {
        owned.clear();
    }
}
