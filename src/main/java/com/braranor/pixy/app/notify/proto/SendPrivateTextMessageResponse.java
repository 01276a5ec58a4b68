/*
 * Immutable Wire protobuf message carrying two required numbers, ret and msg_time, with a Builder
 * that collects field values and validates them before constructing the message. Instances come
 * either from the public constructor, which checks nothing, or from Builder.build, which rejects a
 * message whose required fields are still null. Equality and hashing compare both fields by value,
 * with two nulls counting as equal.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPrivateTextMessageResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults are only published here; neither constructor substitutes them, so an unset field
     * stays null rather than 0.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_MSG_TIME = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long msg_time;

    private SendPrivateTextMessageResponse(Builder builder) {
        this(builder.ret, builder.msg_time);
        // Copying the builder's state after the fields are assigned carries any unknown fields the
        // builder holds into the message.
        setBuilder(builder);
    }

    public SendPrivateTextMessageResponse(Integer ret, Long msg_time) {
        this.ret = ret;
        this.msg_time = msg_time;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SendPrivateTextMessageResponse)) return false;
        SendPrivateTextMessageResponse other = (SendPrivateTextMessageResponse) obj;
        return equals(ret, other.ret)
                && equals(msg_time, other.msg_time);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; a computed value of 0 looks the same as "not
        // computed yet" and is recalculated on every call. Example: ret=1 and msg_time=5 give
        // 1*37+5 = 42.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse> {

        public Integer ret;
        public Long msg_time;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse message) {
            super(message);
            if (message == null) return;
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

        public com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse build() {
            // Throws when ret or msg_time is null, since both are REQUIRED.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse(this);
        }
    }
}
