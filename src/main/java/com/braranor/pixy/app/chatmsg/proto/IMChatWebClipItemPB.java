/*
 * Holds a web-clip chat item as an immutable Wire protobuf message with four optional strings:
 * title, description, link and image link. Callers fill the Builder, and build() passes it to the
 * private constructor, which assigns the final fields. equals and hashCode cover all four strings,
 * and hashCode caches its result.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

public final class IMChatWebClipItemPB extends Message {

    /**
     * The constructor never falls back to these; an unset string stays null.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_IMGURL = "";

    @ProtoField(tag = 1, type = STRING)
    public final String title;

    @ProtoField(tag = 2, type = STRING)
    public final String desc;

    @ProtoField(tag = 3, type = STRING)
    public final String url;

    @ProtoField(tag = 4, type = STRING)
    public final String imgurl;

    private static final long serialVersionUID = 0L;

    private IMChatWebClipItemPB(Builder builder) {
        this(builder.title, builder.desc, builder.url, builder.imgurl);
        setBuilder(builder);
    }

    public IMChatWebClipItemPB(String title, String desc, String url, String imgurl) {
        this.title = title;
        this.desc = desc;
        this.url = url;
        this.imgurl = imgurl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatWebClipItemPB)) return false;
        IMChatWebClipItemPB other = (IMChatWebClipItemPB) o;
        // Fields are compared in declaration order with the base class helper, where null equals
        // null.
        return equals(title, other.title)
                && equals(desc, other.desc)
                && equals(url, other.url)
                && equals(imgurl, other.imgurl);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // 0 means not yet computed. Example: title "a" alone gives 97*37*37*37 = 4914541, and
            // nulls add 0 at each step.
            result = title != null ? title.hashCode() : 0;
            result = result * 37 + (desc != null ? desc.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatWebClipItemPB> {

        public String title;
        public String desc;
        public String url;
        public String imgurl;

        public Builder() {
            super();
        }

        /**
         * Copies the four strings of an existing message for editing; a null message leaves them
         * null.
         */
        public Builder(IMChatWebClipItemPB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.desc = message.desc;
            this.url = message.url;
            this.imgurl = message.imgurl;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        @Override
        public IMChatWebClipItemPB build() {
            // No field is REQUIRED, so build performs no check and an empty builder is accepted.
            return new IMChatWebClipItemPB(this);
        }
    }
}
