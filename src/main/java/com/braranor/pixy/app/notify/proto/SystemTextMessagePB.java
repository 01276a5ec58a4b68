/*
 * Immutable Wire protobuf message holding a single required text field, content, with a Builder
 * that sets it and validates it on build. Equality and hashing depend on content alone, and null
 * content hashes as 0.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SystemTextMessagePB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Not applied by either constructor; a missing content stays null.
     */
    public static final String DEFAULT_CONTENT = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String content;

    private SystemTextMessagePB(Builder builder) {
        this(builder.content);
        setBuilder(builder);
    }

    /**
     * Unlike Builder.build, this constructor accepts null content without complaint.
     */
    public SystemTextMessagePB(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SystemTextMessagePB)) return false;
        SystemTextMessagePB other = (SystemTextMessagePB) obj;
        return equals(content, other.content);
    }

    @Override
    public int hashCode() {
        // Cached after the first computation; the empty string also hashes to 0, so its hash is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = content != null ? content.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.SystemTextMessagePB> {

        public String content;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.SystemTextMessagePB message) {
            super(message);
            if (message == null) return;
            this.content = message.content;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public com.braranor.pixy.app.notify.proto.SystemTextMessagePB build() {
            // Throws when content is null; an empty string passes because only null counts as
            // missing.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.SystemTextMessagePB(this);
        }
    }
}
