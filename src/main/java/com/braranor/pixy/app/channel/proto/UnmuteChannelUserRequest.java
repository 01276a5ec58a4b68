/*
 * Request to lift a user's mute in a channel. It names a user id (uid), the user whose mute is
 * lifted (target_uid) and the channel, with an optional MobRequestBase. uid, target_uid and
 * channel_id are REQUIRED, so Builder.build() throws until all three are set, while baseinfo may
 * stay null. A request can be made through the public constructor, which skips that check, or
 * through Builder. Equality and the cached hash cover all four fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnmuteChannelUserRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;
    public static final String DEFAULT_CHANNEL_ID = "";

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户id
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * 需要取消禁言的用户ID
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long target_uid;

    /**
     * 频道id
     */
    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
    public final String channel_id;

    private UnmuteChannelUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid, builder.channel_id);
        setBuilder(builder);
    }

    /**
     * Unlike build(), this constructor performs no required-field check, so it accepts null for
     * any field.
     */
    public UnmuteChannelUserRequest(MobRequestBase baseinfo, Long uid, Long target_uid, String channel_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
        this.channel_id = channel_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnmuteChannelUserRequest)) return false;
        UnmuteChannelUserRequest other = (UnmuteChannelUserRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(target_uid, other.target_uid)
                && equals(channel_id, other.channel_id)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: baseinfo null, uid 1, target_uid 2 and channel_id null give 0, then 0*37+1
            // = 1, then 1*37+2 = 39, then 39*37+0 = 1443.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnmuteChannelUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long target_uid;
        public String channel_id;

        public Builder() {
            super();
        }

        /**
         * Copies all four fields from an existing request. A null request leaves them all null.
         */
        public Builder(UnmuteChannelUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_uid = message.target_uid;
            this.channel_id = message.channel_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * target_uid is held apart from uid, and nothing in this builder requires the two to
         * differ.
         */
        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        @Override
        public UnmuteChannelUserRequest build() {
            // Throws if uid, target_uid or channel_id is null.
            checkRequiredFields();
            return new UnmuteChannelUserRequest(this);
        }
    }
}
