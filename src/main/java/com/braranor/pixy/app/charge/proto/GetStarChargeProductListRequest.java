/*
 * Wire protobuf request carrying an optional MobRequestBase header and a required uid.
 * Builder.build() rejects a missing uid before the private constructor stores both values. equals
 * and hashCode use both fields, and the hash is cached once computed.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetStarChargeProductListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Never assigned by the constructors; an unset uid stays null.
     */
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    private GetStarChargeProductListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    /**
     * No required-field check runs here, so uid may be null.
     */
    public GetStarChargeProductListRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetStarChargeProductListRequest))
            return false;
        GetStarChargeProductListRequest other = (GetStarChargeProductListRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Example: no baseinfo and uid 4 give 0*37+4 = 4.
        if (hashCode == 0) {
            hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetStarChargeProductListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(GetStarChargeProductListRequest message) {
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
        public GetStarChargeProductListRequest build() {
            // Only uid is checked; baseinfo may stay null.
            checkRequiredFields();
            return new GetStarChargeProductListRequest(this);
        }
    }

}
