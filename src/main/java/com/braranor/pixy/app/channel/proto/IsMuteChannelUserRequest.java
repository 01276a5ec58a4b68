/*
 * Wire protobuf request with an optional MobRequestBase header and three required values: a user
 * id, a channel id string and a target user id. The Builder collects them through chained setters.
 * build() verifies the three required fields, and the private constructor forwards to the public
 * one, which assigns all four fields unchanged. equals compares all four fields. hashCode folds
 * them in declaration order with multiplier 37 and caches the result in the inherited field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class IsMuteChannelUserRequest extends Message {

    /**
     * The constructors read none of the DEFAULT_ constants, so unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;

    public static final String DEFAULT_CHANNEL_ID = "";

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_TARGET_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String channel_id;

    /**
     * target_uid is a second UINT64 id beside uid. Both are REQUIRED and both arrive as signed
     * Longs, so values past Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long target_uid;

    private IsMuteChannelUserRequest(IsMuteChannelUserRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id, builder.target_uid);
        setBuilder(builder);
    }

    public IsMuteChannelUserRequest(MobRequestBase baseinfo, Long uid, String channel_id, Long target_uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.target_uid = target_uid;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof IsMuteChannelUserRequest)) {
            return false;
        }
        IsMuteChannelUserRequest other = (IsMuteChannelUserRequest) object;
        // The inherited two-argument equals helper is applied to each field in turn, and the chain
        // stops at the first field that differs.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id)
                && equals(target_uid, other.target_uid);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 1L, channel_id "a" and target_uid 2L give 0, then 0*37+1 =
        // 1, then 1*37+97 = 134, then 134*37+2 = 4960, which is cached for later calls.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IsMuteChannelUserRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String channel_id;

        public Long target_uid;

        public Builder() {
            super();
        }

        public Builder(IsMuteChannelUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
            this.target_uid = message.target_uid;
        }

        /**
         * @param baseinfo
         * @return this
         */
        public IsMuteChannelUserRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * @param uid
         * @return this
         */
        public IsMuteChannelUserRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * @param channel_id
         * @return this
         */
        public IsMuteChannelUserRequest.Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        /**
         * @param target_uid
         * @return this
         */
        public IsMuteChannelUserRequest.Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        /**
         * @return IsMuteChannelUserRequest
         */
        @Override
        public IsMuteChannelUserRequest build() {
            // A builder missing any of uid, channel_id or target_uid is refused here; baseinfo may
            // stay null.
            checkRequiredFields();
            return new IsMuteChannelUserRequest(this);
        }
    }
}
