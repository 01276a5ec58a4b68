package com.braranor.pixy.biz.service.api;

import android.app.Activity;
import android.content.Intent;

import com.braranor.pixy.app.charge.proto.GetCashChargeProductListResponse;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;

/**
 * Callback contract for the charge product list and the purchase flow.
 */
public interface PurchaseCallback {

    /**
     * When forceRefresh is set, the caller is asking to bypass any cached product list.
     */
    GetCashChargeProductListResponse getProductList(boolean forceRefresh);

    void setChargeCallback(StarChargeProduct product);

    void onPurchaseCancel();

    void onPurchaseStart();

    void onPurchaseFailed();

    /**
     * Mirrors Activity.onActivityResult so a purchase flow started from an Activity can receive
     * its result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startPurchase(Activity activity, String productId);

    void onPurchaseResult(int requestCode, int resultCode);

    void onPurchaseComplete();
}
