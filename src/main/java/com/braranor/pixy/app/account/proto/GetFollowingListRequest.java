/*
 * Immutable Wire protobuf message that asks for one page of a user's following list, identified by
 * the caller's uid and a target uid. Callers fill a Builder through chained setters and call
 * build(), which enforces the required fields. The private constructor then copies the builder's
 * values and unknown fields into the final fields. Equality and the cached hash cover exactly the
 * five declared fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetFollowingListRequest extends Message {
    private static final long serialVersionUID = 0;

    /**
     * Defaults for readers of absent fields. Nothing in this class substitutes them, so an unset
     * field stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_UID = 0L;
    public static final Integer DEFAULT_PAGE_INDEX = 0;
    public static final Integer DEFAULT_PAGE_SIZE = 0;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 is held in a signed Long, so wire values above Long.MAX_VALUE read back as negative
     * numbers.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 3)
    public final Long target_uid;

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 4)
    public final Integer page_index;

    /**
     * Optional, unlike page_index, so build() accepts a builder with page_size left null.
     */
    @ProtoField(type = Datatype.INT32, tag = 5)
    public final Integer page_size;

    private GetFollowingListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_uid, builder.page_index, builder.page_size);
        // Runs after the field assignments so the builder's unknown fields are carried into the
        // message as well.
        setBuilder(builder);
    }

    /**
     * This public constructor skips checkRequiredFields, so a message made here may have null
     * required fields.
     */
    public GetFollowingListRequest(MobRequestBase baseinfo, Long uid, Long target_uid, Integer page_index, Integer page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_uid = target_uid;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetFollowingListRequest)) {
            return false;
        }
        GetFollowingListRequest o = (GetFollowingListRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(target_uid, o.target_uid)
                && equals(page_index, o.page_index)
                && equals(page_size, o.page_size);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed.
        // With baseinfo and page_size null, uid 5, target_uid 7 and page_index 0, the result steps
        // through 5, 192, 7104 and 262848.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
            result = result * 37 + (page_index != null ? page_index.hashCode() : 0);
            result = result * 37 + (page_size != null ? page_size.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFollowingListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long target_uid;

        public Integer page_index;

        public Integer page_size;

        public Builder() {
        }

        public Builder(GetFollowingListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_uid = message.target_uid;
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

        public Builder target_uid(Long target_uid) {
            this.target_uid = target_uid;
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
        public GetFollowingListRequest build() {
            // Throws if uid, target_uid or page_index is null; baseinfo and page_size may be left
            // unset.
            checkRequiredFields();
            return new GetFollowingListRequest(this);
        }
    }
}
