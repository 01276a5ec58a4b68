/*
 * Returns the outcome of a live_lang update as one required INT32 ret, built through the nested
 * Builder or the public constructor.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateLiveLangResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * Reached only from build(), after checkRequiredFields has passed. setBuilder then passes the
     * builder's state on to the message, a step the public constructor leaves out.
     */
    private UpdateLiveLangResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UpdateLiveLangResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateLiveLangResponse)) return false;
        UpdateLiveLangResponse o = (UpdateLiveLangResponse) obj;
        // Compares only ret. The instanceof test rejects other message types even when their ret
        // matches, such as an UpdateNameResponse with the same code.
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateLiveLangResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateLiveLangResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateLiveLangResponse build() {
            checkRequiredFields();
            return new UpdateLiveLangResponse(this);
        }
    }
}
