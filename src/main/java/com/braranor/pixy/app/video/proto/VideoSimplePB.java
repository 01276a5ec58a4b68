/*
 * Defines an immutable protobuf message for a video summary with seven optional fields, which the
 * Wire runtime encodes and decodes using the tag and type annotations on each field. Values are
 * set on the nested Builder. build() then hands the builder to the private constructor, which
 * copies every field and passes the builder on to the base class. equals and hashCode cover all
 * seven fields, and the hash is stored in the base class's hashCode field after the first nonzero
 * result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VideoSimplePB extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply these defaults, so an unset field reads as null; callers decide
     * when to fall back to them.
     */
    public static final Long DEFAULT_VID = 0L;
    public static final String DEFAULT_COVER = "";
    public static final String DEFAULT_CUNAME = "";
    public static final Integer DEFAULT_VIEWS = 0;
    public static final String DEFAULT_TITLE = "";
    public static final Long DEFAULT_DIMOND = 0L;
    public static final Long DEFAULT_ZANCOUNT = 0L;

    /**
     * Each tag number fixes the field's identity on the wire, so changing one breaks reading data
     * encoded with the old number. UINT64 values above Long.MAX_VALUE appear here as negative
     * longs.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long vid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String cover;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String cuname;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer views;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String title;

    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long dimond;

    @ProtoField(tag = 7, type = Message.Datatype.UINT64)
    public final Long zanCount;

    /**
     * The builder goes to setBuilder after the field copy so the base class can keep whatever data
     * the builder carries beyond these seven fields.
     */
    private VideoSimplePB(Builder builder) {
        this(builder.vid, builder.cover, builder.cuname, builder.views, builder.title, builder.dimond, builder.zanCount);
        setBuilder(builder);
    }

    public VideoSimplePB(Long vid, String cover, String cuname, Integer views, String title, Long dimond, Long zanCount) {
        this.vid = vid;
        this.cover = cover;
        this.cuname = cuname;
        this.views = views;
        this.title = title;
        this.dimond = dimond;
        this.zanCount = zanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VideoSimplePB)) return false;
        VideoSimplePB o2 = (VideoSimplePB) o;
        // Each pair goes through the base class's null-tolerant equals, so two messages that leave
        // the same field unset still compare equal.
        return equals(vid, o2.vid)
                && equals(cover, o2.cover)
                && equals(cuname, o2.cuname)
                && equals(views, o2.views)
                && equals(title, o2.title)
                && equals(dimond, o2.dimond)
                && equals(zanCount, o2.zanCount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means "not yet computed", so a message whose hash really is 0, such as one with
        // every field null, recomputes it on every call.
        if (result == 0) {
            result = vid != null ? vid.hashCode() : 0;
            // Worked example: with views 2, zanCount 1 and the rest null, the result is 0 until
            // views gives 2, then title gives 74, dimond 2738 and zanCount 2738*37+1 = 101307.
            result = result * 37 + (cover != null ? cover.hashCode() : 0);
            result = result * 37 + (cuname != null ? cuname.hashCode() : 0);
            result = result * 37 + (views != null ? views.hashCode() : 0);
            result = result * 37 + (title != null ? title.hashCode() : 0);
            result = result * 37 + (dimond != null ? dimond.hashCode() : 0);
            result = result * 37 + (zanCount != null ? zanCount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * The builder fields are public and mutable. build() copies their current values, so changing
     * the builder afterwards leaves messages already built untouched.
     */
    public static final class Builder extends Message.Builder<VideoSimplePB> {

        public Long vid;
        public String cover;
        public String cuname;
        public Integer views;
        public String title;
        public Long dimond;
        public Long zanCount;

        public Builder() {
        }

        /**
         * A null message gives an empty builder with every field null.
         */
        public Builder(VideoSimplePB message) {
            super(message);
            if (message == null) return;
            this.vid = message.vid;
            this.cover = message.cover;
            this.cuname = message.cuname;
            this.views = message.views;
            this.title = message.title;
            this.dimond = message.dimond;
            this.zanCount = message.zanCount;
        }

        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public Builder cuname(String cuname) {
            this.cuname = cuname;
            return this;
        }

        public Builder views(Integer views) {
            this.views = views;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder dimond(Long dimond) {
            this.dimond = dimond;
            return this;
        }

        public Builder zanCount(Long zanCount) {
            this.zanCount = zanCount;
            return this;
        }

        @Override
        public VideoSimplePB build() {
            return new VideoSimplePB(this);
        }
    }
}
