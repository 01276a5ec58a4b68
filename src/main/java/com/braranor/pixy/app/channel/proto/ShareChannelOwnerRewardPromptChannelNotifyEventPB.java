/*
 * Holds a channel prompt event whose only content is a required unsigned 64-bit reward. The
 * Builder sets reward, and build checks that it is present before calling the private constructor.
 * The immutable instance compares and hashes by that value alone.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ShareChannelOwnerRewardPromptChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;


    private ShareChannelOwnerRewardPromptChannelNotifyEventPB(Builder builder) {
        this(builder.reward);
        setBuilder(builder);
    }

    /**
     * No required-field check happens on this path, so reward may be null.
     */
    public ShareChannelOwnerRewardPromptChannelNotifyEventPB(Long reward) {
        this.reward = reward;
    }


    public static final class Builder extends Message.Builder<ShareChannelOwnerRewardPromptChannelNotifyEventPB> {

        public Long reward;

        public Builder() {
        }


        /**
         * A null source message gives a builder with reward null.
         */
        public Builder(ShareChannelOwnerRewardPromptChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;

            this.reward = message.reward;
        }

        public Builder reward(Long val) {
            this.reward = val;
            return this;
        }

        @Override
        public ShareChannelOwnerRewardPromptChannelNotifyEventPB build() {
            // Fails unless reward was set, including when the Builder was created from a null
            // message.
            checkRequiredFields();
            return new ShareChannelOwnerRewardPromptChannelNotifyEventPB(this);
        }

    }


    /**
     * Values of 2^63 and above decode as negative Longs, since Java has no unsigned long type.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long reward;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareChannelOwnerRewardPromptChannelNotifyEventPB)) {
            return false;
        }
        ShareChannelOwnerRewardPromptChannelNotifyEventPB other = (ShareChannelOwnerRewardPromptChannelNotifyEventPB) obj;
        return equals(reward, other.reward);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A Long hash folds its high and low halves, so reward=5 gives 5, and reward=0 gives
            // 0, which is never cached.
            result = reward != null ? reward.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final Long DEFAULT_REWARD = 0L;
}
