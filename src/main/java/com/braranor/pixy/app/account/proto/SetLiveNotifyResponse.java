/*
 * Immutable protobuf reply to a change of the live-notification switch, holding only a required
 * status code. The Builder sets ret, and build() checks that it is present before the private
 * constructor runs. The public constructor assigns ret without that check.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetLiveNotifyResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    /**
     * type="INT32"
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private SetLiveNotifyResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public SetLiveNotifyResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetLiveNotifyResponse)) {
            return false;
        }
        // The inherited two-argument equals compares the ret values and treats two nulls as equal.
        return equals(ret, ((SetLiveNotifyResponse) obj).ret);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The hash is ret's own hash; for example, ret 5 gives 5. A result of zero is not treated
        // as cached and is recomputed on the next call.
        if (this.ret != null) {
            result = this.ret.hashCode();
        } else {
            result = 0;
        }
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetLiveNotifyResponse> {
        public Integer ret;

        public Builder() {
        }

        public Builder(SetLiveNotifyResponse message) {
            super(message);
            if (message != null) {
                ret = message.ret;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public SetLiveNotifyResponse build() {
            checkRequiredFields();
            return new SetLiveNotifyResponse(this);
        }
    }
}
