/*
 * Reports who is speaking in a channel: a required user count and speaker id plus a repeated list
 * of ChannelUserInfoPB entries. The Builder collects the values, passing speaker_list through
 * checkForNulls. build verifies the two required numbers before the private constructor stores the
 * list through immutableCopyOf. Equality and the cached hash cover both numbers and the list.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SpeakNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;


    private SpeakNotifyEventPB(Builder builder) {
        this(builder.user_count, builder.speaker_id, builder.speaker_list);
        setBuilder(builder);
    }

    /**
     * Only the list goes through a helper; the two Longs are stored as given.
     */
    public SpeakNotifyEventPB(Long user_count, Long speaker_id, List<ChannelUserInfoPB> speaker_list) {
        this.user_count = user_count;
        this.speaker_id = speaker_id;
        this.speaker_list = immutableCopyOf(speaker_list);
    }


    public static final class Builder extends Message.Builder<SpeakNotifyEventPB> {

        public Long user_count;

        public Long speaker_id;

        public List<ChannelUserInfoPB> speaker_list;

        public Builder() {
        }

        /**
         * The list is taken through copyOf, while the two counts are assigned directly.
         */
        public Builder(SpeakNotifyEventPB message) {
            super(message);
            if (message == null) return;

            this.user_count = message.user_count;
            this.speaker_id = message.speaker_id;
            this.speaker_list = copyOf(message.speaker_list);
        }

        public Builder user_count(Long val) {
            this.user_count = val;
            return this;
        }


        public Builder speaker_id(Long val) {
            this.speaker_id = val;
            return this;
        }


        /**
         * checkForNulls runs on each setter call, before build, so a list is screened at the point
         * where it is set.
         */
        public Builder speaker_list(List<ChannelUserInfoPB> val) {
            this.speaker_list = checkForNulls(val);
            return this;
        }

        @Override
        public SpeakNotifyEventPB build() {
            // Checks user_count and speaker_id; speaker_list is REPEATED and never required.
            checkRequiredFields();
            return new SpeakNotifyEventPB(this);
        }

    }


    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long user_count;


    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long speaker_id;


    /**
     * REPEATED with messageType given, so each element is encoded as its own ChannelUserInfoPB
     * entry under tag 3.
     */
    @ProtoField(label = Label.REPEATED, messageType = ChannelUserInfoPB.class, tag = 3)
    public final List<ChannelUserInfoPB> speaker_list;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SpeakNotifyEventPB)) {
            return false;
        }
        SpeakNotifyEventPB other = (SpeakNotifyEventPB) obj;
        return equals(user_count, other.user_count)
                && equals(speaker_id, other.speaker_id)
                && equals(speaker_list, other.speaker_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user_count != null ? user_count.hashCode() : 0;
            result = result * 37 + (speaker_id != null ? speaker_id.hashCode() : 0);
            // A null list contributes 1, not 0; with user_count=3, speaker_id=4 and a null list
            // the hash is (3*37+4)*37+1 = 4256.
            result = result * 37 + (speaker_list != null ? speaker_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final Long DEFAULT_USER_COUNT = 0L;
    public static final Long DEFAULT_SPEAKER_ID = 0L;
    /**
     * An empty list stands for no speakers when the field is absent.
     */
    public static final List<ChannelUserInfoPB> DEFAULT_SPEAKER_LIST = Collections.emptyList();
}
