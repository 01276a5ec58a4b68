/*
 * An immutable Wire protobuf message that carries one required string, uuid. Builder.build checks
 * that uuid is set before it creates the instance; the public constructor does not check. Equality
 * and the lazily cached hash are based only on uuid.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetServerKeyRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_UUID = "";

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String uuid;

    /**
     * Fields are assigned through the public constructor, and then the builder is passed to the
     * base class for any state it keeps from it.
     */
    private GetServerKeyRequest(Builder builder) {
        this(builder.uuid);
        setBuilder(builder);
    }

    public GetServerKeyRequest(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetServerKeyRequest)) return false;
        return equals(uuid, ((GetServerKeyRequest) other).uuid);
    }

    /**
     * The hash is stored in the inherited cache field; because 0 means not yet computed, a uuid
     * that hashes to 0 is hashed again on every call.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = (uuid != null ? uuid.hashCode() : 0));
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetServerKeyRequest> {

        public String uuid;

        public Builder() {
        }

        /**
         * A null message is allowed and simply yields an empty builder.
         */
        public Builder(GetServerKeyRequest message) {
            super(message);
            if (message == null) return;
            this.uuid = message.uuid;
        }

        @Override
        public GetServerKeyRequest build() {
            checkRequiredFields();
            return new GetServerKeyRequest(this);
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
