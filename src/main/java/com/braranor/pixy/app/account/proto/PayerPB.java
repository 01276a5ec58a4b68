/*
 * Immutable Wire protobuf message pairing a nested UserAccountPB with a uint64 star_sum, both
 * REQUIRED. The nested Builder takes both values, and build() returns a message only when neither
 * is null. equals compares both fields, and hashCode combines them with a multiplier of 37 and
 * caches the result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PayerPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_STAR_SUM = Long.valueOf(0L);

    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final UserAccountPB userAccount;

    /**
     * uint64 in a signed Long: sums above Long.MAX_VALUE would read as negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long star_sum;

    private PayerPB(Builder builder) {
        // Passes the builder's fields in tag order; the two types differ, so they cannot be
        // swapped by mistake.
        this(builder.userAccount, builder.star_sum);
        setBuilder(builder);
    }

    public PayerPB(UserAccountPB userAccount, Long star_sum) {
        this.userAccount = userAccount;
        this.star_sum = star_sum;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof PayerPB))
            return false;
        PayerPB o = (PayerPB) other;
        return equals(userAccount, o.userAccount) && equals(star_sum, o.star_sum);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: userAccount null and star_sum 3 give 0*37+3 = 3; a non-null account adds
            // its own hashCode times 37.
            result = (userAccount != null ? userAccount.hashCode() : 0);
            result = result * 37 + (star_sum != null ? star_sum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PayerPB> {

        public UserAccountPB userAccount;

        public Long star_sum;

        public Builder() {
        }

        public Builder(PayerPB message) {
            super(message);
            if (message == null)
                return;
            this.userAccount = message.userAccount;
            this.star_sum = message.star_sum;
        }

        @Override
        public PayerPB build() {
            // Throws unless both userAccount and star_sum are set.
            checkRequiredFields();
            return new PayerPB(this);
        }

        public Builder userAccount(UserAccountPB userAccount) {
            this.userAccount = userAccount;
            return this;
        }

        public Builder star_sum(Long star_sum) {
            this.star_sum = star_sum;
            return this;
        }
    }

}
