/*
 * Immutable Wire protobuf message for one banner entry: an id, title, picture URL, integer type,
 * channel id, video id and link URL, all optional. A message comes either from the public
 * constructor or from Builder, whose build passes every field to the private constructor. equals
 * and hashCode compare and combine the same seven fields in tag order. Fields left unset stay
 * null; they do not take the DEFAULT_ values.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class BannerNewPB extends Message {

    /**
     * Default values for the optional fields. No constructor here applies them, so code that reads
     * a null field has to substitute the matching constant itself.
     */
    public static final Long    DEFAULT_BANNER_ID = 0L;
    public static final String  DEFAULT_TITLE     = "";
    public static final String  DEFAULT_PIC_URL   = "";
    public static final Integer DEFAULT_TYPE      = 0;
    public static final String  DEFAULT_CHANNEL_ID = "";
    public static final Long    DEFAULT_VID       = 0L;
    public static final String  DEFAULT_LINK_URL  = "";

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers are each field's identity on the wire and must not change or be reused. UINT64
     * is held in a signed Long, so values above Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long banner_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String title;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String pic_url;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String channel_id;

    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long vid;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String link_url;

    /**
     * Stores the arguments as given, nulls included, since no field is required.
     */
    public BannerNewPB(Long banner_id, String title, String pic_url, Integer type, String channel_id, Long vid, String link_url) {
        this.banner_id = banner_id;
        this.title = title;
        this.pic_url = pic_url;
        this.type = type;
        this.channel_id = channel_id;
        this.vid = vid;
        this.link_url = link_url;
    }

    private BannerNewPB(Builder builder) {
        this(builder.banner_id, builder.title, builder.pic_url, builder.type, builder.channel_id, builder.vid, builder.link_url);
        // Hands the builder to the Message base after the fields are set, so any state the base
        // class keeps from the builder is carried into this message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof BannerNewPB)) {
            return false;
        } else {
            BannerNewPB that = (BannerNewPB) obj;
            // Every field must match under the base class's null-safe pairwise equals, so two
            // messages with all fields null are equal.
            return equals(banner_id, that.banner_id)
                    && equals(title, that.title)
                    && equals(pic_url, that.pic_url)
                    && equals(type, that.type)
                    && equals(channel_id, that.channel_id)
                    && equals(vid, that.vid)
                    && equals(link_url, that.link_url);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the base class field hashCode, where 0 means not yet computed. A
        // message whose combined hash really is 0, such as one with every field null, is
        // recomputed on each call. Each step multiplies by 37 and adds the next field's hash, or 0
        // for null. For example, banner_id 2L with the rest null gives 2 times 37 six times over,
        // and int arithmetic wraps silently when it overflows.
        int result = hashCode;
        if (result == 0) {
            result = (banner_id != null ? banner_id.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (pic_url != null ? pic_url.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (link_url != null ? link_url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder whose public fields may be set directly or through the chained setters.
     * Nothing is validated before build.
     */
    public static final class Builder extends Message.Builder<BannerNewPB> {

        public Long    banner_id;
        public String  title;
        public String  pic_url;
        public Integer type;
        public String  channel_id;
        public Long    vid;
        public String  link_url;

        public Builder() {
            super();
        }

        /**
         * Starts from an existing message's values. A null message leaves every field null.
         */
        public Builder(BannerNewPB message) {
            super(message);
            if (message == null) {
                return;
            }
            banner_id = message.banner_id;
            title = message.title;
            pic_url = message.pic_url;
            type = message.type;
            channel_id = message.channel_id;
            vid = message.vid;
            link_url = message.link_url;
        }

        public Builder banner_id(Long banner_id) {
            this.banner_id = banner_id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder pic_url(String pic_url) {
            this.pic_url = pic_url;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public Builder link_url(String link_url) {
            this.link_url = link_url;
            return this;
        }

        /**
         * No field is REQUIRED, so build skips checkRequiredFields and never fails for unset
         * fields.
         */
        @Override
        public BannerNewPB build() {
            return new BannerNewPB(this);
        }
    }

}
