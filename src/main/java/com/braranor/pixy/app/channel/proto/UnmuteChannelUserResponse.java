/*
 * Carries only one REQUIRED integer result, ret. Builder.build() refuses a null ret, while the
 * public constructor accepts any value. Equality and the cached hash depend on ret alone.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UnmuteChannelUserResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 返回结果
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private UnmuteChannelUserResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public UnmuteChannelUserResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnmuteChannelUserResponse)) return false;
        UnmuteChannelUserResponse other = (UnmuteChannelUserResponse) obj;
        return equals(ret, other.ret)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is ret's own Integer hash, so ret 5 gives 5, which is cached. ret 0 gives
            // 0, which leaves the cache at its unset value, so it is recomputed on each call with
            // the same result.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnmuteChannelUserResponse> {

        public Integer ret;

        public Builder() {
            super();
        }

        public Builder(UnmuteChannelUserResponse message) {
            super(message);
            if (message == null) return;
            // A null message leaves ret null, so build() will throw until ret is set.
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UnmuteChannelUserResponse build() {
            checkRequiredFields();
            return new UnmuteChannelUserResponse(this);
        }
    }
}
