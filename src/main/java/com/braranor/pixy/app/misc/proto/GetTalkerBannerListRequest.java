/*
 * Immutable Wire protobuf message with an optional MobRequestBase header (tag 1) and a required
 * unsigned 64-bit uid (tag 2). You can create one with the public constructor or by filling a
 * Builder and calling build(), which checks the required field first. Equality and the cached hash
 * both cover exactly these two fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetTalkerBannerListRequest extends Message {

    public static final Long DEFAULT_UID = 0L;

    private static final long serialVersionUID = 0;

    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 is held in a signed Long, so ids of 2^63 and above read back as negative numbers;
     * 2^63 itself shows as Long.MIN_VALUE.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
    public final Long uid;

    private GetTalkerBannerListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public GetTalkerBannerListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetTalkerBannerListRequest)) {
            return false;
        }
        GetTalkerBannerListRequest other = (GetTalkerBannerListRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // message whose hash really is 0 recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTalkerBannerListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        /**
         * Copies the given message's values so they can be changed and rebuilt; a null message
         * leaves every field null.
         */
        public Builder(GetTalkerBannerListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public GetTalkerBannerListRequest build() {
            // Throws while uid is null, so no request can be built without a uid; baseinfo may
            // stay null.
            checkRequiredFields();
            return new GetTalkerBannerListRequest(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
