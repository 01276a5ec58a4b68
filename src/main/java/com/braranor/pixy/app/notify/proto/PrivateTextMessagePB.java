/*
 * Immutable Wire protobuf message holding four required values: a uint64 sender id, a content
 * string, a sender name string and an avatar string. Instances come from the nested Builder or
 * from the public constructor. The Builder's build() rejects a null required field before it calls
 * the private constructor, while the public constructor does no such check. equals and hashCode
 * cover exactly the four fields, and the hash is computed once and then cached in the inherited
 * hashCode field.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PrivateTextMessagePB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_FROMUID = 0L;
    public static final String DEFAULT_FROMUNAME = "";
    public static final String DEFAULT_CONTENT = "";
    public static final String DEFAULT_AVATAR = "";

    /**
     * Encoded as protobuf uint64 but held in a signed Long, so an id above Long.MAX_VALUE shows up
     * here as a negative number.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT64)
    public final Long fromUid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.STRING)
    public final String content;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.STRING)
    public final String fromUname;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.STRING)
    public final String avatar;

    /**
     * Copies the builder's four values, then setBuilder carries over the builder's unknown fields;
     * build() is the only caller.
     */
    private PrivateTextMessagePB(Builder builder) {
        this(builder.fromUid, builder.content, builder.fromUname, builder.avatar);
        setBuilder(builder);
    }

    /**
     * Stores the values as given, nulls included, without the required-field check that build()
     * performs.
     */
    public PrivateTextMessagePB(Long fromUid, String content, String fromUname, String avatar) {
        this.fromUid = fromUid;
        this.content = content;
        this.fromUname = fromUname;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrivateTextMessagePB)) {
            return false;
        }
        PrivateTextMessagePB o = (PrivateTextMessagePB) obj;
        return equals(fromUid, o.fromUid) && equals(content, o.content) && equals(fromUname, o.fromUname)
                && equals(avatar, o.avatar);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not computed yet", so a message whose fields combine to 0 is
        // rehashed on every call. Example: fromUid 1 with the other fields null gives 1, then 37,
        // then 1369, then 50653.
        int result = hashCode;
        if (result == 0) {
            result = fromUid != null ? fromUid.hashCode() : 0;
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (fromUname != null ? fromUname.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PrivateTextMessagePB> {

        public Long fromUid;
        public String content;
        public String fromUname;
        public String avatar;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so a copy can be changed field by field; a
         * null message leaves every field null.
         */
        public Builder(PrivateTextMessagePB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.fromUid = message.fromUid;
            this.content = message.content;
            this.fromUname = message.fromUname;
            this.avatar = message.avatar;
        }

        public Builder fromUid(Long fromUid) {
            this.fromUid = fromUid;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder fromUname(String fromUname) {
            this.fromUname = fromUname;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        @Override
        public PrivateTextMessagePB build() {
            // Throws if any of the four REQUIRED fields is still null, so a builder that never set
            // avatar, for example, cannot produce a message.
            checkRequiredFields();
            return new PrivateTextMessagePB(this);
        }
    }

}
