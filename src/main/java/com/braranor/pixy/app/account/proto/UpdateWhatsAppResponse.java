/*
 * Immutable Wire protobuf message with a single required int32 ret. A nested Builder sets ret, and
 * build() rejects a null ret before constructing the message. equals compares only ret, and
 * hashCode caches the result in the inherited field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateWhatsAppResponse extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * DEFAULT_RET is declared only; a built response always carries an explicit ret.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    @ProtoField(
            tag = 1,
            type = Datatype.INT32,
            label = Label.REQUIRED
    )
    public final Integer ret;

    /**
     * Runs only after build() has checked ret; setBuilder gives the builder to the Wire base
     * class.
     */
    private UpdateWhatsAppResponse(Builder builder) {
        this(builder.ret);
        this.setBuilder(builder);
    }

    public UpdateWhatsAppResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateWhatsAppResponse)) {
            return false;
        } else {
            UpdateWhatsAppResponse response = (UpdateWhatsAppResponse)other;
            return this.equals(this.ret, response.ret);
        }
    }

    public int hashCode() {
        // The hash equals ret's value, so ret 4 caches 4. Ret 0 gives 0, the same as the
        // not-cached marker, so it is recomputed on each call.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.ret != null?this.ret.hashCode():0;
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateWhatsAppResponse> {
        public Integer ret;

        public Builder() {
        }

        /**
         * Takes ret from an existing response so it can be rebuilt; a null response leaves ret
         * null.
         */
        public Builder(UpdateWhatsAppResponse response) {
            super(response);
            if(response != null) {
                this.ret = response.ret;
            }

        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public UpdateWhatsAppResponse build() {
            // Throws when ret is null; constructing through the public constructor avoids this
            // check.
            this.checkRequiredFields();
            return new UpdateWhatsAppResponse(this);
        }
    }
}
