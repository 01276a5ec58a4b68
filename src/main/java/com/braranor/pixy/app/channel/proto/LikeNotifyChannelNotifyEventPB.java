/*
 * Wire message for a like event, pairing the required user info with an optional colour ID. Values
 * go through the Builder, whose build() rejects a missing user. The private constructor then hands
 * them to the public one and registers the builder with the base class. Equality and hashing cover
 * both fields in the same order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 点赞通知事件
 */

public final class LikeNotifyChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_COLOR_ID = 0;

    /**
    * 点赞用户信息
    */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final ChannelUserInfoPB user;

    /**
    * 点赞颜色ID
    */
    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer color_id;

    public LikeNotifyChannelNotifyEventPB(ChannelUserInfoPB user, Integer color_id) {
        this.user = user;
        this.color_id = color_id;
    }

    private LikeNotifyChannelNotifyEventPB(Builder builder) {
        this(builder.user, builder.color_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof LikeNotifyChannelNotifyEventPB)) return false;
        LikeNotifyChannelNotifyEventPB other = (LikeNotifyChannelNotifyEventPB) o;
        return equals(user, other.user)
                && equals(color_id, other.color_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
            // Folds the two fields with multiplier 37: user null and color_id 3 gives 0*37+3 = 3.
            // The result is cached unless it is 0.
            result = result * 37 + (color_id != null ? color_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LikeNotifyChannelNotifyEventPB> {

        public ChannelUserInfoPB user;
        public Integer color_id;

        public Builder() {
        }

        public Builder(LikeNotifyChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;
            this.user = message.user;
            this.color_id = message.color_id;
        }

        /**
        * 点赞用户信息
        */
        public Builder user(ChannelUserInfoPB user) {
            this.user = user;
            return this;
        }

        /**
        * 点赞颜色ID
        */
        public Builder color_id(Integer color_id) {
            this.color_id = color_id;
            return this;
        }

        @Override
        public LikeNotifyChannelNotifyEventPB build() {
            // Only user is REQUIRED, so a missing color_id passes this check and stays null in the
            // message rather than taking DEFAULT_COLOR_ID.
            checkRequiredFields();
            return new LikeNotifyChannelNotifyEventPB(this);
        }
    }

}
