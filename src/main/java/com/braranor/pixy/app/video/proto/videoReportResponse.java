/*
 * Defines an immutable Wire protobuf reply that holds only a required int result code ret, built
 * through a Builder that checks ret is set.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class videoReportResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;

    /**
     * REQUIRED is enforced only by build(); the public constructor accepts a null ret.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    private videoReportResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public videoReportResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof videoReportResponse)) return false;
        videoReportResponse o2 = (videoReportResponse) o;
        return equals(ret, o2.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // An Integer hashes to its own value, so ret 0 and null both give 0. That value is never
        // cached, so such a reply recomputes its hash on every call, while ret 7 caches 7.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<videoReportResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(videoReportResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public videoReportResponse build() {
            // The Wire base throws here before construction while ret is null.
            checkRequiredFields();
            return new videoReportResponse(this);
        }
    }
}
