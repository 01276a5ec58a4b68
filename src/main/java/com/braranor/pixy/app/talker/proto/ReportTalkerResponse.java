/*
 * Wire protobuf reply that carries one required INT32 result code, ret. Its Builder sets ret, and
 * build() refuses to proceed while ret is null. equals and hashCode look only at ret, and the hash
 * is cached in the inherited field after the first computation.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportTalkerResponse
        extends Message
{

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;
    private static final long serialVersionUID = 0L;
    /**
     * The constructors do not substitute this value, so a missing ret remains null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    private ReportTalkerResponse(ReportTalkerResponse.Builder builder)
    {
        this(builder.ret);
        setBuilder(builder);
    }

    public ReportTalkerResponse(Integer ret)
    {
        this.ret = ret;
    }

    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ReportTalkerResponse)) {
            return false;
        }
        ReportTalkerResponse other = (ReportTalkerResponse)object;
        return equals(this.ret, other.ret);
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Equal to ret's own hash; for example, ret 1 gives 1. A null ret yields 0 and is
            // therefore recomputed on later calls.
            result = this.ret != null ? this.ret.hashCode() : 0;
            this.hashCode = result;
        }
        return this.hashCode;
    }

    public static final class Builder
            extends Message.Builder<ReportTalkerResponse>
    {
        public Integer ret;

        public Builder() {}

        public Builder(ReportTalkerResponse response)
        {
            super(response);
            if (response == null) {
                return;
            }
            this.ret = response.ret;
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        public ReportTalkerResponse build()
        {
            // Stops with an error if ret was never set.
            checkRequiredFields();
            return new ReportTalkerResponse(this);
        }
    }
}
