/*
 * Holds the reply to a channel-message send: a required int32 result code and two optional
 * unsigned 64-bit balances. Callers set fields on the nested Builder, whose build checks required
 * fields and then hands itself to the private constructor; instances can also come straight from
 * the public constructor. Instances are immutable, compare by all three fields, and cache their
 * hash in the inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendChannelMessageResponse extends Message {

    private static final long serialVersionUID = 0L;


    /**
     * Assigns the fields through the public constructor first, then registers the builder with the
     * base class.
     */
    private SendChannelMessageResponse(Builder builder) {
        this(builder.ret, builder.balance, builder.owner_balance);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check that build performs, so ret can be null here.
     */
    public SendChannelMessageResponse(Integer ret, Long balance, Long owner_balance) {
        this.ret = ret;
        this.balance = balance;
        this.owner_balance = owner_balance;
    }


    public static final class Builder extends Message.Builder<SendChannelMessageResponse> {

        public Integer ret;

        public Long balance;
        public Long owner_balance;

        public Builder() {
        }


        /**
         * A null message yields an empty builder; otherwise the three field references are taken
         * over for editing.
         */
        public Builder(SendChannelMessageResponse message) {
            super(message);
            if (message == null) return;

            this.ret = message.ret;
            this.balance = message.balance;
            this.owner_balance = message.owner_balance;
        }

        public Builder ret(Integer val) {
            this.ret = val;
            return this;
        }


        public Builder balance(Long val) {
            this.balance = val;
            return this;
        }

        public Builder owner_balance(Long val) {
            this.owner_balance = val;
            return this;
        }

        @Override
        public SendChannelMessageResponse build() {
            // Fails while ret is still null, since it is the only REQUIRED field; balance and
            // owner_balance may stay unset.
            checkRequiredFields();
            return new SendChannelMessageResponse(this);
        }

    }

    /**
     * result
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;


    /**
     * UINT64 maps onto a signed Long, so a wire value of 2^63 or more reads back negative, e.g.
     * 2^63 as Long.MIN_VALUE.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long balance;

    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long owner_balance;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendChannelMessageResponse)) {
            return false;
        }
        SendChannelMessageResponse other = (SendChannelMessageResponse) obj;
        return equals(ret, other.ret)
                && equals(balance, other.balance)
                && equals(owner_balance, other.owner_balance);
    }

    @Override
    public int hashCode() {
        // Zero marks an uncomputed hash, so a result that is itself 0, as when all fields are
        // null, is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Fields combine as (ret*37+balance)*37+owner_balance; for ret=1, balance=5 and a null
            // owner_balance this gives (37+5)*37 = 1554.
            result = result * 37 + (balance != null ? balance.hashCode() : 0);
            result = result * 37 + (owner_balance != null ? owner_balance.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * These defaults serve readers of unset fields; nothing here fills a null field with them.
     */
    public static final Integer DEFAULT_RET = 0;

    public static final Long DEFAULT_BALANCE = 0L;
    public static final Long DEFAULT_OWNER_BALANCE = 0L;
}
