/*
 * Asks for the PayPal account of a user id to be unbound, as an immutable Wire message with an
 * optional MobRequestBase header and a required uint64 uid. Build it through Builder, whose build
 * checks that uid is set, or through the public constructor, which checks nothing.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnbindPaypalAccountRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    /**
     * No type or label is given, so the annotation defaults make this an optional nested message
     * that may stay null.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uint64 on the wire but a signed Long in Java, so values above Long.MAX_VALUE read as
     * negative.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    private UnbindPaypalAccountRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public UnbindPaypalAccountRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof UnbindPaypalAccountRequest)) {
            return false;
        }
        UnbindPaypalAccountRequest o = (UnbindPaypalAccountRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: null baseinfo and uid 7 give 0*37 + 7 = 7, since a small positive Long
            // hashes to its own value.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnbindPaypalAccountRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(UnbindPaypalAccountRequest message) {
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
        public UnbindPaypalAccountRequest build() {
            // Only uid is REQUIRED, so a null baseinfo passes this check.
            checkRequiredFields();
            return new UnbindPaypalAccountRequest(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
