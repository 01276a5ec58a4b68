/*
 * Carries the required INT32 result of an avatar update; build() rejects a Builder whose ret is
 * still null, while the public constructor can be called directly without that check.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateAvatarResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * * rs
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateAvatarResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateAvatarResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateAvatarResponse))
            return false;
        UpdateAvatarResponse o = (UpdateAvatarResponse) obj;
        // Compares only ret; instanceof rejects null and other message types first.
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // onBits holds the cached hash; for ret 3 it becomes 3 and is stored, while 0 or null
        // leaves the cache reading as empty.
        int onBits = hashCode;
        if (onBits == 0) {
            onBits = ret != null ? ret.hashCode() : 0;
            hashCode = onBits;
        }
        return onBits;
    }

    public static final class Builder extends Message.Builder<UpdateAvatarResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateAvatarResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
        }

        /**
         * * rs
         */
        public Builder ret(Integer ret) {
            // Accepts null, which clears ret and makes a later build() fail.
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateAvatarResponse build() {
            checkRequiredFields();
            return new UpdateAvatarResponse(this);
        }
    }
}
