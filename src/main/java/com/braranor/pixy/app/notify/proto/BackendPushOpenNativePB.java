/*
 * Holds a push payload that opens an in-app page: required strings title and content plus a
 * required INT32 page_type, as an immutable Wire message. A Builder gathers the fields, and
 * build() throws if any is null. The private constructor then copies them and the builder's
 * unknown fields. Equality compares all three fields, and the hash is computed once and cached.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class BackendPushOpenNativePB extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_CONTENT = "";
    /**
     * This default is not applied anywhere in this class, so an unset page_type is null rather
     * than 0.
     */
    public static final Integer DEFAULT_PAGE_TYPE = Integer.valueOf(0);

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String title;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String content;

    /**
     * The value is taken as is. No range or allowed set of page types is checked here.
     */
    @ProtoField(tag = 3, type = INT32, label = REQUIRED)
    public final Integer page_type;

    private BackendPushOpenNativePB(Builder builder) {
        this(builder.title, builder.content, builder.page_type);
        setBuilder(builder);
    }

    public BackendPushOpenNativePB(String title, String content, Integer page_type) {
        this.title = title;
        this.content = content;
        this.page_type = page_type;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BackendPushOpenNativePB)) return false;
        BackendPushOpenNativePB o = (BackendPushOpenNativePB) other;
        // A page_type of 0 and a null page_type are different values here, so the two messages
        // compare unequal.
        return equals(title, o.title)
                && equals(content, o.content)
                && equals(page_type, o.page_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            result = result * 37 + (content != null ? content.hashCode() : 0);
            // For example, title and content null with page_type 2 give (0 * 37 + 0) * 37 + 2 = 2.
            // If all three fields are null the result is 0, which is never cached.
            result = result * 37 + (page_type != null ? page_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BackendPushOpenNativePB> {

        public String title;
        public String content;
        public Integer page_type;

        public Builder() {
            super();
        }

        /**
         * A null message leaves every field null, so build() would fail until all three are set.
         */
        public Builder(BackendPushOpenNativePB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.content = message.content;
            this.page_type = message.page_type;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder page_type(Integer page_type) {
            this.page_type = page_type;
            return this;
        }

        @Override
        public BackendPushOpenNativePB build() {
            // Rejects a missing title, content or page_type.
            checkRequiredFields();
            return new BackendPushOpenNativePB(this);
        }
    }
}
