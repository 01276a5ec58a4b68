/*
 * Wire protobuf request with an optional MobRequestBase header, a required unsigned 64-bit user id
 * and a required channel id string. A Builder collects the three fields through chained setters.
 * build() checks the two REQUIRED fields and passes the builder to the private constructor, which
 * delegates to the public constructor and then registers the builder with the Message base.
 * Equality and the cached hash use all three fields in declaration order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetSpeakerListRequest extends Message {

    /**
     * These defaults are declared but never applied here, so an unset uid or channel_id stays null
     * in both the builder and the message.
     */
    public static final Long DEFAULT_UID = 0L;

    public static final String DEFAULT_CHANNEL_ID = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 is carried in a signed Long, so ids above Long.MAX_VALUE read as negative numbers in
     * Java.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String channel_id;

    private GetSpeakerListRequest(GetSpeakerListRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id);
        setBuilder(builder);
    }

    public GetSpeakerListRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof GetSpeakerListRequest)) {
            return false;
        }
        GetSpeakerListRequest other = (GetSpeakerListRequest) object;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 7L and channel_id "a" give 0, then 0*37+7 = 7, then 7*37+97
        // = 356, which is cached for later calls.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSpeakerListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String channel_id;

        public Builder() {
            super();
        }

        public Builder(GetSpeakerListRequest message) {
            super(message);
            // A null message leaves every builder field null, the same as the no-argument
            // constructor.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
        }

        /**
         * @param baseinfo
         * @return this
         */
        public GetSpeakerListRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * @param uid
         * @return this
         */
        public GetSpeakerListRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * @param channel_id
         * @return this
         */
        public GetSpeakerListRequest.Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        /**
         * @return GetSpeakerListRequest
         */
        @Override
        public GetSpeakerListRequest build() {
            // Only uid and channel_id are REQUIRED, so a missing baseinfo does not stop the build.
            checkRequiredFields();
            return new GetSpeakerListRequest(this);
        }
    }
}
