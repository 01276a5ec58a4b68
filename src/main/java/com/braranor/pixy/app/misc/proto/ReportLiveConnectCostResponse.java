/*
 * Immutable Wire message carrying only a required int32 ret. You set ret on the Builder and call
 * build(), which fails while ret is null.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportLiveConnectCostResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0;

    /**
     * ret is a signed int32, so negative codes fit; this class gives no value a meaning.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=1)
    public final Integer ret;

    private ReportLiveConnectCostResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public ReportLiveConnectCostResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReportLiveConnectCostResponse)) {
            return false;
        }
        ReportLiveConnectCostResponse other = (ReportLiveConnectCostResponse) obj;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is ret's own. ret 0 gives 0, which counts as not cached and is recomputed
            // on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ReportLiveConnectCostResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(ReportLiveConnectCostResponse message) {
            // super(message) lets the base builder take over state the message holds beyond ret,
            // such as unknown fields; a null message leaves ret null.
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
        }

        @Override
        public ReportLiveConnectCostResponse build() {
            checkRequiredFields();
            return new ReportLiveConnectCostResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
