/*
 * Immutable protobuf reply that carries a signed status code and two unsigned 64-bit balances, one
 * for the caller and one labelled for the other party. A Builder collects the values through
 * chained setters. build() checks the required ret field and then hands the Builder to the private
 * constructor. The public constructor takes the values directly and skips that check. equals
 * compares all three fields, and the hash is cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RewardPayResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_BALANCE = 0L;
    public static final Long DEFAULT_TO_BALANCE = 0L;
    private static final long serialVersionUID = 0L;
    /**
     * type="INT32"
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    /**
     * 余额<br>
     * type="UINT64"
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long balance;
    /**
     * 对方余额<br>
     * type="UINT64"
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long to_balance;

    /**
     * Assigns the fields through the public constructor first, then passes the builder to
     * setBuilder on the Message base.
     */
    private RewardPayResponse(Builder builder) {
        this(builder.ret, builder.balance, builder.to_balance);
        setBuilder(builder);
    }

    public RewardPayResponse(Integer ret, Long balance, Long to_balance) {
        this.ret = ret;
        this.balance = balance;
        this.to_balance = to_balance;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RewardPayResponse)) {
            return false;
        }
        RewardPayResponse o = (RewardPayResponse) obj;
        if (equals(ret, o.ret) && equals(balance, o.balance) && equals(to_balance, o.to_balance)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so a message whose hash
        // really is 0 recomputes it on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Each field is folded in with multiplier 37, and a null field counts as 0. Example: ret
        // 0, balance 5 and to_balance 7 give (0*37+5)*37+7 = 192.
        int computed = ((((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.balance != null ? this.balance.hashCode() : 0)) * 37) + (this.to_balance != null ? this.to_balance.hashCode() : 0);
        this.hashCode = computed;
        return computed;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<RewardPayResponse> {
        public Long balance;
        public Integer ret;
        public Long to_balance;

        public Builder() {
        }

        public Builder(RewardPayResponse message) {
            super(message);
            if (message != null) {
                ret = message.ret;
                balance = message.balance;
                to_balance = message.to_balance;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder balance(Long balance) {
            this.balance = balance;
            return this;
        }

        public Builder to_balance(Long to_balance) {
            this.to_balance = to_balance;
            return this;
        }

        /**
         * Only ret is labelled REQUIRED, so only a missing ret makes checkRequiredFields reject
         * the builder; balance and to_balance may stay null.
         */
        public RewardPayResponse build() {
            checkRequiredFields();
            return new RewardPayResponse(this);
        }
    }
}
