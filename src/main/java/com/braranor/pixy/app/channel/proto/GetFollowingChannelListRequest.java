/*
 * Wire protobuf request for one page of the channels a user follows. It carries an optional
 * MobRequestBase header, a required uint64 uid, a required int32 page_index, and optional int32
 * page_size and filter_gender. A Builder gathers the values, and build() checks uid and page_index
 * before the private constructor copies all five values and the builder's unknown fields. equals
 * compares every field with null-safe equality, and hashCode folds them in the same order with
 * factor 37.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetFollowingChannelListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are defaults for reading unset fields. An unset field is held as null rather than as
     * these values, so readers must substitute them.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final Integer DEFAULT_PAGE_INDEX = Integer.valueOf(0);

    public static final Integer DEFAULT_PAGE_SIZE = Integer.valueOf(0);

    public static final Integer DEFAULT_FILTER_GENDER = Integer.valueOf(0);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared UINT64 but held in a signed Long, so values above Long.MAX_VALUE appear negative in
     * Java.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer page_index;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer page_size;

    /**
     * Optional, so a null value is left out of the encoded request.
     */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer filter_gender;

    private GetFollowingChannelListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.page_index, builder.page_size, builder.filter_gender);
        setBuilder(builder);
    }

    public GetFollowingChannelListRequest(MobRequestBase baseinfo, Long uid, Integer page_index, Integer page_size, Integer filter_gender) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.page_index = page_index;
        this.page_size = page_size;
        this.filter_gender = filter_gender;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetFollowingChannelListRequest))
            return false;
        GetFollowingChannelListRequest other = (GetFollowingChannelListRequest) obj;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(page_index, other.page_index) && equals(page_size, other.page_size) && equals(filter_gender, other.filter_gender);
    }

    /**
     * Cached hash with null fields counting as 0. For uid 9, page_index 0 and the rest null: 0,
     * then 9, then 9*37+0=333, then 333*37=12321, then 12321*37=455877.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (baseinfo != null ? baseinfo.hashCode() : 0);
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (page_index != null ? page_index.hashCode() : 0);
            hashCode = hashCode * 37 + (page_size != null ? page_size.hashCode() : 0);
            hashCode = hashCode * 37 + (filter_gender != null ? filter_gender.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetFollowingChannelListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer page_index;

        public Integer page_size;

        public Integer filter_gender;

        public Builder() {
        }

        /**
         * A null message yields an empty builder. Otherwise all five references are copied, with
         * baseinfo shared with the source.
         */
        public Builder(GetFollowingChannelListRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.page_index = message.page_index;
            this.page_size = message.page_size;
            this.filter_gender = message.filter_gender;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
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

        public Builder filter_gender(Integer filter_gender) {
            this.filter_gender = filter_gender;
            return this;
        }

        @Override
        public GetFollowingChannelListRequest build() {
            // Throws if uid or page_index is null; baseinfo, page_size and filter_gender may be
            // left null.
            checkRequiredFields();
            return new GetFollowingChannelListRequest(this);
        }
    }

}
