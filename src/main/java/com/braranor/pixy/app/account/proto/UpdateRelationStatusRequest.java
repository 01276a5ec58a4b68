/*
 * Requests a new relation_status for one account, as an immutable Wire message holding baseinfo
 * (tag 1), uid (tag 2) and relation_status (tag 3). Both numbers are UINT64 and REQUIRED, and the
 * nested Builder's build() enforces that before the private constructor copies the fields. equals
 * and a cached hashCode cover all three.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateRelationStatusRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * The constructors never apply these defaults, so an unset relation_status stays null and
     * fails build().
     */
    public static final Long DEFAULT_RELATION_STATUS = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * UINT64 is carried in a signed Long, so a status with the top bit set reads back as negative.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long relation_status;

    private UpdateRelationStatusRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.relation_status);
        setBuilder(builder);
    }

    public UpdateRelationStatusRequest(MobRequestBase baseinfo, Long uid, Long relation_status) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.relation_status = relation_status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateRelationStatusRequest)) return false;
        UpdateRelationStatusRequest o = (UpdateRelationStatusRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(relation_status, o.relation_status);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // A Long hash folds the high and low 32 bits together, so status 1 hashes to 1. With
            // baseinfo null and uid 4, the result is 4*37+1=149.
            result = result * 37 + (relation_status != null ? relation_status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateRelationStatusRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long relation_status;

        public Builder() {
        }

        public Builder(UpdateRelationStatusRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.relation_status = message.relation_status;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder relation_status(Long relation_status) {
            this.relation_status = relation_status;
            return this;
        }

        @Override
        public UpdateRelationStatusRequest build() {
            // Throws if uid or relation_status is null, so a message from build() always carries
            // both.
            checkRequiredFields();
            return new UpdateRelationStatusRequest(this);
        }
    }
}
