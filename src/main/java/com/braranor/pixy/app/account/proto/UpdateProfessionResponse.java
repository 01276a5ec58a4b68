/*
 * Wraps the required ret code sent back for a profession update, built through the nested Builder
 * or the public constructor.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateProfessionResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * setBuilder runs after the fields are set, so the message receives the builder's extra state
     * only on the build() path.
     */
    private UpdateProfessionResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateProfessionResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateProfessionResponse)) return false;
        UpdateProfessionResponse o = (UpdateProfessionResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The cached hash equals ret's value, so ret -1 gives -1. A result of 0 is never
            // cached and is recomputed each time.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateProfessionResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateProfessionResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        /**
         * Returns the builder itself so calls chain, as in new Builder().ret(0).build().
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateProfessionResponse build() {
            checkRequiredFields();
            return new UpdateProfessionResponse(this);
        }
    }
}
