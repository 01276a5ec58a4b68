/*
 * Wire protobuf request for the offline recommended-user list. It carries the shared
 * MobRequestBase header and a required user id. Values pass from the Builder's setters, or from a
 * source message, into build(), which checks the required uid before calling the private
 * constructor. Equality and the lazily cached hash cover both fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetOfflineRecommendUserListRequest extends Message {

    /**
     * The zero default is not applied by the constructor; an unset uid stays null until build()
     * rejects it.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * This uint64 is stored in a signed Long. Values above Long.MAX_VALUE show up as negative.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    private GetOfflineRecommendUserListRequest(GetOfflineRecommendUserListRequest.Builder builder) {
        this(builder.baseinfo, builder.uid);
        // This must run after this(...), because the delegating constructor call has to be first.
        setBuilder(builder);
    }

    public GetOfflineRecommendUserListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetOfflineRecommendUserListRequest)) return false;
        GetOfflineRecommendUserListRequest o = (GetOfflineRecommendUserListRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // The hash starts from baseinfo and mixes in uid. For example, null baseinfo and uid 5
            // give 0*37+5 = 5.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetOfflineRecommendUserListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(GetOfflineRecommendUserListRequest message) {
            super(message);
            // Copying from null produces a builder with no fields set.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public GetOfflineRecommendUserListRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public GetOfflineRecommendUserListRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetOfflineRecommendUserListRequest build() {
            // Only uid is REQUIRED; baseinfo may be left null.
            checkRequiredFields();
            return new GetOfflineRecommendUserListRequest(this);
        }
    }

}
