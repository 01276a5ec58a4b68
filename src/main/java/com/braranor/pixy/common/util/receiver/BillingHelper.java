/*
 * Other code calls startSetup first; launchPurchaseFlow, queryInventoryAsync and consumeAsync
 * report HELPER_SETUP_NOT_DONE until finishSetup has set setupDone, though the last two mark an
 * operation as running before they check it. Every asynchronous operation sets the shared busy
 * flag through flagStartAsync and clears it through flagEndAsync. The purchase flow clears it in
 * handleActivityResult, which the hosting activity must call with its activity result. The
 * inventory query and consume clear it on the main thread just before their listener runs. Store
 * replies become ErrorInfo values, with the store's own code or one of the negative HELPER_ codes.
 */
package com.braranor.pixy.common.util.receiver;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.braranor.pixy.common.receiver.ErrorInfo;

import java.util.ArrayList;

/**
 * Google Play in-app billing (API version 3) for one-time products: setup, the purchase flow,
 * inventory queries and consumption. Purchases are not checked here: the caller hands each one's
 * JSON and signature to the server, and consumes it only after the server accepts it.
 *
 * One asynchronous operation runs at a time; starting another throws BillingException. Results
 * are delivered on the main thread.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    /**
     * These match the store's own response codes; OK is 0, so ErrorInfo.isSuccess holds for it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * The helper's own failure codes are negative, so they never collide with the store's
     * non-negative codes.
     */
    public static final int HELPER_REMOTE_EXCEPTION = -1001;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;
    public static final int HELPER_USER_CANCELLED = -1005;
    public static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int HELPER_MISSING_TOKEN = -1007;
    public static final int HELPER_SETUP_NOT_DONE = -1009;

    /**
     * Every service call passes this version and the in-app item type.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public interface SetupFinishedListener {
        void onSetupFinished(ErrorInfo result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(ErrorInfo result, PurchaseInfo purchase);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(ErrorInfo result, InventoryInfo inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(PurchaseInfo purchase, ErrorInfo result);
    }

    /** Thrown when an operation is started while another is still running. */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    /**
     * This is the application context, so the helper does not keep an activity alive.
     */
    private final Context context;
    /**
     * Every listener callback except the early purchase-flow failures is delivered through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until finishSetup runs.
     */
    private InAppBillingService service;
    /**
     * Only finishSetup sets this, and it is true only when the store answered OK.
     */
    private boolean setupDone;
    private boolean debugLog;
    /**
     * Read and written only inside the synchronized flag methods; asyncOperation names the running
     * operation for the BillingException message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Remembered while the purchase screen is open, so handleActivityResult can match its result;
     * purchaseListener is null otherwise.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Connects to the store and checks that it sells in-app products to this app. As with the
     * store's bound service, the answer comes after this call returns.
     */
    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Posting puts the setup on the main thread's next turn, so the listener runs after this
        // call returns, even when the caller is already on the main thread.
        mainHandler.post(new Runnable() {
            public void run() {
                finishSetup(listener);
            }
        });
    }

    private void finishSetup(SetupFinishedListener listener) {
        service = InAppBillingService.get();
        int response;
        try {
            // A runtime failure of the call counts as HELPER_REMOTE_EXCEPTION; any non-zero
            // answer, e.g. 3, leaves setupDone false and the listener gets ErrorInfo(3, ...).
            response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RuntimeException e) {
            response = HELPER_REMOTE_EXCEPTION;
        }
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        if (listener != null) {
            listener.onSetupFinished(setupDone ? new ErrorInfo(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                    : new ErrorInfo(response, "Error checking for billing v3 support."));
        }
    }

    /**
     * Opens the store's purchase screen for the product; the result comes back through
     * handleActivityResult. A store that refuses to open it ends the flow at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) throws BillingException {
        // This check comes before flagStartAsync, so the refusal leaves no operation marked
        // running; the listener is called at once on the caller's thread.
        if (!setupDone) {
            listener.onPurchaseFinished(new ErrorInfo(HELPER_SETUP_NOT_DONE, "Billing setup not done."), null);
            return;
        }
        // Throws BillingException when another operation is still running.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Each failure path clears the busy flag before calling the listener, so the
                // listener may start another operation.
                flagEndAsync();
                listener.onPurchaseFinished(new ErrorInfo(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Saved only once the store has given a buy intent, so results of flows that never
            // opened are not matched.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // The busy flag stays set until handleActivityResult takes this screen's result.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new ErrorInfo(HELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RuntimeException e) {
            flagEndAsync();
            listener.onPurchaseFinished(new ErrorInfo(HELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the purchase screen's result. Returns false when the request code isn't the purchase
     * flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when no purchase is pending, e.g. when the same result arrives a second time
        // after the listener was cleared.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is cleared and the flag ended before any callback, so a repeated result is
        // ignored and the callback may start a new operation.
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onPurchaseFinished(new ErrorInfo(HELPER_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        // Missing extras give null, which getResponseCode treats as OK.
        int responseCode = getResponseCode(data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE));
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Outcomes: success with purchase data, a store error code, a cancel from the screen, or
        // any other result code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new ErrorInfo(HELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Store returned null purchase data or signature."), null);
                return true;
            }
            PurchaseInfo purchase;
            try {
                // The constructor throws JSONException on malformed JSON, reported here as
                // HELPER_BAD_RESPONSE.
                purchase = new PurchaseInfo(ITEM_TYPE_INAPP, purchaseData, signature);
            } catch (Exception e) {
                listener.onPurchaseFinished(new ErrorInfo(HELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onPurchaseFinished(new ErrorInfo(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new ErrorInfo(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new ErrorInfo(HELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new ErrorInfo(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Lists the owned products on a worker thread. */
    public void queryInventoryAsync(final QueryInventoryListener listener) throws BillingException {
        flagStartAsync("refresh inventory");
        // The store calls block, so they run off the main thread.
        new Thread(new Runnable() {
            public void run() {
                final InventoryInfo inventory = new InventoryInfo();
                final ErrorInfo result = queryPurchases(inventory);
                mainHandler.post(new Runnable() {
                    public void run() {
                        // The flag ends on the main thread just before the listener runs, so the
                        // listener may start the next operation.
                        flagEndAsync();
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }, "BillingQuery").start();
    }

    /** Uses up a purchase so it can be bought again; runs on a worker thread. */
    public void consumeAsync(final PurchaseInfo purchase, final ConsumeFinishedListener listener) throws BillingException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                final ErrorInfo result = consume(purchase);
                mainHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }, "BillingConsume").start();
    }

    /**
     * Owned items come in pages. Each page's continuation token asks for the next one, and an
     * empty or missing token ends the loop. Items added before a failure stay in the inventory the
     * listener receives along with the error.
     */
    private ErrorInfo queryPurchases(InventoryInfo inventory) {
        if (!setupDone) {
            return new ErrorInfo(HELPER_SETUP_NOT_DONE, "Billing setup not done.");
        }
        String continueToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned.get(RESPONSE_CODE));
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new ErrorInfo(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                // Data and signatures are paired by index, so lists of unequal length are
                // rejected.
                if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                    return new ErrorInfo(HELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                for (int i = 0; i < dataList.size(); ++i) {
                    // addPurchase keys by product id, so a later entry with the same id replaces
                    // an earlier one.
                    inventory.addPurchase(new PurchaseInfo(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));
        } catch (Exception e) {
            // This covers both service failures and JSONException from a malformed purchase entry.
            return new ErrorInfo(HELPER_REMOTE_EXCEPTION, "Error refreshing inventory (querying owned items).");
        }
        return new ErrorInfo(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Runs on the consume worker thread; only the purchase's token is sent to the store.
     */
    private ErrorInfo consume(PurchaseInfo purchase) {
        if (!setupDone) {
            return new ErrorInfo(HELPER_SETUP_NOT_DONE, "Billing setup not done.");
        }
        String token = purchase.getToken();
        // The token is empty when the purchase JSON had neither token field.
        if (TextUtils.isEmpty(token)) {
            return new ErrorInfo(HELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new ErrorInfo(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RuntimeException e) {
            return new ErrorInfo(HELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
        return new ErrorInfo(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
    }

    /** The store sends the code as an Integer, or as a Long on some versions. */
    private static int getResponseCode(Object code) {
        // A missing code means the store left it out and counts as OK; a Long such as 7L becomes
        // 7, and any other type gives HELPER_BAD_RESPONSE.
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return HELPER_BAD_RESPONSE;
    }

    /**
     * Check and set happen under one lock, so two callers on different threads cannot both start
     * an operation.
     */
    private synchronized void flagStartAsync(String operation) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag whatever operation was running and never throws.
     */
    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
