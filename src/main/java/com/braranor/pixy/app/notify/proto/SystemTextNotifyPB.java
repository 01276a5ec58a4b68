/*
 * Immutable Wire protobuf message wrapping one required string, content, which the nested Builder
 * sets and checks before constructing the message. It has the same shape as SystemTextMessagePB
 * but is a distinct type, so because of the instanceof check in equals, instances of the two never
 * compare equal even with identical content.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SystemTextNotifyPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Only a published default; a message built without content has null in that field, not this
     * value.
     */
    public static final String DEFAULT_CONTENT = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String content;

    private SystemTextNotifyPB(Builder builder) {
        this(builder.content);
        setBuilder(builder);
    }

    /**
     * Performs no required-field check, so null content is possible through this path.
     */
    public SystemTextNotifyPB(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SystemTextNotifyPB)) return false;
        SystemTextNotifyPB other = (SystemTextNotifyPB) obj;
        return equals(content, other.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A zero value means not yet cached; content of null or the empty string both yield 0 and
        // are recomputed on each call.
        if (result == 0) {
            result = content != null ? content.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.SystemTextNotifyPB> {

        public String content;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.SystemTextNotifyPB message) {
            super(message);
            if (message == null) return;
            this.content = message.content;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public com.braranor.pixy.app.notify.proto.SystemTextNotifyPB build() {
            // Rejects the build with an exception when content is still null.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.SystemTextNotifyPB(this);
        }
    }
}
