package com.braranor.pixy.biz.service.api;

import android.app.Activity;
import android.content.Intent;

import com.braranor.pixy.app.charge.proto.GetCashChargeProductListResponse;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;

/**
 * The charge service: cash and star product lists, star records, star exchange and the store
 * purchase flow.
 */
public interface PurchaseCallback {

    /**
     * When forceRefresh is set, the caller is asking to bypass any cached product list.
     */
    GetCashChargeProductListResponse fetchCashChargeProducts(boolean forceRefresh);

    void exchangeStars(StarChargeProduct product);

    void loadStarChargeProducts();

    void reset();

    void initBilling();

    /**
     * Mirrors Activity.onActivityResult so a purchase flow started from an Activity can receive
     * its result.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void purchaseProduct(Activity activity, String productId);

    void fetchStarChargeRecords(int pageSize, int pageNo);

    void queryPurchases();
}
