/*
 * Wire protobuf request carrying two required uint64 ids, uid and talkerUid, plus an optional
 * MobRequestBase under tag 1. Callers fill the Builder and call build(), which rejects a null uid
 * or talkerUid before the private constructor copies the values and the builder's unknown fields.
 * equals compares the three fields, and hashCode folds them in the same order and caches the
 * result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendPrivateCallInviteRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TALKERUID = 0L;

    /**
     * There is no label, so the field is optional: build() accepts a null baseinfo, and the hash
     * then starts from 0.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long talkerUid;

    /**
     * Private, and reached only through build(), so a message made this way has already passed the
     * required-field check.
     */
    private SendPrivateCallInviteRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.talkerUid);
        setBuilder(builder);
    }

    /**
     * Builds the message directly without checking required fields, so a null uid or talkerUid
     * gets through.
     */
    public SendPrivateCallInviteRequest(MobRequestBase baseinfo, Long uid, Long talkerUid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.talkerUid = talkerUid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateCallInviteRequest)) {
            return false;
        }
        SendPrivateCallInviteRequest o = (SendPrivateCallInviteRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(talkerUid, o.talkerUid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 2, talkerUid 3 gives 0, then 2, then 2*37+3 = 77. The
            // baseinfo term comes from MobRequestBase's own hashCode.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (talkerUid != null ? talkerUid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateCallInviteRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long talkerUid;

        public Builder() {
        }

        /**
         * A null message returns early and leaves the builder empty, the same as the no-argument
         * constructor.
         */
        public Builder(SendPrivateCallInviteRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.talkerUid = message.talkerUid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder talkerUid(Long talkerUid) {
            this.talkerUid = talkerUid;
            return this;
        }

        @Override
        public SendPrivateCallInviteRequest build() {
            // Only uid and talkerUid are REQUIRED, so this throws when either is null and ignores
            // a missing baseinfo.
            checkRequiredFields();
            return new SendPrivateCallInviteRequest(this);
        }
    }

}
