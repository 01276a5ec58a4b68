/*
 * Immutable Wire protobuf message asking for the account record of target_uid on behalf of uid.
 * The Builder holds the three values, and build() requires both ids. The private constructor
 * copies them along with the builder's unknown fields. equals and hashCode use only the declared
 * fields, so unknown fields never affect equality.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetUserAccountPBByUidRequest extends Message {
    private static final long serialVersionUID = 0;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;
    /**
     * baseinfo is optional, so build() accepts it as null.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;
    /**
     * Both ids are required and are UINT64 on the wire, held in signed Longs.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 3)
    public final Long target_uid;

    private GetUserAccountPBByUidRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid);
        // setBuilder runs after the fields are set and carries the builder's unknown fields into
        // the message.
        setBuilder(builder);
    }

    public GetUserAccountPBByUidRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetUserAccountPBByUidRequest)) {
            return false;
        }
        GetUserAccountPBByUidRequest o = (GetUserAccountPBByUidRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(target_uid, o.target_uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: baseinfo null, uid 10 and target_uid 20 give 10, then 10*37+20 = 390. A result
        // of 0 is not cached.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserAccountPBByUidRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long target_uid;

        public Builder() {
        }

        public Builder(GetUserAccountPBByUidRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            // The builder shares the same MobRequestBase instance as the message, not a copy.
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_uid = message.target_uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        @Override
        public GetUserAccountPBByUidRequest build() {
            // Throws when uid or target_uid is null.
            checkRequiredFields();
            return new GetUserAccountPBByUidRequest(this);
        }
    }
}
