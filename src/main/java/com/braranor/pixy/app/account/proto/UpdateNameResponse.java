/*
 * Carries the required INT32 ret returned for a name update, as an immutable Wire message with its
 * own Builder.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateNameResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    /**
     * REQUIRED means a builder without ret fails in build(), while the public constructor accepts
     * null.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateNameResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateNameResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateNameResponse)) return false;
        UpdateNameResponse o = (UpdateNameResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // 0 marks an uncomputed hash, so a ret of 0 or null is rehashed on every call; ret 12
        // caches 12.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateNameResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateNameResponse message) {
            super(message);
            // A null message leaves ret null, giving a builder that fails to build until ret is
            // set.
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateNameResponse build() {
            checkRequiredFields();
            return new UpdateNameResponse(this);
        }
    }
}
