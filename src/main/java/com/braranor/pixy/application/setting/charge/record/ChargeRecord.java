/*
 * Holds one star-charge record copied field by field from a GetStarChargeRecordByClientPB message;
 * only the date and the diamond amount can be read back, and the list rows use them for display.
 */
package com.braranor.pixy.application.setting.charge.record;

import com.braranor.pixy.app.charge.proto.GetStarChargeRecordByClientPB;

public class ChargeRecord{

    private int status;
    private long date;
    private String productId;  // 商品id
    private long diamondAmount;
    private long starAmount;

    public ChargeRecord(GetStarChargeRecordByClientPB data) {
        status = data.status;
        date = data.date;
        productId = data.product_id;
        diamondAmount = data.diamond_amount;
        starAmount = data.star_amount;
    }

    public long getDate() {
        return date;
    }

    public long getDiamondAmount() {
        return diamondAmount;
    }

}
