/*
 * Wire protobuf message with a required unsigned 64-bit id and an optional int flag. Its Builder
 * sets either field in any order. build() verifies the id and then goes through the private
 * constructor to the public one. Instances compare by both fields and cache a hash built from them
 * in field order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GiftChannelMessagePB extends Message {

    public static final Long DEFAULT_GIFT_ID = 0L;

    /**
     * Default declared for the optional flag; an unset flag stays null in the message because the
     * constructors do not fall back to it.
     */
    public static final Integer DEFAULT_IS_TAP = 0;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long gift_id;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer is_tap;

    private GiftChannelMessagePB(GiftChannelMessagePB.Builder builder) {
        this(builder.gift_id, builder.is_tap);
        setBuilder(builder);
    }

    public GiftChannelMessagePB(Long gift_id, Integer is_tap) {
        this.gift_id = gift_id;
        this.is_tap = is_tap;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof GiftChannelMessagePB)) {
            return false;
        }
        GiftChannelMessagePB other = (GiftChannelMessagePB) object;
        return equals(gift_id, other.gift_id)
                && equals(is_tap, other.is_tap);
    }

    @Override
    public int hashCode() {
        // Example: gift_id 5L and is_tap 1 hash to 5, then 5*37+1 = 186. Swapping the field order
        // in this formula would change every cached value.
        int result = hashCode;
        if (result == 0) {
            result = gift_id != null ?gift_id.hashCode() : 0;
            result = result * 37 + (is_tap != null ? is_tap.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GiftChannelMessagePB> {

        public Long gift_id;

        public Integer is_tap;

        public Builder() {
            super();
        }

        public Builder(GiftChannelMessagePB message) {
            super(message);
            if (message == null) return;
            this.gift_id = message.gift_id;
            this.is_tap = message.is_tap;
        }

        /**
         * @param gift_id
         * @return this
         */
        public GiftChannelMessagePB.Builder gift_id(Long gift_id) {
            this.gift_id = gift_id;
            return this;
        }

        /**
         * @param is_tap
         * @return this
         */
        public GiftChannelMessagePB.Builder is_tap(Integer is_tap) {
            this.is_tap = is_tap;
            return this;
        }

        /**
         * @return GiftChannelMessagePB
         */
        @Override
        public GiftChannelMessagePB build() {
            // Only gift_id is REQUIRED, so a builder with just gift_id set still builds.
            checkRequiredFields();
            return new GiftChannelMessagePB(this);
        }
    }
}
