/*
 * Registers five charge RPC handlers on the given Rpc, and each handler reads the product tables
 * and the caller's user through the call context c. A star purchase finds its product by id in
 * starProducts, whose rows hold id, diamonds and star price. It moves the stars into diamonds and
 * inserts a row {time, id, diamonds, stars, 1} at the front of starCharges. The record query sums
 * column 2 of those rows and pages them.
 */
package com.braranor.pixy.backend;

import com.braranor.pixy.app.charge.proto.CashChargeProductPB;
import com.braranor.pixy.app.charge.proto.ChargeByStarRequest;
import com.braranor.pixy.app.charge.proto.ChargeByStarResponse;
import com.braranor.pixy.app.charge.proto.GetCashChargeProductListRequest;
import com.braranor.pixy.app.charge.proto.GetCashChargeProductListResponse;
import com.braranor.pixy.app.charge.proto.GetStarChargeProductListRequest;
import com.braranor.pixy.app.charge.proto.GetStarChargeProductListResponse;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientPB;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientRequest;
import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientResponse;
import com.braranor.pixy.app.charge.proto.StarChargeProductPB;
import com.braranor.pixy.app.charge.proto.VerifyOrderRequest;
import com.braranor.pixy.app.charge.proto.VerifyOrderResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's backend: the "charge" service. Store purchases can't be verified here,
 * so every order is refused (the account stays unpaid); stars convert to diamonds by the star
 * product list.
 */
final class ChargeHandler {
    /** CashChargeProductPB.channel of the Play store products. */
    static final int CHANNEL_GOOGLE_PLAY = 1;

    private ChargeHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("charge.getCashChargeProductList", GetCashChargeProductListRequest.class, (c, q) -> {
            List<CashChargeProductPB> list = new ArrayList<>();
            for (String[] p : c.s.cashProducts) {
                list.add(new CashChargeProductPB.Builder().product_id(p[0]).diamond_amount(Long.parseLong(p[1])).price(p[2])
                        .channel(CHANNEL_GOOGLE_PLAY).tag("0").build());
            }
            return new GetCashChargeProductListResponse.Builder().ret(0).product_list(list).androidPayload("uid:" + c.uid).build();
        });
        rpc.on("charge.verifyOrder", VerifyOrderRequest.class,
                (c, q) -> new VerifyOrderResponse.Builder().ret(EErrorcode.CHARGE_RECEIPT_NOT_VALID.getValue()).build());
        rpc.on("charge.getStartChargeProductList", GetStarChargeProductListRequest.class, (c, q) -> {
            List<StarChargeProductPB> list = new ArrayList<>();
            for (long[] p : c.s.starProducts) {
                list.add(new StarChargeProductPB.Builder().product_id(p[0]).diamond_amount(p[1]).price(p[2]).build());
            }
            return new GetStarChargeProductListResponse.Builder().ret(0).product_list(list).build();
        });
        rpc.on("charge.chargeByStar", ChargeByStarRequest.class, (c, q) -> {
            long[] product = null;
            for (long[] p : c.s.starProducts) {
                if (p[0] == q.product_id) {
                    product = p;
                }
            }
            State.User me = c.me();
            if (product == null) {
                return new ChargeByStarResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            if (me.stars < product[2]) {
                return new ChargeByStarResponse.Builder().ret(EErrorcode.CHARGE_STAR_NOT_ENOUGH.getValue()).build();
            }
            me.stars -= product[2];
            me.diamonds += product[1];
            me.starCharges.add(0, new long[]{c.now, product[0], product[1], product[2], 1});
            return new ChargeByStarResponse.Builder().ret(0).build();
        });
        rpc.on("charge.getStarChargeRecordByClient", GetStarChargeRecordByClientRequest.class, (c, q) -> {
            long total = 0;
            for (long[] r : c.me().starCharges) {
                total += r[2];
            }
            List<GetStarChargeRecordByClientPB> list = new ArrayList<>();
            for (long[] r : State.page(c.me().starCharges, q.pageNo, q.pageSize)) {
                list.add(new GetStarChargeRecordByClientPB.Builder().date(r[0]).product_id(String.valueOf(r[1]))
                        .diamond_amount(r[2]).star_amount(r[3]).status((int) r[4]).build());
            }
            return new GetStarChargeRecordByClientResponse.Builder().ret(0).diamond_total(total).record(list).build();
        });
    }
}
