/*
 * Immutable Wire protobuf message carrying a required int32 ret, a required int32 is_next and a
 * repeated list of VideoSimplePB entries. Values come either through the public constructor or
 * through Builder. Builder's chained setters fill its public fields, and build runs the
 * required-field check before the private constructor forwards them to the public one. equals
 * compares all three fields, and hashCode folds them together and caches the result in the
 * inherited hashCode field.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoListByUserResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never substitute these defaults, so an unset ret or is_next stays null in
     * the message and any default has to be applied by the reader.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Integer DEFAULT_IS_NEXT = Integer.valueOf(0);
    public static final List<VideoSimplePB> DEFAULT_VIDEOSIMPLEPB = Collections.emptyList();

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = INT32, label = REQUIRED)
    public final Integer is_next;

    @ProtoField(tag = 3, messageType = VideoSimplePB.class, label = REPEATED)
    public final List<VideoSimplePB> videoSimplePB;

    private VideoListByUserResponse(VideoListByUserResponse.Builder builder) {
        this(builder.ret, builder.is_next, builder.videoSimplePB);
        setBuilder(builder);
    }

    public VideoListByUserResponse(Integer ret, Integer is_next, List<VideoSimplePB> videoSimplePB) {
        this.ret = ret;
        this.is_next = is_next;
        this.videoSimplePB = immutableCopyOf(videoSimplePB);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoListByUserResponse)) return false;
        VideoListByUserResponse other = (VideoListByUserResponse) obj;
        return equals(ret, other.ret)
                && equals(is_next, other.is_next)
                && equals(videoSimplePB, other.videoSimplePB);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not computed yet", so a message whose hash really is 0
        // recomputes it on every call. Example: ret 0, is_next 1 and an empty list give 0, then
        // 0*37+1 = 1, then 1*37+1 = 38, because an empty List hashes to 1.
        int result = hashCode;
        if (result == 0) {
        result = ret != null ? ret.hashCode() : 0;
        result = result * 37 + (is_next != null ? is_next.hashCode() : 0);
        // A null list adds 1 here, while a null scalar adds 0.
        result = result * 37 + (videoSimplePB != null ? videoSimplePB.hashCode() : 1);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoListByUserResponse> {

        public Integer ret;
        public Integer is_next;
        public List<VideoSimplePB> videoSimplePB;

        public Builder() {
        }

        public Builder(VideoListByUserResponse message) {
            super(message);
            // A null source leaves the builder as empty as the no-argument constructor does.
            if (message == null) return;
            this.ret = message.ret;
            this.is_next = message.is_next;
            this.videoSimplePB = copyOf(message.videoSimplePB);
        }

        public VideoListByUserResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public VideoListByUserResponse.Builder is_next(Integer is_next) {
            this.is_next = is_next;
            return this;
        }

        public VideoListByUserResponse.Builder videoSimplePB(List<VideoSimplePB> videoSimplePB) {
            // This replaces the whole list at once; there is no per-element add.
            this.videoSimplePB = checkForNulls(videoSimplePB);
            return this;
        }

        @Override
        public VideoListByUserResponse build() {
            // ret and is_next carry the REQUIRED label and are what this check looks at; the
            // REPEATED list may be left unset.
            checkRequiredFields();
            return new VideoListByUserResponse(this);
        }
    }
}
