/*
 * Immutable Wire protobuf response carrying a required int32 ret and two repeated lists:
 * VideoRecommendPB groups, each holding its own VideoSimplePB list, and LiveRecommendPB entries.
 * Builder's list setters pass their input through checkForNulls, and its copy constructor takes
 * the lists through copyOf. The public constructor stores each list through immutableCopyOf.
 * equals compares ret and both lists, and hashCode folds them with a multiplier of 37 and caches
 * the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoRecommendResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never substitute these defaults; an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final List<VideoRecommendPB> DEFAULT_VIDEORECOMMENDPB = Collections.emptyList();
    public static final List<LiveRecommendPB> DEFAULT_LIVERECOMMEND_LIST = Collections.emptyList();

    /**
     * ret is the only REQUIRED field; either list may be left unset.
     */
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = VideoRecommendPB.class, label = REPEATED)
    public final List<VideoRecommendPB> videoRecommendPB;

    @ProtoField(tag = 3, messageType = LiveRecommendPB.class, label = REPEATED)
    public final List<LiveRecommendPB> liveRecommend_list;

    private VideoRecommendResponse(VideoRecommendResponse.Builder builder) {
        this(builder.ret, builder.videoRecommendPB, builder.liveRecommend_list);
        setBuilder(builder);
    }

    public VideoRecommendResponse(Integer ret, List<VideoRecommendPB> videoRecommendPB, List<LiveRecommendPB> liveRecommend_list) {
        this.ret = ret;
        this.videoRecommendPB = immutableCopyOf(videoRecommendPB);
        this.liveRecommend_list = immutableCopyOf(liveRecommend_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoRecommendResponse)) return false;
        VideoRecommendResponse other = (VideoRecommendResponse) obj;
        return equals(ret, other.ret)
                && equals(videoRecommendPB, other.videoRecommendPB)
                && equals(liveRecommend_list, other.liveRecommend_list);
    }

    @Override
    public int hashCode() {
        // Example: ret 0 with both lists empty gives 0, then 0*37+1 = 1, then 1*37+1 = 38, because
        // an empty List hashes to 1.
        int result = hashCode;
        if (result == 0) {
        result = ret != null ? ret.hashCode() : 0;
        // A null list adds 1 here, while a null ret adds 0.
        result = result * 37 + (videoRecommendPB != null ? videoRecommendPB.hashCode() : 1);
        result = result * 37 + (liveRecommend_list != null ? liveRecommend_list.hashCode() : 1);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoRecommendResponse> {

        public Integer ret;
        public List<VideoRecommendPB> videoRecommendPB;
        public List<LiveRecommendPB> liveRecommend_list;

        public Builder() {
        }

        public Builder(VideoRecommendResponse message) {
            super(message);
            // A null source returns an empty builder; otherwise both lists go through copyOf and
            // ret is assigned directly.
            if (message == null) return;
            this.ret = message.ret;
            this.videoRecommendPB = copyOf(message.videoRecommendPB);
            this.liveRecommend_list = copyOf(message.liveRecommend_list);
        }

        public VideoRecommendResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * Each list setter replaces the whole list rather than appending to it.
         */
        public VideoRecommendResponse.Builder videoRecommendPB(List<VideoRecommendPB> videoRecommendPB) {
            this.videoRecommendPB = checkForNulls(videoRecommendPB);
            return this;
        }

        public VideoRecommendResponse.Builder liveRecommend_list(List<LiveRecommendPB> liveRecommend_list) {
            this.liveRecommend_list = checkForNulls(liveRecommend_list);
            return this;
        }

        @Override
        public VideoRecommendResponse build() {
            // Only a missing ret can fail this check; an empty or unset list still builds.
            checkRequiredFields();
            return new VideoRecommendResponse(this);
        }
    }
}
