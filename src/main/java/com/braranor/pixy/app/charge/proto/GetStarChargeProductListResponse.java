/*
 * Wire protobuf response holding a required ret code and a repeated list of StarChargeProductPB
 * entries. Builder.build() checks ret and then calls the private constructor, which passes the
 * list through immutableCopyOf. Builder(message) turns a message back into an editable builder.
 * equals and hashCode compare both fields, and the hash is cached.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetStarChargeProductListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * The shared empty list offered as the product_list default; the constructors never assign it.
     */
    public static final List<StarChargeProductPB> DEFAULT_PRODUCT_LIST = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, tag = 2, messageType = StarChargeProductPB.class)
    public final List<StarChargeProductPB> product_list;

    private GetStarChargeProductListResponse(Builder builder) {
        this(builder.ret, builder.product_list);
        setBuilder(builder);
    }

    public GetStarChargeProductListResponse(Integer ret, List<StarChargeProductPB> product_list) {
        this.ret = ret;
        // The list goes through immutableCopyOf, while ret is stored as passed.
        this.product_list = immutableCopyOf(product_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetStarChargeProductListResponse))
            return false;
        GetStarChargeProductListResponse other = (GetStarChargeProductListResponse) obj;
        return equals(ret, other.ret)
                && equals(product_list, other.product_list);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = ret != null ? ret.hashCode() : 0;
            // A null list adds 1. Example: ret 2 with a null list gives 2*37+1 = 75; with an empty
            // list it is the same, since an empty list also hashes to 1.
            hashCode = hashCode * 37 + (product_list != null ? product_list.hashCode() : 1);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetStarChargeProductListResponse> {

        public Integer ret;
        public List<StarChargeProductPB> product_list;

        public Builder() {
        }

        public Builder(GetStarChargeProductListResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // The list is taken through copyOf, and ret is shared by reference.
            this.product_list = copyOf(message.product_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder product_list(List<StarChargeProductPB> product_list) {
            // checkForNulls screens this list before it is stored; the ret setter accepts null.
            this.product_list = checkForNulls(product_list);
            return this;
        }

        @Override
        public GetStarChargeProductListResponse build() {
            // Only ret is required; an unset product_list still builds.
            checkRequiredFields();
            return new GetStarChargeProductListResponse(this);
        }
    }

}
