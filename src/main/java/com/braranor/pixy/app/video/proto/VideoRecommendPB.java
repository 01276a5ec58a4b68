/*
 * Immutable Wire protobuf message that groups a repeated list of VideoSimplePB entries under an
 * optional int32 cid and string cname. It has no REQUIRED field, which is why its build, unlike
 * the other builders here, goes straight to the constructor without checkRequiredFields.
 * VideoRecommendResponse holds a repeated list of these messages. equals and hashCode cover all
 * three fields, and the hash is cached.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class VideoRecommendPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Not applied by any constructor; an unset cid or cname is null.
     */
    public static final Integer DEFAULT_CID = Integer.valueOf(0);
    public static final String DEFAULT_CNAME = "";
    public static final List<VideoSimplePB> DEFAULT_VIDEOSIMPLEPB = Collections.emptyList();

    @ProtoField(tag = 1, type = INT32)
    public final Integer cid;

    @ProtoField(tag = 2, type = STRING)
    public final String cname;

    @ProtoField(tag = 3, messageType = VideoSimplePB.class, label = REPEATED)
    public final List<VideoSimplePB> videoSimplePB;

    private VideoRecommendPB(VideoRecommendPB.Builder builder) {
        this(builder.cid, builder.cname, builder.videoSimplePB);
        setBuilder(builder);
    }

    public VideoRecommendPB(Integer cid, String cname, List<VideoSimplePB> videoSimplePB) {
        this.cid = cid;
        this.cname = cname;
        this.videoSimplePB = immutableCopyOf(videoSimplePB);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoRecommendPB)) return false;
        VideoRecommendPB other = (VideoRecommendPB) obj;
        return equals(cid, other.cid)
                && equals(cname, other.cname)
                && equals(videoSimplePB, other.videoSimplePB);
    }

    @Override
    public int hashCode() {
        // Example: cid, cname and the list all null give 0, then 0*37+0 = 0, then 0*37+1 = 1,
        // because a null list adds 1 rather than 0.
        int result = hashCode;
        if (result == 0) {
        result = cid != null ? cid.hashCode() : 0;
        result = result * 37 + (cname != null ? cname.hashCode() : 0);
        result = result * 37 + (videoSimplePB != null ? videoSimplePB.hashCode() : 1);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoRecommendPB> {

        public Integer cid;
        public String cname;
        public List<VideoSimplePB> videoSimplePB;

        public Builder() {
        }

        public Builder(VideoRecommendPB message) {
            super(message);
            if (message == null) return;
            this.cid = message.cid;
            this.cname = message.cname;
            // The list goes through copyOf while the scalars are assigned directly; a null source
            // returns earlier with an empty builder.
            this.videoSimplePB = copyOf(message.videoSimplePB);
        }

        public VideoRecommendPB.Builder cid(Integer cid) {
            this.cid = cid;
            return this;
        }

        public VideoRecommendPB.Builder cname(String cname) {
            this.cname = cname;
            return this;
        }

        public VideoRecommendPB.Builder videoSimplePB(List<VideoSimplePB> videoSimplePB) {
            // This replaces the whole list; there is no per-element add.
            this.videoSimplePB = checkForNulls(videoSimplePB);
            return this;
        }

        @Override
        public VideoRecommendPB build() {
            // A builder with nothing set still builds, because no field here is REQUIRED.
            return new VideoRecommendPB(this);
        }
    }
}
