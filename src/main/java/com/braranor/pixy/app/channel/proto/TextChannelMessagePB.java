/*
 * Holds one text message sent in a channel: the raw content, plus an optional user id and display
 * name that the text is addressed to. A message is made either through the public constructor or
 * through Builder. Builder's build() checks that the required content is set, then passes its
 * fields to the private constructor. Equality and hashing cover all three fields, and the hash is
 * cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 频道原始消息数据
 */
public final class TextChannelMessagePB extends Message {

    public static final String DEFAULT_CONTENT = "";
    public static final Long DEFAULT_AT_UID = 0L;
    public static final String DEFAULT_AT_NAME = "";

    private static final long serialVersionUID = 0L;

    /**
     * 文本消息原始内容
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String content;

    /**
     * at to uid
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long at_uid;

    /**
     * at to display name
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String at_name;

    /**
     * On the builder path the public constructor assigns the fields first, and only then does
     * setBuilder hand the builder to the Message base.
     */
    private TextChannelMessagePB(Builder builder) {
        this(builder.content, builder.at_uid, builder.at_name);
        setBuilder(builder);
    }

    public TextChannelMessagePB(String content, Long at_uid, String at_name) {
        this.content = content;
        this.at_uid = at_uid;
        this.at_name = at_name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TextChannelMessagePB)) return false;
        TextChannelMessagePB other = (TextChannelMessagePB) obj;
        return equals(content, other.content)
                && equals(at_uid, other.at_uid)
                && equals(at_name, other.at_name)
                ;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not yet computed", so a message whose fields hash to 0 is
        // recomputed on every call. Example: content null, at_uid 2L and at_name null give 0, then
        // 0*37+2 = 2, then 2*37+0 = 74.
        int result = hashCode;
        if (result == 0) {
            result = content != null ? content.hashCode() : 0;
            result = result * 37 + (at_uid != null ? at_uid.hashCode() : 0);
            result = result * 37 + (at_name != null ? at_name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TextChannelMessagePB> {
        public String content;
        public Long at_uid;
        public String at_name;

        public Builder() {
            super();
        }

        public Builder(TextChannelMessagePB message) {
            super(message);
            if (message == null) return;
            this.content = message.content;
            this.at_uid = message.at_uid;
            this.at_name = message.at_name;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder at_uid(Long at_uid) {
            this.at_uid = at_uid;
            return this;
        }

        public Builder at_name(String at_name) {
            this.at_name = at_name;
            return this;
        }

        @Override
        public TextChannelMessagePB build() {
            // Throws if content, the only REQUIRED field, is still null. at_uid and at_name may
            // stay unset.
            checkRequiredFields();
            return new TextChannelMessagePB(this);
        }
    }
}
