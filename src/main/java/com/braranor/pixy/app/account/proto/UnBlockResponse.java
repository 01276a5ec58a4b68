/*
 * Immutable protobuf reply to an unblock request, holding only a required status code. A Builder
 * sets ret, and build() checks it before calling the private constructor. The public constructor
 * assigns ret with no check.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnBlockResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    /**
     * type="INT32"
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UnBlockResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UnBlockResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnBlockResponse)) {
            return false;
        }
        // Only ret decides equality, since it is the sole declared field.
        return equals(ret, ((UnBlockResponse) obj).ret);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The hash is ret's hash; for example, ret 2 gives 2. A null ret gives 0, which the cache
        // test treats as not yet computed.
        if (this.ret != null) {
            result = this.ret.hashCode();
        } else {
            result = 0;
        }
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UnBlockResponse> {
        public Integer ret;

        public Builder() {
        }

        public Builder(UnBlockResponse message) {
            super(message);
            if (message != null) {
                ret = message.ret;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * A builder without ret fails checkRequiredFields, so this path never builds an
         * UnBlockResponse with a null ret.
         */
        public UnBlockResponse build() {
            checkRequiredFields();
            return new UnBlockResponse(this);
        }
    }
}
