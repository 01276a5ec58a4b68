/*
 * Returns the int32 result code of a withdrawal request and, optionally, the uint64 order id it
 * produced, as an immutable Wire message. Only ret is required, so build succeeds with order_id
 * left null. The public constructor stores both values unchecked, and equality and the cached hash
 * use both fields.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WithdrawResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Long DEFAULT_ORDER_ID = Long.valueOf(0L);

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * Optional, with no label, so it may be null, as in a reply that carries only a result code.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long order_id;

    private WithdrawResponse(Builder builder) {
        this(builder.ret, builder.order_id);
        setBuilder(builder);
    }

    public WithdrawResponse(Integer ret, Long order_id) {
        this.ret = ret;
        this.order_id = order_id;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WithdrawResponse)) {
            return false;
        }
        WithdrawResponse o = (WithdrawResponse) other;
        return equals(ret, o.ret)
                && equals(order_id, o.order_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 1 and order_id 2 give 1*37 + 2 = 39; ret 0 with a null order_id gives
            // 0, which stays uncached and is recomputed on each call.
            result = result * 37 + (order_id != null ? order_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WithdrawResponse> {

        public Integer ret;
        public Long order_id;

        public Builder() {
        }

        /**
         * super copies the source's unknown fields; a null source leaves ret and order_id null.
         */
        public Builder(WithdrawResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.order_id = message.order_id;
        }

        @Override
        public WithdrawResponse build() {
            // Throws only when ret is null.
            checkRequiredFields();
            return new WithdrawResponse(this);
        }

        public Builder order_id(Long order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
