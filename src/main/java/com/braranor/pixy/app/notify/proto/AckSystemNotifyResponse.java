/*
 * Holds one required INT32 result code, ret, as an immutable Wire message. Builder.build() refuses
 * a null ret, while the public constructor accepts one.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AckSystemNotifyResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * No constructor applies this default, so an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    private AckSystemNotifyResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public AckSystemNotifyResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AckSystemNotifyResponse)) return false;
        AckSystemNotifyResponse o = (AckSystemNotifyResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With a single field, the hash is ret's own hash. For example, ret = 5 gives 5, while
            // ret = 0 or null gives 0, which counts as uncomputed and is recalculated on each
            // call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AckSystemNotifyResponse> {

        public Integer ret;

        public Builder() {
            super();
        }

        /**
         * A null message gives an empty builder. Otherwise ret and any unknown fields are copied
         * over.
         */
        public Builder(AckSystemNotifyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public AckSystemNotifyResponse build() {
            // Fails when ret is null, since the field is REQUIRED.
            checkRequiredFields();
            return new AckSystemNotifyResponse(this);
        }
    }
}
