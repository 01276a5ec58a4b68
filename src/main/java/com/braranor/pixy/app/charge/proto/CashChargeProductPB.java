/*
 * Describes one product as a Wire protobuf message: a product id, a diamond amount, a price kept
 * as text, a channel number, and the optional fields tag and product_desc.
 * GetCashChargeProductListResponse carries these objects in its product_list. Builder collects the
 * six values, and build() rejects it when any of the four required fields is unset. The private
 * constructor then stores the values in final fields. equals compares all six fields, and hashCode
 * folds them in declaration order with a multiplier of 37, caching the result.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CashChargeProductPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never assign these defaults; an unset field stays null, and readers must
     * substitute these values themselves.
     */
    public static final String DEFAULT_PRODUCT_ID = "";
    public static final Long DEFAULT_DIAMOND_AMOUNT = 0L;
    public static final String DEFAULT_PRICE = "";
    public static final Integer DEFAULT_CHANNEL = 0;
    public static final String DEFAULT_TAG = "";
    public static final String DEFAULT_PRODUCT_DESC = "";

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.STRING)
    public final String product_id;

    /**
     * A uint64 held in a signed Long, so an amount past Long.MAX_VALUE would show as negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long diamond_amount;

    /**
     * The price is kept as text, and nothing in this class parses or validates it.
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
    public final String price;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.INT32)
    public final Integer channel;

    /**
     * tag and product_desc carry no REQUIRED label, so build() lets them stay null.
     */
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String tag;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String product_desc;

    private CashChargeProductPB(Builder builder) {
        this(builder.product_id, builder.diamond_amount, builder.price, builder.channel, builder.tag, builder.product_desc);
        setBuilder(builder);
    }

    /**
     * This public constructor skips checkRequiredFields; calling it directly can produce a product
     * whose required fields are null.
     */
    public CashChargeProductPB(String product_id, Long diamond_amount, String price, Integer channel, String tag, String product_desc) {
        this.product_id = product_id;
        this.diamond_amount = diamond_amount;
        this.price = price;
        this.channel = channel;
        this.tag = tag;
        this.product_desc = product_desc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof CashChargeProductPB))
            return false;
        CashChargeProductPB other = (CashChargeProductPB) obj;
        return equals(product_id, other.product_id)
                && equals(diamond_amount, other.diamond_amount)
                && equals(price, other.price)
                && equals(channel, other.channel)
                && equals(tag, other.tag)
                && equals(product_desc, other.product_desc);
    }

    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        // The cache uses 0 to mean "not computed". Example with only channel 2 set: the first
        // three steps give 0, channel gives 0*37+2 = 2, tag gives 2*37 = 74, and product_desc
        // gives 74*37 = 2738.
        if (hashCode == 0) {
            hashCode = product_id != null ? product_id.hashCode() : 0;
            hashCode = hashCode * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            hashCode = hashCode * 37 + (price != null ? price.hashCode() : 0);
            hashCode = hashCode * 37 + (channel != null ? channel.hashCode() : 0);
            hashCode = hashCode * 37 + (tag != null ? tag.hashCode() : 0);
            hashCode = hashCode * 37 + (product_desc != null ? product_desc.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<CashChargeProductPB> {

        public String product_id;
        public Long diamond_amount;
        public String price;
        public Integer channel;
        public String tag;
        public String product_desc;

        public Builder() {
        }

        /**
         * Starting from an existing product lets one field change while the rest are kept; a null
         * message leaves every field null.
         */
        public Builder(CashChargeProductPB message) {
            super(message);
            if (message == null)
                return;
            this.product_id = message.product_id;
            this.diamond_amount = message.diamond_amount;
            this.price = message.price;
            this.channel = message.channel;
            this.tag = message.tag;
            this.product_desc = message.product_desc;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder diamond_amount(Long diamond_amount) {
            this.diamond_amount = diamond_amount;
            return this;
        }

        public Builder price(String price) {
            this.price = price;
            return this;
        }

        public Builder channel(Integer channel) {
            this.channel = channel;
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
        public CashChargeProductPB build() {
            // Fails unless product_id, diamond_amount, price and channel are all set.
            checkRequiredFields();
            return new CashChargeProductPB(this);
        }
    }

}
