/*
 * Holds a Wire protobuf request naming two users by unsigned 64-bit id, plus an optional
 * MobRequestBase. Callers chain the Builder setters, then build() checks that both REQUIRED ids
 * are set before the private constructor copies the values into final fields. equals and hashCode
 * cover the same three fields in the same order, so equal messages hash alike.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnFollowRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * uint64 ids live in a signed Long, so an id above Long.MAX_VALUE appears negative here; these
     * defaults are not applied by the constructors, so an unset id stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;

    /**
     * * mob request base info
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * * user identify
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * * target identify
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long target_uid;

    private UnFollowRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid);
        setBuilder(builder);
    }

    public UnFollowRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof UnFollowRequest))
            return false;
        UnFollowRequest o = (UnFollowRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
                && equals(target_uid, o.target_uid);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited hashCode field, 0 meaning not yet computed; e.g. null
        // baseinfo, uid 5 and target_uid 7 give 0, then 5, then 5*37+7 = 192.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnFollowRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long target_uid;

        public Builder() {
        }

        public Builder(UnFollowRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_uid = message.target_uid;
        }

        /**
         * * mob request base info
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * * user identify
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * * target identify
         */
        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        @Override
        public UnFollowRequest build() {
            // Throws while uid or target_uid is null; baseinfo has no REQUIRED label and may be
            // absent.
            checkRequiredFields();
            return new UnFollowRequest(this);
        }
    }
}
