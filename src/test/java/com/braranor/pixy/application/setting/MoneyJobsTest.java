/*
 * Tests the diamond store, web purchases, earnings, star exchange and VIP screens against the test
 * backend and the in-app billing service. Every test starts logged out and logs a user in with
 * connectedUser; after each test, the billing service forgets its purchases. The helpers read text
 * from screens and rows, wait until a list row is bound, and read the diamond balance straight
 * from the backend. Each test can then compare what the app shows with what the backend holds.
 */
package com.braranor.pixy.application.setting;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.Profiles.account;
import static com.braranor.pixy.testing.Profiles.meTab;
import static com.braranor.pixy.testing.Profiles.otherUser;
import static com.braranor.pixy.testing.Profiles.reward;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.braranor.pixy.R;
import com.braranor.pixy.app.charge.proto.ChargeByStarRequest;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.setting.charge.ExchangeActivity;
import com.braranor.pixy.application.setting.charge.ExchangeListActivity;
import com.braranor.pixy.application.webview.CustomWebviewActivity;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.somasdk.SomaSdk;
import com.braranor.somasdk.proto.ServerProto;
import com.braranor.somasdk.purchase.PurchaseManager;
import com.braranor.somasdk.purchase.PurchaseRequest;
import com.braranor.somasdk.webview.PurchaseActivity;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Messages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The money jobs (I1-I5): buying diamonds in the store and on the web, earnings, exchanging stars
 * and the VIP pages, against the backend stand-in and the Play billing stand-in (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class MoneyJobsTest {

    /**
     * Runs before each test, so no session carries over from an earlier one.
     */
    @Before
    public void startLoggedOut() {
        Messages.loggedOut();
    }

    @After
    public void storeForgetsTestPurchases() {
        // Without this, an owned purchase added in one test would still be owned when the next
        // test opens the store.
        InAppBillingService.get().reset();
    }

    /**
     * Reads a text view found on a whole screen; the overload below reads from one row.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter holds more than position items and a holder is bound at that
     * position. For position 1 that means at least two items and a laid-out second row; a holder
     * exists only for laid-out rows.
     */
    private static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter().getItemCount() > position && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs everything already queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the balance from the backend account, not the app's session, so checks don't rest on
     * the app's copy.
     */
    private static long diamondsAtBackend(long uid) throws Exception {
        return account(uid).user_stat.diamond_amount;
    }

    private static List<String> ownedInStore() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Asks the billing service, API version 3, for owned "inapp" items with no continuation
        // token, and returns their purchase data strings.
        return InAppBillingService.get().getPurchases(3, pkg, "inapp", null)
                .getStringArrayList(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA_LIST);
    }

    private static WebView webView(Activity screen, int id) {
        return (WebView) screen.findViewById(id);
    }

    @Test
    public void i1_aPurchaseTheStoreDoesNotChargeEndsUnpaidWithNoDiamonds() throws Exception {
        long me = connectedUser();
        // The store opens with an empty intent; the product list loads on its own.
        DiamondActivity store = open(DiamondActivity.class, new Intent());
        View product = row((RecyclerView) store.findViewById(R.id.chargelist), 0);
        assertEquals("100", text(product, R.id.diamond_value));
        assertEquals("$0.99", text(product, R.id.dollar_value));
        // The first product's hot tag must be hidden.
        assertEquals("no product is marked hot", View.GONE, product.findViewById(R.id.tag_hot).getVisibility());
        // Lets pending work finish, so any toast from loading the store has appeared before the
        // count is checked.
        idle();
        assertEquals("the store opens without an error", 0, ShadowToast.shownToastCount());

        product.performClick();
        // The billing service doesn't charge, so the purchase ends with a failure toast, shown
        // after some delay.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(store.getString(R.string.pixy_diamonds_toast_purchasefail), ShadowToast.getTextOfLatestToast());
        // Neither the screen nor the backend gained diamonds from the failed purchase.
        assertEquals("0", text(store, R.id.diamond_count));
        assertEquals(0, diamondsAtBackend(me));
    }

    @Test
    public void i1_aPurchaseTheBackendRefusesStaysUnconsumedAndAddsNoDiamonds() throws Exception {
        long me = connectedUser();
        // An owned, unconsumed purchase already exists before the store opens, so the store meets
        // it at start.
        String purchase = InAppBillingService.get().addOwnedPurchase(
                RuntimeEnvironment.getApplication().getPackageName(), "pixy.diamond.100", "uid:" + me);

        DiamondActivity store = open(DiamondActivity.class, new Intent());
        // The expected toast is the purchase-fail text with the receipt-invalid error code in
        // parentheses after it.
        String refused = store.getString(R.string.pixy_diamonds_toast_purchasefail)
                + "(" + EErrorcode.CHARGE_RECEIPT_NOT_VALID.getValue() + ")";
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The same single purchase is still owned, so the refused receipt was not consumed.
        assertEquals(List.of(purchase), ownedInStore());
        assertEquals("0", text(store, R.id.diamond_count));
        assertEquals(0, UserSession.getCurrentUser().getDiamons());
        assertEquals(0, diamondsAtBackend(me));
    }

    @Test
    public void i2_buyingOnTheWebOpensTheBackendsPagesAndGrantsNothingOnTheClient() throws Exception {
        long me = connectedUser();
        DiamondActivity store = open(DiamondActivity.class, new Intent());
        store.findViewById(R.id.paypal).performClick();
        // awaitStarted returns the intent the app fired, and open builds that screen from it.
        CustomWebviewActivity web = open(CustomWebviewActivity.class, awaitStarted(CustomWebviewActivity.class));
        String page = shadowOf(webView(web, R.id.webview)).getLastLoadedUrl();
        // Only the prefix is checked, up to the user's uid; anything after it in the URL is not
        // compared.
        assertTrue(page, page.startsWith(backend().httpBase() + "paypal/purchase-diamonds?uid=" + me));

        SomaSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        String base = backend().httpBase();
        // httpBase ends with a slash, so the last character is dropped: a base "…/x/" becomes
        // "…/x".
        ServerProto.setApiUrlBase(base.substring(0, base.length() - 1));
        PurchaseManager.getInstance().openPurchase(store, new PurchaseRequest("order-1", "pixy.diamond.100",
                "100 diamonds", null, null, "0.99", "Pixy"));
        PurchaseActivity checkout = open(PurchaseActivity.class, awaitStarted(PurchaseActivity.class));
        // The checkout WebView is the first child of the activity's content frame; the test
        // reaches it by position.
        WebView checkoutPage = (WebView) ((ViewGroup) checkout.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "goldh5/check-out", shadowOf(checkoutPage).getLastLoadedUrl());
        // The page reports a paid checkout to the app; the diamonds come only from the backend.
        Object bridge = shadowOf(checkoutPage).getJavascriptInterface("local_obj");
        // The bridge's class is not visible to the test, so its method is found and called by
        // reflection; setAccessible allows the call.
        Method paid = bridge.getClass().getMethod("SOMAPaySuccess");
        paid.setAccessible(true);
        paid.invoke(bridge);
        idle();
        // After the paid report runs, neither the session nor the backend holds any diamonds.
        assertEquals(0, UserSession.getCurrentUser().getDiamons());
        assertEquals(0, diamondsAtBackend(me));
    }

    @Test
    public void i3_theEarningsPageShowsNoWithdrawableMoneyAndRefusesToCashOut() throws Exception {
        connectedUser();
        EarningsActivity earnings = open(EarningsActivity.class, new Intent());
        // The earnings load asynchronously, so the test waits for the dollar amount to read
        // "0.00".
        await(() -> "0.00".equals(text(earnings, R.id.mydollars)));
        assertEquals("0", text(earnings, R.id.mystarts));

        earnings.findViewById(R.id.redeemcash).performClick();
        idle();
        // With nothing to withdraw, cash-out shows the insufficient toast.
        assertEquals(earnings.getString(R.string.pixy_cashout_insufficient_toast), ShadowToast.getTextOfLatestToast());
        earnings.findViewById(R.id.exchange_tv).performClick();
        // Waits until the exchange screen was started from the earnings page.
        awaitStarted(ExchangeActivity.class);
    }

    @Test
    public void i4_earnedStarsAreExchangedForDiamondsAndListedInTheRecords() throws Exception {
        long me = connectedUser();
        // The 10-diamond reward from Bob shows as 100 stars on the me tab below.
        reward(otherUser("Bob"), me, 10);
        MaintabActivity main = meTab();
        await(() -> "100".equals(text(main, R.id.widthdrawcount_tv)));

        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent());
        // The exchange screen starts from the same 100 stars.
        assertEquals("100", text(exchange, R.id.stars_count));
        View product = row((RecyclerView) exchange.findViewById(R.id.exchangelist), 0);
        product.performClick();
        // button1 of the confirm dialog sends the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> exchange.getString(R.string.pixy_exchange_toast_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(exchange, R.id.stars_count));
        // The first product turned the 100 stars into 10 diamonds on the backend and left no stars
        // there.
        assertEquals(10, diamondsAtBackend(me));
        assertEquals(Long.valueOf(0), account(me).user_stat.star_amount);

        exchange.getRightTextView().performClick();
        ExchangeListActivity records = open(ExchangeListActivity.class, awaitStarted(ExchangeListActivity.class));
        RecyclerView list = (RecyclerView) records.findViewById(R.id.list);
        // Both the first and the second record row show 10.
        assertEquals("10", text(row(list, 0), R.id.diamond_value));
        assertEquals("10", text(row(list, 1), R.id.diamond_value));
    }

    @Test
    public void i4_anExchangeWithoutEnoughStarsIsRefusedBeforeItIsSent() throws Exception {
        long me = connectedUser();
        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent());
        // Dialogs are counted before the tap, so a new confirm dialog would raise the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        row((RecyclerView) exchange.findViewById(R.id.exchangelist), 0).performClick();
        idle();

        assertEquals(exchange.getString(R.string.pixy_exchange_lessstars), ShadowToast.getTextOfLatestToast());
        // No confirm dialog opened and the backend balance is unchanged, so nothing was sent.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, diamondsAtBackend(me));
    }

    @Test
    public void i4_anExchangeTheBackendRefusesLeavesTheStarsAndDiamondsShownAsTheyWere() throws Exception {
        long me = connectedUser();
        reward(otherUser("Bob"), me, 10);
        MaintabActivity main = meTab();
        await(() -> "100".equals(text(main, R.id.widthdrawcount_tv)));

        ExchangeActivity exchange = open(ExchangeActivity.class, new Intent());
        row((RecyclerView) exchange.findViewById(R.id.exchangelist), 0).performClick();
        // Waits until the confirm dialog is up with its button, before the stars are spent
        // elsewhere.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null);
        // The stars are spent from another device before the app's exchange reaches the backend.
        backend().send(me, "charge.chargeByStar", new ChargeByStarRequest.Builder().uid(me).product_id(1L).build());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // The backend's refusal reaches the user as the general network-error toast.
        await(() -> exchange.getString(R.string.pixy_common_networkerr).equals(ShadowToast.getTextOfLatestToast()));
        // The screen still shows 100 stars and the session no diamonds, while the backend holds
        // the 10 from the other exchange.
        assertEquals("100", text(exchange, R.id.stars_count));
        assertEquals(0, UserSession.getCurrentUser().getDiamons());
        assertEquals(10, diamondsAtBackend(me));
    }

    @Test
    public void i5_theVipPageIsTheBackendsAndItsLowBalanceCallOpensTheDiamondStore() throws Exception {
        long me = connectedUser();
        MaintabActivity main = meTab();
        main.findViewById(R.id.profile_vip).performClick();
        CustomWebviewActivity vip = open(CustomWebviewActivity.class, awaitStarted(CustomWebviewActivity.class));
        WebView page = webView(vip, R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // Only the prefix is checked, up to the user's uid.
        assertTrue(url, url.startsWith(backend().httpBase() + "princeh5/princeVip/vip?uid=" + me));

        ((CustomWebviewActivity.WebInterface) shadowOf(page).getJavascriptInterface("local_obj")).balanceNotEnough();
        awaitStarted(DiamondActivity.class);
        // Opening the store buys nothing, so the backend balance stays 0.
        assertEquals(0, diamondsAtBackend(me));
    }
}
