/*
 * Immutable Wire protobuf message holding a single required int32 ret. Its Builder fills ret, and
 * build() checks that ret is set before it constructs the message. equals compares only ret, and
 * hashCode caches its result in the inherited field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateSignatureResponse extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * DEFAULT_RET is not applied by any code here; an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    @ProtoField(
            tag = 1,
            type = Datatype.INT32,
            label = Label.REQUIRED
    )
    public final Integer ret;

    /**
     * Used only by build(), so ret has already passed the required check when this runs.
     */
    private UpdateSignatureResponse(Builder builder) {
        this(builder.ret);
        this.setBuilder(builder);
    }

    public UpdateSignatureResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateSignatureResponse)) {
            return false;
        } else {
            UpdateSignatureResponse response = (UpdateSignatureResponse)other;
            return this.equals(this.ret, response.ret);
        }
    }

    public int hashCode() {
        // Integer's hash is its own value, so ret 7 caches 7. Ret 0 hashes to 0, the not-cached
        // marker, so it is computed again on each call at no cost beyond one check.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.ret != null?this.ret.hashCode():0;
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSignatureResponse> {
        public Integer ret;

        public Builder() {
        }

        /**
         * Copies ret from an existing response, and a null response leaves ret null, so a modified
         * copy can be rebuilt.
         */
        public Builder(UpdateSignatureResponse response) {
            super(response);
            if(response != null) {
                this.ret = response.ret;
            }

        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public UpdateSignatureResponse build() {
            // Throws if ret is null; the public constructor does no such check.
            this.checkRequiredFields();
            return new UpdateSignatureResponse(this);
        }
    }
}
