/*
 * Wire protobuf message with a required signed INT32 ret, an optional bool isEnd and a repeated
 * list of UserAccountPB messages. The Builder's list setter passes the list through checkForNulls,
 * and build runs the required-field check before the private constructor stores the list via
 * immutableCopyOf. equals compares the three fields, and hashCode folds them with a multiplier of
 * 37 into the inherited cache.
 */
package com.braranor.pixy.app.talker.proto;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetOnlineTalkerListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_ISEND = false;
    public static final List<UserAccountPB> DEFAULT_TALKERS = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean isEnd;

    /**
     * messageType names the element class explicitly because the List's element type is erased at
     * runtime.
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = UserAccountPB.class)
    public final List<UserAccountPB> talkers;

    private GetOnlineTalkerListResponse(Builder builder) {
        this(builder.ret, builder.isEnd, builder.talkers);
        setBuilder(builder);
    }

    public GetOnlineTalkerListResponse(Integer ret, Boolean isEnd, List<UserAccountPB> talkers) {
        this.ret = ret;
        this.isEnd = isEnd;
        this.talkers = immutableCopyOf(talkers);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetOnlineTalkerListResponse)) {
            return false;
        }
        GetOnlineTalkerListResponse o = (GetOnlineTalkerListResponse) other;
        return equals(ret, o.ret)
                && equals(isEnd, o.isEnd)
                && equals(talkers, o.talkers);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (isEnd != null ? isEnd.hashCode() : 0);
            // A null talkers list adds 1, not 0. For example, ret 0, isEnd null and talkers null
            // give 0, then 0, then 0*37+1 = 1.
            result = result * 37 + (talkers != null ? talkers.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetOnlineTalkerListResponse> {

        public Integer ret;

        public Boolean isEnd;

        public List<UserAccountPB> talkers;

        public Builder() {
        }

        /**
         * The talkers list goes through copyOf, while ret and isEnd are assigned directly.
         */
        public Builder(GetOnlineTalkerListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.isEnd = message.isEnd;
            this.talkers = copyOf(message.talkers);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder isEnd(Boolean isEnd) {
            this.isEnd = isEnd;
            return this;
        }

        /**
         * Only this setter runs checkForNulls, so writing the public talkers field directly skips
         * it.
         */
        public Builder talkers(List<UserAccountPB> talkers) {
            this.talkers = checkForNulls(talkers);
            return this;
        }

        @Override
        public GetOnlineTalkerListResponse build() {
            checkRequiredFields();
            return new GetOnlineTalkerListResponse(this);
        }
    }
}
