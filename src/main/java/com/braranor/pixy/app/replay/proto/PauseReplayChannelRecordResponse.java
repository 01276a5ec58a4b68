/*
 * Holds the single int32 result code answering a pause of a replay channel record, as an immutable
 * Wire message whose nested Builder is filled by chained setters and turned into the message by
 * build(), which first checks required fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PauseReplayChannelRecordResponse extends Message {
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    private static final long serialVersionUID = 0L;

    /**
     * Required tag 1: build() refuses a builder whose ret is null, but the public constructor
     * accepts null without any check.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    private PauseReplayChannelRecordResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public PauseReplayChannelRecordResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PauseReplayChannelRecordResponse)) return false;
        return equals(ret, ((PauseReplayChannelRecordResponse) o).ret);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Zero marks "not yet computed", so a message with ret 0, whose Integer hash is 0,
        // recomputes on every call and still returns 0.
        if (hashCode == 0) {
            hashCode = ret != null ? ret.hashCode() : 0;
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<PauseReplayChannelRecordResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(PauseReplayChannelRecordResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public PauseReplayChannelRecordResponse build() {
            checkRequiredFields();
            return new PauseReplayChannelRecordResponse(this);
        }
    }
}
