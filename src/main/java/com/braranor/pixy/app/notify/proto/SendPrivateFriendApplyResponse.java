/*
 * Immutable Wire protobuf message with a required int32 ret and a required uint64 msg_time. Values
 * come either through the Builder, whose build() refuses to proceed while either field is null, or
 * through the public constructor, which skips that check. equals and hashCode cover both fields in
 * the same order, and the hash is cached once it is nonzero.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPrivateFriendApplyResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_MSG_TIME = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Here msg_time is REQUIRED, unlike SendPrivateCallInviteResponse, so the Builder must set it
     * before build() will succeed.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long msg_time;

    private SendPrivateFriendApplyResponse(Builder builder) {
        this(builder.ret, builder.msg_time);
        setBuilder(builder);
    }

    /**
     * Accepts nulls for either field, because the required-field check happens only in build().
     */
    public SendPrivateFriendApplyResponse(Integer ret, Long msg_time) {
        this.ret = ret;
        this.msg_time = msg_time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateFriendApplyResponse)) {
            return false;
        }
        SendPrivateFriendApplyResponse o = (SendPrivateFriendApplyResponse) obj;
        return equals(ret, o.ret) && equals(msg_time, o.msg_time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 1 and msg_time 5 give 1, then 1*37+5 = 42, and 42 is then cached in
            // hashCode.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateFriendApplyResponse> {

        public Integer ret;
        public Long msg_time;

        public Builder() {
        }

        /**
         * Copies both fields and the unknown fields of an existing message; a null message leaves
         * the builder empty.
         */
        public Builder(SendPrivateFriendApplyResponse message) {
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
        public SendPrivateFriendApplyResponse build() {
            // Throws when ret or msg_time is null; both are REQUIRED.
            checkRequiredFields();
            return new SendPrivateFriendApplyResponse(this);
        }
    }

}
