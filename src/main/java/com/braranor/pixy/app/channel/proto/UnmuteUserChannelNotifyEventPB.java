/*
 * Notification naming two channel users: the one whose mute is lifted and the admin who lifted it.
 * Both are REQUIRED message fields, so Builder.build() throws unless user and admin are both set,
 * whereas the public constructor takes whatever it is given. Equality and the cached hash compare
 * each field only with its own counterpart, so swapping the two users gives a different message.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnmuteUserChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * 禁言用户的信息
     */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final ChannelUserInfoPB user;

    /**
     * 管理员(取消禁言用户)
     */
    @ProtoField(tag = 2, label = Label.REQUIRED)
    public final ChannelUserInfoPB admin;

    public UnmuteUserChannelNotifyEventPB(ChannelUserInfoPB user, ChannelUserInfoPB admin) {
        this.user = user;
        this.admin = admin;
    }

    private UnmuteUserChannelNotifyEventPB(Builder builder) {
        this(builder.user, builder.admin);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnmuteUserChannelNotifyEventPB)) return false;
        UnmuteUserChannelNotifyEventPB other = (UnmuteUserChannelNotifyEventPB) obj;
        return equals(user, other.user)
                && equals(admin, other.admin)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
            // Example: with user null and admin hashing to 5, the result is 0*37+5 = 5. With the
            // two swapped it is 5*37+0 = 185, so the field order matters.
            result = result * 37 + (admin != null ? admin.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnmuteUserChannelNotifyEventPB> {

        public ChannelUserInfoPB user;
        public ChannelUserInfoPB admin;

        public Builder() {
            super();
        }

        public Builder(UnmuteUserChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;
            this.user = message.user;
            this.admin = message.admin;
        }

        public Builder user(ChannelUserInfoPB user) {
            this.user = user;
            return this;
        }

        public Builder admin(ChannelUserInfoPB admin) {
            this.admin = admin;
            return this;
        }

        @Override
        public UnmuteUserChannelNotifyEventPB build() {
            // Throws if user or admin is null.
            checkRequiredFields();
            return new UnmuteUserChannelNotifyEventPB(this);
        }
    }
}
