/*
 * Models a request to post a comment as an immutable Wire message. It pairs an optional
 * MobRequestBase header with three required fields: the user id, the video-side id and the comment
 * text. A Builder collects the fields, and build refuses to construct until uid, vid and content
 * are all set. baseinfo may stay null. Equality and the cached hash cover all four fields in tag
 * order.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CommentRequest extends Message {

    /**
     * Set in the static block below: an empty string for content and Long 0 for uid and vid.
     */
    public static final String DEFAULT_CONTENT;

    public static final Long DEFAULT_UID;

    public static final Long DEFAULT_VID;

    private static final long serialVersionUID = 0L;

    /**
     * No type is given, so Wire reads the field as the nested MobRequestBase message. With no
     * label it is optional and skipped by the required check.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 4, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String content;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long vid;

    private CommentRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.vid, builder.content);
        setBuilder(builder);
    }

    /**
     * Argument order matches tags 1 to 4. uid and vid are both Long, so swapped arguments would
     * compile unnoticed.
     */
    public CommentRequest(MobRequestBase baseinfo, Long uid, Long vid, String content) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.vid = vid;
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CommentRequest)) {
            return false;
        }
        CommentRequest o = (CommentRequest) obj;
        if (!(equals(this.baseinfo, o.baseinfo) && equals(this.uid, o.uid) && equals(this.vid, o.vid) && equals(this.content, o.content))) {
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
        // A null baseinfo adds 0 at the start. Example: baseinfo null, uid 2, vid 3, content ""
        // give ((0*37 + 2)*37 + 3)*37 + 0 = 77*37 = 2849.
        int hashCode = (((((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37) + (this.uid != null ? this.uid.hashCode() : 0)) * 37) + (this.vid != null ? this.vid.hashCode() : 0)) * 37;
        int last = 0;
        if (this.content != null) {
            last = this.content.hashCode();
        }
        // The sum can be 0, for instance when all fields are null. A 0 is never treated as cached,
        // so such a message recomputes its hash each time.
        int computed = hashCode + last;
        this.hashCode = computed;
        return computed;
    }

    static {
        Long zero = Long.valueOf(0);
        DEFAULT_UID = zero;
        DEFAULT_VID = zero;
        DEFAULT_CONTENT = "";
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CommentRequest> {
        public MobRequestBase baseinfo;
        public String content;
        public Long uid;
        public Long vid;

        public Builder() {
        }

        /**
         * The nested baseinfo object is assigned by reference, the same as the scalar fields.
         */
        public Builder(CommentRequest message) {
            super(message);
            if (message != null) {
                this.baseinfo = message.baseinfo;
                this.uid = message.uid;
                this.vid = message.vid;
                this.content = message.content;
            }
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public CommentRequest build() {
            // Blocks construction while uid, vid or content is null. baseinfo is not part of this
            // check.
            checkRequiredFields();
            return new CommentRequest(this);
        }
    }
}
