/*
 * Wire protobuf response with a required int32 ret and an optional PaypalAccountPB. The nested
 * Builder gathers both, and build() insists only on ret. equals and hashCode combine both fields
 * in order, and the hash is cached once it is nonzero.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetPaypalAccountResponse extends Message {

    private static final long serialVersionUID = 0l;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(type = Datatype.INT32, label = Label.REQUIRED, tag = 1)
    public final Integer ret;

    /**
     * Optional here, unlike the same type in BindPaypalAccountRequest, so a response may come back
     * with ret set and no account, and readers must handle null.
     */
    @ProtoField(tag = 2)
    public final PaypalAccountPB paypal_account;

    private GetPaypalAccountResponse(Builder builder) {
        this(builder.ret, builder.paypal_account);
        setBuilder(builder);
    }

    public GetPaypalAccountResponse(Integer ret, PaypalAccountPB paypal_account) {
        this.ret = ret;
        this.paypal_account = paypal_account;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetPaypalAccountResponse)) return false;
        GetPaypalAccountResponse o = (GetPaypalAccountResponse) obj;
        return equals(ret, o.ret)
                && equals(paypal_account, o.paypal_account);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 2 and no account gives 2*37 + 0 = 74, which is cached; ret 0 with no
            // account gives 0 and is recomputed on each call.
            result = result * 37 + (paypal_account != null ? paypal_account.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetPaypalAccountResponse> {

        public Integer ret;

        public PaypalAccountPB paypal_account;

        public Builder() {
        }

        public Builder(GetPaypalAccountResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.paypal_account = message.paypal_account;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder paypal_account(PaypalAccountPB paypal_account) {
            this.paypal_account = paypal_account;
            return this;
        }

        @Override
        public GetPaypalAccountResponse build() {
            // Only ret is checked here, so paypal_account may still be null after build().
            checkRequiredFields();
            return new GetPaypalAccountResponse(this);
        }
    }

}
