/*
 * Wire protobuf request naming a user: an optional MobRequestBase header (tag 1) and a required
 * uint64 uid (tag 2). Builder.build() verifies that uid is set before the private constructor
 * copies both values and any unknown fields. The public constructor performs no such check.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCurrentChannelRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared UINT64 but held in a signed Long, so values above Long.MAX_VALUE read back as
     * negative.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    private GetCurrentChannelRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public GetCurrentChannelRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetCurrentChannelRequest))
            return false;
        GetCurrentChannelRequest other = (GetCurrentChannelRequest) obj;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid);
    }

    /**
     * Cached hash with null fields counting as 0. With baseinfo null and uid 7 the result is
     * 0*37+7=7.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (baseinfo != null ? baseinfo.hashCode() : 0);
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetCurrentChannelRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        /**
         * A null message leaves both fields null; otherwise the references are taken over
         * unchanged.
         */
        public Builder(GetCurrentChannelRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetCurrentChannelRequest build() {
            // Throws if uid is null; baseinfo may stay null.
            checkRequiredFields();
            return new GetCurrentChannelRequest(this);
        }
    }

}
