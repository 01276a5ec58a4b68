/*
 * Defines the immutable request message for verifying an order: an optional MobRequestBase header,
 * plus a required uid, device_type and receipt string. The Builder collects values and build()
 * fails while any of the three required fields is null. The public constructor performs no checks.
 * equals and hashCode include all four fields, and the hash is cached after its first computation.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class VerifyOrderRequest extends Message {

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * These are fallbacks for reading unset fields. build() rejects only null, so an empty receipt
     * or a device_type of 0 is accepted.
     */
    public static final String DEFAULT_RECEIPT = "";
    public static final Integer DEFAULT_DEVICE_TYPE = Integer.valueOf(0);

    private static final long serialVersionUID = 0L;

    /**
     * Optional nested message, so it may stay null and then contributes 0 to the hash.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = REQUIRED, type = UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = REQUIRED, type = INT32)
    public final Integer device_type;

    @ProtoField(tag = 4, label = REQUIRED, type = STRING)
    public final String receipt;

    private VerifyOrderRequest(Builder builder) {
        // setBuilder carries the builder's unknown fields into the message.
        this(builder.baseinfo, builder.uid, builder.device_type, builder.receipt);
        setBuilder(builder);
    }

    public VerifyOrderRequest(MobRequestBase baseinfo, Long uid, Integer device_type, String receipt) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.device_type = device_type;
        this.receipt = receipt;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VerifyOrderRequest)) {
            return false;
        }
        VerifyOrderRequest other = (VerifyOrderRequest) obj;
        // receipt is compared with String equality, so two requests differing only in receipt text
        // are unequal.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(device_type, other.device_type)
                && equals(receipt, other.receipt);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For example, baseinfo null, uid 2, device_type 1 and receipt "" give ((2·37+1)·37)+0
            // = 2775, since "".hashCode() is 0.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
            result = result * 37 + (receipt != null ? receipt.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<VerifyOrderRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer device_type;

        public String receipt;

        public Builder() {
        }

        /**
         * A null message leaves an empty builder; otherwise unknown fields and all four values are
         * copied.
         */
        public Builder(VerifyOrderRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.device_type = message.device_type;
            this.receipt = message.receipt;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        public Builder receipt(String receipt) {
            this.receipt = receipt;
            return this;
        }

        @Override
        public VerifyOrderRequest build() {
            // Throws IllegalStateException when uid, device_type or receipt is null; baseinfo is
            // exempt.
            checkRequiredFields();
            return new VerifyOrderRequest(this);
        }
    }

}
