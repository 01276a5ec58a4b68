/*
 * Wire protobuf request with an optional MobRequestBase, two required uint64 ids (uid and toUid)
 * and a required content string. The Builder collects the values, and build() rejects any null
 * required field before the private constructor copies the fields and the builder's unknown
 * fields. The public constructor skips that check. equals and hashCode both use the order
 * baseinfo, uid, toUid, content, and the hash is cached once it is nonzero.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendPrivateFriendApplyRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TOUID = 0L;
    public static final String DEFAULT_CONTENT = "";

    /**
     * Optional because there is no label, so build() never requires baseinfo to be set.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Held as a signed Long even though the wire type is uint64, so values above Long.MAX_VALUE
     * read back as negative.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long toUid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.STRING)
    public final String content;

    /**
     * Private and reached only through build(), which has already confirmed that uid, toUid and
     * content are not null.
     */
    private SendPrivateFriendApplyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.toUid, builder.content);
        setBuilder(builder);
    }

    /**
     * Does no required-field check, so content or either id may be null in a message built here.
     */
    public SendPrivateFriendApplyRequest(MobRequestBase baseinfo, Long uid, Long toUid, String content) {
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
        if (!(obj instanceof SendPrivateFriendApplyRequest)) {
            return false;
        }
        SendPrivateFriendApplyRequest o = (SendPrivateFriendApplyRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(toUid, o.toUid)
                && equals(content, o.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 1, toUid 2 and content "" give 0, then 1, then 39, then
            // 39*37+0 = 1443, since an empty String hashes to 0.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateFriendApplyRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long toUid;
        public String content;

        public Builder() {
        }

        /**
         * Copies all four values plus the unknown fields; a null message leaves every field null,
         * so build() would then throw.
         */
        public Builder(SendPrivateFriendApplyRequest message) {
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
        public SendPrivateFriendApplyRequest build() {
            // Throws if uid, toUid or content is null; a null baseinfo passes because that field
            // is optional.
            checkRequiredFields();
            return new SendPrivateFriendApplyRequest(this);
        }
    }

}
