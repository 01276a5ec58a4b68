/*
 * Wire message carrying one required INT32 colour ID. The Builder collects the value, and build()
 * validates it before the private constructor copies it into an immutable instance. equals and
 * hashCode compare and hash only that field, and the hash is cached in the inherited hashCode
 * slot.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 赞某人消息
 */

public final class LikeChannelMessagePB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_COLOR_ID = 0;

    /**
    * 颜色ID
    */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer color_id;

    private LikeChannelMessagePB(Builder builder) {
        this(builder.color_id);
        setBuilder(builder);
    }

    public LikeChannelMessagePB(Integer color_id) {
        this.color_id = color_id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LikeChannelMessagePB)) return false;
        LikeChannelMessagePB other = (LikeChannelMessagePB) o;
        return equals(color_id, other.color_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For color_id 5 this yields 5. A result of 0 (color_id 0 or null) is never cached, so
            // it is recomputed on each call.
            result = color_id != null ? color_id.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LikeChannelMessagePB> {

        public Integer color_id;

        public Builder() {
        }

        public Builder(LikeChannelMessagePB message) {
            super(message);
            if (message == null) return;
            this.color_id = message.color_id;
        }

        /**
        * 颜色ID
        */
        public Builder color_id(Integer color_id) {
            this.color_id = color_id;
            return this;
        }

        @Override
        public LikeChannelMessagePB build() {
            // Throws when color_id is still null, since the field is labelled REQUIRED, so set it
            // before calling build.
            checkRequiredFields();
            return new LikeChannelMessagePB(this);
        }
    }

}
