/*
 * Immutable Wire protobuf message made of an optional MobRequestBase header from another package
 * and a REQUIRED uint64 uid. The nested Builder collects both values, and build() refuses to
 * produce a message while uid is null; baseinfo may stay null. equals and hashCode cover both
 * fields, and the hash is cached once it is non-zero.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class LogoutRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    /**
     * Optional nested message, so equality and hashing of the whole request depend on
     * MobRequestBase's own equals and hashCode.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uint64 kept in a signed Long; values past Long.MAX_VALUE come out negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    private LogoutRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public LogoutRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof LogoutRequest))
            return false;
        LogoutRequest o = (LogoutRequest) other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: baseinfo null and uid 5 give 0*37+5 = 5.
        if (result == 0) {
            result = (baseinfo != null ? baseinfo.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LogoutRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        public Builder(LogoutRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        @Override
        public LogoutRequest build() {
            // Throws if uid is null; a missing baseinfo is allowed.
            checkRequiredFields();
            return new LogoutRequest(this);
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
