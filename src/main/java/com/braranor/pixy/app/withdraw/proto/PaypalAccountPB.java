/*
 * Describes one PayPal payout account as an immutable Wire message with three required strings:
 * the account, a phone number and an identity picture URL. Values enter through the public
 * constructor or through Builder, whose build refuses to proceed until all three fields are
 * non-null. Equality is field by field with null-safe comparison, and hashCode folds the three
 * strings with a factor of 37 and caches the total.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PaypalAccountPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Empty-string defaults for the three fields; the constructor stores whatever it is given,
     * null included, rather than falling back to them.
     */
    public static final String DEFAULT_PAYPAL_ACCOUNT = "";
    public static final String DEFAULT_PHONE_NUMBER = "";
    public static final String DEFAULT_IDENTITY_PIC_URL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String paypal_account;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String phone_number;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String identity_pic_url;

    private PaypalAccountPB(Builder builder) {
        this(builder.paypal_account, builder.phone_number, builder.identity_pic_url);
        // Copies the builder's unknown fields onto the new message; it must follow this(...),
        // which Java requires to come first in a constructor.
        setBuilder(builder);
    }

    public PaypalAccountPB(String paypal_account, String phone_number, String identity_pic_url) {
        this.paypal_account = paypal_account;
        this.phone_number = phone_number;
        this.identity_pic_url = identity_pic_url;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PaypalAccountPB)) {
            return false;
        }
        PaypalAccountPB o = (PaypalAccountPB) other;
        // Unknown fields are not compared, so two messages that differ only there are equal.
        return equals(paypal_account, o.paypal_account)
                && equals(phone_number, o.phone_number)
                && equals(identity_pic_url, o.identity_pic_url);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: fields "a", "b", "c" hash to 97, 98 and 99, giving (97*37 + 98)*37 + 99 =
        // 136518.
        if (result == 0) {
            result = paypal_account != null ? paypal_account.hashCode() : 0;
            result = result * 37 + (phone_number != null ? phone_number.hashCode() : 0);
            result = result * 37 + (identity_pic_url != null ? identity_pic_url.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PaypalAccountPB> {

        public String paypal_account;
        public String phone_number;
        public String identity_pic_url;

        public Builder() {
        }

        /**
         * super copies the source's unknown fields, then each field is taken over; a null message
         * leaves every field null.
         */
        public Builder(PaypalAccountPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.paypal_account = message.paypal_account;
            this.phone_number = message.phone_number;
            this.identity_pic_url = message.identity_pic_url;
        }

        @Override
        public PaypalAccountPB build() {
            // Throws when any of paypal_account, phone_number or identity_pic_url is null, since
            // all three are REQUIRED.
            checkRequiredFields();
            return new PaypalAccountPB(this);
        }

        public Builder identity_pic_url(String identity_pic_url) {
            this.identity_pic_url = identity_pic_url;
            return this;
        }

        public Builder paypal_account(String paypal_account) {
            this.paypal_account = paypal_account;
            return this;
        }

        public Builder phone_number(String phone_number) {
            this.phone_number = phone_number;
            return this;
        }
    }

}
