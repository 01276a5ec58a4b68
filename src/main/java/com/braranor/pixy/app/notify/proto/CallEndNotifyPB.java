/*
 * Holds a call-ended notification as an immutable Wire message with three required fields: a
 * UINT64 toUid, a string roomId and an INT32 endType. A Builder gathers them, and build() throws
 * if any is null. The private constructor then keeps the builder's unknown fields. Equality and
 * the lazily cached hash cover all three fields in declaration order.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CallEndNotifyPB extends com.squareup.wire.Message {

    private static final long serialVersionUID = 0L;

    /**
     * No constructor applies these defaults, so unset fields remain null.
     */
    public static final Long DEFAULT_TOUID = Long.valueOf(0L);
    public static final String DEFAULT_ROOMID = "";
    public static final Integer DEFAULT_ENDTYPE = Integer.valueOf(0);

    /**
     * Because UINT64 is held in a signed Long, ids above Long.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long toUid;

    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String roomId;

    @ProtoField(tag = 3, type = INT32, label = REQUIRED)
    public final Integer endType;

    private CallEndNotifyPB(Builder builder) {
        this(builder.toUid, builder.roomId, builder.endType);
        setBuilder(builder);
    }

    public CallEndNotifyPB(Long toUid, String roomId, Integer endType) {
        this.toUid = toUid;
        this.roomId = roomId;
        this.endType = endType;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CallEndNotifyPB)) return false;
        CallEndNotifyPB o = (CallEndNotifyPB) other;
        // The comparison is null-safe and ordered, so every field must match for the messages to
        // be equal.
        return equals(toUid, o.toUid)
                && equals(roomId, o.roomId)
                && equals(endType, o.endType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = toUid != null ? toUid.hashCode() : 0;
            result = result * 37 + (roomId != null ? roomId.hashCode() : 0);
            // For example, toUid 1, roomId null and endType 0 give (1 * 37 + 0) * 37 + 0 = 1369.
            result = result * 37 + (endType != null ? endType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CallEndNotifyPB> {

        public Long toUid;
        public String roomId;
        public Integer endType;

        public Builder() {
            super();
        }

        /**
         * A null message returns an empty builder. Otherwise the three fields and the unknown
         * fields are copied.
         */
        public Builder(CallEndNotifyPB message) {
            super(message);
            if (message == null) return;
            this.toUid = message.toUid;
            this.roomId = message.roomId;
            this.endType = message.endType;
        }

        public Builder toUid(Long toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder endType(Integer endType) {
            this.endType = endType;
            return this;
        }

        @Override
        public CallEndNotifyPB build() {
            // Throws if toUid, roomId or endType is null.
            checkRequiredFields();
            return new CallEndNotifyPB(this);
        }
    }
}
