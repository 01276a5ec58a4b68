/*
 * Wire protobuf response that holds a required int result code and a repeated list of
 * ChannelUserInfoPB entries. The Builder gathers both and screens the list with checkForNulls.
 * build() verifies ret before the private constructor delegates to the public one, which stores
 * the list through immutableCopyOf. equals compares both fields, and hashCode caches their
 * 37-based combination in the inherited field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetSpeakerListResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Default declared for the list; the constructors never substitute it.
     */
    public static final List<ChannelUserInfoPB> DEFAULT_SPEAKER_LIST = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * REPEATED fields carry no REQUIRED label, so an absent list does not block build().
     */
    @ProtoField(tag = 2, messageType = ChannelUserInfoPB.class, label = Message.Label.REPEATED)
    public final List< ChannelUserInfoPB> speaker_list;

    private GetSpeakerListResponse(GetSpeakerListResponse.Builder builder) {
        this(builder.ret, builder.speaker_list);
        setBuilder(builder);
    }

    public GetSpeakerListResponse(Integer ret, List< ChannelUserInfoPB> speaker_list) {
        this.ret = ret;
        this.speaker_list = immutableCopyOf(speaker_list);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof GetSpeakerListResponse)) {
            return false;
        }
        GetSpeakerListResponse other = (GetSpeakerListResponse) object;
        return equals(ret, other.ret)
                && equals(speaker_list, other.speaker_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ?ret.hashCode() : 0;
            // A null list contributes 1, which equals the hash of an empty List. Example: ret 2
            // with an empty list gives 2*37+1 = 75.
            result = result * 37 + (speaker_list != null ? speaker_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSpeakerListResponse> {

        public Integer ret;

        public List<ChannelUserInfoPB> speaker_list;

        public Builder() {
            super();
        }

        public Builder(GetSpeakerListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // The list reaches the builder through copyOf, while ret, an immutable Integer, is
            // shared directly.
            this.speaker_list = copyOf(message.speaker_list);
        }

        /**
         * @param ret
         * @return this
         */
        public GetSpeakerListResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * @param speaker_list
         * @return this
         */
        public GetSpeakerListResponse.Builder speaker_list(List<ChannelUserInfoPB> speaker_list) {
            this.speaker_list = checkForNulls(speaker_list);
            return this;
        }

        /**
         * @return GetSpeakerListResponse
         */
        @Override
        public GetSpeakerListResponse build() {
            checkRequiredFields();
            return new GetSpeakerListResponse(this);
        }
    }
}
