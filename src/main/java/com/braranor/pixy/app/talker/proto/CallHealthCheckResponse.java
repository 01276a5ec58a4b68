/*
 * Wire protobuf message holding one required signed INT32, ret, at tag 1, built through its
 * Builder, whose build runs the required-field check before constructing. equals and hashCode
 * depend on ret alone.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CallHealthCheckResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private CallHealthCheckResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public CallHealthCheckResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CallHealthCheckResponse)) {
            return false;
        }
        CallHealthCheckResponse o = (CallHealthCheckResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The inherited cache is read first. A computed hash of 0, as for ret = 0 or null, cannot
        // be told apart from not yet computed, so it is recalculated each time.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CallHealthCheckResponse> {

        public Integer ret;

        public Builder() {
        }

        /**
         * super(message) runs before the null check, so a null message gives an empty builder with
         * ret null.
         */
        public Builder(CallHealthCheckResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public CallHealthCheckResponse build() {
            checkRequiredFields();
            return new CallHealthCheckResponse(this);
        }
    }
}
