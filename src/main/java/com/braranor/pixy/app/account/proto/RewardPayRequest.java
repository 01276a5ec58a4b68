/*
 * Immutable Wire protobuf request with an optional MobRequestBase header and four REQUIRED fields:
 * the uint64 ids uid and to_uid, an operate_id string and a uint64 diamond_amount. The nested
 * Builder gathers the values, and build() throws while any required field is null before the
 * private constructor copies all five into final fields. equals compares all five fields in
 * declaration order, and hashCode folds them with a multiplier of 37 and caches the result in the
 * inherited hashCode field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RewardPayRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Each DEFAULT_ constant is the value to assume for a null field; the constructors never put
     * these values in.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final Long DEFAULT_TO_UID = Long.valueOf(0L);

    public static final String DEFAULT_OPERATE_ID = "";

    public static final Long DEFAULT_DIAMOND_AMOUNT = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    /**
     * to_uid is kept separate from uid; both are uint64 in signed Longs, so values above
     * Long.MAX_VALUE read as negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long to_uid;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
    public final String operate_id;

    /**
     * No range or sign check happens here; any non-null Long passes build().
     */
    @ProtoField(label = Label.REQUIRED, tag = 5, type = Datatype.UINT64)
    public final Long diamond_amount;

    private RewardPayRequest(Builder builder) {
        // uid, to_uid and diamond_amount are all Long, so a swapped argument here would compile
        // silently and move amounts or ids into the wrong fields.
        this(builder.baseinfo, builder.uid, builder.to_uid, builder.operate_id, builder.diamond_amount);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check, so callers using it directly must make sure the four
     * required values are present.
     */
    public RewardPayRequest(MobRequestBase baseinfo, Long uid, Long to_uid, String operate_id, Long diamond_amount) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.to_uid = to_uid;
        this.operate_id = operate_id;
        this.diamond_amount = diamond_amount;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof RewardPayRequest))
            return false;
        RewardPayRequest o = (RewardPayRequest) other;
        // A null and a non-null value differ, so a request without baseinfo never equals one that
        // has it.
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(to_uid, o.to_uid)
                && equals(operate_id, o.operate_id) && equals(diamond_amount, o.diamond_amount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: baseinfo null, uid 1, to_uid 2, the rest null gives ((0*37+1)*37+2)*37*37 =
        // 39*1369 = 53391.
        if (result == 0) {
            result = (baseinfo != null ? baseinfo.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
            result = result * 37 + (operate_id != null ? operate_id.hashCode() : 0);
            result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RewardPayRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long to_uid;

        public String operate_id;

        public Long diamond_amount;

        public Builder() {
        }

        public Builder(RewardPayRequest message) {
            super(message);
            // With a null source the builder stays empty and every field must be set before
            // build().
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.to_uid = message.to_uid;
            this.operate_id = message.operate_id;
            this.diamond_amount = message.diamond_amount;
        }

        @Override
        public RewardPayRequest build() {
            // Throws if uid, to_uid, operate_id or diamond_amount is null; baseinfo alone may be
            // left out.
            checkRequiredFields();
            return new RewardPayRequest(this);
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder to_uid(Long to_uid) {
            this.to_uid = to_uid;
            return this;
        }

        public Builder operate_id(String operate_id) {
            this.operate_id = operate_id;
            return this;
        }

        public Builder diamond_amount(Long diamond_amount) {
            this.diamond_amount = diamond_amount;
            return this;
        }
    }

}
