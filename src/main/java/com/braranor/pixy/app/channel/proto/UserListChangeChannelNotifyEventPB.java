/*
 * Wraps a required user count, a repeated list of ChannelUserInfoPB entries and an optional
 * ChannelStatPB in a Wire protobuf message. Builder.build() checks the required count and then
 * passes all three values to the private constructor. The public constructor stores the same
 * values without that check. Builder(message) goes the other way, so a received message can be
 * changed and rebuilt. equals and hashCode cover all three fields, and the hash is cached in the
 * inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserListChangeChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never apply these defaults, so an unset count or channel_stat stays null
     * and readers must fall back to them on their own.
     */
    public static final Long DEFAULT_USER_COUNT = 0L;
    public static final List<ChannelUserInfoPB> DEFAULT_USER_LIST = Collections.emptyList();

    /**
     * This uint64 is held in a signed Long, so a count above Long.MAX_VALUE would read as negative
     * in Java.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long user_count;

    @ProtoField(label = Label.REPEATED, tag = 2, messageType = ChannelUserInfoPB.class)
    public final List<ChannelUserInfoPB> user_list;

    @ProtoField(tag = 3)
    public final ChannelStatPB channel_stat;

    private UserListChangeChannelNotifyEventPB(Builder builder) {
        this(builder.user_count, builder.user_list, builder.channel_stat);
        setBuilder(builder);
    }

    /**
     * This constructor skips checkRequiredFields, so a null user_count is accepted here.
     */
    public UserListChangeChannelNotifyEventPB(Long user_count, List<ChannelUserInfoPB> user_list, ChannelStatPB channel_stat) {
        this.user_count = user_count;
        this.user_list = immutableCopyOf(user_list);
        this.channel_stat = channel_stat;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UserListChangeChannelNotifyEventPB))
            return false;
        UserListChangeChannelNotifyEventPB other = (UserListChangeChannelNotifyEventPB) obj;
        return equals(user_count, other.user_count)
                && equals(user_list, other.user_list)
                && equals(channel_stat, other.channel_stat);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Zero means "not computed yet", so a message whose real hash is 0 recomputes it on every
        // call.
        if (hashCode == 0) {
            hashCode = user_count != null ? user_count.hashCode() : 0;
            // A null list adds 1, not 0. Example: user_count 3, an empty list (hash 1) and no
            // channel_stat give (3*37+1)*37+0 = 4144.
            hashCode = hashCode * 37 + (user_list != null ? user_list.hashCode() : 1);
            hashCode = hashCode * 37 + (channel_stat != null ? channel_stat.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<UserListChangeChannelNotifyEventPB> {

        public Long user_count;
        public List<ChannelUserInfoPB> user_list;
        public ChannelStatPB channel_stat;

        public Builder() {
        }

        public Builder(UserListChangeChannelNotifyEventPB message) {
            super(message);
            if (message == null)
                return;
            this.user_count = message.user_count;
            // Only the list goes through copyOf; the count and the nested ChannelStatPB are taken
            // over by reference.
            this.user_list = copyOf(message.user_list);
            this.channel_stat = message.channel_stat;
        }

        public Builder user_count(Long user_count) {
            this.user_count = user_count;
            return this;
        }

        public Builder user_list(List<ChannelUserInfoPB> user_list) {
            // Only the list setter screens its input, through checkForNulls; the other setters
            // store whatever they get, including null.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        public Builder channel_stat(ChannelStatPB channel_stat) {
            this.channel_stat = channel_stat;
            return this;
        }

        @Override
        public UserListChangeChannelNotifyEventPB build() {
            // Rejects the builder when user_count is unset; user_list and channel_stat may be
            // absent.
            checkRequiredFields();
            return new UserListChangeChannelNotifyEventPB(this);
        }
    }

}
