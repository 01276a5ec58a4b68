/*
 * Immutable Wire protobuf message with a required int32 ret and an optional uint64 msg_time. It is
 * made through the Builder, whose build() checks that ret is set, or through the public
 * constructor without that check. equals and hashCode cover both fields, and the hash is cached
 * after the first nonzero result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPrivateCallInviteResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_MSG_TIME = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Unlike msg_time in SendPrivateFriendApplyResponse and SendPrivateGiftResponse, this field
     * has no REQUIRED label, so build() succeeds when it is null.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long msg_time;

    private SendPrivateCallInviteResponse(Builder builder) {
        this(builder.ret, builder.msg_time);
        setBuilder(builder);
    }

    /**
     * Performs no required-field check, so a null ret is accepted here even though build() would
     * reject it.
     */
    public SendPrivateCallInviteResponse(Integer ret, Long msg_time) {
        this.ret = ret;
        this.msg_time = msg_time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateCallInviteResponse)) {
            return false;
        }
        SendPrivateCallInviteResponse o = (SendPrivateCallInviteResponse) obj;
        return equals(ret, o.ret) && equals(msg_time, o.msg_time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 0 and msg_time null give 0*37+0 = 0, which matches the "not computed"
            // marker, so such a message is rehashed on every call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateCallInviteResponse> {

        public Integer ret;
        public Long msg_time;

        public Builder() {
        }

        /**
         * Copies both values and the unknown fields of an existing message; a null message leaves
         * both fields null.
         */
        public Builder(SendPrivateCallInviteResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.msg_time = message.msg_time;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder msg_time(Long msg_time) {
            this.msg_time = msg_time;
            return this;
        }

        @Override
        public SendPrivateCallInviteResponse build() {
            // Throws only when ret is null; a missing msg_time passes.
            checkRequiredFields();
            return new SendPrivateCallInviteResponse(this);
        }
    }

}
