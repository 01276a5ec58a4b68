/*
 * Wire protocol-buffer message that carries video call tuning values: quantizer bounds, frame
 * rate, resolution limits, bitrate limits, two adaptation switches and several quality levels.
 * Tags 1 to 8 are REQUIRED int32 fields and tags 9 to 17 are optional, and every field is boxed so
 * that null marks an unset value. Builder collects values through chained setters, and build()
 * checks the required ones before the private constructor forwards all seventeen to the public
 * one. equals compares every field in tag order, and hashCode folds them with a multiplier of 37,
 * caching the result.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VideoCallParameter extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Each DEFAULT_ constant gives the schema default for the field of the same name. The
     * constructor stores whatever is passed, null included, and does not substitute these values.
     */
    public static final Integer DEFAULT_MINQP = 0;

    public static final Integer DEFAULT_MAXQP = 0;

    public static final Integer DEFAULT_MAXFRAMERATE = 0;

    public static final Integer DEFAULT_MINWIDTH = 0;

    public static final Integer DEFAULT_MINHEIGHT = 0;

    public static final Integer DEFAULT_MAXWIDTH = 0;

    public static final Integer DEFAULT_MAXHEIGHT = 0;

    public static final Integer DEFAULT_MAXBITRATE = 0;

    /**
     * The bool defaults are false and match the two optional bool fields at tags 9 and 10.
     */
    public static final Boolean DEFAULT_CPUADAPTION = false;

    public static final Boolean DEFAULT_SCALER = false;

    public static final Integer DEFAULT_STARTVIDEOQUALITY = 0;

    public static final Integer DEFAULT_LOWESTVIDEOQUALITY = 0;

    public static final Integer DEFAULT_LOWQPTHRESHOLD = 0;

    public static final Integer DEFAULT_FRAMEDROPPERCENTTHRESHOLD = 0;

    public static final Integer DEFAULT_VIDEOSTARTBITRATE = 0;

    public static final Integer DEFAULT_VIDEOMINBITRATE = 0;

    public static final Integer DEFAULT_HIGHESTVIDEOQUALITY = 0;

    /**
     * Required field: a Builder that leaves it null fails in build(), but the public constructor
     * assigns null without complaint.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer minQp;

    @ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer maxQp;

    @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer maxFrameRate;

    @ProtoField(tag = 4, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer minWidth;

    @ProtoField(tag = 5, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer minHeight;

    @ProtoField(tag = 6, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer maxWidth;

    @ProtoField(tag = 7, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer maxHeight;

    @ProtoField(tag = 8, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer maxBitrate;

    /**
     * From this tag on the fields are optional and may stay null in a built message.
     */
    @ProtoField(tag = 9, type = Message.Datatype.BOOL)
    public final Boolean cpuAdaption;

    @ProtoField(tag = 10, type = Message.Datatype.BOOL)
    public final Boolean scaler;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer startVideoQuality;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer lowestVideoQuality;

    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer lowQpThreshold;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer frameDropPercentThreshold;

    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer videoStartBitrate;

    @ProtoField(tag = 16, type = Message.Datatype.INT32)
    public final Integer videoMinBitrate;

    @ProtoField(tag = 17, type = Message.Datatype.INT32)
    public final Integer highestVideoQuality;

    /**
     * The parameters follow tag order 1 to 17. Most of them are Integer, so swapping two
     * neighbouring arguments still compiles and silently yields a different message.
     */
    public VideoCallParameter(Integer minQp, Integer maxQp, Integer maxFrameRate, Integer minWidth, Integer minHeight,
            Integer maxWidth, Integer maxHeight, Integer maxBitrate, Boolean cpuAdaption, Boolean scaler,
            Integer startVideoQuality, Integer lowestVideoQuality, Integer lowQpThreshold,
            Integer frameDropPercentThreshold, Integer videoStartBitrate, Integer videoMinBitrate,
            Integer highestVideoQuality) {
        this.minQp = minQp;
        this.maxQp = maxQp;
        this.maxFrameRate = maxFrameRate;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
        this.cpuAdaption = cpuAdaption;
        this.scaler = scaler;
        this.startVideoQuality = startVideoQuality;
        this.lowestVideoQuality = lowestVideoQuality;
        this.lowQpThreshold = lowQpThreshold;
        this.frameDropPercentThreshold = frameDropPercentThreshold;
        this.videoStartBitrate = videoStartBitrate;
        this.videoMinBitrate = videoMinBitrate;
        this.highestVideoQuality = highestVideoQuality;
    }

    /**
     * Delegates to the public constructor, then setBuilder attaches the builder's extra state,
     * such as unknown fields, to the finished message.
     */
    private VideoCallParameter(Builder builder) {
        this(builder.minQp, builder.maxQp, builder.maxFrameRate, builder.minWidth, builder.minHeight, builder.maxWidth,
                builder.maxHeight, builder.maxBitrate, builder.cpuAdaption, builder.scaler, builder.startVideoQuality,
                builder.lowestVideoQuality, builder.lowQpThreshold, builder.frameDropPercentThreshold,
                builder.videoStartBitrate, builder.videoMinBitrate, builder.highestVideoQuality);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof VideoCallParameter)) {
            return false;
        }
        VideoCallParameter o = (VideoCallParameter) other;
        // Evaluation stops at the first mismatch. Each pair goes through Message's two-argument
        // equals, which treats two nulls as equal and a null and a non-null as different.
        return equals(minQp, o.minQp) && equals(maxQp, o.maxQp) && equals(maxFrameRate, o.maxFrameRate)
                && equals(minWidth, o.minWidth) && equals(minHeight, o.minHeight) && equals(maxWidth, o.maxWidth)
                && equals(maxHeight, o.maxHeight) && equals(maxBitrate, o.maxBitrate)
                && equals(cpuAdaption, o.cpuAdaption) && equals(scaler, o.scaler)
                && equals(startVideoQuality, o.startVideoQuality) && equals(lowestVideoQuality, o.lowestVideoQuality)
                && equals(lowQpThreshold, o.lowQpThreshold)
                && equals(frameDropPercentThreshold, o.frameDropPercentThreshold)
                && equals(videoStartBitrate, o.videoStartBitrate) && equals(videoMinBitrate, o.videoMinBitrate)
                && equals(highestVideoQuality, o.highestVideoQuality);
    }

    @Override
    public int hashCode() {
        // hashCode is the cached value inherited from Message; 0 means it has not been computed
        // yet.
        int result = hashCode;
        if (result == 0) {
            // Each Integer hashes to its own value, each Boolean to 1231 for true or 1237 for
            // false, and null adds 0. For example, with minQp 10, maxQp 40 and every other field
            // null, the first two steps give 10*37+40 = 410. Each of the fifteen remaining steps
            // then multiplies by 37, wrapping around on int overflow.
            result = minQp != null ? minQp.hashCode() : 0;
            result = result * 37 + (maxQp != null ? maxQp.hashCode() : 0);
            result = result * 37 + (maxFrameRate != null ? maxFrameRate.hashCode() : 0);
            result = result * 37 + (minWidth != null ? minWidth.hashCode() : 0);
            result = result * 37 + (minHeight != null ? minHeight.hashCode() : 0);
            result = result * 37 + (maxWidth != null ? maxWidth.hashCode() : 0);
            result = result * 37 + (maxHeight != null ? maxHeight.hashCode() : 0);
            result = result * 37 + (maxBitrate != null ? maxBitrate.hashCode() : 0);
            result = result * 37 + (cpuAdaption != null ? cpuAdaption.hashCode() : 0);
            result = result * 37 + (scaler != null ? scaler.hashCode() : 0);
            result = result * 37 + (startVideoQuality != null ? startVideoQuality.hashCode() : 0);
            result = result * 37 + (lowestVideoQuality != null ? lowestVideoQuality.hashCode() : 0);
            result = result * 37 + (lowQpThreshold != null ? lowQpThreshold.hashCode() : 0);
            result = result * 37 + (frameDropPercentThreshold != null ? frameDropPercentThreshold.hashCode() : 0);
            result = result * 37 + (videoStartBitrate != null ? videoStartBitrate.hashCode() : 0);
            result = result * 37 + (videoMinBitrate != null ? videoMinBitrate.hashCode() : 0);
            result = result * 37 + (highestVideoQuality != null ? highestVideoQuality.hashCode() : 0);
            // A hash that happens to be 0 looks the same as one not yet computed, so such a
            // message recomputes it on each call.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable collector with no synchronization. Its fields are public, so they can be assigned
     * directly as well as through the setters. build() does not reset them, so one builder can
     * produce several messages.
     */
    public static final class Builder extends Message.Builder<VideoCallParameter> {

        /**
         * Builder fields mirror the message fields one to one and start as null, which lets
         * build() tell when a required field was never set.
         */
        public Integer minQp;

        public Integer maxQp;

        public Integer maxFrameRate;

        public Integer minWidth;

        public Integer minHeight;

        public Integer maxWidth;

        public Integer maxHeight;

        public Integer maxBitrate;

        public Boolean cpuAdaption;

        public Boolean scaler;

        public Integer startVideoQuality;

        public Integer lowestVideoQuality;

        public Integer lowQpThreshold;

        public Integer frameDropPercentThreshold;

        public Integer videoStartBitrate;

        public Integer videoMinBitrate;

        public Integer highestVideoQuality;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so a caller can change a few fields and build
         * a variant. super(message) handles the base-class state, and a null message leaves every
         * field null.
         */
        public Builder(VideoCallParameter message) {
            super(message);
            if (message == null) return;
            this.minQp = message.minQp;
            this.maxQp = message.maxQp;
            this.maxFrameRate = message.maxFrameRate;
            this.minWidth = message.minWidth;
            this.minHeight = message.minHeight;
            this.maxWidth = message.maxWidth;
            this.maxHeight = message.maxHeight;
            this.maxBitrate = message.maxBitrate;
            this.cpuAdaption = message.cpuAdaption;
            this.scaler = message.scaler;
            this.startVideoQuality = message.startVideoQuality;
            this.lowestVideoQuality = message.lowestVideoQuality;
            this.lowQpThreshold = message.lowQpThreshold;
            this.frameDropPercentThreshold = message.frameDropPercentThreshold;
            this.videoStartBitrate = message.videoStartBitrate;
            this.videoMinBitrate = message.videoMinBitrate;
            this.highestVideoQuality = message.highestVideoQuality;
        }

        /**
         * The setters check no ranges. Negative values, or a minimum above its maximum (minQp over
         * maxQp, say), pass unchanged into the built message.
         */
        public Builder minQp(Integer minQp) {
            this.minQp = minQp;
            return this;
        }

        public Builder maxQp(Integer maxQp) {
            this.maxQp = maxQp;
            return this;
        }

        public Builder maxFrameRate(Integer maxFrameRate) {
            this.maxFrameRate = maxFrameRate;
            return this;
        }

        public Builder minWidth(Integer minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public Builder minHeight(Integer minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public Builder maxWidth(Integer maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder maxHeight(Integer maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder maxBitrate(Integer maxBitrate) {
            this.maxBitrate = maxBitrate;
            return this;
        }

        /**
         * Passing null returns a field to unset. That is allowed for the optional fields, but for
         * the eight required ones it makes build() throw.
         */
        public Builder cpuAdaption(Boolean cpuAdaption) {
            this.cpuAdaption = cpuAdaption;
            return this;
        }

        public Builder scaler(Boolean scaler) {
            this.scaler = scaler;
            return this;
        }

        public Builder startVideoQuality(Integer startVideoQuality) {
            this.startVideoQuality = startVideoQuality;
            return this;
        }

        public Builder lowestVideoQuality(Integer lowestVideoQuality) {
            this.lowestVideoQuality = lowestVideoQuality;
            return this;
        }

        /**
         * Nothing here limits the threshold values. frameDropPercentThreshold, for instance, can
         * be set outside 0 to 100 and is stored as given.
         */
        public Builder lowQpThreshold(Integer lowQpThreshold) {
            this.lowQpThreshold = lowQpThreshold;
            return this;
        }

        public Builder frameDropPercentThreshold(Integer frameDropPercentThreshold) {
            this.frameDropPercentThreshold = frameDropPercentThreshold;
            return this;
        }

        /**
         * The start and minimum bitrates are set independently of maxBitrate; no ordering among
         * the three is enforced.
         */
        public Builder videoStartBitrate(Integer videoStartBitrate) {
            this.videoStartBitrate = videoStartBitrate;
            return this;
        }

        public Builder videoMinBitrate(Integer videoMinBitrate) {
            this.videoMinBitrate = videoMinBitrate;
            return this;
        }

        public Builder highestVideoQuality(Integer highestVideoQuality) {
            this.highestVideoQuality = highestVideoQuality;
            return this;
        }

        @Override
        public VideoCallParameter build() {
            // checkRequiredFields looks at the eight REQUIRED fields, tags 1 to 8, and throws when
            // any is still null. A VideoCallParameter that comes from build() therefore has all of
            // them set.
            checkRequiredFields();
            return new VideoCallParameter(this);
        }
    }
}
