/*
 * Immutable Wire protobuf message describing one broadcast entry, with five REQUIRED fields (uid,
 * broadcast_id, type, gopage, created) and four optional ones (diamonds, gift_id, vip_id,
 * channel_id). The Builder gathers values through its public fields or chained setters. build()
 * throws when any required field is null and otherwise copies all nine values into the final
 * fields through the private constructor. equals compares all nine fields, and hashCode combines
 * them in declaration order with a multiplier of 37 and caches the result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GlobalBroadcastMessagePB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Each DEFAULT_ constant is the value to assume when the matching field is null; the
     * constructors store null unchanged and never put these in.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final Long DEFAULT_BROADCAST_ID = Long.valueOf(0L);

    public static final Integer DEFAULT_TYPE = Integer.valueOf(0);

    public static final Integer DEFAULT_GOPAGE = Integer.valueOf(0);

    public static final Long DEFAULT_CREATED = Long.valueOf(0L);

    public static final Long DEFAULT_DIAMONDS = Long.valueOf(0L);

    public static final Integer DEFAULT_GIFT_ID = Integer.valueOf(0);

    public static final Integer DEFAULT_VIP_ID = Integer.valueOf(0);

    public static final String DEFAULT_CHANNEL_ID = "";

    /**
     * uid, broadcast_id, created and diamonds are uint64 held in signed Longs, so values above
     * Long.MAX_VALUE appear negative in Java.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long broadcast_id;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.INT32)
    public final Integer type;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.INT32)
    public final Integer gopage;

    @ProtoField(label = Label.REQUIRED, tag = 5, type = Datatype.UINT64)
    public final Long created;

    /**
     * From here on the fields carry no REQUIRED label, so build() accepts them as null.
     */
    @ProtoField(tag = 6, type = Datatype.UINT64)
    public final Long diamonds;

    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer gift_id;

    @ProtoField(tag = 8, type = Datatype.INT32)
    public final Integer vip_id;

    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String channel_id;

    /**
     * Positional arguments follow tag order 1 to 9; several share a type (type, gopage, gift_id
     * and vip_id are all Integer), so swapping two of them would compile but put values in the
     * wrong fields.
     */
    private GlobalBroadcastMessagePB(Builder builder) {
        this(builder.uid, builder.broadcast_id, builder.type, builder.gopage, builder.created, builder.diamonds,
                builder.gift_id, builder.vip_id, builder.channel_id);
        setBuilder(builder);
    }

    /**
     * Performs no required-field check, so it can create a message that build() would reject.
     */
    public GlobalBroadcastMessagePB(Long uid, Long broadcast_id, Integer type, Integer gopage, Long created,
            Long diamonds, Integer gift_id, Integer vip_id, String channel_id) {
        this.uid = uid;
        this.broadcast_id = broadcast_id;
        this.type = type;
        this.gopage = gopage;
        this.created = created;
        this.diamonds = diamonds;
        this.gift_id = gift_id;
        this.vip_id = vip_id;
        this.channel_id = channel_id;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GlobalBroadcastMessagePB))
            return false;
        GlobalBroadcastMessagePB o = (GlobalBroadcastMessagePB) other;
        // Each field is compared in tag order, and the chain stops at the first pair that differs;
        // two null values count as equal.
        return equals(uid, o.uid) && equals(broadcast_id, o.broadcast_id) && equals(type, o.type)
                && equals(gopage, o.gopage) && equals(created, o.created) && equals(diamonds, o.diamonds)
                && equals(gift_id, o.gift_id) && equals(vip_id, o.vip_id) && equals(channel_id, o.channel_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks an uncomputed hash, so a message whose fields combine to 0, for example all
        // fields null, is hashed again on each call.
        if (result == 0) {
            // Every later step multiplies by 37 and wraps on int overflow; uid's hash ends up
            // scaled by 37 to the 8th power, so overflow here is normal and expected.
            result = (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (broadcast_id != null ? broadcast_id.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (gopage != null ? gopage.hashCode() : 0);
            result = result * 37 + (created != null ? created.hashCode() : 0);
            result = result * 37 + (diamonds != null ? diamonds.hashCode() : 0);
            result = result * 37 + (gift_id != null ? gift_id.hashCode() : 0);
            result = result * 37 + (vip_id != null ? vip_id.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GlobalBroadcastMessagePB> {

        public Long uid;

        public Long broadcast_id;

        public Integer type;

        public Integer gopage;

        public Long created;

        public Long diamonds;

        public Integer gift_id;

        public Integer vip_id;

        public String channel_id;

        public Builder() {
        }

        public Builder(GlobalBroadcastMessagePB message) {
            // The field-by-field copy below is skipped when message is null, leaving an empty
            // builder.
            super(message);
            if (message == null)
                return;
            this.uid = message.uid;
            this.broadcast_id = message.broadcast_id;
            this.type = message.type;
            this.gopage = message.gopage;
            this.created = message.created;
            this.diamonds = message.diamonds;
            this.gift_id = message.gift_id;
            this.vip_id = message.vip_id;
            this.channel_id = message.channel_id;
        }

        @Override
        public GlobalBroadcastMessagePB build() {
            // Throws if any of uid, broadcast_id, type, gopage or created is null; the four
            // optional fields are not checked.
            checkRequiredFields();
            return new GlobalBroadcastMessagePB(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder broadcast_id(Long broadcast_id) {
            this.broadcast_id = broadcast_id;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder gopage(Integer gopage) {
            this.gopage = gopage;
            return this;
        }

        public Builder created(Long created) {
            this.created = created;
            return this;
        }

        public Builder diamonds(Long diamonds) {
            this.diamonds = diamonds;
            return this;
        }

        public Builder gift_id(Integer gift_id) {
            this.gift_id = gift_id;
            return this;
        }

        public Builder vip_id(Integer vip_id) {
            this.vip_id = vip_id;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }
    }

}
