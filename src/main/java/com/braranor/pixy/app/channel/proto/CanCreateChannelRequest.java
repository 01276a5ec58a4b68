/*
 * Immutable Wire request pairing an optional MobRequestBase at tag 1 with a required unsigned
 * 64-bit uid at tag 2. Builder setters can be called in any order. build() validates that uid is
 * set, then constructs through the private constructor and setBuilder. baseinfo may stay null.
 * equals and the cached hashCode cover both fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CanCreateChannelRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * This default never reaches a built message. uid is REQUIRED, so build() rejects a builder
     * where it is null instead of filling in 0.
     */
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = Label.REQUIRED, type = Datatype.UINT64)
    public final Long uid;

    private CanCreateChannelRequest(Builder b) {
        this(b.baseinfo, b.uid);
        setBuilder(b);
    }

    public CanCreateChannelRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CanCreateChannelRequest)) return false;
        final CanCreateChannelRequest result = (CanCreateChannelRequest) o;
        return equals(baseinfo, result.baseinfo)
                && equals(uid, result.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: with baseinfo null and uid 5, the hash is 0 * 37 + 5 = 5.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CanCreateChannelRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(CanCreateChannelRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public CanCreateChannelRequest build() {
            // Only uid is required here, so a builder with baseinfo left null still passes.
            checkRequiredFields();
            return new CanCreateChannelRequest(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
