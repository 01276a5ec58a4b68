/*
 * An immutable Wire protobuf message that requests the hot channel list. It carries the caller's
 * uid, which is required, plus an optional base-info message and optional gender and language
 * filters. Callers fill the nested Builder, and build() validates the builder before passing it to
 * the private constructor. The public constructor skips that check. equals and the cached hashCode
 * cover only the four declared fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetHotChannelListRequest extends Message {

    /**
     * Defaults for fields the sender leaves out. Neither constructor substitutes them, so a null
     * field means the field was not sent, and readers must fall back to these values themselves.
     */
    public static final Long DEFAULT_UID         = Long.valueOf(0L);
    public static final Integer DEFAULT_FILTER_GENDER       = Integer.valueOf(0);
    public static final String DEFAULT_FILTER_LANG = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * Encoded as unsigned 64-bit, so a Java Long shows values above Long.MAX_VALUE as negative.
     * The tag numbers identify fields on the wire, so renumbering any of them breaks peers that
     * decode these messages.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer filter_gender;
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String filter_lang;

    public GetHotChannelListRequest(MobRequestBase baseinfo, Long uid, Integer filter_gender, String filter_lang) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.filter_gender = filter_gender;
        this.filter_lang = filter_lang;
    }

    private GetHotChannelListRequest(Builder builder) {
        this(
             builder.baseinfo,
             builder.uid,
             builder.filter_gender,
             builder.filter_lang
        );
        // Hands the builder to the Message base after the fields are assigned. This is the only
        // route for state held by the builder, such as unknown fields, to reach the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetHotChannelListRequest)) return false;
        GetHotChannelListRequest o = (GetHotChannelListRequest) obj;
        return equals(baseinfo, o.baseinfo)
               && equals(uid, o.uid)
               && equals(filter_gender, o.filter_gender)
               && equals(filter_lang, o.filter_lang)
               ;
    }

    @Override
    public int hashCode() {
        // The Message base's hashCode field caches the result, with 0 meaning not yet computed.
        // This is sound because every field is final, but a hash that really is 0 gets recomputed
        // on each call. Example: baseinfo null, uid 5, filter_gender 1 and filter_lang null give
        // 0, then 5, then 186, then 6882.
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

    public static final class Builder extends Message.Builder<GetHotChannelListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer filter_gender;
        public String filter_lang;

        public Builder() {
        }

        public Builder(GetHotChannelListRequest message) {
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
        public GetHotChannelListRequest build() {
            // Fails when uid is unset.
            checkRequiredFields();
            return new GetHotChannelListRequest(this);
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
