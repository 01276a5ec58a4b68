/*
 * Defines an immutable Wire protobuf reply that holds a required int result code ret and an
 * optional zanCount. Its Builder checks that ret is set before building, and equals and hashCode
 * compare and hash both fields.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ZanResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_ZANCOUNT = 0L;

    /**
     * Because of REQUIRED, build() fails while ret is null, yet the public constructor still
     * accepts null here.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long zanCount;

    private ZanResponse(Builder builder) {
        this(builder.ret, builder.zanCount);
        setBuilder(builder);
    }

    public ZanResponse(Integer ret, Long zanCount) {
        this.ret = ret;
        this.zanCount = zanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZanResponse)) return false;
        ZanResponse o2 = (ZanResponse) o;
        return equals(ret, o2.ret)
                && equals(zanCount, o2.zanCount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Worked example: ret 0 and zanCount 5 give 0*37 + 5 = 5, since Integer 0 hashes to 0 and
        // Long 5 hashes to 5.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (zanCount != null ? zanCount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ZanResponse> {

        public Integer ret;
        public Long zanCount;

        public Builder() {
        }

        public Builder(ZanResponse message) {
            super(message);
            // A null message leaves both fields null, so build() then throws until ret is set.
            if (message == null) return;
            this.ret = message.ret;
            this.zanCount = message.zanCount;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder zanCount(Long zanCount) {
            this.zanCount = zanCount;
            return this;
        }

        @Override
        public ZanResponse build() {
            // The Wire base throws here before construction when ret is unset; a null zanCount is
            // allowed.
            checkRequiredFields();
            return new ZanResponse(this);
        }
    }
}
