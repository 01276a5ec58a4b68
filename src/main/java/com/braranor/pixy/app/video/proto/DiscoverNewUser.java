/*
 * Pairs a UserAccountPB profile with a follow flag as an immutable Wire message, and both fields
 * are REQUIRED. The Builder gathers the two values, and its build runs the required-field check
 * before calling the private constructor. The private constructor delegates to the public one and
 * then records the builder. equals compares profile then flag, and hashCode mixes the two with a
 * factor of 37, caching any non-zero result.
 */
package com.braranor.pixy.app.video.proto;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DiscoverNewUser extends Message {

    /**
     * Assigned Boolean false in the static block below.
     */
    public static final Boolean DEFAULT_IS_FOLLOWED;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 2, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
    public final Boolean is_followed;

    /**
     * No type is given, so Wire reads tag 1 as the nested UserAccountPB message. The REQUIRED
     * label makes build reject a null profile.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED)
    public final UserAccountPB user_profile;

    public DiscoverNewUser(UserAccountPB user_profile, Boolean is_followed) {
        this.user_profile = user_profile;
        this.is_followed = is_followed;
    }

    private DiscoverNewUser(Builder builder) {
        this(builder.user_profile, builder.is_followed);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DiscoverNewUser)) {
            return false;
        }
        DiscoverNewUser o = (DiscoverNewUser) obj;
        if (!(equals(this.user_profile, o.user_profile) && equals(this.is_followed, o.is_followed))) {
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
        // Boolean hashes to 1231 for true and 1237 for false. Example: a null profile with
        // is_followed false gives 0*37 + 1237 = 1237.
        int computed = ((this.user_profile != null ? this.user_profile.hashCode() : 0) * 37) + (this.is_followed != null ? this.is_followed.hashCode() : 0);
        this.hashCode = computed;
        return computed;
    }

    static {
        DEFAULT_IS_FOLLOWED = Boolean.valueOf(false);
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<DiscoverNewUser> {
        public Boolean is_followed;
        public UserAccountPB user_profile;

        public Builder() {
        }

        public Builder(DiscoverNewUser message) {
            super(message);
            if (message != null) {
                // The profile object is assigned by reference from the source message.
                this.user_profile = message.user_profile;
                this.is_followed = message.is_followed;
            }
        }

        public Builder user_profile(UserAccountPB user_profile) {
            this.user_profile = user_profile;
            return this;
        }

        public Builder is_followed(Boolean is_followed) {
            this.is_followed = is_followed;
            return this;
        }

        @Override
        public DiscoverNewUser build() {
            // Blocks construction until both user_profile and is_followed are non-null.
            checkRequiredFields();
            return new DiscoverNewUser(this);
        }
    }
}
