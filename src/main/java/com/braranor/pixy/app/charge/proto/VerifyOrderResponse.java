/*
 * Defines the immutable reply to order verification: a required ret code and an optional uint64
 * balance, built through a Builder. build() requires only ret, and the public constructor checks
 * nothing. equals and hashCode cover both fields, and the hash is cached after its first
 * computation.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VerifyOrderResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * These are fallbacks for reading unset fields; balance itself stays null when the sender
     * omits it.
     */
    public static final Long DEFAULT_BALANCE = Long.valueOf(0L);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = REQUIRED, type = INT32)
    public final Integer ret;

    /**
     * Optional, so null here means the balance was not sent, which differs from a balance of 0.
     */
    @ProtoField(tag = 2, type = UINT64)
    public final Long balance;

    private VerifyOrderResponse(Builder builder) {
        this(builder.ret, builder.balance);
        setBuilder(builder);
    }

    public VerifyOrderResponse(Integer ret, Long balance) {
        this.ret = ret;
        this.balance = balance;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VerifyOrderResponse)) {
            return false;
        }
        VerifyOrderResponse other = (VerifyOrderResponse) obj;
        return equals(ret, other.ret)
                && equals(balance, other.balance);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For example, ret 0 and balance 5 give 0·37+5 = 5, while ret 1 with balance null
            // gives 37. A total of 0 is recomputed on each call because 0 marks an empty cache.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (balance != null ? balance.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VerifyOrderResponse> {

        public Integer ret;

        public Long balance;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise unknown fields and both values are
         * copied.
         */
        public Builder(VerifyOrderResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.balance = message.balance;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder balance(Long balance) {
            this.balance = balance;
            return this;
        }

        @Override
        public VerifyOrderResponse build() {
            // Throws IllegalStateException only when ret is null; a missing balance is allowed.
            checkRequiredFields();
            return new VerifyOrderResponse(this);
        }
    }

}
