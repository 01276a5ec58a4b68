/*
 * Immutable protobuf request that turns one user's live-notification switch on or off. It carries
 * an optional common request header, the required uid and the required on flag. A Builder gathers
 * the values, and build() checks uid and on before the private constructor takes them. The public
 * constructor assigns them without checking. equals compares the three fields, and hashCode caches
 * its result in the inherited field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SetLiveNotifyRequest extends Message {
    public static final Long DEFAULT_UID = 0L;
    /**
     * DEFAULT_ON is false, but neither constructor applies it, so an unset switch stays null and
     * build() rejects it.
     */
    public static final Boolean DEFAULT_ON = Boolean.valueOf(false);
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
     * 开关<br>
     * type="BOOL"
     */
    @ProtoField(tag = 3, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean on;

    private SetLiveNotifyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.on);
        setBuilder(builder);
    }

    public SetLiveNotifyRequest(MobRequestBase baseinfo, Long uid, Boolean on) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.on = on;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SetLiveNotifyRequest)) {
            return false;
        }
        SetLiveNotifyRequest o = (SetLiveNotifyRequest) obj;
        if (equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(on, o.on)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Boolean.hashCode gives 1231 for true and 1237 for false, and a null flag gives 0.
        // Example: baseinfo null, uid 1 and on true give (0*37+1)*37+1231 = 1268.
        int computed = ((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.on != null ? this.on.hashCode() : 0);
        this.hashCode = computed;
        return computed;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SetLiveNotifyRequest> {
        public MobRequestBase baseinfo;
        public Boolean on;
        public Long uid;

        public Builder() {
        }

        public Builder(SetLiveNotifyRequest message) {
            super(message);
            if (message != null) {
                baseinfo = message.baseinfo;
                uid = message.uid;
                on = message.on;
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

        /**
         * Passing null clears the switch, and build() then rejects it as missing.
         */
        public Builder on(Boolean on) {
            this.on = on;
            return this;
        }

        public SetLiveNotifyRequest build() {
            checkRequiredFields();
            return new SetLiveNotifyRequest(this);
        }
    }
}
