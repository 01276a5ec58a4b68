/*
 * Describes one image attachment as an immutable Wire protobuf message: file size, two URL
 * strings, pixel width and height, and inline thumbnail bytes. All six fields are optional, so
 * Builder.build() goes straight to the private constructor without a required-field check. The
 * public constructor stores whatever it is given, nulls included. equals compares every field
 * null-safely, and hashCode folds the fields in declaration order with multiplier 37, caching the
 * result in the inherited hashCode field.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class IMChatImageItemPB extends Message {

    /**
     * Neither constructor stores these defaults. An unset field stays null, and callers must fall
     * back on the matching DEFAULT_ constant.
     */
    public static final Long       DEFAULT_FILESIZE = Long.valueOf(0L);
    public static final String     DEFAULT_IMGPREVURL = "";
    public static final String     DEFAULT_IMGURL = "";
    public static final Integer    DEFAULT_IMGWIDTH = Integer.valueOf(0);
    public static final Integer    DEFAULT_IMGHEIGHT = Integer.valueOf(0);
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;
    private static final long      serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long       filesize;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String     imgprevurl;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String     imgurl;
    /**
     * A UINT32 held in a signed Integer: a width of 3,000,000,000 comes back as -1,294,967,296.
     * The same holds for imgheight.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer    imgwidth;
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer    imgheight;
    /**
     * ByteString is immutable, so the message keeps the builder's instance as is. Its equality and
     * hash go by content, not identity.
     */
    @ProtoField(tag = 6, type = Datatype.BYTES)
    public final ByteString thumb_bytes;

    /**
     * After the six values are copied, setBuilder brings the builder's unknown fields along.
     */
    private IMChatImageItemPB(final Builder builder) {
        this(builder.filesize, builder.imgprevurl, builder.imgurl, builder.imgwidth, builder.imgheight, builder.thumb_bytes);
        setBuilder(builder);
    }

    public IMChatImageItemPB(final Long filesize, final String imgprevurl, final String imgurl, final Integer imgwidth,
                             final Integer imgheight, final ByteString thumb_bytes) {
        super();
        this.filesize = filesize;
        this.imgprevurl = imgprevurl;
        this.imgurl = imgurl;
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
        this.thumb_bytes = thumb_bytes;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // The class is final, so this instanceof test matches only this exact type and equals
        // stays symmetric.
        if (!(obj instanceof IMChatImageItemPB)) {
            return false;
        }
        final IMChatImageItemPB that = (IMChatImageItemPB) obj;
        return this.equals(this.filesize, that.filesize) && this.equals(this.imgprevurl, that.imgprevurl)
               && this.equals(this.imgurl, that.imgurl) && this.equals(this.imgwidth, that.imgwidth)
               && this.equals(this.imgheight, that.imgheight) && this.equals(this.thumb_bytes, that.thumb_bytes);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // A zero result cannot be told apart from "not cached", so it is recomputed on each call;
        // an all-null message always hashes to 0. Field order matters: with only imgwidth 2 and
        // imgheight 3 set, the hash is (2*37+3)*37 = 2849. Swapped, it becomes (3*37+2)*37 = 4181.
        if (hashCode == 0) {
            hashCode = ((((((this.filesize != null) ? this.filesize.hashCode() : 0) * 37
                           + ((this.imgprevurl != null) ? this.imgprevurl.hashCode() : 0)) * 37
                          + ((this.imgurl != null) ? this.imgurl.hashCode() : 0)) * 37
                         + ((this.imgwidth != null) ? this.imgwidth.hashCode() : 0)) * 37
                        + ((this.imgheight != null) ? this.imgheight.hashCode() : 0)) * 37
                       + ((this.thumb_bytes != null) ? this.thumb_bytes.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<IMChatImageItemPB> {

        public Long       filesize;
        public String     imgprevurl;
        public String     imgurl;
        public Integer    imgwidth;
        public Integer    imgheight;
        public ByteString thumb_bytes;

        public Builder() {}

        /**
         * Starts from an existing message so a caller can change a few fields and build a new one.
         * A null message leaves every field null.
         */
        public Builder(final IMChatImageItemPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.filesize = message.filesize;
            this.imgprevurl = message.imgprevurl;
            this.imgurl = message.imgurl;
            this.imgwidth = message.imgwidth;
            this.imgheight = message.imgheight;
            this.thumb_bytes = message.thumb_bytes;
        }

        @Override
        public IMChatImageItemPB build() {
            // This builds even when every field is null, since no field is REQUIRED.
            return new IMChatImageItemPB(this);
        }

        /**
         * Setters return this so calls can chain. The public fields can also be assigned directly.
         */
        public Builder filesize(final Long filesize) {
            this.filesize = filesize;
            return this;
        }

        public Builder imgheight(final Integer imgheight) {
            this.imgheight = imgheight;
            return this;
        }

        public Builder imgprevurl(final String imgprevurl) {
            this.imgprevurl = imgprevurl;
            return this;
        }

        public Builder imgurl(final String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        public Builder imgwidth(final Integer imgwidth) {
            this.imgwidth = imgwidth;
            return this;
        }

        public Builder thumb_bytes(final ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }
    }
}
