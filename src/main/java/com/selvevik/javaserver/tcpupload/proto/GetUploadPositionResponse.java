/*
 * An immutable Wire protobuf message holding a required int32 ret and a required int64 fpos. A
 * Builder gathers both values and build throws if either is missing, whereas the public
 * constructor takes them unchecked. Both equality and the cached hash are computed from the two
 * fields in declaration order.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUploadPositionResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are proto defaults only, and an unset field is held as null rather than replaced by
     * them.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_FPOS = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Datatype.INT64)
    public final Long fpos;

    private GetUploadPositionResponse(Builder builder) {
        this(builder.ret, builder.fpos);
        setBuilder(builder);
    }

    /**
     * No required-field check runs here, so null ret or fpos pass through.
     */
    public GetUploadPositionResponse(Integer ret, Long fpos) {
        this.ret = ret;
        this.fpos = fpos;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetUploadPositionResponse)) return false;
        GetUploadPositionResponse o = (GetUploadPositionResponse) other;
        return equals(ret, o.ret)
                && equals(fpos, o.fpos);
    }

    /**
     * The result is ret's hash times 37 plus fpos's hash, with null as 0; for example ret=-1 and
     * fpos=0 give -37. Because 0 marks an empty cache, a zero result is recomputed on each call.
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

    public static final class Builder extends Message.Builder<GetUploadPositionResponse> {

        public Integer ret;
        public Long fpos;

        public Builder() {
        }

        /**
         * Copies both fields so an existing response can be changed and rebuilt; null gives an
         * empty builder.
         */
        public Builder(GetUploadPositionResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.fpos = message.fpos;
        }

        @Override
        public GetUploadPositionResponse build() {
            checkRequiredFields();
            return new GetUploadPositionResponse(this);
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
