/*
 * Immutable Wire protobuf message with a required int32 ret and a required uint64 msg_time.
 * Messages are built through the Builder, whose build() rejects a null in either field, or through
 * the public constructor, which does not check. equals and hashCode cover the two fields, and the
 * hash is cached once it is nonzero.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPrivateGiftResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_MSG_TIME = 0L;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Unlike msg_time in SendPrivateCallInviteResponse, this field is REQUIRED, so build() fails
     * while it is unset.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long msg_time;

    private SendPrivateGiftResponse(Builder builder) {
        this(builder.ret, builder.msg_time);
        setBuilder(builder);
    }

    /**
     * No required-field check happens here; only build() enforces that ret and msg_time are
     * present.
     */
    public SendPrivateGiftResponse(Integer ret, Long msg_time) {
        this.ret = ret;
        this.msg_time = msg_time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateGiftResponse)) {
            return false;
        }
        SendPrivateGiftResponse o = (SendPrivateGiftResponse) obj;
        return equals(ret, o.ret) && equals(msg_time, o.msg_time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 0 and msg_time 3 give 0, then 3, and 3 is cached; with both values 0
            // the result stays 0 and is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateGiftResponse> {

        public Integer ret;
        public Long msg_time;

        public Builder() {
        }

        /**
         * Copies both values plus the unknown fields from an existing message; a null message
         * leaves the builder empty.
         */
        public Builder(SendPrivateGiftResponse message) {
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
        public SendPrivateGiftResponse build() {
            // Throws when either REQUIRED field, ret or msg_time, is null.
            checkRequiredFields();
            return new SendPrivateGiftResponse(this);
        }
    }

}
