/*
 * Immutable Wire request holding an optional MobRequestBase envelope, a required uint64 uid and a
 * required string channel_id, at tags 1 to 3. Builder setters can be applied in any order. build()
 * runs checkRequiredFields, so uid and channel_id must both be non-null, and then goes through the
 * private constructor and setBuilder. The public three-argument constructor bypasses that check.
 * equals and the cached hashCode cover all three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ChannelHeartBeatRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Neither default is applied to built messages. The required check tests only for null, so an
     * empty channel_id string still passes build().
     */
    public static final String DEFAULT_CHANNEL_ID = "";
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = Label.REQUIRED, type = Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Label.REQUIRED, type = Datatype.STRING)
    public final String channel_id;

    private ChannelHeartBeatRequest(Builder b) {
        this(b.baseinfo, b.uid, b.channel_id);
        setBuilder(b);
    }

    public ChannelHeartBeatRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ChannelHeartBeatRequest)) return false;
        final ChannelHeartBeatRequest result = (ChannelHeartBeatRequest) o;
        return equals(baseinfo, result.baseinfo)
                && equals(uid, result.uid)
                && equals(channel_id, result.channel_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: with baseinfo null, uid 1 and channel_id "a", the hash steps are 0, then 0
            // * 37 + 1 = 1, then 1 * 37 + 97 = 134.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ChannelHeartBeatRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;

        public Builder() {
        }

        public Builder(ChannelHeartBeatRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public ChannelHeartBeatRequest build() {
            // The build fails here if either uid or channel_id is still null. A missing baseinfo
            // is allowed.
            checkRequiredFields();
            return new ChannelHeartBeatRequest(this);
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
