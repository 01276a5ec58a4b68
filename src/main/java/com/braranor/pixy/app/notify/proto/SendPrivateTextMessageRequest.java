/*
 * Wire protobuf request with an optional MobRequestBase, required uint64 uid and toUid, and a
 * required content string. It has the same field layout as SendPrivateFriendApplyRequest. The
 * Builder's build() rejects any null required field and then calls the private constructor, which
 * copies the values and the builder's unknown fields. equals and hashCode combine baseinfo, uid,
 * toUid and content in that order, and the hash is cached after the first nonzero result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendPrivateTextMessageRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TOUID = 0L;
    public static final String DEFAULT_CONTENT = "";

    /**
     * No label, so the field is optional: a request without baseinfo still builds, and the hash
     * starts from 0.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * A signed Long carries this uint64 value, so ids beyond Long.MAX_VALUE appear negative in
     * Java.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long toUid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.STRING)
    public final String content;

    /**
     * Private and reached only via build(), which has already checked that uid, toUid and content
     * are non-null.
     */
    private SendPrivateTextMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.toUid, builder.content);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check, so any field, content included, may be null in a message
     * built here.
     */
    public SendPrivateTextMessageRequest(MobRequestBase baseinfo, Long uid, Long toUid, String content) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.toUid = toUid;
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateTextMessageRequest)) {
            return false;
        }
        SendPrivateTextMessageRequest o = (SendPrivateTextMessageRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(toUid, o.toUid)
                && equals(content, o.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 2, toUid 3 and content "" give 0, then 2, then 77, then
            // 77*37+0 = 2849.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateTextMessageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long toUid;
        public String content;

        public Builder() {
        }

        /**
         * Copies all four fields and the unknown fields; a null message leaves every field null,
         * so build() would throw until the required ones are set.
         */
        public Builder(SendPrivateTextMessageRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.toUid = message.toUid;
            this.content = message.content;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder toUid(Long toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public SendPrivateTextMessageRequest build() {
            // Throws when uid, toUid or content is null; a missing baseinfo is allowed.
            checkRequiredFields();
            return new SendPrivateTextMessageRequest(this);
        }
    }

}
