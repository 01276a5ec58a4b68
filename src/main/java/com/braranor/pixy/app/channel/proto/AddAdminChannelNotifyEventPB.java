/*
 * Immutable Wire message wrapping a single required ChannelUserInfoPB at tag 1, described as the
 * user to add. Builder.build() runs checkRequiredFields before constructing, so a builder without
 * a user is rejected. The public constructor skips that check and accepts null. Equality and the
 * cached hash rely entirely on the nested user's own equals and hashCode.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddAdminChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * 要添加的用户详情
     */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final ChannelUserInfoPB user;

    private AddAdminChannelNotifyEventPB(Builder b) {
        this(b.user);
        setBuilder(b);
    }

    public AddAdminChannelNotifyEventPB(ChannelUserInfoPB user) {
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddAdminChannelNotifyEventPB)) return false;
        final AddAdminChannelNotifyEventPB result = (AddAdminChannelNotifyEventPB) o;
        return equals(user, result.user);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AddAdminChannelNotifyEventPB> {

        public ChannelUserInfoPB user;

        public Builder() {
        }

        public Builder(AddAdminChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;
            // The same ChannelUserInfoPB reference is shared with the source message, not copied.
            this.user = message.user;
        }

        @Override
        public AddAdminChannelNotifyEventPB build() {
            // This runs before the message exists, so an unset user fails the build instead of
            // producing a message with a null required field.
            checkRequiredFields();
            return new AddAdminChannelNotifyEventPB(this);
        }

        /**
         * 要添加的用户详情
         */
        public Builder user(ChannelUserInfoPB user) {
            this.user = user;
            return this;
        }
    }

}
