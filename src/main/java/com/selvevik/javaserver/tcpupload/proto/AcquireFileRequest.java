/*
 * An immutable protobuf message, encoded and decoded through the Wire library, that carries one
 * required string, fuuid. Instances come from Builder.build, which first checks that fuuid is set,
 * or from the public constructor, which checks nothing; equality and the cached hash depend on
 * fuuid alone.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AcquireFileRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * This is the proto default for fuuid; an instance built without fuuid still holds null, not
     * this value.
     */
    public static final String DEFAULT_FUUID = "";

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String fuuid;

    private AcquireFileRequest(Builder builder) {
        this(builder.fuuid);
        setBuilder(builder);
    }

    /**
     * This constructor skips the required-field check, so it accepts a null fuuid, which build
     * would reject.
     */
    public AcquireFileRequest(String fuuid) {
        this.fuuid = fuuid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AcquireFileRequest)) return false;
        return equals(fuuid, ((AcquireFileRequest) other).fuuid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is cached in the inherited hashCode field, where 0 also means not yet computed,
        // so a fuuid whose hash is 0 is rehashed on every call.
        return result != 0 ? result : (hashCode = (fuuid != null ? fuuid.hashCode() : 0));
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AcquireFileRequest> {

        public String fuuid;

        public Builder() {
        }

        public Builder(AcquireFileRequest message) {
            super(message);
            if (message == null) return;
            this.fuuid = message.fuuid;
        }

        @Override
        public AcquireFileRequest build() {
            checkRequiredFields();
            return new AcquireFileRequest(this);
        }

        public Builder fuuid(String fuuid) {
            this.fuuid = fuuid;
            return this;
        }
    }
}
