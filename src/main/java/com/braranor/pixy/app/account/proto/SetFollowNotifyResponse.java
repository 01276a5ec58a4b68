/*
 * Immutable protobuf reply that holds a single required status code for a follow-notification
 * update. The Builder sets ret, build() checks that it is present, and the private constructor
 * passes it on. The public constructor skips the check.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetFollowNotifyResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    /**
     * type="INT32"
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private SetFollowNotifyResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public SetFollowNotifyResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetFollowNotifyResponse)) {
            return false;
        }
        return equals(ret, ((SetFollowNotifyResponse) obj).ret);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // With only one field, the hash is simply ret's hash; for example, ret 3 gives 3. A null
        // or zero ret yields 0, which never counts as a cache hit, so it is recomputed on each
        // call.
        if (this.ret != null) {
            result = this.ret.hashCode();
        } else {
            result = 0;
        }
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetFollowNotifyResponse> {
        public Integer ret;

        public Builder() {
        }

        /**
         * A null message leaves ret unset, so build() on this builder fails the required check
         * until ret is given.
         */
        public Builder(SetFollowNotifyResponse message) {
            super(message);
            if (message != null) {
                ret = message.ret;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public SetFollowNotifyResponse build() {
            checkRequiredFields();
            return new SetFollowNotifyResponse(this);
        }
    }
}
