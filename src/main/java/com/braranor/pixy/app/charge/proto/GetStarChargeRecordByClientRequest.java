/*
 * Defines the immutable request message for a paged record query: an optional MobRequestBase
 * header, a required uid, and required pageSize and pageNo. Builder.build() insists that uid,
 * pageSize and pageNo are non-null, while baseinfo may stay null. The public constructor skips
 * that check entirely. equals and hashCode cover all four fields, and the hash is cached after its
 * first computation.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetStarChargeRecordByClientRequest extends Message {

    /**
     * These are fallbacks for reading unset fields. The message sets no bounds, so build() accepts
     * a zero or negative pageSize or pageNo.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Integer DEFAULT_PAGESIZE = Integer.valueOf(0);
    public static final Integer DEFAULT_PAGENO = Integer.valueOf(0);

    private static final long serialVersionUID = 0L;

    /**
     * With no label the field is optional, and no datatype is given because it is a nested
     * message. A null value is allowed and contributes 0 to the hash.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, label = REQUIRED, type = UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = REQUIRED, type = INT32)
    public final Integer pageSize;

    @ProtoField(tag = 4, label = REQUIRED, type = INT32)
    public final Integer pageNo;

    private GetStarChargeRecordByClientRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.pageSize, builder.pageNo);
        // setBuilder carries the builder's unknown fields into the new message.
        setBuilder(builder);
    }

    public GetStarChargeRecordByClientRequest(MobRequestBase baseinfo, Long uid, Integer pageSize, Integer pageNo) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetStarChargeRecordByClientRequest)) {
            return false;
        }
        GetStarChargeRecordByClientRequest other = (GetStarChargeRecordByClientRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(pageSize, other.pageSize)
                && equals(pageNo, other.pageNo);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash delegates to the nested message's own hashCode. For example, baseinfo null,
            // uid 7, pageSize 20 and pageNo 1 give ((7·37+20)·37)+1 = 10324.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (pageSize != null ? pageSize.hashCode() : 0);
            result = result * 37 + (pageNo != null ? pageNo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStarChargeRecordByClientRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer pageSize;

        public Integer pageNo;

        public Builder() {
        }

        /**
         * super(message) copies unknown fields, and a null message yields an empty builder. Values
         * are shared, and MobRequestBase is itself an immutable message.
         */
        public Builder(GetStarChargeRecordByClientRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.pageSize = message.pageSize;
            this.pageNo = message.pageNo;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder pageSize(Integer pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder pageNo(Integer pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        @Override
        public GetStarChargeRecordByClientRequest build() {
            // Throws IllegalStateException when uid, pageSize or pageNo is null; baseinfo is
            // exempt because it is optional.
            checkRequiredFields();
            return new GetStarChargeRecordByClientRequest(this);
        }
    }

}
