/*
 * Wire protobuf request made of an optional baseinfo and a required uid. The nested Builder
 * collects both values, and build() checks the required one before it creates the immutable
 * message. equals and hashCode use both fields in order, and the hash is cached after its first
 * nonzero computation.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCanWithdrawMoneyRequest extends Message {

    private static final long serialVersionUID = 0l;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared INT64, while the other requests in this package declare uid as UINT64, so readers
     * treat this uid as signed.
     */
    @ProtoField(type = Datatype.INT64, label = Label.REQUIRED, tag = 2)
    public final Long uid;

    private GetCanWithdrawMoneyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    /**
     * This constructor does no required-field check, so calling it directly can produce a message
     * with a null uid, which build() would refuse.
     */
    public GetCanWithdrawMoneyRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetCanWithdrawMoneyRequest)) return false;
        GetCanWithdrawMoneyRequest o = (GetCanWithdrawMoneyRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: baseinfo null and uid 5 gives 0*37 + 5 = 5, since Long.hashCode of a small
            // non-negative value is the value itself.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCanWithdrawMoneyRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        public Builder(GetCanWithdrawMoneyRequest message) {
            super(message);
            if (message == null) return;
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
        public GetCanWithdrawMoneyRequest build() {
            checkRequiredFields();
            return new GetCanWithdrawMoneyRequest(this);
        }
    }

}
