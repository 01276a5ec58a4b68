/*
 * Wire protobuf message with an optional nested MobRequestBase, a required UINT64 uid and a
 * required string roomid. Values arrive through the all-fields constructor or through
 * Builder.build, which first runs the required-field check on uid and roomid. equals compares the
 * three fields in order, and hashCode combines them with a multiplier of 37, caching the result in
 * the inherited hashCode field.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CallHealthCheckRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_ROOMID = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * roomid sits at tag 5, not 3; the tag number, not the declaration order, identifies the field
     * on the wire, so it must stay 5 to match peers encoding this message.
     */
    @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
    public final String roomid;

    private CallHealthCheckRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.roomid);
        setBuilder(builder);
    }

    public CallHealthCheckRequest(MobRequestBase baseinfo, Long uid, String roomid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.roomid = roomid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CallHealthCheckRequest)) {
            return false;
        }
        CallHealthCheckRequest o = (CallHealthCheckRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(roomid, o.roomid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: baseinfo null and uid 7 give 0*37+7 = 7, since the Long hash of 7 is 7; an
            // empty roomid then adds 0, giving 7*37+0 = 259.
            result = result * 37 + (roomid != null ? roomid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CallHealthCheckRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String roomid;

        public Builder() {
        }

        /**
         * A null message leaves all three builder fields null.
         */
        public Builder(CallHealthCheckRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.roomid = message.roomid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder roomid(String roomid) {
            this.roomid = roomid;
            return this;
        }

        @Override
        public CallHealthCheckRequest build() {
            checkRequiredFields();
            return new CallHealthCheckRequest(this);
        }
    }
}
