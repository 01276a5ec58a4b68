/*
 * Holds a push payload that points at a web page: four required strings, title, content, url and
 * url_title, in an immutable Wire message. A Builder gathers them, and build() throws if any of
 * the four is null before the private constructor copies them and the builder's unknown fields.
 * Equality compares all four strings null-safely. The hash combines them in tag order and is
 * cached after first use.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * H5
 */
public final class BackendPushOpenH5PB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * None of these defaults is applied by the constructors, so a string left unset stays null
     * rather than becoming the default.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_CONTENT = "";
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_URL_TITLE = "";

    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String title;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String content;

    /**
     * The url is kept exactly as given. Nothing here checks its format.
     */
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String url;

    @ProtoField(tag = 4, type = STRING, label = REQUIRED)
    public final String url_title;

    private BackendPushOpenH5PB(Builder builder) {
        this(builder.title, builder.content, builder.url, builder.url_title);
        setBuilder(builder);
    }

    /**
     * No required-field check runs here, unlike build(), so any of the four strings may be null.
     */
    public BackendPushOpenH5PB(String title, String content, String url, String url_title) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.url_title = url_title;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BackendPushOpenH5PB)) return false;
        BackendPushOpenH5PB o = (BackendPushOpenH5PB) other;
        // All four fields must match. Two messages with the same url but different url_title are
        // unequal.
        return equals(title, o.title)
                && equals(content, o.content)
                && equals(url, o.url)
                && equals(url_title, o.url_title);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            result = result * 37 + (content != null ? content.hashCode() : 0);
            // The hash is built up in tag order. For example, with only url "a" set, the result is
            // ((0 * 37 + 0) * 37 + 97) * 37 + 0 = 3589.
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (url_title != null ? url_title.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BackendPushOpenH5PB> {

        public String title;
        public String content;
        public String url;
        public String url_title;

        public Builder() {
            super();
        }

        /**
         * A null message gives an empty builder. Otherwise the four strings and the unknown fields
         * are copied.
         */
        public Builder(BackendPushOpenH5PB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.content = message.content;
            this.url = message.url;
            this.url_title = message.url_title;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder url_title(String url_title) {
            this.url_title = url_title;
            return this;
        }

        @Override
        public BackendPushOpenH5PB build() {
            // Throws if any of title, content, url or url_title is still null.
            checkRequiredFields();
            return new BackendPushOpenH5PB(this);
        }
    }
}
