/*
 * Describes a request to reset a replay channel record to a given position for a user and channel,
 * with optional common request info in baseinfo. Callers fill the nested Builder through its
 * chained setters and call build(), which rejects missing required fields and passes the builder
 * to the private constructor. The resulting message is immutable; equals compares all four fields,
 * and hashCode folds them together once and caches the result.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ResetReplayChannelRecordRequest extends Message {
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final String DEFAULT_CHANNEL_ID = "";
    public static final Long DEFAULT_POSITION = Long.valueOf(0L);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 is held in a signed Long, so values above Long.MAX_VALUE read back as negative
     * numbers.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String channel_id;

    /**
     * Required like uid and channel_id; only baseinfo, which has no label, may stay null through
     * build().
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long position;

    private ResetReplayChannelRecordRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id, builder.position);
        setBuilder(builder);
    }

    public ResetReplayChannelRecordRequest(MobRequestBase baseinfo, Long uid, String channel_id, Long position) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ResetReplayChannelRecordRequest)) return false;
        ResetReplayChannelRecordRequest other = (ResetReplayChannelRecordRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id)
                && equals(position, other.position);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
            // Each step multiplies by 37 before adding the next field's hash: with baseinfo null,
            // uid 5, channel_id null and position 2, the running value goes 0, 5, 185, then 6847.
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = hashCode * 37 + (position != null ? position.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<ResetReplayChannelRecordRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;
        public Long position;

        public Builder() {
        }

        public Builder(ResetReplayChannelRecordRequest message) {
            super(message);
            // A null message yields an empty builder; otherwise all four fields are copied, and
            // baseinfo is shared by reference rather than cloned.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
            this.position = message.position;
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

        public Builder position(Long position) {
            this.position = position;
            return this;
        }

        @Override
        public ResetReplayChannelRecordRequest build() {
            // Fails here, before any message exists, when uid, channel_id or position is null.
            checkRequiredFields();
            return new ResetReplayChannelRecordRequest(this);
        }
    }
}
