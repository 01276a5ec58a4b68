package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetSpeakRequest extends Message {

    /**
     * Defaults for readers to use when a field is missing. The constructors do not fill them in,
     * so an unset field stays null.
     */
    public static final Long DEFAULT_UID         = Long.valueOf(0L);
    public static final String DEFAULT_CHANNEL_ID         = "";
    public static final Integer DEFAULT_INDEX         = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * Encoded as unsigned 64-bit, so a Java Long shows values above Long.MAX_VALUE as negative.
     * Tags give each field its wire identity and must stay fixed.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String channel_id;
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer index;

    public GetSpeakRequest(MobRequestBase baseinfo, Long uid, String channel_id, Integer index) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.index = index;
    }

    private GetSpeakRequest(Builder builder) {
        this(
             builder.baseinfo,
             builder.uid,
             builder.channel_id,
             builder.index
        );
        // Follows the assignments so the Message base can take builder-held state, such as unknown
        // fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetSpeakRequest)) return false;
        GetSpeakRequest o = (GetSpeakRequest) obj;
        return equals(baseinfo, o.baseinfo)
               && equals(uid, o.uid)
               && equals(channel_id, o.channel_id)
               && equals(index, o.index)
               ;
    }

    @Override
    public int hashCode() {
        int ret = hashCode;
        // A cached 0 means not computed. Example: baseinfo null, uid 2, channel_id "a" and index 3
        // give 0, then 2, then 171, then 6330.
        if (ret == 0) {
            ret = baseinfo != null ? baseinfo.hashCode() : 0;
            ret = ret * 37 + (uid != null ? uid.hashCode() : 0);
            ret = ret * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            ret = ret * 37 + (index != null ? index.hashCode() : 0);
            hashCode = ret;
        }
        return ret;
    }

    public static final class Builder extends Message.Builder<GetSpeakRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;
        public Integer index;

        public Builder() {
        }

        public Builder(GetSpeakRequest message) {
            super(message);
            // For a null message the base constructor still runs and all fields stay null.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
            this.index = message.index;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public GetSpeakRequest build() {
            // Fails when uid, channel_id or index is unset.
            checkRequiredFields();
            return new GetSpeakRequest(this);
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder index(Integer index) {
            this.index = index;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
