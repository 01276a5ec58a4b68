/*
 * Runs the diamond store screen: it shows the user's diamond balance, lists cash products through
 * CashChargeProductAdapter and starts billing through the charge service. onCreate reads a product
 * list from the service. If none comes back yet, it shows a wait dialog until an
 * "action_cashchargeproductlist" broadcast arrives and triggers a second fetch. Purchase outcomes
 * and balance changes also arrive as broadcasts, which onBroadcastReceived turns into dialogs,
 * toasts or a balance refresh. Activity results are handed to the charge service before the
 * superclass sees them.
 */
package com.braranor.pixy.application.setting.charge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.charge.proto.GetCashChargeProductListResponse;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

public class DiamondActivity extends ToolbarActivity implements View.OnClickListener {

    private static final String TAG = "DiamondActivity";

    private TextView diamondCountView;
    private RecyclerView chargeListView;
    private CashChargeProductAdapter adapter;
    private View payPalButton;

    // Hides the PayPal entry when the installed version is listed in the config switches
    private void updatePayPalButton() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            String versions = SomaConfigManager.getInstance().getPaypalVersionSwitches();
            // Splits the config value on semicolons and hides the button if any entry equals the
            // installed versionName exactly. For example, the value "A;B" with versionName "B"
            // hides it, while "A" alone leaves it visible.
            String[] list = versions.split(";");
            for (String s : list) {
                if (version.equals(s)) {
                    payPalButton.setVisibility(View.GONE);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and the button keeps the
            // visibility the layout gave it.
            e.printStackTrace();
        }
    }

    private void reloadDiamonds() {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                updateDiamondCount();
            }
        });
    }

    private void updateDiamondCount() {
        // Does nothing until onCreate has looked up diamondCountView.
        if(diamondCountView != null)
            diamondCountView.setText(HelperFunc.formatGrouped(UserSession.getCurrentUser().getDiamons()));
    }

    private void showPurchaseFailedDialog(){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                new AlertDialogBuilder.Builder(getContext())
                        .setTitle(R.string.pixy_diamonds_billingstpfail)
                        .setMessage(R.string.pixy_diamonds_alert_billingstpfail)
                        .setNeutralButton(R.string.pixy_common_ok, null)
                        .create().show();
            }
        });
    }

    private void loadProductList(){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Passes false here, while onCreate passes true. The fetched list replaces the
                // adapter's rows only when both the adapter and the response exist.
                GetCashChargeProductListResponse result = ServiceManager.getInstance().getChargeService().fetchCashChargeProducts(false);
                if(adapter != null && result != null) {
                    adapter.setProducts(result.product_list);
                }
            }
        });
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("action_cashchargeproductlist".equals(intent.getAction())) {
            hideProgressDialog();
            // A missing retCode extra defaults to -1 and counts as a failure. The wait dialog is
            // closed either way.
            if(intent.getIntExtra("retCode", -1) == 0){
                loadProductList();
            }
        }else if("ACTION_GOOPAY_INITERROR".equals(intent.getAction())) {
            showPurchaseFailedDialog();
        }else if("ACTION_GOOPAY_ERRORMSG".equals(intent.getAction())) {
            showToastResourceIfResumed(R.string.pixy_diamonds_toast_purchasefail);
        }else if("ACTION_GOOPAY_RESULT".equals(intent.getAction())) {
            int retCode = intent.getIntExtra("retCode", -1);
            if(retCode == 0) {
                showToastResourceIfResumed(R.string.pixy_diamonds_toast_purchased);
            }else{
                // Unlike the other outcomes, a failure puts its code in the toast. For example,
                // retCode 3 gives the failure text followed by "(3)", and -1 means the extra was
                // absent.
                postToast(getString(R.string.pixy_diamonds_toast_purchasefail) + "("+retCode+")");
            }
        } else if ("kDAOAction_MykModel".equals(intent.getAction())) {
            reloadDiamonds();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Registers the same five actions that onBroadcastReceived checks for.
        filter.addAction("action_cashchargeproductlist");
        filter.addAction("ACTION_GOOPAY_INITERROR");
        filter.addAction("ACTION_GOOPAY_ERRORMSG");
        filter.addAction("ACTION_GOOPAY_RESULT");
        filter.addAction("kDAOAction_MykModel");
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ServiceManager.getInstance().getChargeService().handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.paypal) {
            // Only the PayPal button uses this activity as its click listener, so no other view id
            // reaches this method.
            Navigator.openDiamondPromotion(this, HelperFunc.getCurrentUserId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_diamond);

        setTitle(R.string.pixy_common_diamonds);

        diamondCountView = (TextView)findViewById(R.id.diamond_count);
        updateDiamondCount();

        chargeListView = (RecyclerView) findViewById(R.id.chargelist);
        payPalButton = findViewById(R.id.paypal);
        payPalButton.setOnClickListener(this);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(chargeListView.getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chargeListView.setLayoutManager(recyclerLayoutManager);

        // A null response leaves the adapter empty and shows a cancelable wait dialog, which the
        // "action_cashchargeproductlist" broadcast later closes.
        GetCashChargeProductListResponse response = ServiceManager.getInstance().getChargeService().fetchCashChargeProducts(true);
        if(response == null){
            showCancelableWaitDialog();
        }
        adapter = new CashChargeProductAdapter(DiamondActivity.this, response == null ? null : response.product_list);
        chargeListView.setAdapter(adapter);
        ServiceManager.getInstance().getChargeService().initBilling();
        ServiceManager.getInstance().getChargeService().queryPurchases();

        TextView mailUsView = (TextView)findViewById(R.id.mailus);
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
        // be switched back on in the next call.
        mailUsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mailUsView.getPaint().setAntiAlias(true);
        mailUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openFeedbackWithFlag(getContext());
            }
        });
        // Asks the message service for the current user's info. The balance on screen is refreshed
        // only when a "kDAOAction_MykModel" broadcast arrives.
        ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
        // Must run after payPalButton is assigned above, because updatePayPalButton() may hide it.
        updatePayPalButton();
        TrackingEvents.sendEvent(TrackingEvents.meViewDiamond);
    }

}
