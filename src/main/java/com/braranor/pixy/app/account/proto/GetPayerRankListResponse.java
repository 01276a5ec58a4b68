/*
 * Immutable Wire protobuf reply with a result code and a repeated PayerPB ranking list. The
 * Builder collects ret and payerList, and build() requires ret. The constructor keeps an
 * unmodifiable copy of the list. Equality and the cached hash depend on ret and on the list
 * contents in order.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetPayerRankListResponse extends Message {
    private static final long serialVersionUID = 0;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Default returned to readers of an absent payerList; this class does not assign it to the
     * field.
     */
    public static final List<PayerPB> DEFAULT_PAYERLIST = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, messageType = PayerPB.class, tag = 2)
    public final List<PayerPB> payerList;

    private GetPayerRankListResponse(Builder builder) {
        this(builder.ret, builder.payerList);
        setBuilder(builder);
    }

    public GetPayerRankListResponse(Integer ret, List<PayerPB> payerList) {
        this.ret = ret;
        this.payerList = immutableCopyOf(payerList);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetPayerRankListResponse)) {
            return false;
        }
        GetPayerRankListResponse o = (GetPayerRankListResponse) obj;
        // List equality is element by element in order, so the same payers ranked differently are
        // unequal.
        return equals(ret, o.ret) && equals(payerList, o.payerList);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (payerList != null ? payerList.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetPayerRankListResponse> {

        public Integer ret;

        public List<PayerPB> payerList;

        public Builder() {
        }

        public Builder(GetPayerRankListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // copyOf gives the builder its own list, so edits here leave the source message
            // untouched.
            this.payerList = copyOf(message.payerList);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder payerList(List<PayerPB> payerList) {
            this.payerList = checkForNulls(payerList);
            return this;
        }

        @Override
        public GetPayerRankListResponse build() {
            // Fails when ret is null; an unset payerList still builds.
            checkRequiredFields();
            return new GetPayerRankListResponse(this);
        }
    }
}
