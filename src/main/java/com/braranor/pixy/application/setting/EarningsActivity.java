/*
 * Shows the user's remaining stars and withdrawable balance, and links to the exchange and
 * feedback screens. Stars come straight from the current session user. The balance is read from
 * the withdraw service, which onResume asks to refresh. The withdraw_action_getcanwithdrawmoney
 * broadcast then triggers a redraw on retCode 0, or shows an error otherwise. The redeem button
 * only ever shows a toast.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;

public class EarningsActivity extends ToolbarActivity {
    private TextView starsText;
    private TextView balanceText;

    /**
     * Posted to run on the UI thread; only the exact string '0' is drawn in gray, while null or
     * any other value, such as '0.00', is drawn in black.
     */
    private void refreshBalance() {
        this.postRunnable(new Runnable() {
            public void run() {
                String balance = ServiceManager.getInstance().getWithdrawService().getWithdrawableMoney();
                EarningsActivity.this.balanceText.setText(balance);
                if (balance != null && balance.equals("0")) {
                    EarningsActivity.this.balanceText.setTextColor(EarningsActivity.this.getResources().getColor(R.color.text_gray));
                } else {
                    EarningsActivity.this.balanceText.setTextColor(EarningsActivity.this.getResources().getColor(R.color.text_black_333333));
                }

            }
        });
    }

    private void refreshStars() {
        // Formats the session user's star count with grouping; onResume calls this again so that
        // changes made elsewhere show on return.
        this.starsText.setText(HelperFunc.formatGrouped(UserSession.getCurrentUser().getRemianStars()));
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if ("withdraw_action_getcanwithdrawmoney".equals(intent.getAction())) {
            this.hideProgressDialog();
            // A missing retCode counts as -1 and is shown as an error.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                this.refreshBalance();
            } else {
                this.showErrorCode(retCode);
            }
        }

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("withdraw_action_getcanwithdrawmoney");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.activity_earnings);
        this.setTitle(R.string.pixy_coins_income);
        this.starsText = (TextView) this.findViewById(R.id.mystarts);
        this.refreshStars();
        this.balanceText = (TextView) this.findViewById(R.id.mydollars);
        // Shows the balance the service already holds; the fresh value follows the request sent in
        // onResume.
        this.refreshBalance();

        this.findViewById(R.id.redeemcash).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Above 44000 stars the not-ready toast is shown; at 44000 or fewer, the
                // insufficient toast. Neither branch starts a cashout.
                if (UserSession.getCurrentUser().getRemianStars() > 44000L) {
                    EarningsActivity.this.showToastResourceIfResumed(R.string.pixy_cashout_notready_toast);
                } else {
                    EarningsActivity.this.showToastResourceIfResumed(R.string.pixy_cashout_insufficient_toast);
                }

            }
        });
        this.findViewById(R.id.exchange_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Navigator.openExchange(v.getContext());
            }
        });
        TextView textView = (TextView) this.findViewById(R.id.contactus);
        // The flag replaces the paint's existing flags, so
        // anti-alias is set again afterwards.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Navigator.openFeedbackWithFlag(EarningsActivity.this.getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshStars();
        // The answer comes back as the broadcast registered in addFilterActions.
        ServiceManager.getInstance().getWithdrawService().requestWithdrawableMoney();
    }

}
