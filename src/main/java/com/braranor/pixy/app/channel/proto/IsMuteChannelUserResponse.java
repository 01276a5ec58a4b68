/*
 * Wire protobuf response that carries a required int result code and an optional int result value.
 * The Builder sets them in any order, build() checks ret, and the private constructor hands both
 * values to the public one. The two fields drive equals and a cached hash.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IsMuteChannelUserResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Default declared for result; the constructors do not apply it.
     */
    public static final Integer DEFAULT_RESULT = 0;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer result;

    private IsMuteChannelUserResponse(IsMuteChannelUserResponse.Builder builder) {
        this(builder.ret, builder.result);
        setBuilder(builder);
    }

    public IsMuteChannelUserResponse(Integer ret, Integer result) {
        this.ret = ret;
        this.result = result;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof IsMuteChannelUserResponse)) {
            return false;
        }
        IsMuteChannelUserResponse other = (IsMuteChannelUserResponse) object;
        return equals(ret, other.ret)
                && equals(result, other.result);
    }

    @Override
    public int hashCode() {
        // The local named result shadows the field, so the field is reached as this.result below.
        // Renaming either one would change which value is hashed.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ?ret.hashCode() : 0;
            // Example: ret 0 and result 1 give 0*37+1 = 1, which is cached.
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IsMuteChannelUserResponse> {

        public Integer ret;

        public Integer result;

        public Builder() {
            super();
        }

        public Builder(IsMuteChannelUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.result = message.result;
        }

        /**
         * @param result
         * @return this
         */
        public IsMuteChannelUserResponse.Builder result(Integer result) {
            this.result = result;
            return this;
        }

        /**
         * @param ret
         * @return this
         */
        public IsMuteChannelUserResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * @return IsMuteChannelUserResponse
         */
        @Override
        public IsMuteChannelUserResponse build() {
            // Only ret is REQUIRED; result may be left null.
            checkRequiredFields();
            return new IsMuteChannelUserResponse(this);
        }
    }
}
