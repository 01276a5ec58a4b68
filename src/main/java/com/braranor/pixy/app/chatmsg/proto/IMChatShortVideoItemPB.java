/*
 * Holds a short-video chat item as an immutable Wire protobuf message: size, video link, play
 * duration, video kind, image link and inline thumbnail bytes. Callers set fields on the Builder
 * and call build(), which passes the builder to the private constructor, and that constructor
 * copies the six fields into final fields. equals and hashCode both use all six, and hashCode
 * caches its result.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class IMChatShortVideoItemPB extends Message {

    /**
     * None of these is applied by the constructor; a field left unset on the builder stays null,
     * not 0, empty or ByteString.EMPTY.
     */
    public static final Long DEFAULT_VIDEOSIZE = 0L;
    public static final String DEFAULT_VIDEOURL = "";
    public static final Integer DEFAULT_PLAYDURATION = 0;
    public static final Integer DEFAULT_VIDEOTYPE = 0;
    public static final String DEFAULT_IMGURL = "";
    public static final ByteString DEFAULT_THUMB_BYTES = ByteString.EMPTY;

    /**
     * uint64 is held in a signed Long, so sizes of 2^63 or more read back negative.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long videosize;

    @ProtoField(tag = 2, type = STRING)
    public final String videourl;

    /**
     * Plain signed int32, so negative values pass through unchanged.
     */
    @ProtoField(tag = 3, type = INT32)
    public final Integer playduration;

    @ProtoField(tag = 4, type = INT32)
    public final Integer videotype;

    @ProtoField(tag = 5, type = STRING)
    public final String imgurl;

    /**
     * okio ByteString compares by content, so two thumbnails with the same bytes count as equal.
     */
    @ProtoField(tag = 6, type = BYTES)
    public final ByteString thumb_bytes;

    private static final long serialVersionUID = 0L;

    /**
     * setBuilder must follow this(...), which Java places first, so it sees a message whose fields
     * are all assigned.
     */
    private IMChatShortVideoItemPB(Builder builder) {
        this(builder.videosize, builder.videourl, builder.playduration, builder.videotype, builder.imgurl, builder.thumb_bytes);
        setBuilder(builder);
    }

    public IMChatShortVideoItemPB(Long videosize, String videourl, Integer playduration, Integer videotype, String imgurl, ByteString thumb_bytes) {
        this.videosize = videosize;
        this.videourl = videourl;
        this.playduration = playduration;
        this.videotype = videotype;
        this.imgurl = imgurl;
        this.thumb_bytes = thumb_bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IMChatShortVideoItemPB)) return false;
        IMChatShortVideoItemPB other = (IMChatShortVideoItemPB) o;
        // Each field is compared in turn with the base class helper, where null matches null. The
        // first mismatch ends the check.
        return equals(videosize, other.videosize)
                && equals(videourl, other.videourl)
                && equals(playduration, other.playduration)
                && equals(videotype, other.videotype)
                && equals(imgurl, other.imgurl)
                && equals(thumb_bytes, other.thumb_bytes);
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed. The fields are final, so the cached value cannot go
        // stale.
        int result = hashCode;
        if (result == 0) {
            // Null fields add 0. Example: videosize 2 and videotype 1 with the rest null give
            // ((2*37)*37+1)*37*37 = 187416926, reached through the running multiply by 37.
            result = videosize != null ? videosize.hashCode() : 0;
            result = result * 37 + (videourl != null ? videourl.hashCode() : 0);
            result = result * 37 + (playduration != null ? playduration.hashCode() : 0);
            result = result * 37 + (videotype != null ? videotype.hashCode() : 0);
            result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
            result = result * 37 + (thumb_bytes != null ? thumb_bytes.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IMChatShortVideoItemPB> {

        public Long videosize;
        public String videourl;
        public Integer playduration;
        public Integer videotype;
        public String imgurl;
        public ByteString thumb_bytes;

        public Builder() {
            super();
        }

        /**
         * Copies each field of an existing message so that it can be edited and rebuilt; a null
         * message leaves the builder empty.
         */
        public Builder(IMChatShortVideoItemPB message) {
            super(message);
            if (message == null) return;
            this.videosize = message.videosize;
            this.videourl = message.videourl;
            this.playduration = message.playduration;
            this.videotype = message.videotype;
            this.imgurl = message.imgurl;
            this.thumb_bytes = message.thumb_bytes;
        }

        public Builder videosize(Long videosize) {
            this.videosize = videosize;
            return this;
        }

        public Builder videourl(String videourl) {
            this.videourl = videourl;
            return this;
        }

        public Builder playduration(Integer playduration) {
            this.playduration = playduration;
            return this;
        }

        public Builder videotype(Integer videotype) {
            this.videotype = videotype;
            return this;
        }

        public Builder imgurl(String imgurl) {
            this.imgurl = imgurl;
            return this;
        }

        public Builder thumb_bytes(ByteString thumb_bytes) {
            this.thumb_bytes = thumb_bytes;
            return this;
        }

        @Override
        public IMChatShortVideoItemPB build() {
            // No field is REQUIRED, so build skips checkRequiredFields and accepts an empty
            // builder.
            return new IMChatShortVideoItemPB(this);
        }
    }
}
