/*
 * An immutable Wire protobuf message that carries one required string, fuuid. The fluent Builder
 * collects it, and build verifies it is present before it constructs the instance; the public
 * constructor leaves that check out. Equality and the cached hash use fuuid only.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUploadPositionRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default from the proto definition; an unset fuuid remains null in the message instead of
     * holding this.
     */
    public static final String DEFAULT_FUUID = "";

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String fuuid;

    /**
     * It goes through the public constructor for the field and then registers the builder with the
     * base class for its stored state.
     */
    private GetUploadPositionRequest(Builder builder) {
        this(builder.fuuid);
        setBuilder(builder);
    }

    public GetUploadPositionRequest(String fuuid) {
        this.fuuid = fuuid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetUploadPositionRequest)) return false;
        return equals(fuuid, ((GetUploadPositionRequest) other).fuuid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = (fuuid != null ? fuuid.hashCode() : 0));
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetUploadPositionRequest> {

        public String fuuid;

        public Builder() {
        }

        /**
         * Given null, the builder stays empty rather than failing.
         */
        public Builder(GetUploadPositionRequest message) {
            super(message);
            if (message == null) return;
            this.fuuid = message.fuuid;
        }

        @Override
        public GetUploadPositionRequest build() {
            checkRequiredFields();
            return new GetUploadPositionRequest(this);
        }

        public Builder fuuid(String fuuid) {
            this.fuuid = fuuid;
            return this;
        }
    }
}
