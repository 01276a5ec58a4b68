/*
 * Defines the immutable response to the record query: a required ret code, a required
 * diamond_total, and a repeated list of GetStarChargeRecordByClientPB records. The constructor
 * stores an unmodifiable snapshot of the list, so later changes to the caller's list do not show
 * through. The Builder works on a mutable copy taken from an existing message and rejects lists
 * that contain null elements. equals compares lists element by element through each record's own
 * equals, and hashCode is cached like the other fields.
 */
package com.braranor.pixy.app.charge.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetStarChargeRecordByClientResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final Long DEFAULT_DIAMOND_TOTAL = Long.valueOf(0L);
    /**
     * This is the empty-list fallback for the repeated field.
     */
    public static final List<GetStarChargeRecordByClientPB> DEFAULT_RECORD = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = REQUIRED, type = INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = REQUIRED, type = UINT64)
    public final Long diamond_total;

    /**
     * REPEATED fields are not covered by checkRequiredFields, so build() succeeds with no records
     * at all.
     */
    @ProtoField(tag = 3, label = REPEATED, messageType = GetStarChargeRecordByClientPB.class)
    public final List<GetStarChargeRecordByClientPB> record;

    private GetStarChargeRecordByClientResponse(Builder builder) {
        this(builder.ret, builder.diamond_total, builder.record);
        setBuilder(builder);
    }

    public GetStarChargeRecordByClientResponse(Integer ret, Long diamond_total, List<GetStarChargeRecordByClientPB> record) {
        this.ret = ret;
        this.diamond_total = diamond_total;
        // immutableCopyOf turns null into an empty list and otherwise snapshots the input into an
        // unmodifiable list. As a result, record on a constructed message is a read-only list, and
        // edits to the source list afterwards leave the message unchanged.
        this.record = immutableCopyOf(record);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetStarChargeRecordByClientResponse)) {
            return false;
        }
        GetStarChargeRecordByClientResponse other = (GetStarChargeRecordByClientResponse) obj;
        return equals(ret, other.ret)
                && equals(diamond_total, other.diamond_total)
                && equals(record, other.record);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (diamond_total != null ? diamond_total.hashCode() : 0);
            // A null list contributes 1, the same as an empty List's hashCode, so both cases hash
            // alike. For example, ret 0, diamond_total 100 and no records give (0·37+100)·37+1 =
            // 3701.
            result = result * 37 + (record != null ? record.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetStarChargeRecordByClientResponse> {

        public Integer ret;

        public Long diamond_total;

        public List<GetStarChargeRecordByClientPB> record;

        public Builder() {
        }

        public Builder(GetStarChargeRecordByClientResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.diamond_total = message.diamond_total;
            // copyOf returns a fresh mutable list, keeping null as null, so edits made through the
            // builder do not reach the source message.
            this.record = GetStarChargeRecordByClientResponse.copyOf(message.record);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder diamond_total(Long diamond_total) {
            this.diamond_total = diamond_total;
            return this;
        }

        public Builder record(List<GetStarChargeRecordByClientPB> record) {
            // checkForNulls throws NullPointerException when any element is null. The list
            // reference itself is kept, so changes to it before build() are captured when the
            // constructor snapshots it.
            this.record = checkForNulls(record);
            return this;
        }

        @Override
        public GetStarChargeRecordByClientResponse build() {
            checkRequiredFields();
            return new GetStarChargeRecordByClientResponse(this);
        }
    }

}
