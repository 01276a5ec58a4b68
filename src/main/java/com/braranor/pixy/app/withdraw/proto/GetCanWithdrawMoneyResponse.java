/*
 * Wire protobuf response of eight fields, all labelled REQUIRED, mixing int32, int64, uint64 and
 * string wire types. A caller fills the nested Builder's public fields or chains its setters, then
 * build() checks that none is null before the private constructor copies them into final fields.
 * equals walks the fields in declaration order and stops at the first difference. hashCode folds
 * them in the same order with multiplier 37 and caches a nonzero result.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCanWithdrawMoneyResponse extends Message {

    private static final long serialVersionUID = 0l;

    /**
     * The DEFAULT_ constants give readers a value for an unset field; the constructors never copy
     * them in, so a field left unset stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    public static final Long DEFAULT_UID = 0L;

    public static final Long DEFAULT_STAR_AMOUNT = 0L;

    public static final String DEFAULT_MONEY_AMOUNT = "";

    public static final Long DEFAULT_STAR_TO_BE_DEDUCTED = 0L;

    public static final Integer DEFAULT_HAS_IN_PROGRESS = 0;

    public static final Integer DEFAULT_HAS_PAYPAL = 0;

    public static final String DEFAULT_MAX_LEVEL_MONEY = "";

    @ProtoField(type = Datatype.INT32, label = Label.REQUIRED, tag = 1)
    public final Integer ret;

    @ProtoField(type = Datatype.INT64, label = Label.REQUIRED, tag = 2)
    public final Long uid;

    /**
     * star_amount and star_to_be_deducted are UINT64 on the wire but held in a signed Long, so a
     * value above Long.MAX_VALUE shows up negative in Java.
     */
    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 3)
    public final Long star_amount;

    /**
     * Money amounts travel as strings rather than numbers, so a reader has to parse them before
     * doing any arithmetic.
     */
    @ProtoField(type = Datatype.STRING, label = Label.REQUIRED, tag = 4)
    public final String money_amount;

    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 5)
    public final Long star_to_be_deducted;

    /**
     * has_in_progress and has_paypal are int32 fields rather than bool, so any integer can arrive,
     * not only 0 and 1.
     */
    @ProtoField(type = Datatype.INT32, label = Label.REQUIRED, tag = 6)
    public final Integer has_in_progress;

    @ProtoField(type = Datatype.INT32, label = Label.REQUIRED, tag = 7)
    public final Integer has_paypal;

    @ProtoField(type = Datatype.STRING, label = Label.REQUIRED, tag = 8)
    public final String max_level_money;

    /**
     * Argument order must match the eight-argument constructor. uid and star_amount are adjacent
     * Longs, and has_in_progress and has_paypal are adjacent Integers, so swapping either pair
     * still compiles but stores the values in the wrong fields.
     */
    private GetCanWithdrawMoneyResponse(Builder builder) {
        this(builder.ret, builder.uid, builder.star_amount, builder.money_amount, builder.star_to_be_deducted,
                builder.has_in_progress, builder.has_paypal, builder.max_level_money);
        setBuilder(builder);
    }

    public GetCanWithdrawMoneyResponse(Integer ret, Long uid, Long star_amount, String money_amount, Long star_to_be_deducted, Integer has_in_progress, Integer has_paypal, String max_level_money) {
        this.ret = ret;
        this.uid = uid;
        this.star_amount = star_amount;
        this.money_amount = money_amount;
        this.star_to_be_deducted = star_to_be_deducted;
        this.has_in_progress = has_in_progress;
        this.has_paypal = has_paypal;
        this.max_level_money = max_level_money;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetCanWithdrawMoneyResponse)) return false;
        GetCanWithdrawMoneyResponse o = (GetCanWithdrawMoneyResponse) obj;
        return equals(ret, o.ret)
                && equals(uid, o.uid)
                && equals(star_amount, o.star_amount)
                && equals(money_amount, o.money_amount)
                && equals(star_to_be_deducted, o.star_to_be_deducted)
                && equals(has_in_progress, o.has_in_progress)
                && equals(has_paypal, o.has_paypal)
                && equals(max_level_money, o.max_level_money);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 before adding the next field, so order matters. With ret
            // 1 and every other field null, the result is 1 times 37 to the seventh power, which
            // exceeds the int range and wraps silently.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (star_amount != null ? star_amount.hashCode() : 0);
            result = result * 37 + (money_amount != null ? money_amount.hashCode() : 0);
            result = result * 37 + (star_to_be_deducted != null ? star_to_be_deducted.hashCode() : 0);
            result = result * 37 + (has_in_progress != null ? has_in_progress.hashCode() : 0);
            result = result * 37 + (has_paypal != null ? has_paypal.hashCode() : 0);
            result = result * 37 + (max_level_money != null ? max_level_money.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCanWithdrawMoneyResponse> {

        public Integer ret;

        public Long uid;

        public Long star_amount;

        public String money_amount;

        public Long star_to_be_deducted;

        public Integer has_in_progress;

        public Integer has_paypal;

        public String max_level_money;

        public Builder() {
        }

        /**
         * Copies all eight values from an existing response so that one field can be changed and
         * the message rebuilt; a null message leaves every field null.
         */
        public Builder(GetCanWithdrawMoneyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.uid = message.uid;
            this.star_amount = message.star_amount;
            this.money_amount = message.money_amount;
            this.star_to_be_deducted = message.star_to_be_deducted;
            this.has_in_progress = message.has_in_progress;
            this.has_paypal = message.has_paypal;
            this.max_level_money = message.max_level_money;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder star_amount(Long star_amount) {
            this.star_amount = star_amount;
            return this;
        }

        public Builder money_amount(String money_amount) {
            this.money_amount = money_amount;
            return this;
        }

        public Builder star_to_be_deducted(Long star_to_be_deducted) {
            this.star_to_be_deducted = star_to_be_deducted;
            return this;
        }

        public Builder has_in_progress(Integer has_in_progress) {
            this.has_in_progress = has_in_progress;
            return this;
        }

        public Builder has_paypal(Integer has_paypal) {
            this.has_paypal = has_paypal;
            return this;
        }

        public Builder max_level_money(String max_level_money) {
            this.max_level_money = max_level_money;
            return this;
        }

        @Override
        public GetCanWithdrawMoneyResponse build() {
            // Throws if any of the eight fields is null, so a response with only ret set cannot be
            // built this way.
            checkRequiredFields();
            return new GetCanWithdrawMoneyResponse(this);
        }
    }

}
