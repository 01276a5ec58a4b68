/*
 * Holds a reply made of an int32 result code and a list of withdrawal records, as an immutable
 * Wire protobuf message. Instances come from the public constructor or from a Builder, whose build
 * first checks that the required ret field is set. equals compares both fields, and hashCode is
 * computed once and cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.withdraw.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetWithdrawRecordResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    public static final List<WithdrawRecordPB> DEFAULT_RECORD_LIST = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * Repeated field: each WithdrawRecordPB element is encoded under tag 2, in list order.
     */
    @ProtoField(tag = 2, messageType = WithdrawRecordPB.class, label = Message.Label.REPEATED)
    public final List<WithdrawRecordPB> record_list;

    private GetWithdrawRecordResponse(Builder builder) {
        this(builder.ret, builder.record_list);
        // Runs after the fields are set, so the builder's unknown fields are carried into the
        // message.
        setBuilder(builder);
    }

    public GetWithdrawRecordResponse(Integer ret, List<WithdrawRecordPB> record_list) {
        this.ret = ret;
        // Kept through Wire's immutableCopyOf, so later changes to the caller's or builder's list
        // do not reach this message.
        this.record_list = immutableCopyOf(record_list);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetWithdrawRecordResponse)) {
            return false;
        }
        GetWithdrawRecordResponse o = (GetWithdrawRecordResponse) other;
        return equals(ret, o.ret)
                && equals(record_list, o.record_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed; a message whose hash really is zero is recomputed on each
        // call, which gives the same value because the fields are final.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 rather than 0. Example: ret 3 with an empty list gives 3*37 + 1 =
            // 112, since an empty List hashes to 1.
            result = result * 37 + (record_list != null ? record_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetWithdrawRecordResponse> {

        public Integer ret;
        public List<WithdrawRecordPB> record_list;

        public Builder() {
        }

        public Builder(GetWithdrawRecordResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.record_list = copyOf(message.record_list);
        }

        @Override
        public GetWithdrawRecordResponse build() {
            // Throws while ret, the one REQUIRED field, is null.
            checkRequiredFields();
            return new GetWithdrawRecordResponse(this);
        }

        public Builder record_list(List<WithdrawRecordPB> record_list) {
            // checkForNulls rejects a list that contains null elements; the list is held by
            // reference until the message constructor copies it.
            this.record_list = checkForNulls(record_list);
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
