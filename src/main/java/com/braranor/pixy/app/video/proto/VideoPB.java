/*
 * Immutable Wire protobuf message describing one video: a required unsigned 64-bit vid plus nine
 * optional fields for title, cover, url, category, duration, views, cuid, cuname and dimond.
 * Builder collects the values through setters that each return the builder, so calls can be
 * chained. build checks the required field before the private constructor forwards everything to
 * the public ten-argument constructor. equals compares all ten fields in declaration order, and
 * hashCode folds them with a multiplier of 37 and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These mirror protobuf's zero and empty-string defaults, but the constructors never apply
     * them, so optional fields left unset remain null.
     */
    public static final Long DEFAULT_VID = Long.valueOf(0L);
    public static final String DEFAULT_TITLE = "";
    public static final String DEFAULT_COVER = "";
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_CATEGORY = "";
    public static final String DEFAULT_DURATION = "";
    public static final Integer DEFAULT_VIEWS = Integer.valueOf(0);
    public static final Long DEFAULT_CUID = Long.valueOf(0L);
    public static final String DEFAULT_CUNAME = "";
    public static final Long DEFAULT_DIMOND = Long.valueOf(0L);

    /**
     * UINT64 travels in a signed Java Long, so a vid above Long.MAX_VALUE reads back as a negative
     * number.
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long vid;

    @ProtoField(tag = 2, type = STRING)
    public final String title;

    @ProtoField(tag = 3, type = STRING)
    public final String cover;

    @ProtoField(tag = 4, type = STRING)
    public final String url;

    @ProtoField(tag = 5, type = STRING)
    public final String category;

    /**
     * duration is carried as a string, not a number, and nothing here parses or validates it.
     */
    @ProtoField(tag = 6, type = STRING)
    public final String duration;

    /**
     * views is a signed INT32, so a negative value encodes on the wire as a ten-byte varint.
     */
    @ProtoField(tag = 7, type = INT32)
    public final Integer views;

    /**
     * Like vid, cuid and dimond are UINT64 values held in a signed Long, with the same
     * negative-on-overflow reading.
     */
    @ProtoField(tag = 8, type = UINT64)
    public final Long cuid;

    @ProtoField(tag = 9, type = STRING)
    public final String cuname;

    @ProtoField(tag = 10, type = UINT64)
    public final Long dimond;

    private VideoPB(VideoPB.Builder builder) {
        // The order must match the public constructor's parameters exactly: several String
        // parameters sit next to each other, so swapping two of them would still compile and would
        // silently put values in the wrong fields.
        this(builder.vid, builder.title, builder.cover, builder.url, builder.category, builder.duration, builder.views, builder.cuid, builder.cuname, builder.dimond);
        setBuilder(builder);
    }

    public VideoPB(Long vid, String title, String cover, String url, String category, String duration, Integer views, Long cuid, String cuname, Long dimond) {
        this.vid = vid;
        this.title = title;
        this.cover = cover;
        this.url = url;
        this.category = category;
        this.duration = duration;
        this.views = views;
        this.cuid = cuid;
        this.cuname = cuname;
        this.dimond = dimond;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoPB)) return false;
        VideoPB other = (VideoPB) obj;
        return equals(vid, other.vid)
                && equals(title, other.title)
                && equals(cover, other.cover)
                && equals(url, other.url)
                && equals(category, other.category)
                && equals(duration, other.duration)
                && equals(views, other.views)
                && equals(cuid, other.cuid)
                && equals(cuname, other.cuname)
                && equals(dimond, other.dimond);
    }

    @Override
    public int hashCode() {
        // The inherited field caches the hash, and 0 means not yet computed. Each step multiplies
        // the running value by 37 before adding the next field's hash, so field order changes the
        // result and overflow wraps silently; null fields add 0.
        int result = hashCode;
        if (result == 0) {
        result = vid != null ? vid.hashCode() : 0;
        result = result * 37 + (title != null ? title.hashCode() : 0);
        result = result * 37 + (cover != null ? cover.hashCode() : 0);
        result = result * 37 + (url != null ? url.hashCode() : 0);
        result = result * 37 + (category != null ? category.hashCode() : 0);
        result = result * 37 + (duration != null ? duration.hashCode() : 0);
        result = result * 37 + (views != null ? views.hashCode() : 0);
        result = result * 37 + (cuid != null ? cuid.hashCode() : 0);
        result = result * 37 + (cuname != null ? cuname.hashCode() : 0);
        result = result * 37 + (dimond != null ? dimond.hashCode() : 0);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoPB> {

        public Long vid;
        public String title;
        public String cover;
        public String url;
        public String category;
        public String duration;
        public Integer views;
        public Long cuid;
        public String cuname;
        public Long dimond;

        public Builder() {
        }

        public Builder(VideoPB message) {
            super(message);
            // A null source gives an empty builder, the same as the no-argument constructor.
            if (message == null) return;
            this.vid = message.vid;
            this.title = message.title;
            this.cover = message.cover;
            this.url = message.url;
            this.category = message.category;
            this.duration = message.duration;
            this.views = message.views;
            this.cuid = message.cuid;
            this.cuname = message.cuname;
            this.dimond = message.dimond;
        }

        /**
         * Passing null clears the field; for vid that leaves the only REQUIRED field unset, which
         * the check in build looks at.
         */
        public VideoPB.Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public VideoPB.Builder title(String title) {
            this.title = title;
            return this;
        }

        public VideoPB.Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public VideoPB.Builder url(String url) {
            this.url = url;
            return this;
        }

        public VideoPB.Builder category(String category) {
            this.category = category;
            return this;
        }

        public VideoPB.Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public VideoPB.Builder views(Integer views) {
            this.views = views;
            return this;
        }

        public VideoPB.Builder cuid(Long cuid) {
            this.cuid = cuid;
            return this;
        }

        public VideoPB.Builder cuname(String cuname) {
            this.cuname = cuname;
            return this;
        }

        public VideoPB.Builder dimond(Long dimond) {
            this.dimond = dimond;
            return this;
        }

        @Override
        public VideoPB build() {
            // vid is the only field labelled REQUIRED, so it is the only one this check can reject
            // on.
            checkRequiredFields();
            return new VideoPB(this);
        }
    }
}
