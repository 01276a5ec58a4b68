/*
 * Wire protobuf message holding a single required int32 ret; it is made through the nested
 * Builder, whose build() refuses a null ret, and it compares and hashes by that one field.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BindPaypalAccountResponse extends Message {

    private static final long serialVersionUID = 0l;

    /**
     * Readers use this default when ret is unset; neither constructor assigns it, so an unset
     * field stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(type = Datatype.INT32, label = Label.REQUIRED, tag = 1)
    public final Integer ret;

    private BindPaypalAccountResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public BindPaypalAccountResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BindPaypalAccountResponse)) return false;
        BindPaypalAccountResponse o = (BindPaypalAccountResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is ret's own hash and is cached unless it comes out zero; ret 0 hashes to
            // 0, so such a response recomputes on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BindPaypalAccountResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(BindPaypalAccountResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public BindPaypalAccountResponse build() {
            checkRequiredFields();
            return new BindPaypalAccountResponse(this);
        }
    }

}
