/*
 * Wire protobuf request naming a user id and a product id, with an optional MobRequestBase header
 * in baseinfo. Builder.build() rejects a missing uid or product_id, and the private constructor
 * then stores the three values in final fields. equals and hashCode cover all three fields, and
 * the hash is cached after it is first computed.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ChargeByStarRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are never assigned by the constructors; unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_PRODUCT_ID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    /**
     * Declared INT64, so unlike the uint64 uid this value is signed on the wire; both fields are
     * Java Longs.
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.INT64)
    public final Long product_id;

    private ChargeByStarRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.product_id);
        setBuilder(builder);
    }

    /**
     * Runs no required-field check, so a null uid or product_id passes through this constructor.
     */
    public ChargeByStarRequest(MobRequestBase baseinfo, Long uid, Long product_id) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.product_id = product_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ChargeByStarRequest))
            return false;
        ChargeByStarRequest other = (ChargeByStarRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(product_id, other.product_id);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // Example: no baseinfo, uid 5 and product_id 9 give (0*37+5)*37+9 = 194, which is then
        // cached.
        if (hashCode == 0) {
            hashCode = baseinfo != null ? baseinfo.hashCode() : 0;
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (product_id != null ? product_id.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<ChargeByStarRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long product_id;

        public Builder() {
        }

        public Builder(ChargeByStarRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.product_id = message.product_id;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder product_id(Long product_id) {
            this.product_id = product_id;
            return this;
        }

        @Override
        public ChargeByStarRequest build() {
            // Only uid and product_id are checked; baseinfo may stay null.
            checkRequiredFields();
            return new ChargeByStarRequest(this);
        }
    }

}
