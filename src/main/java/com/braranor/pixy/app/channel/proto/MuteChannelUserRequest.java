/*
 * Wire request to mute one user in a channel: optional mobile base info plus three required
 * fields, the acting uid, the target_uid to silence and the channel_id. Values collect in the
 * Builder, and build() refuses to proceed while any of the three is missing. The private
 * constructor then forwards the values to the public one. equals and hashCode walk the four fields
 * in declaration order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 频道禁言请求
 */

public final class MuteChannelUserRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_CHANNEL_ID = "";
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;

    /**
    * 移动端的基本信息
    */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
    * 用户uid
    */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
    * 要被禁言的用户uid
    */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long target_uid;

    /**
    * 频道ID
    */
    @ProtoField(tag = 4, label = Label.REQUIRED, type = Datatype.STRING)
    public final String channel_id;

    /**
     * uid and target_uid are both Long, so swapping them at a call site compiles and reverses who
     * mutes whom. The builder's named setters avoid that mistake.
     */
    public MuteChannelUserRequest(MobRequestBase baseinfo, Long uid, Long target_uid, String channel_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
        this.channel_id = channel_id;
    }

    private MuteChannelUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid, builder.channel_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MuteChannelUserRequest)) return false;
        MuteChannelUserRequest other = (MuteChannelUserRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(target_uid, other.target_uid)
                && equals(channel_id, other.channel_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Fold with multiplier 37: baseinfo null, uid 1, target_uid 2 and channel_id null give
            // ((0*37+1)*37+2)*37+0 = 1443, which is then cached in the inherited field.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * The fields are public and mutable, so they can also be assigned directly. build() validates
     * whatever they hold at that moment.
     */
    public static final class Builder extends Message.Builder<MuteChannelUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long target_uid;
        public String channel_id;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all four values are copied by
         * reference.
         */
        public Builder(MuteChannelUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_uid = message.target_uid;
            this.channel_id = message.channel_id;
        }

        /**
        * 移动端的基本信息
        */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
        * 用户uid
        */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
        * 要被禁言的用户uid
        */
        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        /**
        * 频道ID
        */
        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        @Override
        public MuteChannelUserRequest build() {
            // Throws if uid, target_uid or channel_id is null. baseinfo is optional and may stay
            // unset.
            checkRequiredFields();
            return new MuteChannelUserRequest(this);
        }
    }

}
