package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetMuteChannelUserListRequest extends Message {

    /**
     * Defaults for fields left out on the wire. The constructors never apply them, so a null field
     * means the field was not sent, and readers must fall back to these values themselves.
     */
    public static final Long DEFAULT_UID         = Long.valueOf(0L);
    public static final String DEFAULT_CHANNEL_ID         = "";
    public static final Integer DEFAULT_PAGE_INDEX         = Integer.valueOf(0);
    public static final Integer DEFAULT_PAGE_SIZE         = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * Encoded as unsigned 64-bit, so a Java Long shows values above Long.MAX_VALUE as negative.
     * Peers decode by tag number, so tags must stay fixed.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String channel_id;
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer page_index;
    /**
     * page_size is the only scalar field without REQUIRED, so it may be null on a built message.
     */
    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer page_size;

    public GetMuteChannelUserListRequest(MobRequestBase baseinfo, Long uid, String channel_id, Integer page_index, Integer page_size) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    private GetMuteChannelUserListRequest(Builder builder) {
        this(
             builder.baseinfo,
             builder.uid,
             builder.channel_id,
             builder.page_index,
             builder.page_size
        );
        // Runs after the field assignments so the Message base can take builder-held state, such
        // as unknown fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetMuteChannelUserListRequest)) return false;
        GetMuteChannelUserListRequest o = (GetMuteChannelUserListRequest) obj;
        return equals(baseinfo, o.baseinfo)
               && equals(uid, o.uid)
               && equals(channel_id, o.channel_id)
               && equals(page_index, o.page_index)
               && equals(page_size, o.page_size)
               ;
    }

    @Override
    public int hashCode() {
        int ret = hashCode;
        // A cached hash of 0 is treated as not computed and rebuilt. Example: baseinfo null, uid
        // 1, channel_id "a", page_index 0 and page_size null give 0, then 1, then 134, then 4958,
        // then 183446.
        if (ret == 0) {
            ret = baseinfo != null ? baseinfo.hashCode() : 0;
            ret = ret * 37 + (uid != null ? uid.hashCode() : 0);
            ret = ret * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            ret = ret * 37 + (page_index != null ? page_index.hashCode() : 0);
            ret = ret * 37 + (page_size != null ? page_size.hashCode() : 0);
            hashCode = ret;
        }
        return ret;
    }

    public static final class Builder extends Message.Builder<GetMuteChannelUserListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;
        public Integer page_index;
        public Integer page_size;

        public Builder() {
        }

        public Builder(GetMuteChannelUserListRequest message) {
            super(message);
            // With a null message the base constructor still runs and every field stays null.
            if (message == null) return;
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

        @Override
        public GetMuteChannelUserListRequest build() {
            // Fails when uid, channel_id or page_index is unset.
            checkRequiredFields();
            return new GetMuteChannelUserListRequest(this);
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

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
