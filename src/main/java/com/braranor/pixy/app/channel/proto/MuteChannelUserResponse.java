/*
 * Wire response to a mute request, holding only a required INT32 return code. The Builder collects
 * the code and build() checks that it is set. equals and hashCode depend on that value alone.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 频道禁言返回
 */

public final class MuteChannelUserResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
    * 返回码
    */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * Private path used by build(). It forwards to the public constructor, then registers the
     * builder with the base class.
     */
    private MuteChannelUserResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public MuteChannelUserResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MuteChannelUserResponse)) return false;
        MuteChannelUserResponse other = (MuteChannelUserResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is the code itself, so ret 0 or null yields 0. Because 0 marks an empty
            // cache, that hash is recomputed each time.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MuteChannelUserResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(MuteChannelUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        /**
        * 返回码
        */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public MuteChannelUserResponse build() {
            // Rejects a builder whose ret is still null.
            checkRequiredFields();
            return new MuteChannelUserResponse(this);
        }
    }

}
