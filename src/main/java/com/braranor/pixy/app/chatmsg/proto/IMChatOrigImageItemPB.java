/*
 * Describes an image attachment as an immutable Wire protobuf message with nine optional fields.
 * They extend the fields of IMChatImageItemPB with an origimg URL, width and height in tags 6 to
 * 8, and move thumb_bytes to tag 9. Since no field is REQUIRED, Builder.build() hands the builder
 * straight to the private constructor with no check. equals compares all nine fields null-safely.
 * hashCode folds them in tag order with multiplier 37 and caches the result in the inherited
 * hashCode field.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class IMChatOrigImageItemPB extends Message {

    /**
     * No constructor applies these defaults. Unset fields remain null, and callers must fall back
     * on the matching constant.
     */
    public static final Long       DEFAULT_FILESIZE = Long.valueOf(0L);
    public static final String     DEFAULT_IMGPREVURL = "";
    public static final String     DEFAULT_IMGURL = "";
    public static final Integer    DEFAULT_IMGWIDTH = Integer.valueOf(0);
    public static final Integer    DEFAULT_IMGHEIGHT = Integer.valueOf(0);
    public static final String     DEFAULT_ORIGIMGURL = "";
    public static final Integer    DEFAULT_ORIGIMGWIDTH = Integer.valueOf(0);
    public static final Integer    DEFAULT_ORIGIMGHEIGHT = Integer.valueOf(0);
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;
    private static final long      serialVersionUID = 0L;

    /**
     * filesize is UINT64 held in a signed Long, so a value above Long.MAX_VALUE reads back
     * negative.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long       filesize;
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String     imgprevurl;
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String     imgurl;
    /**
     * UINT32 values above Integer.MAX_VALUE read back negative here; for example, 3,000,000,000
     * becomes -1,294,967,296. This applies to all four width and height fields.
     */
    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer    imgwidth;
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer    imgheight;
    /**
     * Tags 6 to 8 carry the origimg fields, while IMChatImageItemPB uses tag 6 for thumb_bytes.
     * Tags, not names, identify values on the wire, so renumbering any of these changes how
     * encoded data is read.
     */
    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String     origimgurl;
    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer    origimgwidth;
    @ProtoField(tag = 8, type = Datatype.UINT32)
    public final Integer    origimgheight;
    /**
     * Thumbnail bytes sit at tag 9, after the three origimg fields.
     */
    @ProtoField(tag = 9, type = Datatype.BYTES)
    public final ByteString thumb_bytes;

    /**
     * After the nine values are copied, setBuilder carries over the builder's unknown fields.
     */
    private IMChatOrigImageItemPB(final Builder builder) {
        this(builder.filesize, builder.imgprevurl, builder.imgurl, builder.imgwidth, builder.imgheight, builder.origimgurl,
             builder.origimgwidth, builder.origimgheight, builder.thumb_bytes);
        setBuilder(builder);
    }

    /**
     * Parameter order matches tag order. The four width and height arguments are all Integer, so
     * the compiler will not catch a swapped pair; the named Builder setters avoid that.
     */
    public IMChatOrigImageItemPB(final Long filesize, final String imgprevurl, final String imgurl, final Integer imgwidth,
                                 final Integer imgheight, final String origimgurl, final Integer origimgwidth,
                                 final Integer origimgheight, final ByteString thumb_bytes) {
        super();
        this.filesize = filesize;
        this.imgprevurl = imgprevurl;
        this.imgurl = imgurl;
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
        this.origimgurl = origimgurl;
        this.origimgwidth = origimgwidth;
        this.origimgheight = origimgheight;
        this.thumb_bytes = thumb_bytes;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // The class is final, so instanceof here is an exact-type test and equals stays symmetric.
        if (!(obj instanceof IMChatOrigImageItemPB)) {
            return false;
        }
        final IMChatOrigImageItemPB that = (IMChatOrigImageItemPB) obj;
        return this.equals(this.filesize, that.filesize) && this.equals(this.imgprevurl, that.imgprevurl)
               && this.equals(this.imgurl, that.imgurl) && this.equals(this.imgwidth, that.imgwidth)
               && this.equals(this.imgheight, that.imgheight) && this.equals(this.origimgurl, that.origimgurl)
               && this.equals(this.origimgwidth, that.origimgwidth) && this.equals(this.origimgheight, that.origimgheight)
               && this.equals(this.thumb_bytes, that.thumb_bytes);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Zero means "uncached", so an all-null message returns 0 and recomputes each time.
        // Example: with only origimgwidth 2 and origimgheight 3 set, the earlier terms stay 0,
        // then 2, then 2*37+3 = 77, then 77*37+0 = 2849 after thumb_bytes. Swapping the two gives
        // 113*37 = 4181.
        if (hashCode == 0) {
            hashCode = (((((((((this.filesize != null) ? this.filesize.hashCode() : 0) * 37
                              + ((this.imgprevurl != null) ? this.imgprevurl.hashCode() : 0)) * 37
                             + ((this.imgurl != null) ? this.imgurl.hashCode() : 0)) * 37
                            + ((this.imgwidth != null) ? this.imgwidth.hashCode() : 0)) * 37
                           + ((this.imgheight != null) ? this.imgheight.hashCode() : 0)) * 37
                          + ((this.origimgurl != null) ? this.origimgurl.hashCode() : 0)) * 37
                         + ((this.origimgwidth != null) ? this.origimgwidth.hashCode() : 0)) * 37
                        + ((this.origimgheight != null) ? this.origimgheight.hashCode() : 0)) * 37
                       + ((this.thumb_bytes != null) ? this.thumb_bytes.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<IMChatOrigImageItemPB> {

        public Long       filesize;
        public String     imgprevurl;
        public String     imgurl;
        public Integer    imgwidth;
        public Integer    imgheight;
        public String     origimgurl;
        public Integer    origimgwidth;
        public Integer    origimgheight;
        public ByteString thumb_bytes;

        public Builder() {}

        /**
         * Copies every field from an existing message so a variant can be built by changing a few.
         * A null source leaves all nine null.
         */
        public Builder(final IMChatOrigImageItemPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.filesize = message.filesize;
            this.imgprevurl = message.imgprevurl;
            this.imgurl = message.imgurl;
            this.imgwidth = message.imgwidth;
            this.imgheight = message.imgheight;
            this.origimgurl = message.origimgurl;
            this.origimgwidth = message.origimgwidth;
            this.origimgheight = message.origimgheight;
            this.thumb_bytes = message.thumb_bytes;
        }

        @Override
        public IMChatOrigImageItemPB build() {
            // No field is REQUIRED, so any combination builds, all-null included.
            return new IMChatOrigImageItemPB(this);
        }

        /**
         * Each setter returns this so calls chain. The public fields may also be set directly
         * before build().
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

        public Builder origimgheight(final Integer origimgheight) {
            this.origimgheight = origimgheight;
            return this;
        }

        public Builder origimgurl(final String origimgurl) {
            this.origimgurl = origimgurl;
            return this;
        }

        public Builder origimgwidth(final Integer origimgwidth) {
            this.origimgwidth = origimgwidth;
            return this;
        }

        /**
         * The ByteString is stored as given, and the built message keeps the same immutable
         * instance.
         */
        public Builder thumb_bytes(final ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }
    }
}
