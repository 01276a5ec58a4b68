/*
 * Immutable Wire protobuf message that carries a required int result code, an optional LiveParamPB
 * block and a repeated list of ChannelUserInfoPB entries. Callers fill the public Builder fields
 * through its chained setters. build() then checks the required field and passes the builder to
 * the private constructor, which delegates to the public one. The list is stored through
 * immutableCopyOf. equals and hashCode use the three fields in declaration order, and the hash is
 * cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetSpeakResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Default declared for the repeated field; neither constructor falls back to it, so the field
     * holds whatever immutableCopyOf returns.
     */
    public static final List<ChannelUserInfoPB> DEFAULT_SPEAKER_LIST = Collections.emptyList();

    /**
     * Tag 1 is REQUIRED, so build() fails while the builder's ret is null; the public constructor
     * does no such check itself.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2)
    public final LiveParamPB live_param;

    @ProtoField(tag = 3, messageType = ChannelUserInfoPB.class, label = Message.Label.REPEATED)
    public final List< ChannelUserInfoPB> speaker_list;

    private GetSpeakResponse(GetSpeakResponse.Builder builder) {
        this(builder.ret, builder.live_param, builder.speaker_list);
        setBuilder(builder);
    }

    public GetSpeakResponse(Integer ret, LiveParamPB live_param, List< ChannelUserInfoPB> speaker_list) {
        this.ret = ret;
        this.live_param = live_param;
        this.speaker_list = immutableCopyOf(speaker_list);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof GetSpeakResponse)) {
            return false;
        }
        GetSpeakResponse other = (GetSpeakResponse) object;
        return equals(ret, other.ret)
                && equals(live_param, other.live_param)
                && equals(speaker_list, other.speaker_list);
    }

    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet, so a message whose fields combine to 0 is
        // rehashed on every call. Example: ret 0, live_param null and an empty speaker_list give
        // 0, then 0*37+0 = 0, then 0*37+1 = 1, which is cached.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ?ret.hashCode() : 0;
            result = result * 37 + (live_param != null ? live_param.hashCode() : 0);
            // A null list contributes 1, the same value an empty List hashes to, so null and empty
            // lists agree here.
            result = result * 37 + (speaker_list != null ? speaker_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSpeakResponse> {

        public Integer ret;

        public LiveParamPB live_param;

        public List<ChannelUserInfoPB> speaker_list;

        public Builder() {
            super();
        }

        public Builder(GetSpeakResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.live_param = message.live_param;
            this.speaker_list = copyOf(message.speaker_list);
        }

        /**
         * @param ret
         * @return this
         */
        public GetSpeakResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * @param live_param
         * @return this
         */
        public GetSpeakResponse.Builder live_param(LiveParamPB live_param) {
            this.live_param = live_param;
            return this;
        }

        /**
         * @param speaker_list
         * @return this
         */
        public GetSpeakResponse.Builder speaker_list(List<ChannelUserInfoPB> speaker_list) {
            // checkForNulls screens the list elements before the list is held; it stays in the
            // builder until build().
            this.speaker_list = checkForNulls(speaker_list);
            return this;
        }

        /**
         * @return GetSpeakResponse
         */
        @Override
        public GetSpeakResponse build() {
            checkRequiredFields();
            return new GetSpeakResponse(this);
        }
    }
}
