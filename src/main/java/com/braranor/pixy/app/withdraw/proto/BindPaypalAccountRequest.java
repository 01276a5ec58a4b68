/*
 * Wire protobuf message that bundles an optional baseinfo, a required uid and a required
 * paypal_account. Callers fill the nested Builder and call build(), which checks the required
 * fields and then hands the builder to the private constructor to create the immutable message.
 * equals and hashCode use all three fields in declaration order, and the hash is cached in the
 * inherited hashCode field once computed.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class BindPaypalAccountRequest extends Message {

    private static final long serialVersionUID = 0l;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 on the wire but held in a signed Long, so a negative Java value is encoded as a very
     * large unsigned one; REQUIRED makes build() reject a null uid.
     */
    @ProtoField(type = Datatype.UINT64, label = Label.REQUIRED, tag = 2)
    public final Long uid;

    @ProtoField(label = Label.REQUIRED, tag = 3)
    public final PaypalAccountPB paypal_account;

    /**
     * After copying the fields it passes the builder to setBuilder, so data the base builder holds
     * beyond these three fields stays with the message.
     */
    private BindPaypalAccountRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.paypal_account);
        setBuilder(builder);
    }

    public BindPaypalAccountRequest(MobRequestBase baseinfo, Long uid, PaypalAccountPB paypal_account) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.paypal_account = paypal_account;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof BindPaypalAccountRequest)) return false;
        BindPaypalAccountRequest o = (BindPaypalAccountRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(paypal_account, o.paypal_account);
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed", so a message whose hash really is zero is recomputed on
        // each call; for example baseinfo null, uid 1 and paypal_account null gives (0*37+1)*37+0
        // = 37, which is then stored.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (paypal_account != null ? paypal_account.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BindPaypalAccountRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public PaypalAccountPB paypal_account;

        public Builder() {
        }

        public Builder(BindPaypalAccountRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.paypal_account = message.paypal_account;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder paypal_account(PaypalAccountPB paypal_account) {
            this.paypal_account = paypal_account;
            return this;
        }

        @Override
        public BindPaypalAccountRequest build() {
            // Throws if uid or paypal_account is null; baseinfo may stay null because it has no
            // REQUIRED label.
            checkRequiredFields();
            return new BindPaypalAccountRequest(this);
        }
    }

}
