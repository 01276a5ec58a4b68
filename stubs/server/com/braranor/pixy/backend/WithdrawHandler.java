package com.braranor.pixy.backend;

import com.braranor.pixy.app.withdraw.proto.GetCanWithdrawMoneyRequest;
import com.braranor.pixy.app.withdraw.proto.GetCanWithdrawMoneyResponse;

/**
 * Stands in for the app's backend: the "withdraw" service. Earned stars are worth money at
 * STARS_PER_DOLLAR; no PayPal account can be bound here, so nothing is withdrawn.
 */
final class WithdrawHandler {
    /** Most money one withdrawal may take. */
    static final long MAX_LEVEL_DOLLARS = 1000;

    private WithdrawHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("withdraw.getCanWithdrawMoney", GetCanWithdrawMoneyRequest.class, (c, q) -> {
            long stars = c.me().stars;
            return new GetCanWithdrawMoneyResponse.Builder().ret(0).uid(c.uid).star_amount(stars)
                    .money_amount(money(stars)).star_to_be_deducted(0L).has_in_progress(0).has_paypal(0)
                    .max_level_money(money(MAX_LEVEL_DOLLARS * State.STARS_PER_DOLLAR)).build();
        });
    }

    static String money(long stars) {
        return String.format(java.util.Locale.US, "%.2f", stars / (double) State.STARS_PER_DOLLAR);
    }
}
