/*
 * Carries a sync request as a Wire protobuf message that holds an optional base-info block and a
 * required 64-bit uid. The nested Builder gathers the two fields, and build checks uid before
 * handing off to the private constructor. That constructor also attaches the builder's extra
 * state. Equality compares both fields, and the hash is cached in the inherited hashCode field
 * after it is first computed.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncMessageRequest extends Message {

    /**
     * This default is only declared. The constructors never put it in place of a null uid.
     */
    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;
    @ProtoField(label=Label.REQUIRED, tag=2, type=Datatype.UINT64)
    public final Long uid;

    /**
     * The field assignment must come before setBuilder, because the call to this(...) has to be
     * the constructor's first statement.
     */
    private SyncMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public SyncMessageRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncMessageRequest)) {
            return false;
        }
        boolean equal;
        SyncMessageRequest syncMsgReq = (SyncMessageRequest)obj;
        if ((equals(this.baseinfo, syncMsgReq.baseinfo)) && (equals(this.uid, syncMsgReq.uid))) {
            equal = true;

        } else {
            equal = false;
        }
        return equal;

    }

    public int hashCode() {
        int result = this.hashCode;
        int hash;
        // Zero also means "not computed", so a pair of fields that hashes to exactly 0 is rebuilt
        // on each call.
        if (result != 0) {
            hash = result;
        } else {
            int baseinfoHash = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            int uidHash = this.uid != null ? this.uid.hashCode() : 0;
            // Example: with baseinfo null and uid 42, the hash is 0*37+42 = 42.
            result = (baseinfoHash * 37 + uidHash);
            this.hashCode = result;
            hash = result;
        }
        return hash;
    }

    public static final class Builder extends Message.Builder<SyncMessageRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder(SyncMessageRequest syncMsgReq) {
            super(syncMsgReq);
            if (syncMsgReq != null) {
                this.baseinfo = syncMsgReq.baseinfo;
                this.uid = syncMsgReq.uid;
            }

        }

        public Builder() {
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public SyncMessageRequest build() {
            // This throws when uid is null. baseinfo may stay null.
            checkRequiredFields();
            return new SyncMessageRequest(this);
        }
    }

}
