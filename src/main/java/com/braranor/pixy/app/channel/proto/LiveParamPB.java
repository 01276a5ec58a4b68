/*
 * Wire message holding live-stream settings: an app ID and key used together, plus video
 * resolution type, frame rate and bitrates, and audio sample rate, channel count and bitrate.
 * Every field is optional, so build() performs no required-field check, and any subset of fields,
 * including none, produces a message. Values flow from the Builder setters into the private
 * constructor, which forwards them to the public ten-argument constructor in tag order. equals and
 * hashCode cover all ten fields in that same order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 直播配置
 */

public final class LiveParamPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default values for absent fields. The constructors store whatever they receive, so an unset
     * field stays null in the message instead of taking these values.
     */
    public static final String DEFAULT_APP_ID = "";
    public static final String DEFAULT_APP_KEY = "";

    /**
     * The numeric fields are UINT64 on the wire but held as signed Long, so a wire value above
     * Long.MAX_VALUE reads back negative in Java.
     */
    public static final Long DEFAULT_VIDEO_SIZE_TYPE = 0L;
    public static final Long DEFAULT_VIDEO_FRAME_RATE = 0L;
    public static final Long DEFAULT_VIDEO_BITRATE = 0L;
    public static final Long DEFAULT_VIDEO_MAX_BITRATE = 0L;
    public static final Long DEFAULT_VIDEO_MIN_BITRATE = 0L;
    public static final Long DEFAULT_AUDIO_SAMPLE_RATE = 0L;
    public static final Long DEFAULT_AUDIO_CHANNEL = 0L;
    public static final Long DEFAULT_AUDIO_BITRATE = 0L;

    /**
    * app_id
    */
    @ProtoField(tag = 1, type = Datatype.STRING)
    public final String app_id;

    /**
    * app_key,app_id配套使用
    */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String app_key;

    /**
    * 视频编码分辨率
    */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long video_size_type;

    /**
    * 视频帧率
    */
    @ProtoField(tag = 4, type = Datatype.UINT64)
    public final Long video_frame_rate;

    /**
    * 视频bitrate
    */
    @ProtoField(tag = 5, type = Datatype.UINT64)
    public final Long video_bitrate;

    /**
    * 视频最大bitrate
    */
    @ProtoField(tag = 6, type = Datatype.UINT64)
    public final Long video_max_bitrate;

    /**
    * 视频最小bitrate
    */
    @ProtoField(tag = 7, type = Datatype.UINT64)
    public final Long video_min_bitrate;

    /**
    * 音频采样率
    */
    @ProtoField(tag = 8, type = Datatype.UINT64)
    public final Long audio_sample_rate;

    /**
    * 音频声道
    */
    @ProtoField(tag = 9, type = Datatype.UINT64)
    public final Long audio_channel;

    /**
    * 音频码率
    */
    @ProtoField(tag = 10, type = Datatype.UINT64)
    public final Long audio_bitrate;

    /**
     * Assigns the arguments one to one in the order of tags 1 to 10. Swapping two Long arguments
     * compiles silently and misplaces values such as the min and max bitrates.
     */
    public LiveParamPB(String app_id, String app_key, Long video_size_type, Long video_frame_rate, Long video_bitrate, Long video_max_bitrate, Long video_min_bitrate, Long audio_sample_rate, Long audio_channel, Long audio_bitrate) {
        this.app_id = app_id;
        this.app_key = app_key;
        this.video_size_type = video_size_type;
        this.video_frame_rate = video_frame_rate;
        this.video_bitrate = video_bitrate;
        this.video_max_bitrate = video_max_bitrate;
        this.video_min_bitrate = video_min_bitrate;
        this.audio_sample_rate = audio_sample_rate;
        this.audio_channel = audio_channel;
        this.audio_bitrate = audio_bitrate;
    }

    /**
     * setBuilder hands the builder to the base class, so state the builder carries beyond these
     * fields, such as unknown fields, reaches the message.
     */
    private LiveParamPB(Builder builder) {
        this(builder.app_id, builder.app_key, builder.video_size_type, builder.video_frame_rate, builder.video_bitrate, builder.video_max_bitrate, builder.video_min_bitrate, builder.audio_sample_rate, builder.audio_channel, builder.audio_bitrate);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LiveParamPB)) return false;
        LiveParamPB other = (LiveParamPB) o;
        // Compares each field null-safely through the inherited equals helper, so two messages
        // with every field unset are equal.
        return equals(app_id, other.app_id)
                && equals(app_key, other.app_key)
                && equals(video_size_type, other.video_size_type)
                && equals(video_frame_rate, other.video_frame_rate)
                && equals(video_bitrate, other.video_bitrate)
                && equals(video_max_bitrate, other.video_max_bitrate)
                && equals(video_min_bitrate, other.video_min_bitrate)
                && equals(audio_sample_rate, other.audio_sample_rate)
                && equals(audio_channel, other.audio_channel)
                && equals(audio_bitrate, other.audio_bitrate);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Ten-step fold with multiplier 37, starting from app_id; int overflow simply wraps.
            // If only audio_bitrate is set, to 2, every earlier step yields 0 and the result is
            // 0*37+2 = 2.
            result = app_id != null ? app_id.hashCode() : 0;
            result = result * 37 + (app_key != null ? app_key.hashCode() : 0);
            result = result * 37 + (video_size_type != null ? video_size_type.hashCode() : 0);
            result = result * 37 + (video_frame_rate != null ? video_frame_rate.hashCode() : 0);
            result = result * 37 + (video_bitrate != null ? video_bitrate.hashCode() : 0);
            result = result * 37 + (video_max_bitrate != null ? video_max_bitrate.hashCode() : 0);
            result = result * 37 + (video_min_bitrate != null ? video_min_bitrate.hashCode() : 0);
            result = result * 37 + (audio_sample_rate != null ? audio_sample_rate.hashCode() : 0);
            result = result * 37 + (audio_channel != null ? audio_channel.hashCode() : 0);
            result = result * 37 + (audio_bitrate != null ? audio_bitrate.hashCode() : 0);
            // Caches the hash in the inherited field. When the fold gives 0, for example with
            // every field null, nothing is cached and the fold reruns on each call.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder with public fields. Each build() creates a new message from the current
     * values, so the builder can be adjusted and reused afterwards.
     */
    public static final class Builder extends Message.Builder<LiveParamPB> {

        public String app_id;
        public String app_key;
        public Long video_size_type;
        public Long video_frame_rate;
        public Long video_bitrate;
        public Long video_max_bitrate;
        public Long video_min_bitrate;
        public Long audio_sample_rate;
        public Long audio_channel;
        public Long audio_bitrate;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so that a copy with a few changed settings
         * can be built. A null message leaves every field unset.
         */
        public Builder(LiveParamPB message) {
            super(message);
            if (message == null) return;
            this.app_id = message.app_id;
            this.app_key = message.app_key;
            this.video_size_type = message.video_size_type;
            this.video_frame_rate = message.video_frame_rate;
            this.video_bitrate = message.video_bitrate;
            this.video_max_bitrate = message.video_max_bitrate;
            this.video_min_bitrate = message.video_min_bitrate;
            this.audio_sample_rate = message.audio_sample_rate;
            this.audio_channel = message.audio_channel;
            this.audio_bitrate = message.audio_bitrate;
        }

        /**
        * app_id
        */
        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        /**
        * app_key,app_id配套使用
        */
        public Builder app_key(String app_key) {
            // No check here ties app_key to app_id, so either may be set without the other.
            this.app_key = app_key;
            return this;
        }

        /**
        * 视频编码分辨率
        */
        public Builder video_size_type(Long video_size_type) {
            this.video_size_type = video_size_type;
            return this;
        }

        /**
        * 视频帧率
        */
        public Builder video_frame_rate(Long video_frame_rate) {
            this.video_frame_rate = video_frame_rate;
            return this;
        }

        /**
        * 视频bitrate
        */
        public Builder video_bitrate(Long video_bitrate) {
            this.video_bitrate = video_bitrate;
            return this;
        }

        /**
        * 视频最大bitrate
        */
        public Builder video_max_bitrate(Long video_max_bitrate) {
            this.video_max_bitrate = video_max_bitrate;
            return this;
        }

        /**
        * 视频最小bitrate
        */
        public Builder video_min_bitrate(Long video_min_bitrate) {
            // Nothing here checks that video_min_bitrate stays at or below video_max_bitrate or
            // video_bitrate; the value is stored as given.
            this.video_min_bitrate = video_min_bitrate;
            return this;
        }

        /**
        * 音频采样率
        */
        public Builder audio_sample_rate(Long audio_sample_rate) {
            this.audio_sample_rate = audio_sample_rate;
            return this;
        }

        /**
        * 音频声道
        */
        public Builder audio_channel(Long audio_channel) {
            this.audio_channel = audio_channel;
            return this;
        }

        /**
        * 音频码率
        */
        public Builder audio_bitrate(Long audio_bitrate) {
            this.audio_bitrate = audio_bitrate;
            return this;
        }

        @Override
        public LiveParamPB build() {
            // There is no checkRequiredFields call because no field is REQUIRED. Building from a
            // fresh builder yields a message with all ten fields null.
            return new LiveParamPB(this);
        }
    }

}
