/*
 * Wire protobuf event that holds a required ChannelUserInfoPB and a required unsigned 64-bit user
 * count. Values enter through the Builder's setters or the public constructor. build() checks both
 * fields, then the private constructor delegates to the public one and registers the builder.
 * equals and the cached hash combine the user and then the count.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JoinChannelNotifyEventPB extends Message {

    public static final Long DEFAULT_USER_COUNT = 0L;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final ChannelUserInfoPB user;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long user_count;

    public JoinChannelNotifyEventPB(ChannelUserInfoPB user, Long user_count) {
        this.user = user;
        this.user_count = user_count;
    }

    /**
     * Declared after the public constructor but private, so only build() reaches it.
     */
    private JoinChannelNotifyEventPB(JoinChannelNotifyEventPB.Builder builder) {
        this(builder.user, builder.user_count);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof JoinChannelNotifyEventPB)) {
            return false;
        }
        JoinChannelNotifyEventPB other = (JoinChannelNotifyEventPB) object;
        return equals(user, other.user)
                && equals(user_count, other.user_count);
    }

    @Override
    public int hashCode() {
        // If the user hashes to h and user_count is 3L, the result is h*37+3, which wraps silently
        // in int arithmetic for large h. A result of 0 is recomputed on every call, since 0 means
        // not cached.
        int result = hashCode;
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
            result = result * 37 + (user_count != null ? user_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<JoinChannelNotifyEventPB> {

        public ChannelUserInfoPB user;

        public Long user_count;

        public Builder() {
            super();
        }

        public Builder(JoinChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;
            this.user = message.user;
            this.user_count = message.user_count;
        }

        /**
         * @param user
         * @return this
         */
        public JoinChannelNotifyEventPB.Builder user(ChannelUserInfoPB user) {
            this.user = user;
            return this;
        }

        /**
         * @param user_count
         * @return this
         */
        public JoinChannelNotifyEventPB.Builder user_count(Long user_count) {
            this.user_count = user_count;
            return this;
        }

        /**
         * @return JoinChannelNotifyEventPB
         */
        @Override
        public JoinChannelNotifyEventPB build() {
            // user and user_count are both REQUIRED, so leaving either one null stops the build.
            checkRequiredFields();
            return new JoinChannelNotifyEventPB(this);
        }
    }
}
