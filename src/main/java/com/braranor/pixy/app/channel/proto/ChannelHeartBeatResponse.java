/*
 * Immutable Wire response holding a required int32 ret at tag 1 and an optional uint64 period at
 * tag 2, described as the heartbeat period. Builder.build() checks that ret is set, then builds
 * through the private constructor and setBuilder. period may remain null. equals and the cached
 * hashCode cover both fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChannelHeartBeatResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * DEFAULT_PERIOD is never filled in by the constructors, so a caller reading period must map
     * null to this value itself.
     */
    public static final Long DEFAULT_PERIOD = 0L;

    @ProtoField(tag = 1, label = Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    /**
     * 心跳周期
     */
    @ProtoField(tag = 2, type = Datatype.UINT64)
    public final Long period;

    private ChannelHeartBeatResponse(Builder b) {
        this(b.ret, b.period);
        setBuilder(b);
    }

    public ChannelHeartBeatResponse(Integer ret, Long period) {
        this.ret = ret;
        this.period = period;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ChannelHeartBeatResponse)) return false;
        final ChannelHeartBeatResponse result = (ChannelHeartBeatResponse) o;
        return equals(ret, result.ret)
                && equals(period, result.period);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 0 and period 30 give 0 * 37 + 30 = 30, which is cached in the inherited
            // field.
            result = result * 37 + (period != null ? period.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ChannelHeartBeatResponse> {

        public Integer ret;
        public Long period;

        public Builder() {
        }

        public Builder(ChannelHeartBeatResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.period = message.period;
        }

        @Override
        public ChannelHeartBeatResponse build() {
            // Only ret is validated, so a response without period still builds.
            checkRequiredFields();
            return new ChannelHeartBeatResponse(this);
        }

        /**
         * 心跳周期
         */
        public Builder period(Long period) {
            // The period is carried as uint64 in a signed Long, and no unit is set by this code.
            this.period = period;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
