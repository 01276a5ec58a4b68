/*
 * Defines an immutable Wire protobuf message for one record, holding five required fields: a date,
 * a product id string, diamond and star amounts, and a status. It comes with a Builder whose
 * public fields or chained setters are filled and then passed through build(). build() rejects any
 * unset field before the private constructor copies the values in. The public constructor takes
 * the values directly and checks nothing. equals compares all five fields null-safely, and
 * hashCode folds them with multiplier 37 and caches the result in the inherited hashCode field.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetStarChargeRecordByClientPB extends Message {

    /**
     * The DEFAULT_ constants are zero or empty fallbacks for reading unset fields. The message
     * fields themselves stay null when unset; they are not filled with these values.
     */
    public static final Long DEFAULT_DATE = Long.valueOf(0L);
    public static final String DEFAULT_PRODUCT_ID = "";
    public static final Long DEFAULT_DIAMOND_AMOUNT = Long.valueOf(0L);
    public static final Long DEFAULT_STAR_AMOUNT = Long.valueOf(0L);
    public static final Integer DEFAULT_STATUS = Integer.valueOf(0);

    private static final long serialVersionUID = 0L;

    /**
     * UINT64 maps to a signed Long, so a wire value above 2^63−1 reads back as a negative number.
     */
    @ProtoField(tag = 1, label = REQUIRED, type = UINT64)
    public final Long date;

    @ProtoField(tag = 2, label = REQUIRED, type = STRING)
    public final String product_id;

    @ProtoField(tag = 3, label = REQUIRED, type = UINT64)
    public final Long diamond_amount;

    @ProtoField(tag = 4, label = REQUIRED, type = UINT64)
    public final Long star_amount;

    @ProtoField(tag = 5, label = REQUIRED, type = INT32)
    public final Integer status;

    /**
     * Delegates to the public constructor for the values, then setBuilder carries over any unknown
     * fields the builder collected.
     */
    private GetStarChargeRecordByClientPB(Builder builder) {
        this(builder.date, builder.product_id, builder.diamond_amount, builder.star_amount, builder.status);
        setBuilder(builder);
    }

    public GetStarChargeRecordByClientPB(Long date, String product_id, Long diamond_amount, Long star_amount, Integer status) {
        this.date = date;
        this.product_id = product_id;
        this.diamond_amount = diamond_amount;
        this.star_amount = star_amount;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetStarChargeRecordByClientPB)) {
            return false;
        }
        GetStarChargeRecordByClientPB other = (GetStarChargeRecordByClientPB) obj;
        // The inherited static equals(Object, Object) treats two nulls as equal, so two messages
        // with the same unset fields compare equal.
        return equals(date, other.date)
                && equals(product_id, other.product_id)
                && equals(diamond_amount, other.diamond_amount)
                && equals(star_amount, other.star_amount)
                && equals(status, other.status);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not computed yet", so a message whose fields hash to 0 (for
        // example all null) recomputes on every call. The cache is valid only because every field
        // is final. For example, date=1 with the other fields null gives 1·37^4 = 1874161.
        int result = hashCode;
        if (result == 0) {
            result = date != null ? date.hashCode() : 0;
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (diamond_amount != null ? diamond_amount.hashCode() : 0);
            result = result * 37 + (star_amount != null ? star_amount.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStarChargeRecordByClientPB> {

        public Long date;

        public String product_id;

        public Long diamond_amount;

        public Long star_amount;

        public Integer status;

        public Builder() {
        }

        /**
         * super(message) copies the message's unknown fields, and a null message leaves an empty
         * builder. The field values are shared rather than copied, which is harmless because Long,
         * String and Integer are immutable.
         */
        public Builder(GetStarChargeRecordByClientPB message) {
            super(message);
            if (message == null) return;
            this.date = message.date;
            this.product_id = message.product_id;
            this.diamond_amount = message.diamond_amount;
            this.star_amount = message.star_amount;
            this.status = message.status;
        }

        public Builder date(Long date) {
            this.date = date;
            return this;
        }

        public Builder product_id(String product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder diamond_amount(Long diamond_amount) {
            this.diamond_amount = diamond_amount;
            return this;
        }

        public Builder star_amount(Long star_amount) {
            this.star_amount = star_amount;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        @Override
        public GetStarChargeRecordByClientPB build() {
            // checkRequiredFields throws IllegalStateException naming each REQUIRED field that is
            // still null. All five must therefore be set before build succeeds, although zero or
            // "" values are accepted.
            checkRequiredFields();
            return new GetStarChargeRecordByClientPB(this);
        }
    }

}
