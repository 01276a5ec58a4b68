/*
 * Describes one withdrawal as an immutable Wire message: an order id, a star amount, the cash
 * amount as text, the PayPal account, an int32 status, a created value, and two optional strings
 * for a PayPal order id and a reason. Six of the eight fields are REQUIRED, so Builder.build
 * refuses a record until each of those is set, while paypal_order_id and reason may stay null.
 * Records are compared field by field and hashed by folding all eight fields in declaration order
 * with a factor of 37, caching the first non-zero result. GetWithdrawRecordResponse carries these
 * records in its repeated record_list.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WithdrawRecordPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_ORDER_ID = Long.valueOf(0L);
    public static final Long DEFAULT_STAR_AMOUNT = Long.valueOf(0L);
    /**
     * cash_amount is a string rather than a number, so its format is whatever the sender wrote;
     * the constructor does not substitute this empty default.
     */
    public static final String DEFAULT_CASH_AMOUNT = "";
    public static final String DEFAULT_PAYPAL_ACCOUNT = "";
    public static final Integer DEFAULT_STATUS = Integer.valueOf(0);
    public static final Long DEFAULT_CREATED = Long.valueOf(0L);
    public static final String DEFAULT_PAYPAL_ORDER_ID = "";
    public static final String DEFAULT_REASON = "";

    /**
     * order_id, star_amount and created are uint64, unsigned on the wire but held in a signed
     * Long, so values past Long.MAX_VALUE show as negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long order_id;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long star_amount;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String cash_amount;

    @ProtoField(tag = 4, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String paypal_account;

    @ProtoField(tag = 5, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer status;

    @ProtoField(tag = 6, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long created;

    /**
     * No label means OPTIONAL, so paypal_order_id and reason may be null and build accepts them
     * so.
     */
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String paypal_order_id;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String reason;

    private WithdrawRecordPB(Builder builder) {
        // The public constructor stores these values as they are, without checks; all validation
        // happens in Builder.build.
        this(builder.order_id, builder.star_amount, builder.cash_amount, builder.paypal_account, builder.status, builder.created, builder.paypal_order_id, builder.reason);
        // Carries the builder's unknown fields into the message once the fields are set.
        setBuilder(builder);
    }

    public WithdrawRecordPB(Long order_id, Long star_amount, String cash_amount, String paypal_account, Integer status, Long created, String paypal_order_id, String reason) {
        this.order_id = order_id;
        this.star_amount = star_amount;
        this.cash_amount = cash_amount;
        this.paypal_account = paypal_account;
        this.status = status;
        this.created = created;
        this.paypal_order_id = paypal_order_id;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WithdrawRecordPB)) {
            return false;
        }
        WithdrawRecordPB o = (WithdrawRecordPB) other;
        // Stops at the first differing field; null equals null, and unknown fields are ignored.
        return equals(order_id, o.order_id)
                && equals(star_amount, o.star_amount)
                && equals(cash_amount, o.cash_amount)
                && equals(paypal_account, o.paypal_account)
                && equals(status, o.status)
                && equals(created, o.created)
                && equals(paypal_order_id, o.paypal_order_id)
                && equals(reason, o.reason);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The multiply-and-add steps overflow and wrap as int arithmetic does, which only changes
        // the hash value.
        if (result == 0) {
            result = order_id != null ? order_id.hashCode() : 0;
            result = result * 37 + (star_amount != null ? star_amount.hashCode() : 0);
            result = result * 37 + (cash_amount != null ? cash_amount.hashCode() : 0);
            result = result * 37 + (paypal_account != null ? paypal_account.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (created != null ? created.hashCode() : 0);
            result = result * 37 + (paypal_order_id != null ? paypal_order_id.hashCode() : 0);
            // Example: order_id 1 with every other field null gives 1 multiplied by 37 seven
            // times, 37^7 = 94931877133, which wraps to the int 442596621.
            result = result * 37 + (reason != null ? reason.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WithdrawRecordPB> {

        public Long order_id;
        public Long star_amount;
        public String cash_amount;
        public String paypal_account;
        public Integer status;
        public Long created;
        public String paypal_order_id;
        public String reason;

        public Builder() {
        }

        /**
         * Takes over all eight fields and, through super, the unknown fields; a null message gives
         * an empty Builder.
         */
        public Builder(WithdrawRecordPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.order_id = message.order_id;
            this.star_amount = message.star_amount;
            this.cash_amount = message.cash_amount;
            this.paypal_account = message.paypal_account;
            this.status = message.status;
            this.created = message.created;
            this.paypal_order_id = message.paypal_order_id;
            this.reason = message.reason;
        }

        @Override
        public WithdrawRecordPB build() {
            // Throws if order_id, star_amount, cash_amount, paypal_account, status or created is
            // null; paypal_order_id and reason are not checked.
            checkRequiredFields();
            return new WithdrawRecordPB(this);
        }

        public Builder cash_amount(String cash_amount) {
            this.cash_amount = cash_amount;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        public Builder order_id(Long order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder paypal_account(String paypal_account) {
            this.paypal_account = paypal_account;
            return this;
        }

        public Builder paypal_order_id(String paypal_order_id) {
            this.paypal_order_id = paypal_order_id;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder star_amount(Long star_amount) {
            this.star_amount = star_amount;
            return this;
        }

        /**
         * Any int is accepted; no range of status values is checked here.
         */
        public Builder status(Integer status) {
            this.status = status;
            return this;
        }
    }

}
