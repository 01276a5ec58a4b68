/*
 * Carries a channel notification holding the room's user count, a speaker id and a list of speaker
 * profiles. Both numbers are REQUIRED, so Builder.build() fails until user_count and speaker_id
 * are set, while the repeated speaker_list may be empty. The list passes through checkForNulls
 * when it is set on the builder and through immutableCopyOf when the message is constructed.
 * Equality and the cached hash cover all three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UnSpeakNotifyEventPB extends Message {

    public static final Long DEFAULT_USER_COUNT = 0L;
    public static final Long DEFAULT_SPEAKER_ID = 0L;
    /**
     * Shared empty list for speaker_list. Collections.emptyList() is immutable, so nothing can be
     * added through this constant.
     */
    public static final List<ChannelUserInfoPB> DEFAULT_SPEAKER_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    /**
     * 房间用户数
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long user_count;

    /**
     * 发言者id
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long speaker_id;

    /**
     * 发言者列表
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = ChannelUserInfoPB.class)
    public final List<ChannelUserInfoPB> speaker_list;

    private UnSpeakNotifyEventPB(Builder builder) {
        this(builder.user_count, builder.speaker_id, builder.speaker_list);
        setBuilder(builder);
    }

    public UnSpeakNotifyEventPB(Long user_count, Long speaker_id, List<ChannelUserInfoPB> speaker_list) {
        this.user_count = user_count;
        this.speaker_id = speaker_id;
        // The message keeps whatever immutableCopyOf returns, not the reference the caller passed
        // in.
        this.speaker_list = immutableCopyOf(speaker_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnSpeakNotifyEventPB)) return false;
        UnSpeakNotifyEventPB other = (UnSpeakNotifyEventPB) obj;
        return equals(user_count, other.user_count)
                && equals(speaker_id, other.speaker_id)
                && equals(speaker_list, other.speaker_list)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user_count != null ? user_count.hashCode() : 0;
            result = result * 37 + (speaker_id != null ? speaker_id.hashCode() : 0);
            // A null list contributes 1 rather than the 0 used for the scalar fields. Example:
            // user_count 3, speaker_id null and speaker_list null give 3, then 3*37+0 = 111, then
            // 111*37+1 = 4108.
            result = result * 37 + (speaker_list != null ? speaker_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnSpeakNotifyEventPB> {
        public Long user_count;
        public Long speaker_id;
        public List<ChannelUserInfoPB> speaker_list;

        public Builder() {
            super();
        }

        public Builder(UnSpeakNotifyEventPB message) {
            super(message);
            if (message == null) return;
            this.user_count = message.user_count;
            this.speaker_id = message.speaker_id;
            // The list goes through copyOf instead of sharing the source message's field directly.
            this.speaker_list = copyOf(message.speaker_list);
        }

        public Builder user_count(Long user_count) {
            this.user_count = user_count;
            return this;
        }

        public Builder speaker_id(Long speaker_id) {
            this.speaker_id = speaker_id;
            return this;
        }

        public Builder speaker_list(List<ChannelUserInfoPB> speaker_list) {
            // checkForNulls screens the list for null elements before the builder keeps it.
            this.speaker_list = checkForNulls(speaker_list);
            return this;
        }

        @Override
        public UnSpeakNotifyEventPB build() {
            checkRequiredFields();
            return new UnSpeakNotifyEventPB(this);
        }
    }
}
