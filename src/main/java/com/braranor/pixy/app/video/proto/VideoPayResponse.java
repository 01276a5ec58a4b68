/*
 * Immutable Wire protobuf response carrying a required int32 ret and two optional unsigned 64-bit
 * values, balance and to_balance. Builder setters fill public fields and return the builder for
 * chaining. build checks the required field and then hands the values to the public three-argument
 * constructor. equals compares all three fields, and hashCode combines them with a multiplier of
 * 37, caching the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VideoPayResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never fall back to these values; absent fields stay null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Long DEFAULT_BALANCE = Long.valueOf(0L);
    public static final Long DEFAULT_TO_BALANCE = Long.valueOf(0L);

    /**
     * ret is the only REQUIRED field, so a response can carry it alone, with both balances left
     * null.
     */
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    /**
     * UINT64 in a signed Long: balances above Long.MAX_VALUE read back negative.
     */
    @ProtoField(tag = 2, type = UINT64)
    public final Long balance;

    @ProtoField(tag = 3, type = UINT64)
    public final Long to_balance;

    private VideoPayResponse(VideoPayResponse.Builder builder) {
        this(builder.ret, builder.balance, builder.to_balance);
        setBuilder(builder);
    }

    public VideoPayResponse(Integer ret, Long balance, Long to_balance) {
        this.ret = ret;
        this.balance = balance;
        this.to_balance = to_balance;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof VideoPayResponse)) return false;
        VideoPayResponse other = (VideoPayResponse) obj;
        return equals(ret, other.ret)
                && equals(balance, other.balance)
                && equals(to_balance, other.to_balance);
    }

    @Override
    public int hashCode() {
        // Example: ret 0, balance 10 and to_balance null give 0, then 0*37+10 = 10, then 10*37+0 =
        // 370. A computed hash of exactly 0 is recomputed on every call, because 0 marks the cache
        // as empty.
        int result = hashCode;
        if (result == 0) {
        result = ret != null ? ret.hashCode() : 0;
        result = result * 37 + (balance != null ? balance.hashCode() : 0);
        result = result * 37 + (to_balance != null ? to_balance.hashCode() : 0);
        hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VideoPayResponse> {

        public Integer ret;
        public Long balance;
        public Long to_balance;

        public Builder() {
        }

        public Builder(VideoPayResponse message) {
            super(message);
            // A null source leaves an empty builder.
            if (message == null) return;
            this.ret = message.ret;
            this.balance = message.balance;
            this.to_balance = message.to_balance;
        }

        public VideoPayResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public VideoPayResponse.Builder balance(Long balance) {
            this.balance = balance;
            return this;
        }

        public VideoPayResponse.Builder to_balance(Long to_balance) {
            this.to_balance = to_balance;
            return this;
        }

        @Override
        public VideoPayResponse build() {
            // Only a missing ret can trip this check.
            checkRequiredFields();
            return new VideoPayResponse(this);
        }
    }
}
