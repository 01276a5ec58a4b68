/*
 * Announces a gift-tapping event in a channel: the tapping user, the gift id and the tap count,
 * all three required. Values are set on the Builder, and build checks that none is missing before
 * passing itself to the private constructor. The instance is immutable and is compared and hashed
 * by all three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TapGiftNotifyChannelNotifyEventPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Sets the fields through the public constructor, then hands the builder to the base class.
     */
    private TapGiftNotifyChannelNotifyEventPB(Builder builder) {
        this(builder.user, builder.gift_id, builder.tap_count);
        setBuilder(builder);
    }

    /**
     * Callable directly with nulls, since only build checks the required fields.
     */
    public TapGiftNotifyChannelNotifyEventPB(ChannelUserInfoPB user, Long gift_id, Long tap_count) {
        this.user = user;
        this.gift_id = gift_id;
        this.tap_count = tap_count;
    }


    public static final class Builder extends Message.Builder<TapGiftNotifyChannelNotifyEventPB> {

        public ChannelUserInfoPB user;

        public Long gift_id;

        public Long tap_count;

        public Builder() {
        }

        /**
         * Shares the user reference with the source message; a null message yields an empty
         * builder.
         */
        public Builder(TapGiftNotifyChannelNotifyEventPB message) {
            super(message);
            if (message == null) return;

            this.user = message.user;
            this.gift_id = message.gift_id;
            this.tap_count = message.tap_count;
        }

        public Builder user(ChannelUserInfoPB val) {
            this.user = val;
            return this;
        }


        public Builder gift_id(Long val) {
            this.gift_id = val;
            return this;
        }


        public Builder tap_count(Long val) {
            this.tap_count = val;
            return this;
        }

        @Override
        public TapGiftNotifyChannelNotifyEventPB build() {
            // All three fields are REQUIRED, so a null in any of them makes build fail.
            checkRequiredFields();
            return new TapGiftNotifyChannelNotifyEventPB(this);
        }

    }


    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final ChannelUserInfoPB user;


    /**
     * gift_id and tap_count are UINT64 values held in signed Longs, so values of 2^63 or more read
     * back negative.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long gift_id;


    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long tap_count;


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TapGiftNotifyChannelNotifyEventPB)) {
            return false;
        }
        TapGiftNotifyChannelNotifyEventPB other = (TapGiftNotifyChannelNotifyEventPB) obj;
        return equals(user, other.user)
                && equals(gift_id, other.gift_id)
                && equals(tap_count, other.tap_count);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With a null user, gift_id=2 and tap_count=3 the hash is (0*37+2)*37+3 = 77.
            result = user != null ? user.hashCode() : 0;
            result = result * 37 + (gift_id != null ? gift_id.hashCode() : 0);
            result = result * 37 + (tap_count != null ? tap_count.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * These defaults serve readers only; build still demands explicit values.
     */
    public static final Long DEFAULT_GIFT_ID = 0L;
    public static final Long DEFAULT_TAP_COUNT = 0L;
}
