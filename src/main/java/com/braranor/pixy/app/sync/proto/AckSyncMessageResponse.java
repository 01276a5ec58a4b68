/*
 * Wraps one required 32-bit result code, ret, as a Wire protobuf message. The Builder copies or
 * sets ret, and build refuses to produce a message while ret is null. Equality and the cached hash
 * both depend on ret alone.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckSyncMessageResponse extends Message {

    /**
     * This default is only declared. Neither constructor applies it, so a missing ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Label.REQUIRED, tag=1, type=Datatype.INT32)
    public final Integer ret;

    private AckSyncMessageResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public AckSyncMessageResponse(Integer ret) {
        this.ret = ret;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AckSyncMessageResponse)) {
            return false;
        }
        boolean equal;
        AckSyncMessageResponse ackSyncMessageResp = (AckSyncMessageResponse)obj;
        if (equals(this.ret, ackSyncMessageResp.ret)) {
            equal = true;

        } else {
            equal = false;
        }
        return equal;

    }

    public int hashCode() {
        int result = this.hashCode;
        int hash;
        // A cached 0 counts as unset, so a ret of 0 or null is rehashed on every call. That work
        // is only a single Integer hash.
        if (result != 0) {
            hash = result;
        } else {
            if (this.ret != null) {
                // Integer hashes to its own value, so ret 7 caches 7.
                hash = this.ret.hashCode();
            } else {
                hash = 0;
            }
            result = hash;
            this.hashCode = result;
            hash = result;
        }
        return hash;
    }

    public static final class Builder extends Message.Builder<AckSyncMessageResponse> {

        public Integer ret;

        public Builder(AckSyncMessageResponse ackSyncMessageResp) {
            super(ackSyncMessageResp);
            if (ackSyncMessageResp != null) {
                this.ret = ackSyncMessageResp.ret;
            }

        }

        public Builder() {
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public AckSyncMessageResponse build() {
            // This throws when ret is null, so every response built here carries a code.
            checkRequiredFields();
            return new AckSyncMessageResponse(this);
        }
    }

}
