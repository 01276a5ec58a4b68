/*
 * Immutable Wire protobuf message requesting global broadcast messages for a user, with an
 * optional broadcast id. Values are collected in the Builder, and build() checks that uid is set.
 * The private constructor copies them and the builder's unknown fields into final fields. equals
 * and hashCode compare the three declared fields only.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetGlobalBroadcastMessageRequest extends Message {
    private static final long serialVersionUID = 0;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_BROADCAST_ID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;
    /**
     * Optional, so a request may omit broadcast_id and build() still succeeds. Like uid, this
     * UINT64 is kept in a signed Long.
     */
    @ProtoField(type = Datatype.UINT64, tag = 3)
    public final Long broadcast_id;

    private GetGlobalBroadcastMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.broadcast_id);
        setBuilder(builder);
    }

    public GetGlobalBroadcastMessageRequest(MobRequestBase baseinfo, Long uid, Long broadcast_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.broadcast_id = broadcast_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetGlobalBroadcastMessageRequest)) {
            return false;
        }
        GetGlobalBroadcastMessageRequest o = (GetGlobalBroadcastMessageRequest) obj;
        // The inherited equals helper compares each pair null-safely, so two messages whose
        // matching fields are both null are equal.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(broadcast_id, o.broadcast_id);
    }

    @Override
    public int hashCode() {
        // With baseinfo null, uid 3 and broadcast_id null, the hash works out as 0, then 3, then
        // 111. A hash that truly equals 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (broadcast_id != null ? broadcast_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGlobalBroadcastMessageRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long broadcast_id;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise every field is copied in for editing.
         */
        public Builder(GetGlobalBroadcastMessageRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.broadcast_id = message.broadcast_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder broadcast_id(Long broadcast_id) {
            this.broadcast_id = broadcast_id;
            return this;
        }

        @Override
        public GetGlobalBroadcastMessageRequest build() {
            // Only uid is required here, so it is the one field that makes build() throw when
            // null.
            checkRequiredFields();
            return new GetGlobalBroadcastMessageRequest(this);
        }
    }
}
