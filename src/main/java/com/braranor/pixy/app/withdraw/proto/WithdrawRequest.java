/*
 * Asks to withdraw a number of stars for a user, as an immutable Wire message with an optional
 * MobRequestBase header, a required uint64 uid and a required uint64 star_amount. Builder collects
 * the values and build checks that uid and star_amount are set before constructing, while the
 * public constructor takes values as given. equals and hashCode cover all three fields, and the
 * hash is cached after its first non-zero result.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class WithdrawRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * Zero default for star_amount; the constructor keeps null as given rather than substituting
     * it, and nothing here requires a positive amount.
     */
    public static final Long DEFAULT_STAR_AMOUNT = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    /**
     * uint64 mapped to a signed Long, so an amount past Long.MAX_VALUE appears negative in Java.
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long star_amount;

    private WithdrawRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.star_amount);
        setBuilder(builder);
    }

    public WithdrawRequest(MobRequestBase baseinfo, Long uid, Long star_amount) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.star_amount = star_amount;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WithdrawRequest)) {
            return false;
        }
        WithdrawRequest o = (WithdrawRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(star_amount, o.star_amount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: null baseinfo, uid 2 and star_amount 10 give (0*37 + 2)*37 + 10 = 84.
            result = result * 37 + (star_amount != null ? star_amount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WithdrawRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long star_amount;

        public Builder() {
        }

        /**
         * super copies unknown fields from the source; a null source leaves all fields null.
         */
        public Builder(WithdrawRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.star_amount = message.star_amount;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public WithdrawRequest build() {
            // Throws if uid or star_amount is null; baseinfo may be absent.
            checkRequiredFields();
            return new WithdrawRequest(this);
        }

        public Builder star_amount(Long star_amount) {
            this.star_amount = star_amount;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
