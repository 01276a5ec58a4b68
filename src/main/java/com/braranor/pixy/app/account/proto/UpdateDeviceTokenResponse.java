/*
 * Carries the required INT32 result of a device-token update, built through a Builder whose
 * build() runs checkRequiredFields before the private constructor copies ret.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateDeviceTokenResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * * rs
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateDeviceTokenResponse(Builder builder) {
        this(builder.ret);
        // Runs after the public constructor has set ret, passing the builder on to the Message
        // base.
        setBuilder(builder);
    }

    public UpdateDeviceTokenResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateDeviceTokenResponse))
            return false;
        UpdateDeviceTokenResponse o = (UpdateDeviceTokenResponse) obj;
        // Two responses are equal exactly when their ret values are equal, or both null.
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // Caches ret's hash in the inherited field; ret 200 hashes to 200, while a zero hash is
        // recomputed on each call because 0 marks the cache as empty.
        int onBits = hashCode;
        if (onBits == 0) {
            onBits = ret != null ? ret.hashCode() : 0;
            hashCode = onBits;
        }
        return onBits;
    }

    public static final class Builder extends Message.Builder<UpdateDeviceTokenResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateDeviceTokenResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
        }

        /**
         * * rs
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateDeviceTokenResponse build() {
            checkRequiredFields();
            return new UpdateDeviceTokenResponse(this);
        }
    }
}
