/*
 * Wire protobuf message carrying a single required signed INT32, ret, at tag 1. A Builder fills
 * it, and build runs the required-field check before the private constructor assigns the value and
 * hands the builder to the base class; equals and hashCode depend on ret alone.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ApplyTalkerResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private ApplyTalkerResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public ApplyTalkerResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ApplyTalkerResponse)) {
            return false;
        }
        ApplyTalkerResponse o = (ApplyTalkerResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just ret's Integer hash, so ret = 5 hashes to 5. ret = 0 or null gives
            // 0, which the cache treats as not computed, so it is recalculated on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ApplyTalkerResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(ApplyTalkerResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public ApplyTalkerResponse build() {
            checkRequiredFields();
            return new ApplyTalkerResponse(this);
        }
    }
}
