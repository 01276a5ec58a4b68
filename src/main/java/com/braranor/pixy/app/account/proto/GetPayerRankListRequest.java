/*
 * Immutable Wire protobuf message asking for one page of a payer ranking tied to a target user,
 * sent on behalf of uid. Fields are staged in the Builder, and build() checks the required uid,
 * targetUid and page_index. The private constructor then copies all five values and the builder's
 * unknown fields. equals and the cached hashCode use the same five fields in the same order.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetPayerRankListRequest extends Message {
    private static final long serialVersionUID = 0;

    /**
     * Defaults are exposed for callers reading unset fields; the fields themselves stay null when
     * absent.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGETUID = 0L;
    public static final Integer DEFAULT_PAGE_INDEX = 0;
    public static final Integer DEFAULT_PAGE_SIZE = 0;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;
    /**
     * Required like uid. Both hold UINT64 values in a signed Long, so the top half of the unsigned
     * range reads as negative.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 3)
    public final Long targetUid;

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 4)
    public final Integer page_index;

    /**
     * Optional field on tag 5; a builder may leave it null.
     */
    @ProtoField(type = Datatype.INT32, tag = 5)
    public final Integer page_size;

    private GetPayerRankListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.targetUid, builder.page_index, builder.page_size);
        setBuilder(builder);
    }

    /**
     * Bypasses the required-field check that build() performs.
     */
    public GetPayerRankListRequest(MobRequestBase baseinfo, Long uid, Long targetUid, Integer page_index, Integer page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.targetUid = targetUid;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetPayerRankListRequest)) {
            return false;
        }
        GetPayerRankListRequest o = (GetPayerRankListRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(targetUid, o.targetUid)
                && equals(page_index, o.page_index)
                && equals(page_size, o.page_size);
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty, so a hash that really is 0 is recomputed on each call.
        // For example, uid 1, targetUid 2, page_index 3, page_size 20 and baseinfo null give 1,
        // 39, 1446, then 53522.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (targetUid != null ? targetUid.hashCode() : 0);
            result = result * 37 + (page_index != null ? page_index.hashCode() : 0);
            result = result * 37 + (page_size != null ? page_size.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetPayerRankListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long targetUid;

        public Integer page_index;

        public Integer page_size;

        public Builder() {
        }

        public Builder(GetPayerRankListRequest message) {
            // super(message) copies the message's unknown fields; a null message leaves every
            // field null.
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.targetUid = message.targetUid;
            this.page_index = message.page_index;
            this.page_size = message.page_size;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder targetUid(Long targetUid) {
            this.targetUid = targetUid;
            return this;
        }

        public Builder page_index(Integer page_index) {
            this.page_index = page_index;
            return this;
        }

        public Builder page_size(Integer page_size) {
            this.page_size = page_size;
            return this;
        }

        @Override
        public GetPayerRankListRequest build() {
            checkRequiredFields();
            return new GetPayerRankListRequest(this);
        }
    }
}
