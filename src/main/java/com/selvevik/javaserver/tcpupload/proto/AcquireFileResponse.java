/*
 * An immutable Wire protobuf message that carries two required numbers: ret as an int32 and fpos
 * as an int64. Builder collects the values, and its build call fails if either one is still null;
 * the public constructor accepts nulls. Equality compares both fields in turn, and the hash is
 * computed once from them and then reused.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AcquireFileResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are the proto defaults; a field left unset keeps null in the instance rather than
     * taking these values.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_FPOS = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Datatype.INT64)
    public final Long fpos;

    /**
     * The private path used by build: it assigns the fields through the public constructor, then
     * hands the builder to the base class so it can keep what it records there, such as unknown
     * fields.
     */
    private AcquireFileResponse(Builder builder) {
        this(builder.ret, builder.fpos);
        setBuilder(builder);
    }

    public AcquireFileResponse(Integer ret, Long fpos) {
        this.ret = ret;
        this.fpos = fpos;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AcquireFileResponse)) return false;
        AcquireFileResponse o = (AcquireFileResponse) other;
        return equals(ret, o.ret)
                && equals(fpos, o.fpos);
    }

    /**
     * The fields are folded in declaration order with a factor of 37, and a null counts as 0, so
     * ret=1 and fpos=5 give 1*37+5 = 42. A result of 0 looks the same as an empty cache, so it is
     * recomputed on each call.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            result = result * 37 + (fpos != null ? fpos.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AcquireFileResponse> {

        public Integer ret;
        public Long fpos;

        public Builder() {
        }

        /**
         * This copies an existing message so it can be changed and rebuilt, and a null message
         * leaves every field of the builder null.
         */
        public Builder(AcquireFileResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.fpos = message.fpos;
        }

        @Override
        public AcquireFileResponse build() {
            checkRequiredFields();
            return new AcquireFileResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder fpos(Long fpos) {
            this.fpos = fpos;
            return this;
        }
    }
}
