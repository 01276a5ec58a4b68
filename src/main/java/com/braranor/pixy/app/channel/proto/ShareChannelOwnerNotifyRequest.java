/*
 * Describes a share-owner notify request: optional base info, a required unsigned user id, a
 * required channel id string and an optional int32 support_reward. The Builder is filled field by
 * field, and build rejects a missing uid or channel_id before handing itself to the private
 * constructor. Equality and the cached hash cover all four fields in declaration order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ShareChannelOwnerNotifyRequest extends Message {

    private static final long serialVersionUID = 0L;


    /**
     * Delegates to the public constructor so all four fields are set before the builder is
     * registered.
     */
    private ShareChannelOwnerNotifyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id, builder.support_reward);
        setBuilder(builder);
    }

    /**
     * Unlike build, this path performs no required-field check.
     */
    public ShareChannelOwnerNotifyRequest(MobRequestBase baseinfo, Long uid, String channel_id, Integer support_reward) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.support_reward = support_reward;
    }


    public static final class Builder extends Message.Builder<ShareChannelOwnerNotifyRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String channel_id;

        public Integer support_reward;

        public Builder() {
        }
        /**
         * Takes over field references, so baseinfo stays the same object the source message holds;
         * a null message yields an empty builder.
         */
        public Builder(ShareChannelOwnerNotifyRequest message) {
            super(message);
            if (message == null) return;

            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
            this.support_reward = message.support_reward;
        }

        public Builder baseinfo(MobRequestBase val) {
            this.baseinfo = val;
            return this;
        }


        public Builder uid(Long val) {
            this.uid = val;
            return this;
        }


        public Builder channel_id(String val) {
            this.channel_id = val;
            return this;
        }

        public Builder support_reward(Integer val) {
            this.support_reward = val;
            return this;
        }

        @Override
        public ShareChannelOwnerNotifyRequest build() {
            // uid and channel_id are the REQUIRED fields; either being null makes build fail.
            checkRequiredFields();
            return new ShareChannelOwnerNotifyRequest(this);
        }

    }


    /**
     * baseinfo is optional, so code reading it must allow for null.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;


    /**
     * Stored as UINT64 in a signed Long, so ids at or above 2^63 arrive negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;


    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
    public final String channel_id;


    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer support_reward;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareChannelOwnerNotifyRequest)) {
            return false;
        }
        ShareChannelOwnerNotifyRequest other = (ShareChannelOwnerNotifyRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id)
                && equals(support_reward, other.support_reward);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash folds fields in order: with uid=2 and all others null it is
            // ((0*37+2)*37+0)*37+0 = 2738.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            result = result * 37 + (support_reward != null ? support_reward.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final Long DEFAULT_UID = 0L;
    /**
     * This is only the declared default; build still requires channel_id to be set explicitly.
     */
    public static final String DEFAULT_CHANNEL_ID = "";
    public static final Integer DEFAULT_SUPPORT_REWARD = 0;
}
