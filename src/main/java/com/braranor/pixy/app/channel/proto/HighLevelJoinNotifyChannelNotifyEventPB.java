/*
 * Wire protobuf event that pairs a required ChannelUserInfoPB with a required unsigned 64-bit user
 * count. The Builder collects both through chained setters, and build() insists both are set. The
 * private constructor, declared here after the public one, delegates to it before registering the
 * builder. Equality and the cached hash cover the user and then the count. Its fields, tags and
 * methods match JoinChannelNotifyEventPB, so the two share one wire layout under different Java
 * types.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class HighLevelJoinNotifyChannelNotifyEventPB extends Message {

    public static final Long DEFAULT_USER_COUNT = 0L;

    private static final long serialVersionUID = 0L;

    /**
     * The user is held by reference, so equals and hashCode here depend on ChannelUserInfoPB's own
     * equals and hashCode.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final ChannelUserInfoPB user;

    /**
     * The UINT64 count is held in a signed Long, so counts past Long.MAX_VALUE show up as
     * negative.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long user_count;

    public HighLevelJoinNotifyChannelNotifyEventPB(ChannelUserInfoPB user, Long user_count) {
        this.user = user;
        this.user_count = user_count;
    }

    private HighLevelJoinNotifyChannelNotifyEventPB(HighLevelJoinNotifyChannelNotifyEventPB.Builder builder) {
        this(builder.user, builder.user_count);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof HighLevelJoinNotifyChannelNotifyEventPB)) {
            return false;
        }
        HighLevelJoinNotifyChannelNotifyEventPB other = (HighLevelJoinNotifyChannelNotifyEventPB) object;
        return equals(user, other.user)
                && equals(user_count, other.user_count);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user != null ? user.hashCode() : 0;
            result = result * 37 + (user_count != null ? user_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<HighLevelJoinNotifyChannelNotifyEventPB> {

        public ChannelUserInfoPB user;

        public Long user_count;

        public Builder() {
            super();
        }

        public Builder(HighLevelJoinNotifyChannelNotifyEventPB message) {
            super(message);
            // A null message returns early and leaves user and user_count null, so build() rejects
            // the builder until both are set.
            if (message == null) return;
            this.user = message.user;
            this.user_count = message.user_count;
        }

        /**
         * @param user
         * @return this
         */
        public HighLevelJoinNotifyChannelNotifyEventPB.Builder user(ChannelUserInfoPB user) {
            this.user = user;
            return this;
        }

        /**
         * @param user_count
         * @return this
         */
        public HighLevelJoinNotifyChannelNotifyEventPB.Builder user_count(Long user_count) {
            this.user_count = user_count;
            return this;
        }

        /**
         * @return HighLevelJoinNotifyChannelNotifyEventPB
         */
        @Override
        public HighLevelJoinNotifyChannelNotifyEventPB build() {
            checkRequiredFields();
            return new HighLevelJoinNotifyChannelNotifyEventPB(this);
        }
    }
}
