/*
 * Immutable Wire protobuf message that pairs a uint64 uid with a GlobalBroadcastMessagePB and a
 * UserAccountPB, all three marked REQUIRED. The Builder collects the values, and build() checks
 * that none of them is null before passing the builder to the private constructor. The public
 * constructor assigns the same fields without that check. equals compares the three fields in
 * order, and hashCode folds them with a multiplier of 37 and caches the result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GlobalBroadcastMessageInfoPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    /**
     * uint64 is held in a signed Long, so wire values above Long.MAX_VALUE read back as negative
     * numbers.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Label.REQUIRED, tag = 2)
    public final GlobalBroadcastMessagePB message;

    @ProtoField(label = Label.REQUIRED, tag = 3)
    public final UserAccountPB user_account;

    private GlobalBroadcastMessageInfoPB(Builder builder) {
        // Arguments go in tag order (uid, message, user_account); the nested types differ, so a
        // swap would not compile.
        this(builder.uid, builder.message, builder.user_account);
        setBuilder(builder);
    }

    public GlobalBroadcastMessageInfoPB(Long uid, GlobalBroadcastMessagePB message, UserAccountPB user_account) {
        this.uid = uid;
        this.message = message;
        this.user_account = user_account;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GlobalBroadcastMessageInfoPB))
            return false;
        GlobalBroadcastMessageInfoPB o = (GlobalBroadcastMessageInfoPB) other;
        return equals(uid, o.uid) && equals(message, o.message) && equals(user_account, o.user_account);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: uid 1 with both nested fields null gives (1*37+0)*37+0 = 1369, which is then
        // cached.
        if (result == 0) {
            result = (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (user_account != null ? user_account.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GlobalBroadcastMessageInfoPB> {

        public Long uid;

        /**
         * Shares its name with the built type's field; in the copy constructor the parameter
         * shadows it, which is why the assignment reads this.message = message.message.
         */
        public GlobalBroadcastMessagePB message;

        public UserAccountPB user_account;

        public Builder() {
        }

        public Builder(GlobalBroadcastMessageInfoPB message) {
            super(message);
            // A null source leaves every field null, so the builder starts empty.
            if (message == null)
                return;
            this.uid = message.uid;
            this.message = message.message;
            this.user_account = message.user_account;
        }

        @Override
        public GlobalBroadcastMessageInfoPB build() {
            // Throws unless uid, message and user_account are all non-null.
            checkRequiredFields();
            return new GlobalBroadcastMessageInfoPB(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder message(GlobalBroadcastMessagePB message) {
            this.message = message;
            return this;
        }

        public Builder user_account(UserAccountPB user_account) {
            this.user_account = user_account;
            return this;
        }
    }

}
