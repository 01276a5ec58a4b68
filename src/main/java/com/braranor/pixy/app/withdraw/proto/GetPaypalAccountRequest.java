/*
 * Wire protobuf request with an optional baseinfo and a required UINT64 uid. The nested Builder
 * gathers the values and build() rejects a null uid. equals and hashCode treat two requests as
 * equal when both fields match. It has the same layout as GetCanWithdrawMoneyRequest, except that
 * this uid is declared unsigned.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetPaypalAccountRequest extends Message {

    private static final long serialVersionUID = 0l;

    public static final Long DEFAULT_UID = 0L;

    /**
     * No label means optional, so build() accepts a request without baseinfo.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 2)
    public final Long uid;

    private GetPaypalAccountRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public GetPaypalAccountRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetPaypalAccountRequest)) return false;
        GetPaypalAccountRequest o = (GetPaypalAccountRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetPaypalAccountRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        /**
         * super(message) lets the base builder take over what the message carries beyond these
         * fields; the early return avoids dereferencing a null argument and leaves an empty
         * builder.
         */
        public Builder(GetPaypalAccountRequest message) {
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
        public GetPaypalAccountRequest build() {
            // A missing uid makes this throw before any message exists, so callers must set uid
            // before calling build().
            checkRequiredFields();
            return new GetPaypalAccountRequest(this);
        }
    }

}
