/*
 * Tests BillingHelper against the shared InAppBillingService.get(), which is reset before and
 * after every test so owned purchases do not carry over between tests. setUp runs the helper's
 * setup and requires a successful result. Each test then issues operations and reads their results
 * from one-element arrays that the listeners fill, waiting with awaitMain where the result arrives
 * later. The cases are a purchase that ends cancelled, an owned purchase that is queried and then
 * consumed, and a second query refused while the first is still running.
 */
package com.braranor.pixy.common.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.braranor.pixy.common.receiver.ErrorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Store billing as GooglePayService drives it: unpaid unless the store itself reports a purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHelperTest {

    private BillingHelper helper;
    /**
     * A one-element array, so the anonymous listeners can store the result; setUp, the tests and
     * queryOwned all share it.
     */
    private final ErrorInfo[] result = new ErrorInfo[1];

    @Before
    public void setUp() {
        InAppBillingService.get().reset();
        helper = new BillingHelper(RuntimeEnvironment.getApplication());
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(ErrorInfo setup) {
                result[0] = setup;
            }
        });
        // The setup listener runs from the main looper, so idling the looper first makes the
        // result available to the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].isSuccess());
    }

    @After
    public void tearDown() {
        InAppBillingService.get().reset();
    }

    @Test
    public void purchaseEndsCancelledAndNothingIsOwned() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final PurchaseInfo[] bought = {null};
        // Cleared so the checks below see only this purchase's result; those checks run right
        // after launchPurchaseFlow returns, with no wait.
        result[0] = null;
        helper.launchPurchaseFlow(activity, "diamonds_100", 10001, new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(ErrorInfo purchaseResult, PurchaseInfo purchase) {
                result[0] = purchaseResult;
                bought[0] = purchase;
            }
        }, "uid");

        assertTrue(result[0].isFailure());
        assertEquals(BillingHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, result[0].getCode());
        assertNull(bought[0]);
        assertTrue(queryOwned().isEmpty());
    }

    @Test
    public void ownedPurchaseCarriesItsReceiptUntilConsumed() throws Exception {
        // addOwnedPurchase returns the JSON it stored; the query must hand back exactly that JSON,
        // with an empty signature.
        String json = InAppBillingService.get().addOwnedPurchase(
                RuntimeEnvironment.getApplication().getPackageName(), "diamonds_100", "uid");

        List<PurchaseInfo> owned = queryOwned();
        assertEquals(1, owned.size());
        assertEquals(json, owned.get(0).getOriginalJson());
        assertEquals("", owned.get(0).getSignature());

        final boolean[] done = {false};
        helper.consumeAsync(owned.get(0), new BillingHelper.ConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(PurchaseInfo purchase, ErrorInfo consumed) {
                result[0] = consumed;
                done[0] = true;
            }
        });
        awaitMain(done);
        assertTrue(result[0].isSuccess());
        assertTrue(queryOwned().isEmpty());
    }

    @Test
    public void secondOperationWhileOneRunsIsRefused() throws Exception {
        final boolean[] done = {false};
        helper.queryInventoryAsync(new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(ErrorInfo queried, InventoryInfo inventory) {
                done[0] = true;
            }
        });
        try {
            // The first query is still running, so this call must throw BillingException at once;
            // its listener is null because it must never run.
            helper.queryInventoryAsync(null);
            fail("a second query started while the first was running");
        } catch (BillingHelper.BillingException expected) {
        }
        // The first query's listener must still run after the refused call.
        awaitMain(done);
    }

    private List<PurchaseInfo> queryOwned() throws Exception {
        final boolean[] done = {false};
        final InventoryInfo[] inventory = {null};
        helper.queryInventoryAsync(new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(ErrorInfo queried, InventoryInfo inv) {
                result[0] = queried;
                inventory[0] = inv;
                done[0] = true;
            }
        });
        awaitMain(done);
        assertTrue(result[0].isSuccess());
        return inventory[0].getPurchases();
    }

    /** Results come from a worker thread through the main looper. */
    private static void awaitMain(boolean[] done) throws InterruptedException {
        // Waits up to 10 seconds, sleeping 5 ms and then draining the main looper in each round,
        // because results are posted there from a worker thread; it fails if done is still false.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result on the main thread", done[0]);
    }
}
