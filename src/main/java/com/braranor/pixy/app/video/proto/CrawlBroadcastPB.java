/*
 * Describes a crawled broadcast entry as an immutable Wire message with an unsigned 64-bit uid and
 * five string fields. uid and name are REQUIRED and enforced by the Builder's build. avatar,
 * title, live_lang and live_url are optional. The constructor, equals and hashCode all take the
 * fields in tag order 1 through 6. hashCode stores its first non-zero result in the inherited
 * hashCode field so that later calls return it directly.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CrawlBroadcastPB extends Message {

    /**
     * All six DEFAULT_ constants are filled in the static block: Long 0 for uid and an empty
     * string for every text field.
     */
    public static final String DEFAULT_AVATAR;

    public static final String DEFAULT_LIVE_LANG;

    public static final String DEFAULT_LIVE_URL;

    public static final String DEFAULT_NAME;

    public static final String DEFAULT_TITLE;

    public static final Long DEFAULT_UID;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String avatar;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String live_lang;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String live_url;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String name;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String title;

    /**
     * Declared UINT64 but held in a signed Long, so uid values past Long.MAX_VALUE read as
     * negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    private CrawlBroadcastPB(Builder builder) {
        this(builder.uid, builder.name, builder.avatar, builder.title, builder.live_lang, builder.live_url);
        setBuilder(builder);
    }

    /**
     * Five String parameters sit side by side, so passing name, avatar, title, live_lang or
     * live_url in the wrong slot compiles without complaint.
     */
    public CrawlBroadcastPB(Long uid, String name, String avatar, String title, String live_lang, String live_url) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.title = title;
        this.live_lang = live_lang;
        this.live_url = live_url;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CrawlBroadcastPB)) {
            return false;
        }
        CrawlBroadcastPB o = (CrawlBroadcastPB) obj;
        // Fields are compared in tag order, and evaluation ends at the first unequal pair.
        if (!(equals(this.uid, o.uid) && equals(this.name, o.name) && equals(this.avatar, o.avatar) && equals(this.title, o.title) && equals(this.live_lang, o.live_lang) && equals(this.live_url, o.live_url))) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int last = 0;
        // uid is multiplied by 37 five times, and a null string adds 0. Example: uid 1, name ""
        // and the rest null give 37^5 + 0 = 69343957.
        int hashCode = (((((((((this.uid != null ? this.uid.hashCode() : 0) * 37) + (this.name != null ? this.name.hashCode() : 0)) * 37) + (this.avatar != null ? this.avatar.hashCode() : 0)) * 37) + (this.title != null ? this.title.hashCode() : 0)) * 37) + (this.live_lang != null ? this.live_lang.hashCode() : 0)) * 37;
        if (this.live_url != null) {
            last = this.live_url.hashCode();
        }
        int computed = hashCode + last;
        this.hashCode = computed;
        // Only a non-zero result stays cached, since the check at the top treats 0 as missing.
        return computed;
    }

    static {
        Long zero = Long.valueOf(0);
        DEFAULT_UID = zero;
        DEFAULT_NAME = "";
        DEFAULT_AVATAR = "";
        DEFAULT_TITLE = "";
        DEFAULT_LIVE_LANG = "";
        DEFAULT_LIVE_URL = "";
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CrawlBroadcastPB> {
        public String avatar;
        public String live_lang;
        public String live_url;
        public String name;
        public String title;
        public Long uid;

        public Builder() {
        }

        /**
         * A null message leaves all six Builder fields null.
         */
        public Builder(CrawlBroadcastPB message) {
            super(message);
            if (message != null) {
                this.uid = message.uid;
                this.name = message.name;
                this.avatar = message.avatar;
                this.title = message.title;
                this.live_lang = message.live_lang;
                this.live_url = message.live_url;
            }
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder live_lang(String live_lang) {
            this.live_lang = live_lang;
            return this;
        }

        public Builder live_url(String live_url) {
            this.live_url = live_url;
            return this;
        }

        @Override
        public CrawlBroadcastPB build() {
            // Fails the build while uid or name is null. The four optional strings may stay unset.
            checkRequiredFields();
            return new CrawlBroadcastPB(this);
        }
    }
}
