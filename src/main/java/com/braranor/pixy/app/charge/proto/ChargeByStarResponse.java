/*
 * Wire protobuf response holding one required int32 result code, ret. Builder.build() checks that
 * ret is set before the private constructor stores it, and equals and hashCode depend only on ret.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChargeByStarResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    private ChargeByStarResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    /**
     * Accepts a null ret, because only build() checks required fields.
     */
    public ChargeByStarResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ChargeByStarResponse))
            return false;
        ChargeByStarResponse other = (ChargeByStarResponse) obj;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // The hash is just ret's own hash, so ret 5 gives 5; if ret is 0 or null, the cache stays
        // 0 and the hash is recomputed on every call.
        if (hashCode == 0) {
            hashCode = ret != null ? ret.hashCode() : 0;
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<ChargeByStarResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(ChargeByStarResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public ChargeByStarResponse build() {
            checkRequiredFields();
            return new ChargeByStarResponse(this);
        }
    }

}
