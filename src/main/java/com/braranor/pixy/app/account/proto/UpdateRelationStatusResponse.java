/*
 * Reports the outcome of a relation_status update through one required INT32 ret, built via the
 * nested Builder or the public constructor.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateRelationStatusResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * This default is not substituted for a missing ret; the field stays null unless set, and
     * build() refuses a null ret.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateRelationStatusResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateRelationStatusResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Matches only another UpdateRelationStatusResponse with an equal ret; two responses with
        // a null ret are equal.
        if (!(obj instanceof UpdateRelationStatusResponse)) return false;
        UpdateRelationStatusResponse o = (UpdateRelationStatusResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is ret's value, cached unless it is 0, so ret 3 gives 3.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateRelationStatusResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateRelationStatusResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateRelationStatusResponse build() {
            // Throws while ret is null, so every message from build() carries a result code.
            checkRequiredFields();
            return new UpdateRelationStatusResponse(this);
        }
    }
}
