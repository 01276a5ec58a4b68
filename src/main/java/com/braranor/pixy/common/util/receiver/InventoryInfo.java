package com.braranor.pixy.common.util.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases the store reports as owned, keyed by product id.
 */
public class InventoryInfo {

    private final Map<String, PurchaseInfo> purchases = new LinkedHashMap<String, PurchaseInfo>();

    /**
     * A later purchase with the same product id replaces the earlier one but keeps the earlier
     * one's place in the order.
     */
    void addPurchase(PurchaseInfo purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public List<PurchaseInfo> getPurchases() {
        // Returns a new list in insertion order, so changes to it leave this object untouched.
        return new ArrayList<PurchaseInfo>(purchases.values());
    }
}
