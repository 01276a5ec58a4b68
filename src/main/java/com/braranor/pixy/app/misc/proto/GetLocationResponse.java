/*
 * Wire protobuf reply that pairs a required INT32 result code with an optional location string.
 * The Builder collects both values, checks that ret is set in build(), and produces an immutable
 * message. equals and the cached hashCode compare and mix both fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetLocationResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final String DEFAULT_LOCATION = "";

    private static final long serialVersionUID = 0L;

    /**
     * ret is REQUIRED, so a Builder without it fails in build(). The constructor itself accepts
     * null.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * location is optional and stays null when it is not set.
     */
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String location;

    private GetLocationResponse(GetLocationResponse.Builder builder) {
        this(builder.ret, builder.location);
        // This is called after this(...) so that it follows Java's rule that the delegating call
        // comes first.
        setBuilder(builder);
    }

    public GetLocationResponse(Integer ret, String location) {
        this.ret = ret;
        this.location = location;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetLocationResponse)) return false;
        GetLocationResponse o = (GetLocationResponse) obj;
        return equals(ret, o.ret)
                && equals(location, o.location);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // With ret=0 and location null, the result is 0*37+0 = 0. That value is not cached, so
            // it is recomputed each time.
            result = result * 37 + (location != null ? location.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetLocationResponse> {

        public Integer ret;
        public String location;

        public Builder() {
        }

        public Builder(GetLocationResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // Both fields are copied by reference. Strings and Integers are immutable, so this is
            // enough.
            this.location = message.location;
        }

        public GetLocationResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetLocationResponse.Builder location(String location) {
            this.location = location;
            return this;
        }

        @Override
        public GetLocationResponse build() {
            checkRequiredFields();
            return new GetLocationResponse(this);
        }
    }

}
