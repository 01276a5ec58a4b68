package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetNewChannelListRequest extends Message {

    /**
     * Fallback values for absent fields. Nothing here applies them, so a null field means the
     * field was not sent, and readers must substitute these themselves.
     */
    public static final Long DEFAULT_UID         = Long.valueOf(0L);
    public static final Integer DEFAULT_FILTER_GENDER       = Integer.valueOf(0);
    public static final String DEFAULT_FILTER_LANG = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * Encoded as unsigned 64-bit, so a Java Long reads values above Long.MAX_VALUE as negative.
     * Each tag fixes a field's identity on the wire and must not change.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer filter_gender;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String filter_lang;

    public GetNewChannelListRequest(MobRequestBase baseinfo, Long uid, Integer filter_gender, String filter_lang) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.filter_gender = filter_gender;
        this.filter_lang = filter_lang;
    }

    private GetNewChannelListRequest(Builder builder) {
        this(
             builder.baseinfo,
             builder.uid,
             builder.filter_gender,
             builder.filter_lang
        );
        // Must follow the field assignments. The Message base takes builder-held state, such as
        // unknown fields, from here.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetNewChannelListRequest)) return false;
        GetNewChannelListRequest o = (GetNewChannelListRequest) obj;
        return equals(baseinfo, o.baseinfo)
               && equals(uid, o.uid)
               && equals(filter_gender, o.filter_gender)
               && equals(filter_lang, o.filter_lang)
               ;
    }

    @Override
    public int hashCode() {
        // A 0 in the cache means not computed, so a true hash of 0 is recomputed on each call.
        // Example: baseinfo null, uid 7, filter_gender null and filter_lang "en" give 0, then 7,
        // then 259, then 12824.
        int ret = hashCode;
        if (ret == 0) {
            ret = baseinfo != null ? baseinfo.hashCode() : 0;
            ret = ret * 37 + (uid != null ? uid.hashCode() : 0);
            ret = ret * 37 + (filter_gender != null ? filter_gender.hashCode() : 0);
            ret = ret * 37 + (filter_lang != null ? filter_lang.hashCode() : 0);
            hashCode = ret;
        }
        return ret;
    }

    public static final class Builder extends Message.Builder<GetNewChannelListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer filter_gender;
        public String filter_lang;

        public Builder() {
        }

        public Builder(GetNewChannelListRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.filter_gender = message.filter_gender;
            this.filter_lang = message.filter_lang;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public GetNewChannelListRequest build() {
            // Fails when uid is unset.
            checkRequiredFields();
            return new GetNewChannelListRequest(this);
        }

        public Builder filter_gender(Integer filter_gender) {
            this.filter_gender = filter_gender;
            return this;
        }

        public Builder filter_lang(String filter_lang) {
            this.filter_lang = filter_lang;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
