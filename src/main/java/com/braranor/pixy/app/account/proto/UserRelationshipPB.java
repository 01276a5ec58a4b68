/*
 * Immutable Wire protobuf message holding two optional flags, tags 1 and 2, that describe one
 * user's relationship to another. It can be made directly with the public constructor or through
 * Builder. Builder.build() passes the builder to the private constructor, which then calls
 * setBuilder. equals compares both flags null-safely, and hashCode combines them and caches the
 * result in the inherited hashCode field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserRelationshipPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor fills in these defaults, so an unset flag stays null. equals treats a
     * null flag and an explicit false as different.
     */
    public static final Boolean DEFAULT_IS_FOLLOWING = false;
    public static final Boolean DEFAULT_IS_BLOCK = false;

    /**
     * 是否关注
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public final Boolean is_following;

    /**
     * 是否拉黑
     */
    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean is_block;

    private UserRelationshipPB(Builder b) {
        this(b.is_following, b.is_block);
        setBuilder(b);
    }

    public UserRelationshipPB(Boolean is_following, Boolean is_block) {
        this.is_following = is_following;
        this.is_block = is_block;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UserRelationshipPB)) return false;
        final UserRelationshipPB result = (UserRelationshipPB) o;
        return equals(is_following, result.is_following)
                && equals(is_block, result.is_block);
    }

    @Override
    public int hashCode() {
        // A result of 0 is never cached, so when both flags are null the hash is recomputed on
        // every call. Example: true and false give 1231 * 37 + 1237 = 46784.
        int result = hashCode;
        if (result == 0) {
            result = is_following != null ? is_following.hashCode() : 0;
            result = result * 37 + (is_block != null ? is_block.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<UserRelationshipPB> {

        public Boolean is_following;
        public Boolean is_block;

        public Builder() {
        }

        /**
         * A null message leaves both flags unset, the same as the no-argument builder.
         */
        public Builder(UserRelationshipPB message) {
            super(message);
            if (message == null) return;
            this.is_following = message.is_following;
            this.is_block = message.is_block;
        }

        @Override
        public UserRelationshipPB build() {
            // No field is required, so nothing is validated before construction.
            return new UserRelationshipPB(this);
        }

        /**
         * 是否拉黑
         */
        public Builder is_block(Boolean is_block) {
            this.is_block = is_block;
            return this;
        }

        /**
         * 是否关注
         */
        public Builder is_following(Boolean is_following) {
            this.is_following = is_following;
            return this;
        }
    }

}
