/*
 * Wraps a request to set one account's live_lang string as an immutable Wire message, with
 * baseinfo at tag 1, uid at tag 2 and live_lang at tag 3. The nested Builder collects values
 * through chained setters, and build() requires uid and live_lang before the private constructor
 * copies them. equals and a cached hashCode cover all three fields.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateLiveLangRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    /**
     * The empty-string default is not applied on construction. An unset live_lang stays null, and
     * build() rejects it as a missing required field.
     */
    public static final String DEFAULT_LIVE_LANG = "";

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String live_lang;

    private UpdateLiveLangRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.live_lang);
        setBuilder(builder);
    }

    public UpdateLiveLangRequest(MobRequestBase baseinfo, Long uid, String live_lang) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.live_lang = live_lang;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateLiveLangRequest)) return false;
        UpdateLiveLangRequest o = (UpdateLiveLangRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(live_lang, o.live_lang);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash. Example: baseinfo null,
            // uid 2 and live_lang "en" (hash 3241) give 0, then 2, then 2*37+3241=3315.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (live_lang != null ? live_lang.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateLiveLangRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String live_lang;

        public Builder() {
        }

        /**
         * Copies an existing message so one field can be changed and the message rebuilt; a null
         * message leaves every field null.
         */
        public Builder(UpdateLiveLangRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.live_lang = message.live_lang;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder live_lang(String live_lang) {
            this.live_lang = live_lang;
            return this;
        }

        @Override
        public UpdateLiveLangRequest build() {
            checkRequiredFields();
            return new UpdateLiveLangRequest(this);
        }
    }
}
