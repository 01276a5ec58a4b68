/*
 * Wire protobuf request with an optional MobRequestBase, a required uint64 uid, a required string
 * toUid and a required uint64 giftId. The Builder collects the values, and build() checks that the
 * three required fields are set before the private constructor copies them along with the
 * builder's unknown fields. equals and hashCode cover the four fields in declaration order, and
 * the hash is cached after the first nonzero result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendPrivateGiftRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * A String, matching the STRING wire type of toUid in this message, whereas the toUid fields
     * in the friend-apply and text requests are Long.
     */
    public static final String DEFAULT_TOUID = "";
    public static final Long DEFAULT_GIFTID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * Encoded as a protobuf string rather than uint64, so a numeric id travels here as text and
     * hashes through String.hashCode.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.STRING)
    public final String toUid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT64)
    public final Long giftId;

    /**
     * Private and called only from build(), after the required-field check has passed.
     */
    private SendPrivateGiftRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.toUid, builder.giftId);
        setBuilder(builder);
    }

    /**
     * Does not check required fields, so a null uid, toUid or giftId is stored as given.
     */
    public SendPrivateGiftRequest(MobRequestBase baseinfo, Long uid, String toUid, Long giftId) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.toUid = toUid;
        this.giftId = giftId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SendPrivateGiftRequest)) {
            return false;
        }
        SendPrivateGiftRequest o = (SendPrivateGiftRequest) obj;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(toUid, o.toUid)
                && equals(giftId, o.giftId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: baseinfo null, uid 1, toUid "" and giftId 2 give 0, then 1, then 37, then
            // 37*37+2 = 1371.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            result = result * 37 + (giftId != null ? giftId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPrivateGiftRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String toUid;
        public Long giftId;

        public Builder() {
        }

        /**
         * Copies all four fields and the unknown fields; a null message leaves every field null.
         */
        public Builder(SendPrivateGiftRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.toUid = message.toUid;
            this.giftId = message.giftId;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder toUid(String toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder giftId(Long giftId) {
            this.giftId = giftId;
            return this;
        }

        @Override
        public SendPrivateGiftRequest build() {
            // Throws when uid, toUid or giftId is null; baseinfo is optional and is not checked.
            checkRequiredFields();
            return new SendPrivateGiftRequest(this);
        }
    }

}
