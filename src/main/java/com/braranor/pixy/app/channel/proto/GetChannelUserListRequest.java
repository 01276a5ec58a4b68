/*
 * Wire protobuf request for one page of the users in a channel. It carries an optional
 * MobRequestBase header, a required uint64 uid, a required string channel_id, a required int32
 * page_index and an optional page_size. Builder.build() throws unless uid, channel_id and
 * page_index are all non-null, and only then does the private constructor copy the values and the
 * builder's unknown fields. The public constructor skips that check, so it can produce a message
 * whose required fields are still null. equals and hashCode cover all five fields in declaration
 * order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChannelUserListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are defaults for reading unset fields. A field left unset is held as null, not as this
     * value, so readers fall back to it themselves.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final String DEFAULT_CHANNEL_ID = "";

    public static final Integer DEFAULT_PAGE_INDEX = Integer.valueOf(0);

    public static final Integer DEFAULT_PAGE_SIZE = Integer.valueOf(0);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Declared UINT64 but held in a signed Long, so ids above Long.MAX_VALUE appear as negative
     * numbers on the Java side.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String channel_id;

    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer page_index;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer page_size;

    /**
     * setBuilder runs after all five assignments, so unknown fields from the builder are also kept
     * on the message.
     */
    private GetChannelUserListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id, builder.page_index, builder.page_size);
        setBuilder(builder);
    }

    public GetChannelUserListRequest(MobRequestBase baseinfo, Long uid, String channel_id, Integer page_index, Integer page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetChannelUserListRequest))
            return false;
        GetChannelUserListRequest other = (GetChannelUserListRequest) obj;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(channel_id, other.channel_id) && equals(page_index, other.page_index) && equals(page_size, other.page_size);
    }

    /**
     * Cached like the other messages, with a null field counting as 0. For uid 5 and every other
     * field null: 0, then 0*37+5=5, then 5*37=185, 185*37=6845, 6845*37=253265.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (baseinfo != null ? baseinfo.hashCode() : 0);
            hashCode = hashCode * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = hashCode * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = hashCode * 37 + (page_index != null ? page_index.hashCode() : 0);
            hashCode = hashCode * 37 + (page_size != null ? page_size.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetChannelUserListRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String channel_id;

        public Integer page_index;

        public Integer page_size;

        public Builder() {
        }

        /**
         * A null message leaves every field null. Otherwise every reference is copied as is, so
         * baseinfo is shared with the source message.
         */
        public Builder(GetChannelUserListRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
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

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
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
        public GetChannelUserListRequest build() {
            // Throws when uid, channel_id or page_index is null; baseinfo and page_size may be
            // left null.
            checkRequiredFields();
            return new GetChannelUserListRequest(this);
        }
    }

}
