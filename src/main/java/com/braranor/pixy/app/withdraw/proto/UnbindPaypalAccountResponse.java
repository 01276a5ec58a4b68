/*
 * Holds the int32 result code returned for an unbind request, as an immutable Wire message whose
 * single field, ret, is required.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnbindPaypalAccountResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero default for ret; the constructor stores null as given rather than falling back to it.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    private UnbindPaypalAccountResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UnbindPaypalAccountResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnbindPaypalAccountResponse)) {
            return false;
        }
        UnbindPaypalAccountResponse o = (UnbindPaypalAccountResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is ret's own value, e.g. ret 5 hashes to 5; ret 0 or null yields 0, which
        // counts as not cached and is recomputed on each call.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnbindPaypalAccountResponse> {

        public Integer ret;

        public Builder() {
        }

        /**
         * super copies the source's unknown fields; a null source leaves ret null.
         */
        public Builder(UnbindPaypalAccountResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
        }

        @Override
        public UnbindPaypalAccountResponse build() {
            // Throws while ret is null.
            checkRequiredFields();
            return new UnbindPaypalAccountResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
