/*
 * Describes one comment entry as an immutable Wire message with eight optional fields: five
 * unsigned 64-bit numbers held as Long and three strings. No field is labelled REQUIRED, so the
 * Builder's build constructs directly without a required-field check. The constructor takes its
 * arguments in tag order, 1 through 8. equals and hashCode visit the fields in that same order,
 * and the hash is cached in the inherited hashCode field after its first non-zero result.
 * CommentListResponse and CommentResponse carry lists of these entries under their tag 2.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CommentPB extends Message {

    /**
     * Each DEFAULT_ constant is set in the static block: Long 0 for the numeric fields and an
     * empty string for the text fields.
     */
    public static final String DEFAULT_AVATAR;

    public static final String DEFAULT_CONTENT;

    public static final Long DEFAULT_CTIME;

    public static final Long DEFAULT_ID;

    public static final String DEFAULT_UNAME;

    public static final Long DEFAULT_UID;

    public static final Long DEFAULT_VID;

    public static final Long DEFAULT_VUID;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String avatar;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String content;

    /**
     * UINT64 on the wire but a signed Long in Java, so values above Long.MAX_VALUE appear here as
     * negative numbers. The same holds for id, uid, vid and vuid.
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT64)
    public final Long ctime;

    @ProtoField(tag = 1, type = Message.Datatype.UINT64)
    public final Long id;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String uname;

    @ProtoField(tag = 5, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long vid;

    @ProtoField(tag = 3, type = Message.Datatype.UINT64)
    public final Long vuid;

    private CommentPB(Builder builder) {
        this(builder.id, builder.vid, builder.vuid, builder.ctime, builder.uid, builder.content, builder.avatar, builder.uname);
        setBuilder(builder);
    }

    /**
     * Five parameters share the type Long, so the compiler cannot catch arguments passed out of
     * the id, vid, vuid, ctime, uid order. The three String parameters content, avatar and uname
     * have the same risk.
     */
    public CommentPB(Long id, Long vid, Long vuid, Long ctime, Long uid, String content, String avatar, String uname) {
        this.id = id;
        this.vid = vid;
        this.vuid = vuid;
        this.ctime = ctime;
        this.uid = uid;
        this.content = content;
        this.avatar = avatar;
        this.uname = uname;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CommentPB)) {
            return false;
        }
        CommentPB o = (CommentPB) obj;
        // The && chain stops at the first field that differs, so later fields are not compared
        // once a mismatch is found.
        if (!(equals(this.id, o.id) && equals(this.vid, o.vid) && equals(this.vuid, o.vuid) && equals(this.ctime, o.ctime) && equals(this.uid, o.uid) && equals(this.content, o.content) && equals(this.avatar, o.avatar) && equals(this.uname, o.uname))) {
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
        // Each earlier field is multiplied by 37 once for every field after it, and a null field
        // adds 0. Example: with only uname set to "a", the result is 97. With only id set to 1,
        // the result is 1 multiplied by 37 seven times, which exceeds int and wraps around.
        int hashCode = (((((((((((((this.id != null ? this.id.hashCode() : 0) * 37) + (this.vid != null ? this.vid.hashCode() : 0)) * 37) + (this.vuid != null ? this.vuid.hashCode() : 0)) * 37) + (this.ctime != null ? this.ctime.hashCode() : 0)) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.content != null ? this.content.hashCode() : 0)) * 37) + (this.avatar != null ? this.avatar.hashCode() : 0)) * 37;
        if (this.uname != null) {
            last = this.uname.hashCode();
        }
        // If every field is null the sum is 0. That value is stored but still reads as uncached,
        // so it is recomputed on each call.
        int computed = hashCode + last;
        this.hashCode = computed;
        return computed;
    }

    static {
        Long zero = Long.valueOf(0);
        DEFAULT_ID = zero;
        DEFAULT_VID = zero;
        DEFAULT_VUID = zero;
        DEFAULT_CTIME = zero;
        DEFAULT_UID = zero;
        DEFAULT_CONTENT = "";
        DEFAULT_AVATAR = "";
        DEFAULT_UNAME = "";
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CommentPB> {
        public String avatar;
        public String content;
        public Long ctime;
        public Long id;
        public String uname;
        public Long uid;
        public Long vid;
        public Long vuid;

        public Builder() {
        }

        /**
         * A null message leaves every field null, which equals a fresh Builder.
         */
        public Builder(CommentPB message) {
            super(message);
            if (message != null) {
                this.id = message.id;
                this.vid = message.vid;
                this.vuid = message.vuid;
                this.ctime = message.ctime;
                this.uid = message.uid;
                this.content = message.content;
                this.avatar = message.avatar;
                this.uname = message.uname;
            }
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public Builder vuid(Long vuid) {
            this.vuid = vuid;
            return this;
        }

        public Builder ctime(Long ctime) {
            this.ctime = ctime;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder uname(String uname) {
            this.uname = uname;
            return this;
        }

        @Override
        public CommentPB build() {
            return new CommentPB(this);
        }
    }
}
