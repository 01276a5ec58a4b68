/*
 * Wraps a single required INT32 status code returned for an unfollow, with a Builder whose build()
 * refuses to produce a message while ret is null.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnFollowResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * * unfollow status
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UnFollowResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UnFollowResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UnFollowResponse))
            return false;
        UnFollowResponse o = (UnFollowResponse) obj;
        // Only ret is compared, so two responses with the same code are equal.
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The hash is just ret's hash, cached in the inherited field; for ret 0 or null the value
        // is 0, which reads as not cached, so it is recomputed on each call at trivial cost.
        int onBits = hashCode;
        if (onBits == 0) {
            onBits = ret != null ? ret.hashCode() : 0;
            hashCode = onBits;
        }
        return onBits;
    }

    public static final class Builder extends Message.Builder<UnFollowResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UnFollowResponse message) {
            super(message);
            // A null source message leaves ret null, as in the no-argument builder.
            if (message == null)
                return;
            this.ret = message.ret;
        }

        /**
         * * unfollow status
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UnFollowResponse build() {
            checkRequiredFields();
            return new UnFollowResponse(this);
        }
    }
}
