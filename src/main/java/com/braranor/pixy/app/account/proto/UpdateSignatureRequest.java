/*
 * Immutable Wire protobuf message carrying optional baseinfo, a required uint64 uid and a required
 * signature string. A nested Builder collects the three values, through public fields or chained
 * setters, and build() runs Wire's required-field check before it calls the private constructor.
 * The public constructor skips that check, so it can hold null required fields. equals and
 * hashCode cover all three fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateSignatureRequest extends Message {
    public static final String DEFAULT_SIGNATURE = "";
    private static final long serialVersionUID = 0L;
    /**
     * The DEFAULT_ constants only record the proto defaults; no code here applies them, so a field
     * that is never set stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    @ProtoField(
            tag = 1
    )
    public final MobRequestBase baseinfo;
    /**
     * uint64 is held in a signed Long, so values at or above 2^63 read back as negative numbers in
     * Java.
     */
    @ProtoField(
            tag = 2,
            type = Datatype.UINT64,
            label = Label.REQUIRED
    )
    public final Long uid;
    @ProtoField(
            tag = 3,
            type = Datatype.STRING,
            label = Label.REQUIRED
    )
    public final String signature;

    /**
     * Reached only from build(), after the required-field check; setBuilder then hands the builder
     * to the Wire base class.
     */
    private UpdateSignatureRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.signature);
        this.setBuilder(builder);
    }

    public UpdateSignatureRequest(MobRequestBase baseinfo, Long uid, String signature) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.signature = signature;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateSignatureRequest)) {
            return false;
        } else {
            UpdateSignatureRequest request = (UpdateSignatureRequest)other;
            return this.equals(this.baseinfo, request.baseinfo) && this.equals(this.uid, request.uid) && this.equals(this.signature, request.signature);
        }
    }

    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed.
        // Example: baseinfo null, uid 5, signature null gives 0, then 0*37+5=5, then 5*37+0=185,
        // which is stored for later calls.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.baseinfo != null?this.baseinfo.hashCode():0;
            hash = hash * 37 + (this.uid != null?this.uid.hashCode():0);
            hash = hash * 37 + (this.signature != null?this.signature.hashCode():0);
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateSignatureRequest> {
        public MobRequestBase baseinfo;
        public Long uid;
        public String signature;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing request so that one field can be changed and the
         * request rebuilt; a null request leaves every field null.
         */
        public Builder(UpdateSignatureRequest request) {
            super(request);
            if(request != null) {
                this.baseinfo = request.baseinfo;
                this.uid = request.uid;
                this.signature = request.signature;
            }

        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public UpdateSignatureRequest build() {
            // Fails here if uid or signature is still null, so both setters must be called before
            // build().
            this.checkRequiredFields();
            return new UpdateSignatureRequest(this);
        }
    }
}
