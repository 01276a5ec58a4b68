/*
 * Immutable Wire protobuf message with one required int32 ret. The Builder sets ret, and build()
 * verifies that ret is non-null before it calls the private constructor. equals compares only ret,
 * and hashCode caches the value of ret's hash.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateUserProfileResponse extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * DEFAULT_RET is not applied anywhere here, so a response built without a ret never gets past
     * build().
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    @ProtoField(
            tag = 1,
            type = Datatype.INT32,
            label = Label.REQUIRED
    )
    public final Integer ret;

    /**
     * Reached only through build(), once the required check has passed; setBuilder passes the
     * builder to the Wire base class.
     */
    private UpdateUserProfileResponse(Builder builder) {
        this(builder.ret);
        this.setBuilder(builder);
    }

    public UpdateUserProfileResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateUserProfileResponse)) {
            return false;
        } else {
            UpdateUserProfileResponse response = (UpdateUserProfileResponse)other;
            return this.equals(this.ret, response.ret);
        }
    }

    public int hashCode() {
        // The hash is ret's own value, so ret -3 caches -3. Ret 0 gives 0, which is also the
        // not-yet-cached marker, so that case is recomputed on each call.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.ret != null?this.ret.hashCode():0;
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateUserProfileResponse> {
        public Integer ret;

        public Builder() {
        }

        /**
         * A null response leaves ret null, which build() will then reject.
         */
        public Builder(UpdateUserProfileResponse response) {
            super(response);
            if(response != null) {
                this.ret = response.ret;
            }

        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public UpdateUserProfileResponse build() {
            // Throws if ret was never set; the public constructor skips this check.
            this.checkRequiredFields();
            return new UpdateUserProfileResponse(this);
        }
    }
}
