/*
 * Immutable Wire protobuf request with an optional MobRequestBase header and a required unsigned
 * 64-bit uid. Builder's chained setters fill both fields, and build checks uid before the private
 * constructor forwards to the public two-argument one. equals compares both fields, and hashCode
 * combines them and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoRecommendRequset extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 held in a signed Long, so a uid above Long.MAX_VALUE appears negative.
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    private VideoRecommendRequset(VideoRecommendRequset.Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public VideoRecommendRequset(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoRecommendRequset)) return false;
        VideoRecommendRequset other = (VideoRecommendRequset) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null and uid 7 give 0, then 0*37+7 = 7. A result of 0 is recomputed
        // each call, since 0 marks the cache as empty.
        int result = hashCode;
        if (result == 0) {
        result = baseinfo != null ? baseinfo.hashCode() : 0;
        result = result * 37 + (uid != null ? uid.hashCode() : 0);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoRecommendRequset> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(VideoRecommendRequset message) {
            super(message);
            // A null source leaves an empty builder.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public VideoRecommendRequset.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public VideoRecommendRequset.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public VideoRecommendRequset build() {
            // uid is the only REQUIRED field; baseinfo may be left null.
            checkRequiredFields();
            return new VideoRecommendRequset(this);
        }
    }
}
