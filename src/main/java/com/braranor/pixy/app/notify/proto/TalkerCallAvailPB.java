/*
 * Immutable Wire protobuf message with two required uint64 ids, uid and toUid, and an optional
 * string content, assembled through its nested Builder. build validates that both ids are set
 * before the private constructor copies the values and the builder's unknown fields. Equality
 * compares all three fields, and the hash combines them in declaration order with a multiplier of
 * 37, caching the result.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TalkerCallAvailPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Not applied by the constructors; unset fields stay null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TOUID = 0L;
    public static final String DEFAULT_CONTENT = "";

    /**
     * Held as a signed Long; unsigned values above Long.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long toUid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String content;

    private TalkerCallAvailPB(Builder builder) {
        this(builder.uid, builder.toUid, builder.content);
        setBuilder(builder);
    }

    /**
     * Skips the required-field check done in Builder.build, so uid or toUid may be null here.
     */
    public TalkerCallAvailPB(Long uid, Long toUid, String content) {
        this.uid = uid;
        this.toUid = toUid;
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TalkerCallAvailPB)) return false;
        TalkerCallAvailPB other = (TalkerCallAvailPB) obj;
        return equals(uid, other.uid)
                && equals(toUid, other.toUid)
                && equals(content, other.content);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: uid=3, toUid=4 and content null give (3*37+4)*37 = 115*37 = 4255, since
            // Long.hashCode of a small non-negative value equals the value itself.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.TalkerCallAvailPB> {

        public Long uid;
        public Long toUid;
        public String content;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.TalkerCallAvailPB message) {
            super(message);
            // With a null message the early return leaves every field null, matching the
            // no-argument constructor.
            if (message == null) return;
            this.uid = message.uid;
            this.toUid = message.toUid;
            this.content = message.content;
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

        public com.braranor.pixy.app.notify.proto.TalkerCallAvailPB build() {
            // Throws when uid or toUid is null; content is optional and may stay null.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.TalkerCallAvailPB(this);
        }
    }
}
