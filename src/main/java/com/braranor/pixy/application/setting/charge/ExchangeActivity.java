/*
 * Runs the screen where stars are exchanged for diamonds. onCreate shows the star balance, asks
 * the charge service to load exchange products, and fills StarChargeRecordAdapter when an
 * "action_startchargeproductlist" broadcast delivers them. Tapping a product checks the balance,
 * asks for confirmation and calls exchangeStars under a wait dialog. The "action_chargebystar"
 * broadcast then closes the dialog, refreshes the balance and reports the outcome. If the product
 * list fails, a network-error view replaces the content, and the toolbar's right text opens the
 * exchange history.
 */
package com.braranor.pixy.application.setting.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.charge.StarChargeProduct;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

import java.util.List;

public class ExchangeActivity extends ToolbarActivity {

    private static final String TAG = "ExchangeActivity";

    private TextView starsCountView;
    private RecyclerView exchangeListView;
    private StarChargeRecordAdapter exchangeAdapter;
    private View rootView;
    private EmptyResultView emptyView;

    private void showStarBalance(){
        // Reads the remaining stars from the current user at call time, so it is called again
        // after a successful exchange and on every resume.
        long stars = UserSession.getCurrentUser().getRemianStars();
        starsCountView.setText(HelperFunc.formatGrouped(stars));
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        // Broadcasts that arrive after the activity is destroyed are dropped before any view is
        // touched.
        if(isDestroyed()) {
            return;
        }

        if ("action_startchargeproductlist".equals(intent.getAction())) {
            if(intent.getIntExtra("retCode", -1) == 0){
                // A success with a null payload keeps the previous items but still shows the
                // content.
                List<StarChargeProduct> data = (List<StarChargeProduct>) intent.getSerializableExtra("data");
                if(data != null) {
                    exchangeAdapter.setItems(data);
                }
                rootView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }else{
                // Any non-zero or missing retCode hides the content and shows the network-error
                // view instead.
                rootView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if ("action_chargebystar".equals(intent.getAction())) {
            // Closes the wait dialog opened by the confirm button, whatever the result.
            hideProgressDialog();
            if(intent.getIntExtra("retCode", -1) == 0){
                showStarBalance();
                showShortToastResource(R.string.pixy_exchange_toast_sucess);
            }else{
                showShortToastResource(R.string.pixy_common_networkerr);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_chargebystar");
        filter.addAction("action_startchargeproductlist");
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_exchange);
        rootView = findViewById(R.id.root_view);
        setTitle(R.string.pixy_common_exchange);

        exchangeListView = (RecyclerView) findViewById(R.id.exchangelist);

        emptyView = new EmptyResultView(this, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr, 0);
        emptyView.setRefreshEnabled(false);
        emptyView.setInfoPaddingEnabled(false);
        // Removes any view already carrying id_noresult_view from the container before a new one
        // is added under the same id, so the container does not hold two copies.
        View viewById = findViewById(R.id.id_noresult_view);
        if (viewById!=null) {
            ViewGroup vp = (ViewGroup)findViewById(R.id.container);
            vp.removeView(viewById);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(layoutParams);
        emptyView.setId(R.id.id_noresult_view);
        ViewGroup vp = (ViewGroup)findViewById(R.id.container);
        vp.addView(emptyView);
        // Starts hidden; only a failed product-list broadcast shows it.
        emptyView.setVisibility(View.INVISIBLE);

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(exchangeListView.getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeListView.setLayoutManager(recyclerLayoutManager);

        // The adapter starts with an empty list and gets its listener before any items arrive, so
        // every bound row is clickable.
        exchangeAdapter = new StarChargeRecordAdapter(exchangeListView.getContext());
        exchangeListView.setAdapter(exchangeAdapter);
        exchangeAdapter.setOnItemClickListener(new StarChargeRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem returns null for a position past the end of the list, and the tap is
                // then ignored.
                final StarChargeProduct starChargeProduct = exchangeAdapter.getItem(position);
                if(starChargeProduct != null){
                    // The exchange is blocked only when the price exceeds the balance, and an
                    // equal balance is allowed. For example, price 100 with 80 stars shows the
                    // not-enough toast, while price 100 with 100 stars goes on to the dialog.
                    if(starChargeProduct.getPrice() > UserSession.getCurrentUser().getRemianStars()){
                        showShortToastResource(R.string.pixy_exchange_lessstars);
                    }else{
                        // The dialog is not cancelable, so it closes only through its buttons. The
                        // message takes the price and the diamond amount as strings.
                        new AlertDialogBuilder.Builder(ExchangeActivity.this)
                                .setCancelable(false)
                                .setMessage(getString(R.string.pixy_exchange_alert_confirm, starChargeProduct.getPrice() + "", starChargeProduct.getDiamondAmount() + ""))
                                .setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showCancelableWaitDialog();
                                        // The balance on screen changes only when the
                                        // "action_chargebystar" broadcast reports success.
                                        ServiceManager.getInstance().getChargeService().exchangeStars(starChargeProduct);
                                    }
                                }).setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }}).create().show();
                    }
                }
            }
        });
        starsCountView = (TextView)findViewById(R.id.stars_count);
        showStarBalance();
        // The products are not returned here; they are read from the
        // "action_startchargeproductlist" broadcast.
        ServiceManager.getInstance().getChargeService().loadStarChargeProducts();

        this.setRightText(R.string.pixy_exchange_records);
        this.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeActivity.this.startActivity(new Intent(ExchangeActivity.this, ExchangeListActivity.class));
            }
        });

        TextView paymentView = (TextView)findViewById(R.id.payment);
        // setFlags leaves only the underline flag set, which is why anti-aliasing is turned back
        // on next.
        paymentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paymentView.getPaint().setAntiAlias(true);
        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openFeedbackWithFlag(getContext());
            }
        });
    }

    @Override
    public void onResume() {
        // Rereads the balance each time the screen comes back to the foreground.
        super.onResume();
        showStarBalance();
    }

}
