/*
 * Wire protocol-buffer message with two optional int32 values for an audio record source type and
 * an audio track stream type. Builder sets either, both or neither, and build() passes them on
 * without a required-field check because neither field is REQUIRED. equals and hashCode cover both
 * fields, and the hash is cached after its first computation.
 */
package com.braranor.pixy.app.chatmsg.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WebRtcAudioParameter extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Neither default is applied by the constructor, so an unset field stays null in the message.
     */
    public static final Integer DEFAULT_AUDIORECORDSOURCETYPE = 0;

    public static final Integer DEFAULT_AUDIOTRACKSTREAMTYPE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer audioRecordSourceType;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer audioTrackStreamType;

    public WebRtcAudioParameter(Integer audioRecordSourceType, Integer audioTrackStreamType) {
        this.audioRecordSourceType = audioRecordSourceType;
        this.audioTrackStreamType = audioTrackStreamType;
    }

    /**
     * setBuilder attaches the builder's extra state, such as unknown fields, after both values are
     * assigned.
     */
    private WebRtcAudioParameter(Builder builder) {
        this(builder.audioRecordSourceType, builder.audioTrackStreamType);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WebRtcAudioParameter)) {
            return false;
        }
        WebRtcAudioParameter o = (WebRtcAudioParameter) other;
        return equals(audioRecordSourceType, o.audioRecordSourceType)
                && equals(audioTrackStreamType, o.audioTrackStreamType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = audioRecordSourceType != null ? audioRecordSourceType.hashCode() : 0;
            // Example: values 1 and 3 give 1*37+3 = 40. With both fields null the result is 0,
            // which is never cached, so it is recomputed each call.
            result = result * 37 + (audioTrackStreamType != null ? audioTrackStreamType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<WebRtcAudioParameter> {

        public Integer audioRecordSourceType;

        public Integer audioTrackStreamType;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise both values are carried over so the
         * caller can edit and rebuild.
         */
        public Builder(WebRtcAudioParameter message) {
            super(message);
            if (message == null) return;
            this.audioRecordSourceType = message.audioRecordSourceType;
            this.audioTrackStreamType = message.audioTrackStreamType;
        }

        public Builder audioRecordSourceType(Integer audioRecordSourceType) {
            this.audioRecordSourceType = audioRecordSourceType;
            return this;
        }

        public Builder audioTrackStreamType(Integer audioTrackStreamType) {
            this.audioTrackStreamType = audioTrackStreamType;
            return this;
        }

        @Override
        public WebRtcAudioParameter build() {
            // There is no checkRequiredFields call because both fields are optional, so build()
            // succeeds even when both are still null.
            return new WebRtcAudioParameter(this);
        }
    }
}
