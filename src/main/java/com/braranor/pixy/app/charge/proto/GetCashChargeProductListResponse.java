/*
 * Wire protobuf response that pairs a required ret code with a repeated list of
 * CashChargeProductPB entries and an optional string, androidPayload. Builder.build() checks ret
 * and hands the values to the private constructor. That constructor passes the list through
 * immutableCopyOf and stores the other two values as given. equals compares all three fields, and
 * hashCode combines them with a multiplier of 37, caching the result.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetCashChargeProductListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * A shared empty list exposed as the product_list default; neither constructor assigns it.
     */
    public static final List<CashChargeProductPB> DEFAULT_PRODUCT_LIST = Collections.emptyList();
    public static final String DEFAULT_ANDROIDPAYLOAD = "";

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, tag = 2, messageType = CashChargeProductPB.class)
    public final List<CashChargeProductPB> product_list;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String androidPayload;

    private GetCashChargeProductListResponse(Builder builder) {
        this(builder.ret, builder.product_list, builder.androidPayload);
        setBuilder(builder);
    }

    public GetCashChargeProductListResponse(Integer ret, List<CashChargeProductPB> product_list, String androidPayload) {
        this.ret = ret;
        // Only the list goes through immutableCopyOf; ret and androidPayload are kept exactly as
        // passed.
        this.product_list = immutableCopyOf(product_list);
        this.androidPayload = androidPayload;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetCashChargeProductListResponse))
            return false;
        GetCashChargeProductListResponse other = (GetCashChargeProductListResponse) obj;
        return equals(ret, other.ret)
                && equals(product_list, other.product_list)
                && equals(androidPayload, other.androidPayload);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 rather than 0. Example: ret 0, an empty list (hash 1) and a null
            // androidPayload give (0*37+1)*37+0 = 37.
            hashCode = hashCode * 37 + (product_list != null ? product_list.hashCode() : 1);
            hashCode = hashCode * 37 + (androidPayload != null ? androidPayload.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetCashChargeProductListResponse> {

        public Integer ret;
        public List<CashChargeProductPB> product_list;
        public String androidPayload;

        public Builder() {
        }

        public Builder(GetCashChargeProductListResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // Only the list goes through copyOf; ret and androidPayload are shared with the source
            // message.
            this.product_list = copyOf(message.product_list);
            this.androidPayload = message.androidPayload;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder product_list(List<CashChargeProductPB> product_list) {
            // The list setter alone is screened, by checkForNulls; the other setters take null
            // freely.
            this.product_list = checkForNulls(product_list);
            return this;
        }

        public Builder androidPayload(String androidPayload) {
            this.androidPayload = androidPayload;
            return this;
        }

        @Override
        public GetCashChargeProductListResponse build() {
            // Only ret is required; an unset product_list and a missing androidPayload both pass.
            checkRequiredFields();
            return new GetCashChargeProductListResponse(this);
        }
    }

}
