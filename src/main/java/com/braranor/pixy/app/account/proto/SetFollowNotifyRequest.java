/*
 * Immutable protobuf request that sets a live-notification value for one followed user. It carries
 * the caller's uid, the target uid, an integer live_notify and an optional common request header.
 * A Builder collects them with chained setters, and build() requires uid, target_uid and
 * live_notify before the private constructor copies them in. The public constructor assigns the
 * four values without any check. equals compares all four fields, and hashCode caches its result
 * in the field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SetFollowNotifyRequest extends Message {
    /**
     * live_notify is an integer rather than a flag, and no value range is enforced here. Neither
     * constructor applies these defaults, so unset fields stay null.
     */
    public static final Integer DEFAULT_LIVE_NOTIFY = 0;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;
    private static final long serialVersionUID = 0L;
    /**
     * 基本请求包<br>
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
    /**
     * type="INT32"
     */
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer live_notify;

    private SetFollowNotifyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid, builder.live_notify);
        setBuilder(builder);
    }

    public SetFollowNotifyRequest(MobRequestBase baseinfo, Long uid, Long target_uid, Integer live_notify) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
        this.live_notify = live_notify;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetFollowNotifyRequest)) {
            return false;
        }
        SetFollowNotifyRequest o = (SetFollowNotifyRequest) obj;
        if (equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(target_uid, o.target_uid) && equals(live_notify, o.live_notify)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Returns the cache when it is nonzero; otherwise result is still 0 and serves as the
        // live_notify term below.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The three leading fields are folded with multiplier 37 and then multiplied once more.
        // result is replaced by live_notify's hash only when that field is set, so a null
        // live_notify adds 0. Example: baseinfo null, uid 1, target_uid 2 and live_notify 1 give
        // (1*37+2)*37 = 1443, plus 1 = 1444.
        int partial = (((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.target_uid != null ? this.target_uid.hashCode() : 0)) * 37;
        if (this.live_notify != null) {
            result = this.live_notify.hashCode();
        }
        result = partial + result;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetFollowNotifyRequest> {
        public MobRequestBase baseinfo;
        public Integer live_notify;
        public Long target_uid;
        public Long uid;

        public Builder() {
        }

        public Builder(SetFollowNotifyRequest message) {
            super(message);
            if (message != null) {
                baseinfo = message.baseinfo;
                uid = message.uid;
                target_uid = message.target_uid;
                live_notify = message.live_notify;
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

        public Builder live_notify(Integer live_notify) {
            this.live_notify = live_notify;
            return this;
        }

        /**
         * Only baseinfo may be missing; a null uid, target_uid or live_notify makes
         * checkRequiredFields reject the builder.
         */
        public SetFollowNotifyRequest build() {
            checkRequiredFields();
            return new SetFollowNotifyRequest(this);
        }
    }
}
