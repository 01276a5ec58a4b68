/*
 * Wire protobuf request for the recommended-user list, made up of the shared MobRequestBase header
 * and a required uint64 user id. The Builder gathers both, either one by one or copied from
 * another request. build() checks the required uid and creates the immutable message through the
 * private constructor. equals and the lazily cached hashCode compare and mix both fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetRecommendUserListRequest extends Message {

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * The uint64 is held in a Long, so ids above Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    private GetRecommendUserListRequest(GetRecommendUserListRequest.Builder builder) {
        this(builder.baseinfo, builder.uid);
        // setBuilder follows this(...) because Java requires the delegating call to come first.
        setBuilder(builder);
    }

    public GetRecommendUserListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetRecommendUserListRequest)) return false;
        GetRecommendUserListRequest o = (GetRecommendUserListRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // For example, baseinfo null and uid 7 give 0*37 + Long.hashCode(7) = 7.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRecommendUserListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(GetRecommendUserListRequest message) {
            super(message);
            // A null source leaves every field unset.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public GetRecommendUserListRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public GetRecommendUserListRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetRecommendUserListRequest build() {
            // uid is the only REQUIRED field, so a missing baseinfo passes this check.
            checkRequiredFields();
            return new GetRecommendUserListRequest(this);
        }
    }

}
