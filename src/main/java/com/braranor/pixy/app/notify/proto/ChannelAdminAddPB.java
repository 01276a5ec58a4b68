/*
 * Holds two required UINT64 user ids, uid and admin_uid, as an immutable Wire message. A Builder
 * sets them, and build() throws if either is null before the private constructor copies them and
 * the builder's unknown fields. Equality compares both ids, and the hash combines them in order
 * and is cached after first use.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 添加频道管理员
 */
public final class ChannelAdminAddPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not applied by the constructors, so an unset id stays null rather than 0.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Long DEFAULT_ADMIN_UID = Long.valueOf(0L);

    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long admin_uid;

    private ChannelAdminAddPB(Builder builder) {
        this(builder.uid, builder.admin_uid);
        setBuilder(builder);
    }

    public ChannelAdminAddPB(Long uid, Long admin_uid) {
        this.uid = uid;
        this.admin_uid = admin_uid;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ChannelAdminAddPB)) return false;
        ChannelAdminAddPB o = (ChannelAdminAddPB) other;
        // The ids are compared by position, so swapping uid and admin_uid yields an unequal
        // message.
        return equals(uid, o.uid)
                && equals(admin_uid, o.admin_uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            // The order of the ids matters to the hash. For example, uid 2 and admin_uid 3 give 2
            // * 37 + 3 = 77, while the swapped pair gives 3 * 37 + 2 = 113.
            result = result * 37 + (admin_uid != null ? admin_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ChannelAdminAddPB> {

        public Long uid;
        public Long admin_uid;

        public Builder() {
            super();
        }

        /**
         * A null message yields an empty builder. Otherwise both ids and the unknown fields are
         * copied.
         */
        public Builder(ChannelAdminAddPB message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.admin_uid = message.admin_uid;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder admin_uid(Long admin_uid) {
            this.admin_uid = admin_uid;
            return this;
        }

        @Override
        public ChannelAdminAddPB build() {
            // Fails if uid or admin_uid is null.
            checkRequiredFields();
            return new ChannelAdminAddPB(this);
        }
    }
}
