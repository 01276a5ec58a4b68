/*
 * Immutable Wire protobuf message carrying optional baseinfo, a required uint64 uid and a required
 * whats_app_id string. Callers fill the nested Builder through setters or its public fields and
 * call build(), which checks that uid and whats_app_id are both non-null before it constructs the
 * message through the private constructor. The public constructor bypasses that check. equals and
 * hashCode combine all three fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateWhatsAppRequest extends Message {
    public static final String DEFAULT_WHATS_APP_ID = "";
    private static final long serialVersionUID = 0L;
    /**
     * The DEFAULT_ values are declarations only; nothing here substitutes them, so unset fields
     * remain null.
     */
    public static final Long DEFAULT_UID = 0L;
    @ProtoField(
            tag = 1
    )
    public final MobRequestBase baseinfo;
    /**
     * uid is uint64 in a signed Long, so values of 2^63 and above show up as negative.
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
    public final String whats_app_id;

    /**
     * Only build() calls this, so the required fields have already been checked when it runs.
     */
    private UpdateWhatsAppRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.whats_app_id);
        this.setBuilder(builder);
    }

    public UpdateWhatsAppRequest(MobRequestBase baseinfo, Long uid, String whats_app_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.whats_app_id = whats_app_id;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateWhatsAppRequest)) {
            return false;
        } else {
            UpdateWhatsAppRequest request = (UpdateWhatsAppRequest)other;
            return this.equals(this.baseinfo, request.baseinfo) && this.equals(this.uid, request.uid) && this.equals(this.whats_app_id, request.whats_app_id);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited field, with 0 as the not-computed marker. Example:
        // baseinfo null, uid 3, whats_app_id null gives 0, then 0*37+3=3, then 3*37+0=111.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.baseinfo != null?this.baseinfo.hashCode():0;
            hash = hash * 37 + (this.uid != null?this.uid.hashCode():0);
            hash = hash * 37 + (this.whats_app_id != null?this.whats_app_id.hashCode():0);
            this.hashCode = hash;
        }

        return hash;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateWhatsAppRequest> {
        public MobRequestBase baseinfo;
        public Long uid;
        public String whats_app_id;

        public Builder() {
        }

        /**
         * Copies an existing request's fields so that one can be changed before rebuilding; a null
         * request leaves all three fields null.
         */
        public Builder(UpdateWhatsAppRequest request) {
            super(request);
            if(request != null) {
                this.baseinfo = request.baseinfo;
                this.uid = request.uid;
                this.whats_app_id = request.whats_app_id;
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

        public Builder whats_app_id(String whats_app_id) {
            this.whats_app_id = whats_app_id;
            return this;
        }

        public UpdateWhatsAppRequest build() {
            // Fails if uid or whats_app_id is null, so both must be set first; baseinfo may stay
            // null.
            this.checkRequiredFields();
            return new UpdateWhatsAppRequest(this);
        }
    }
}
