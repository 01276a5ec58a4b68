/*
 * Holds the title-and-content push payload together with a required nested ChannelInfoPB, as an
 * immutable Wire message. A Builder gathers the three fields, and build() refuses to create the
 * message if any of them is null. Equality and the lazily cached hash take in the nested message
 * through its own equals and hashCode. The public constructor bypasses the required checks.
 */
package com.braranor.pixy.app.notify.proto;

import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 频道
 */
public final class BackendPushOpenChannelPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * No default exists for channel_info, and these string defaults are never applied here, so
     * unset fields stay null.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_CONTENT = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String title;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String content;

    /**
     * Because no datatype is given, Wire treats this as a nested message of the declared class.
     * Being REQUIRED, a null channel_info makes build() throw.
     */
    @ProtoField(tag = 3, label = REQUIRED)
    public final ChannelInfoPB channel_info;

    private BackendPushOpenChannelPB(Builder builder) {
        this(builder.title, builder.content, builder.channel_info);
        setBuilder(builder);
    }

    public BackendPushOpenChannelPB(String title, String content, ChannelInfoPB channel_info) {
        this.title = title;
        this.content = content;
        this.channel_info = channel_info;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BackendPushOpenChannelPB)) return false;
        BackendPushOpenChannelPB o = (BackendPushOpenChannelPB) other;
        // The channel_info comparison delegates to ChannelInfoPB's equals, so nested field
        // differences make the messages unequal.
        return equals(title, o.title)
                && equals(content, o.content)
                && equals(channel_info, o.channel_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            result = result * 37 + (content != null ? content.hashCode() : 0);
            // The nested message's own hash is folded in as the third term. For example, with
            // title and content null, the result equals channel_info.hashCode().
            result = result * 37 + (channel_info != null ? channel_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BackendPushOpenChannelPB> {

        public String title;
        public String content;
        public ChannelInfoPB channel_info;

        public Builder() {
            super();
        }

        /**
         * The fields are assigned by reference, so the new builder shares the same ChannelInfoPB
         * instance as the source message.
         */
        public Builder(BackendPushOpenChannelPB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.content = message.content;
            this.channel_info = message.channel_info;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder channel_info(ChannelInfoPB channel_info) {
            this.channel_info = channel_info;
            return this;
        }

        @Override
        public BackendPushOpenChannelPB build() {
            // Checks title, content and channel_info, all marked REQUIRED, before building.
            checkRequiredFields();
            return new BackendPushOpenChannelPB(this);
        }
    }
}
