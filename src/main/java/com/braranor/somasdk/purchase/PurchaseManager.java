/*
 * Lazily created singleton that opens the purchase page. It validates its arguments, then starts
 * PurchaseActivity with the URL from ServerProto as the KEY_URL extra.
 */
package com.braranor.somasdk.purchase;

import android.app.Activity;
import android.content.Intent;

import com.braranor.somasdk.common.Validate;
import com.braranor.somasdk.login.LoginManager;
import com.braranor.somasdk.proto.ServerProto;
import com.braranor.somasdk.webview.PurchaseActivity;

public class PurchaseManager {

    private static volatile PurchaseManager instance;

    /**
     * Double-checked locking: the volatile field lets the second check see a fully built instance,
     * and the lock is LoginManager's class object.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    public void openPurchase(Activity activity, PurchaseRequest purchaseRequest) {
        Validate.notNull(activity, "activity");
        Validate.notNull(purchaseRequest, "purchaseRequest");

        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.KEY_URL, ServerProto.getPurchaseUrl(purchaseRequest));
        activity.startActivity(intent);
    }


}
