/*
 * Describes a request to start a replay channel record for one user and channel, optionally
 * carrying common request info in baseinfo. The nested Builder gathers the three fields, and
 * build() checks that uid and channel_id are set before the private constructor copies them into
 * final fields. equals compares all three fields, and hashCode combines them with a factor of 37
 * and caches the result.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class StartReplayChannelRecordRequest extends Message {
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final String DEFAULT_CHANNEL_ID = "";

    private static final long serialVersionUID = 0L;

    /**
     * No label means optional, so build() accepts a null baseinfo, and equals and hashCode treat
     * null as an ordinary value.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared UINT64 but stored in a signed Long, so ids past Long.MAX_VALUE show up as negative
     * numbers in Java.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String channel_id;

    /**
     * Reached only from build(), after the required-field check has passed.
     */
    private StartReplayChannelRecordRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id);
        setBuilder(builder);
    }

    public StartReplayChannelRecordRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StartReplayChannelRecordRequest)) return false;
        StartReplayChannelRecordRequest other = (StartReplayChannelRecordRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: baseinfo null, uid 3 and channel_id null give 0, then 3, then 111. A real
            // hash of 0 is recomputed on each call because 0 means "not cached".
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<StartReplayChannelRecordRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;

        public Builder() {
        }

        public Builder(StartReplayChannelRecordRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        @Override
        public StartReplayChannelRecordRequest build() {
            checkRequiredFields();
            return new StartReplayChannelRecordRequest(this);
        }
    }
}
