/*
 * Carries a plain-text system message for a channel as one required string, set through the
 * Builder and checked by build, then compared and hashed by that string.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SystemTextChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;


    private SystemTextChannelNotifyEventPB(Builder builder) {
        this(builder.content);
        setBuilder(builder);
    }

    /**
     * Stores content as given, with no required-field check.
     */
    public SystemTextChannelNotifyEventPB(String content) {
        this.content = content;
    }

    public static final class Builder extends Message.Builder<SystemTextChannelNotifyEventPB> {

        public String content;

        public Builder() {
        }

        /**
         * A null message gives a builder with null content.
         */
        public Builder(SystemTextChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;

            this.content = message.content;
        }

        public Builder content(String val) {
            this.content = val;
            return this;
        }

        @Override
        public SystemTextChannelNotifyEventPB build() {
            // Throws while content is null.
            checkRequiredFields();
            return new SystemTextChannelNotifyEventPB(this);
        }

    }


    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String content;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SystemTextChannelNotifyEventPB)) {
            return false;
        }
        SystemTextChannelNotifyEventPB other = (SystemTextChannelNotifyEventPB) obj;
        return equals(content, other.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Uses the string's own hash directly, so any content whose hash is 0 is recomputed on
            // each call instead of being cached.
            result = content != null ? content.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    /**
     * build does not substitute this default for a null content.
     */
    public static final String DEFAULT_CONTENT = "";
}
