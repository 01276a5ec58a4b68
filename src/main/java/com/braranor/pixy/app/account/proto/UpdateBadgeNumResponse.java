/*
 * Holds the required INT32 result code for a badge update, produced by the Builder after
 * checkRequiredFields confirms ret is set.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateBadgeNumResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * * rs
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateBadgeNumResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateBadgeNumResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateBadgeNumResponse))
            return false;
        UpdateBadgeNumResponse o = (UpdateBadgeNumResponse) obj;
        // Only ret takes part in equality.
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The hash equals ret's own hash, e.g. ret -1 gives -1, stored in the inherited hashCode
        // field; a hash of 0 cannot be told apart from not cached, so it is recomputed on each
        // call.
        int onBits = hashCode;
        if (onBits == 0) {
            onBits = ret != null ? ret.hashCode() : 0;
            hashCode = onBits;
        }
        return onBits;
    }

    public static final class Builder extends Message.Builder<UpdateBadgeNumResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateBadgeNumResponse message) {
            super(message);
            // A null argument returns before copying, so ret stays null.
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
        public UpdateBadgeNumResponse build() {
            // Fails when ret is null, since the field carries Label.REQUIRED.
            checkRequiredFields();
            return new UpdateBadgeNumResponse(this);
        }
    }
}
