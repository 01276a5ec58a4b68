/*
 * Builds the Wire request that sets a user's avatar: a REQUIRED uint64 user id and a REQUIRED
 * avatar URL string, plus an optional MobRequestBase. Values go through the chained Builder
 * setters, build() verifies the required pair, and the private constructor freezes them into
 * public final fields. equals and hashCode walk the same three fields in declaration order.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateAvatarRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * The empty-string default is not applied by these constructors; an unset URL stays null and
     * fails build().
     */
    public static final String DEFAULT_AVATAR_URL = "";

    /**
     * * mob request base info
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * * user identify
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * * avatar_url
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String avatar_url;

    private UpdateAvatarRequest(Builder builder) {
        // Fields are assigned in the public constructor; setBuilder then passes the builder on to
        // the Message base.
        this(builder.baseinfo, builder.uid, builder.avatar_url);
        setBuilder(builder);
    }

    public UpdateAvatarRequest(MobRequestBase baseinfo, Long uid, String avatar_url) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.avatar_url = avatar_url;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof UpdateAvatarRequest))
            return false;
        UpdateAvatarRequest o = (UpdateAvatarRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
                && equals(avatar_url, o.avatar_url);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // String.hashCode depends on content, so equal URLs hash alike; with null baseinfo and
            // uid 1 the running value is 37 before the URL hash is added.
            result = result * 37 + (avatar_url != null ? avatar_url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateAvatarRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String avatar_url;

        public Builder() {
        }

        public Builder(UpdateAvatarRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.avatar_url = message.avatar_url;
        }

        /**
         * * mob request base info
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * * user identify
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * * avatar_url
         */
        public Builder avatar_url(String avatar_url) {
            // No check here: an empty string passes build(), since only null counts as missing.
            this.avatar_url = avatar_url;
            return this;
        }

        @Override
        public UpdateAvatarRequest build() {
            checkRequiredFields();
            return new UpdateAvatarRequest(this);
        }
    }
}
