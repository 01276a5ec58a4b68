/*
 * Holds one rich-media chat item as an immutable Wire protobuf message: a required title plus
 * optional image link, description, link, link kind and image size. Callers fill a Builder through
 * chained setters, then build() checks the required field and passes the builder to the private
 * constructor. equals and hashCode both cover the seven declared fields, and hashCode caches its
 * result.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;

public final class IMChatRichMediaItemPB extends Message {

    /**
     * The constructor never substitutes these defaults, so a field left unset on the builder stays
     * null in the message.
     */
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_IMGURL = "";
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_URL = "";
    public static final Integer DEFAULT_URLTYPE = 0;
    public static final Integer DEFAULT_IMGWIDTH = 0;
    public static final Integer DEFAULT_IMGHEIGHT = 0;

    /**
     * Marked REQUIRED, so build() fails while title is null; every other field is optional.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = STRING)
    public final String title;

    @ProtoField(tag = 2, type = STRING)
    public final String imgurl;

    @ProtoField(tag = 3, type = STRING)
    public final String desc;

    @ProtoField(tag = 4, type = STRING)
    public final String url;

    /**
     * uint32 on the wire is held in a signed Integer, so a value of 2^31 or more reads back
     * negative in Java.
     */
    @ProtoField(tag = 5, type = UINT32)
    public final Integer urltype;

    @ProtoField(tag = 6, type = UINT32)
    public final Integer imgWidth;

    @ProtoField(tag = 7, type = UINT32)
    public final Integer imgHeight;

    private static final long serialVersionUID = 0L;

    /**
     * Java requires this(...) to come first, so setBuilder runs only after every field is
     * assigned; it lets the Message base take over builder state beyond the declared fields.
     */
    private IMChatRichMediaItemPB(Builder builder) {
        this(builder.title, builder.imgurl, builder.desc, builder.url, builder.urltype, builder.imgWidth, builder.imgHeight);
        setBuilder(builder);
    }

    /**
     * Direct construction skips build() and its required-field check, so title can be null here.
     */
    public IMChatRichMediaItemPB(String title, String imgurl, String desc, String url, Integer urltype, Integer imgWidth, Integer imgHeight) {
        this.title = title;
        this.imgurl = imgurl;
        this.desc = desc;
        this.url = url;
        this.urltype = urltype;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatRichMediaItemPB)) return false;
        IMChatRichMediaItemPB other = (IMChatRichMediaItemPB) o;
        // Only the declared fields are compared, each with the base class's pairwise equals, where
        // null matches null.
        return equals(title, other.title)
                && equals(imgurl, other.imgurl)
                && equals(desc, other.desc)
                && equals(url, other.url)
                && equals(urltype, other.urltype)
                && equals(imgWidth, other.imgWidth)
                && equals(imgHeight, other.imgHeight);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed. The fields are final, so a cached value stays valid, but a
        // message whose real hash is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = title != null ? title.hashCode() : 0;
            // Each step multiplies the running value by 37 and adds the next hash, with null
            // adding 0 and int overflow wrapping. Example: imgWidth 2, imgHeight 3 and the rest
            // null give 2*37+3 = 77.
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (desc != null ? desc.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (urltype != null ? urltype.hashCode() : 0);
            result = result * 37 + (imgWidth != null ? imgWidth.hashCode() : 0);
            result = result * 37 + (imgHeight != null ? imgHeight.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatRichMediaItemPB> {

        public String title;
        public String imgurl;
        public String desc;
        public String url;
        public Integer urltype;
        public Integer imgWidth;
        public Integer imgHeight;

        public Builder() {
            super();
        }

        /**
         * Seeds the builder from an existing message for editing; a null message leaves every
         * field null.
         */
        public Builder(IMChatRichMediaItemPB message) {
            super(message);
            if (message == null) return;
            this.title = message.title;
            this.imgurl = message.imgurl;
            this.desc = message.desc;
            this.url = message.url;
            this.urltype = message.urltype;
            this.imgWidth = message.imgWidth;
            this.imgHeight = message.imgHeight;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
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

        public Builder urltype(Integer urltype) {
            this.urltype = urltype;
            return this;
        }

        public Builder imgWidth(Integer imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public Builder imgHeight(Integer imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        @Override
        public IMChatRichMediaItemPB build() {
            // Wire's checkRequiredFields throws when a REQUIRED field, here only title, is null,
            // so an item with no title is never built.
            checkRequiredFields();
            return new IMChatRichMediaItemPB(this);
        }
    }
}
