/*
 * Response holding an integer result code and a list of speaker profiles. ret is REQUIRED, so
 * Builder.build() fails until it is set, while the repeated speaker_list may be empty. The list is
 * screened by checkForNulls in the builder and passed through immutableCopyOf in the constructor.
 * equals and the cached hash cover both fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnSpeakResponse extends Message {

    public static final Integer DEFAULT_RET = 0;
    public static final List<ChannelUserInfoPB> DEFAULT_SPEAKER_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, label = Label.REPEATED, messageType = ChannelUserInfoPB.class)
    public final List<ChannelUserInfoPB> speaker_list;

    private UnSpeakResponse(Builder builder) {
        this(builder.ret, builder.speaker_list);
        setBuilder(builder);
    }

    public UnSpeakResponse(Integer ret, List<ChannelUserInfoPB> speaker_list) {
        this.ret = ret;
        // The stored list is whatever immutableCopyOf returns, not the reference the caller passed
        // in.
        this.speaker_list = immutableCopyOf(speaker_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnSpeakResponse)) return false;
        UnSpeakResponse other = (UnSpeakResponse) obj;
        return equals(ret, other.ret)
                && equals(speaker_list, other.speaker_list)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 instead of 0. Example: ret 1 and speaker_list null give 1*37+1 =
            // 38.
            result = result * 37 + (speaker_list != null ? speaker_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnSpeakResponse> {

        public Integer ret;
        public List<ChannelUserInfoPB> speaker_list;

        public Builder() {
            super();
        }

        public Builder(UnSpeakResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // The list goes through copyOf instead of being shared as the source message's field.
            this.speaker_list = copyOf(message.speaker_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder speaker_list(List<ChannelUserInfoPB> speaker_list) {
            this.speaker_list = checkForNulls(speaker_list);
            return this;
        }

        @Override
        public UnSpeakResponse build() {
            // Throws if ret is null.
            checkRequiredFields();
            return new UnSpeakResponse(this);
        }
    }
}
