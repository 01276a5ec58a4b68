/*
 * Wire protobuf reply carrying a required INT32 result code and an optional uint64 diamond amount.
 * The Builder sets both values, or copies them from an existing reply. build() checks that ret is
 * present and then creates the immutable message. Equality and the lazily cached hash cover both
 * fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetRewardResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * The zero default is not applied by the constructor; an absent diamond_amount stays null.
     */
    public static final Long DEFAULT_DIAMOND_AMOUNT = Long.valueOf(0L);

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * The uint64 is held in a Long, so amounts above Long.MAX_VALUE read as negative.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long diamond_amount;

    private GetRewardResponse(GetRewardResponse.Builder builder) {
        this(builder.ret, builder.diamond_amount);
        // setBuilder must come after this(...), because of Java's first-statement rule for
        // delegating constructors.
        setBuilder(builder);
    }

    public GetRewardResponse(Integer ret, Long diamond_amount) {
        this.ret = ret;
        this.diamond_amount = diamond_amount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetRewardResponse)) return false;
        GetRewardResponse o = (GetRewardResponse) obj;
        return equals(ret, o.ret)
                && equals(diamond_amount, o.diamond_amount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 0 and diamond_amount 10 give 0*37+10 = 10. If both are null the result
            // is 0, which is recomputed on every call.
            result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRewardResponse> {

        public Integer ret;
        public Long diamond_amount;

        public Builder() {
        }

        public Builder(GetRewardResponse message) {
            super(message);
            // Copying from null leaves both fields unset.
            if (message == null) return;
            this.ret = message.ret;
            this.diamond_amount = message.diamond_amount;
        }

        public GetRewardResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetRewardResponse.Builder diamond_amount(Long diamond_amount) {
            this.diamond_amount = diamond_amount;
            return this;
        }

        @Override
        public GetRewardResponse build() {
            // Only ret is REQUIRED, so a reply without diamond_amount still builds.
            checkRequiredFields();
            return new GetRewardResponse(this);
        }
    }

}
