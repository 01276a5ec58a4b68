/*
 * Wire protobuf request made of an optional MobRequestBase header plus a required uid and a
 * required device_type. Builder gathers the values, and build() rejects it if uid or device_type
 * is missing. The private constructor then stores all three values in final fields. equals and
 * hashCode use the same three fields, and the hash is cached.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCashChargeProductListRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * The constructors do not apply these defaults; a field left unset stays null.
     */
    public static final Integer DEFAULT_DEVICE_TYPE = 0;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    /**
     * A plain int32 code; this class defines no allowed values and checks none.
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.INT32)
    public final Integer device_type;

    private GetCashChargeProductListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.device_type);
        setBuilder(builder);
    }

    /**
     * Skips checkRequiredFields, so this constructor accepts null uid or device_type.
     */
    public GetCashChargeProductListRequest(MobRequestBase baseinfo, Long uid, Integer device_type) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.device_type = device_type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetCashChargeProductListRequest))
            return false;
        GetCashChargeProductListRequest other = (GetCashChargeProductListRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(device_type, other.device_type);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Example: no baseinfo, uid 7 and device_type 2 give (0*37+7)*37+2 = 261.
        if (hashCode == 0) {
            hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (device_type != null ? device_type.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetCashChargeProductListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer device_type;

        public Builder() {
        }

        /**
         * A null message leaves the builder empty; otherwise each field is taken over by
         * reference.
         */
        public Builder(GetCashChargeProductListRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.device_type = message.device_type;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        @Override
        public GetCashChargeProductListRequest build() {
            // Only uid and device_type must be set; baseinfo is optional.
            checkRequiredFields();
            return new GetCashChargeProductListRequest(this);
        }
    }

}
