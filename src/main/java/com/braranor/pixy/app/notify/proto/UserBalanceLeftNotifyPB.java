/*
 * Immutable Wire protobuf message pairing a required uint64 uid with a required signed int64 left,
 * built through a nested Builder that validates both before construction. Equality and hashing
 * cover both fields, and the hash is cached after the first nonzero computation.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserBalanceLeftNotifyPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Published defaults only; the constructors leave unset fields null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_LEFT = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    /**
     * Unlike uid, this field is a signed INT64, so negative values are valid both on the wire and
     * in the Long.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long left;

    private UserBalanceLeftNotifyPB(Builder builder) {
        this(builder.uid, builder.left);
        setBuilder(builder);
    }

    public UserBalanceLeftNotifyPB(Long uid, Long left) {
        this.uid = uid;
        this.left = left;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UserBalanceLeftNotifyPB)) return false;
        UserBalanceLeftNotifyPB other = (UserBalanceLeftNotifyPB) obj;
        return equals(uid, other.uid)
                && equals(left, other.left);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: uid=10 and left=-1 give 10*37 + 0 = 370, because Long.hashCode(-1) XORs two
            // all-ones halves and yields 0.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (left != null ? left.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.UserBalanceLeftNotifyPB> {

        public Long uid;
        public Long left;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.UserBalanceLeftNotifyPB message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.left = message.left;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder left(Long left) {
            this.left = left;
            return this;
        }

        public com.braranor.pixy.app.notify.proto.UserBalanceLeftNotifyPB build() {
            // Throws if uid or left is null, so a message built this way always carries both.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.UserBalanceLeftNotifyPB(this);
        }
    }
}
