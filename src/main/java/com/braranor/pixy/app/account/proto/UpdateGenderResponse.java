/*
 * Holds the single result code answering a gender update, as an immutable Wire message built
 * through its nested Builder, whose build() insists that ret is set.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateGenderResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UpdateGenderResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateGenderResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateGenderResponse)) return false;
        UpdateGenderResponse o = (UpdateGenderResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The cached hash is simply ret's Integer hash, so ret 5 gives 5. A null ret or a ret
            // of 0 leaves the cache at 0, so it is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGenderResponse> {

        public Integer ret;

        public Builder() {
        }

        /**
         * super(message) must run first. A null message yields an empty builder, whose build()
         * then fails until ret is supplied.
         */
        public Builder(UpdateGenderResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateGenderResponse build() {
            checkRequiredFields();
            return new UpdateGenderResponse(this);
        }
    }
}
