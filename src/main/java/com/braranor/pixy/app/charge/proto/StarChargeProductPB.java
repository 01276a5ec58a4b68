/*
 * Defines an immutable message describing one purchasable product: a required signed product_id,
 * required uint64 diamond_amount and price, and optional tag and product_desc strings. It comes
 * with a Builder whose build() enforces only the three required fields, leaving the two strings
 * nullable. The public constructor performs no checks at all. equals and hashCode span all five
 * fields, and the hash is cached after its first computation.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class StarChargeProductPB extends Message {

    /**
     * product_id here is a Long, unlike the String product_id in GetStarChargeRecordByClientPB.
     * The defaults are fallbacks, and unset fields stay null.
     */
    public static final Long DEFAULT_PRODUCT_ID = Long.valueOf(0L);
    public static final Long DEFAULT_DIAMOND_AMOUNT = Long.valueOf(0L);
    public static final Long DEFAULT_PRICE = Long.valueOf(0L);
    public static final String DEFAULT_TAG = "";
    public static final String DEFAULT_PRODUCT_DESC = "";

    private static final long serialVersionUID = 0L;

    /**
     * INT64 is signed, so negative ids round-trip unchanged. The UINT64 fields below instead show
     * values above 2^63−1 as negative Longs.
     */
    @ProtoField(tag = 1, label = REQUIRED, type = INT64)
    public final Long product_id;

    @ProtoField(tag = 2, label = REQUIRED, type = UINT64)
    public final Long diamond_amount;

    @ProtoField(tag = 3, label = REQUIRED, type = UINT64)
    public final Long price;

    /**
     * This field is optional, so build() accepts null. When unset it remains null rather than "".
     */
    @ProtoField(tag = 4, type = STRING)
    public final String tag;

    @ProtoField(tag = 5, type = STRING)
    public final String product_desc;

    private StarChargeProductPB(Builder builder) {
        // setBuilder copies the builder's unknown fields after the values are assigned.
        this(builder.product_id, builder.diamond_amount, builder.price, builder.tag, builder.product_desc);
        setBuilder(builder);
    }

    public StarChargeProductPB(Long product_id, Long diamond_amount, Long price, String tag, String product_desc) {
        this.product_id = product_id;
        this.diamond_amount = diamond_amount;
        this.price = price;
        this.tag = tag;
        this.product_desc = product_desc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StarChargeProductPB)) {
            return false;
        }
        StarChargeProductPB other = (StarChargeProductPB) obj;
        return equals(product_id, other.product_id)
                && equals(diamond_amount, other.diamond_amount)
                && equals(price, other.price)
                && equals(tag, other.tag)
                && equals(product_desc, other.product_desc);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For example, product_id 1, diamond_amount 10, price 600 and both strings null give
            // ((1·37+10)·37+600)·37·37 = 3202091. The cached 0 sentinel means an all-null message
            // recomputes on each call.
            result = product_id != null ? product_id.hashCode() : 0;
            result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            result = result * 37 + (price != null ? price.hashCode() : 0);
            result = result * 37 + (tag != null ? tag.hashCode() : 0);
            result = result * 37 + (product_desc != null ? product_desc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<StarChargeProductPB> {

        public Long product_id;

        public Long diamond_amount;

        public Long price;

        public String tag;

        public String product_desc;

        public Builder() {
        }

        /**
         * super(message) keeps unknown fields, and a null message yields an empty builder. Values
         * are shared because they are immutable.
         */
        public Builder(StarChargeProductPB message) {
            super(message);
            if (message == null) return;
            this.product_id = message.product_id;
            this.diamond_amount = message.diamond_amount;
            this.price = message.price;
            this.tag = message.tag;
            this.product_desc = message.product_desc;
        }

        public Builder product_id(Long product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder diamond_amount(Long diamond_amount) {
            this.diamond_amount = diamond_amount;
            return this;
        }

        public Builder price(Long price) {
            this.price = price;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder product_desc(String product_desc) {
            this.product_desc = product_desc;
            return this;
        }

        @Override
        public StarChargeProductPB build() {
            // Only product_id, diamond_amount and price must be non-null here; a null tag or
            // product_desc passes.
            checkRequiredFields();
            return new StarChargeProductPB(this);
        }
    }

}
