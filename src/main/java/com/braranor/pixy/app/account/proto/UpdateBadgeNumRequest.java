/*
 * Describes a Wire request that sets a badge count for a user: required uint64 uid, required
 * uint32 badgeNum and an optional MobRequestBase. The Builder collects values, build() enforces
 * the two required ones, and the result is an immutable message whose equals and hashCode use all
 * three fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateBadgeNumRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Unsigned fields are held in signed Java types, so a uint32 badgeNum above Integer.MAX_VALUE,
     * or a uint64 uid above Long.MAX_VALUE, shows up negative here.
     */
    public static final Integer DEFAULT_BADGENUM = 0;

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
     * * badgeNum
     */
    @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer badgeNum;

    private UpdateBadgeNumRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.badgeNum);
        setBuilder(builder);
    }

    public UpdateBadgeNumRequest(MobRequestBase baseinfo, Long uid, Integer badgeNum) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.badgeNum = badgeNum;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateBadgeNumRequest))
            return false;
        UpdateBadgeNumRequest o = (UpdateBadgeNumRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
                && equals(badgeNum, o.badgeNum);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Example: null baseinfo, uid 2 and badgeNum 4 give 0, then 2, then 2*37+4 = 78, which
            // is cached.
            result = result * 37 + (badgeNum != null ? badgeNum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateBadgeNumRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer badgeNum;

        public Builder() {
        }

        public Builder(UpdateBadgeNumRequest message) {
            super(message);
            // With a null message the builder stays empty, matching new Builder().
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.badgeNum = message.badgeNum;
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
         * * badgeNum
         */
        public Builder badgeNum(Integer badgeNum) {
            // No range check is made on the count.
            this.badgeNum = badgeNum;
            return this;
        }

        @Override
        public UpdateBadgeNumRequest build() {
            // Throws when uid or badgeNum is null; baseinfo may be left out.
            checkRequiredFields();
            return new UpdateBadgeNumRequest(this);
        }
    }
}
