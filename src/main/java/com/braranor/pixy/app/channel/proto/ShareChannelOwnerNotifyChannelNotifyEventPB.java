/*
 * Carries a channel event about a share reward: a required user message and an optional unsigned
 * 64-bit reward amount. The Builder gathers the two values, and build checks that user is set
 * before passing itself to the private constructor. The resulting immutable instance compares and
 * hashes by both fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ShareChannelOwnerNotifyChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;


    /**
     * Field assignment is delegated to the public constructor before the builder is handed to the
     * base class.
     */
    private ShareChannelOwnerNotifyChannelNotifyEventPB(Builder builder) {
        this(builder.user, builder.reward);
        setBuilder(builder);
    }

    public ShareChannelOwnerNotifyChannelNotifyEventPB(ChannelUserInfoPB user, Long reward) {
        this.user = user;
        this.reward = reward;
    }


    public static final class Builder extends Message.Builder<ShareChannelOwnerNotifyChannelNotifyEventPB> {

        public ChannelUserInfoPB user;

        public Long reward;

        public Builder() {
        }


        /**
         * Takes over the same user reference the source holds; a null message leaves both fields
         * null.
         */
        public Builder(ShareChannelOwnerNotifyChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;

            this.user = message.user;
            this.reward = message.reward;
        }

        public Builder user(ChannelUserInfoPB val) {
            this.user = val;
            return this;
        }


        public Builder reward(Long val) {
            this.reward = val;
            return this;
        }

        @Override
        public ShareChannelOwnerNotifyChannelNotifyEventPB build() {
            // Throws if user is null; reward is optional.
            checkRequiredFields();
            return new ShareChannelOwnerNotifyChannelNotifyEventPB(this);
        }

    }

    /**
     * With no type given, the field is treated as the embedded ChannelUserInfoPB message.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final ChannelUserInfoPB user;


    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long reward;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareChannelOwnerNotifyChannelNotifyEventPB)) {
            return false;
        }
        ShareChannelOwnerNotifyChannelNotifyEventPB other = (ShareChannelOwnerNotifyChannelNotifyEventPB) obj;
        return equals(user, other.user)
                && equals(reward, other.reward);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For a null user and reward 7 the hash is 0*37+7 = 7; it is cached in the inherited
            // field unless it works out to 0.
            result = user != null ? user.hashCode() : 0;
            result = result * 37 + (reward != null ? reward.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final Long DEFAULT_REWARD = 0L;
}
