/*
 * Immutable protobuf request to lift a block between the caller's uid and a target uid, with an
 * optional common request header. A Builder fills the three fields through chained setters.
 * build() requires uid and target_uid before the private constructor copies them. The public
 * constructor assigns them directly and skips the check. equals compares all three fields, and
 * hashCode caches its value in the field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnBlockRequest extends Message {
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;
    private static final long serialVersionUID = 0L;
    /**
     * 通用请求包<br>
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * type="UINT64"
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    /**
     * 目标uid<br>
     * type="UINT64"
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long target_uid;

    private UnBlockRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid);
        setBuilder(builder);
    }

    public UnBlockRequest(MobRequestBase baseinfo, Long uid, Long target_uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UnBlockRequest)) {
            return false;
        }
        UnBlockRequest o = (UnBlockRequest) obj;
        if (equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(target_uid, o.target_uid)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Each non-null field is folded in with multiplier 37, and a null field counts as 0.
        // Example: baseinfo null, uid 1 and target_uid 2 give (0*37+1)*37+2 = 39.
        int computed = ((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.target_uid != null ? this.target_uid.hashCode() : 0);
        this.hashCode = computed;
        return computed;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UnBlockRequest> {
        public MobRequestBase baseinfo;
        public Long target_uid;
        public Long uid;

        public Builder() {
        }

        /**
         * Passing null yields an empty builder, the same as the no-argument constructor.
         */
        public Builder(UnBlockRequest message) {
            super(message);
            if (message != null) {
                baseinfo = message.baseinfo;
                uid = message.uid;
                target_uid = message.target_uid;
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

        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
            return this;
        }

        /**
         * baseinfo may stay null; a missing uid or target_uid makes checkRequiredFields reject the
         * builder.
         */
        public UnBlockRequest build() {
            checkRequiredFields();
            return new UnBlockRequest(this);
        }
    }
}
