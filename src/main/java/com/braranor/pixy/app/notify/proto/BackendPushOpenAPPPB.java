/*
 * Holds a push payload with two required strings, title and content, as an immutable Wire message.
 * Builder collects them, and build() checks that neither is null before calling the private
 * constructor. That constructor also keeps the builder's unknown fields. Equality and the cached
 * hash depend on both strings in declaration order.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BackendPushOpenAPPPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not applied by either constructor, so an unset title or content stays
     * null.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_CONTENT = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String title;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String content;

    private BackendPushOpenAPPPB(Builder builder) {
        this(builder.title, builder.content);
        setBuilder(builder);
    }

    public BackendPushOpenAPPPB(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BackendPushOpenAPPPB)) return false;
        BackendPushOpenAPPPB o = (BackendPushOpenAPPPB) other;
        // The comparison is field by field and null-safe, so two instances with the same title and
        // a null content are equal.
        return equals(title, o.title)
                && equals(content, o.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            // For example, title "a" with content null gives 97 * 37 + 0 = 3589.
            result = result * 37 + (content != null ? content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BackendPushOpenAPPPB> {

        public String title;
        public String content;

        public Builder() {
            super();
        }

        /**
         * A null message leaves both fields null. Note that build() would then fail until both are
         * set.
         */
        public Builder(BackendPushOpenAPPPB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.content = message.content;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public BackendPushOpenAPPPB build() {
            // Rejects the builder if title or content is null.
            checkRequiredFields();
            return new BackendPushOpenAPPPB(this);
        }
    }
}
