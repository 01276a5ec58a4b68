/*
 * Wraps the single required int32 result code returned for a share-owner notify request, built
 * through its Builder and compared and hashed by that one value.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ShareChannelOwnerNotifyResponse extends Message {

    private static final long serialVersionUID = 0L;

    private ShareChannelOwnerNotifyResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    /**
     * Accepts a null ret, because it bypasses the builder's required-field check.
     */
    public ShareChannelOwnerNotifyResponse(Integer ret) {
        this.ret = ret;
    }


    public static final class Builder extends Message.Builder<ShareChannelOwnerNotifyResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(ShareChannelOwnerNotifyResponse message) {
            super(message);
            if (message == null) return;

            this.ret = message.ret;
        }

        public Builder ret(Integer val) {
            this.ret = val;
            return this;
        }

        @Override
        public ShareChannelOwnerNotifyResponse build() {
            // Throws while ret is null.
            checkRequiredFields();
            return new ShareChannelOwnerNotifyResponse(this);
        }

    }


    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareChannelOwnerNotifyResponse)) {
            return false;
        }
        ShareChannelOwnerNotifyResponse other = (ShareChannelOwnerNotifyResponse) obj;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash equals ret's own hash, so ret=0 yields 0, which is recomputed on each call
            // rather than cached.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    /**
     * Default for a missing result code; build does not apply it.
     */
    public static final Integer DEFAULT_RET = 0;
}
