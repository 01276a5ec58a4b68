/*
 * Immutable Wire protobuf reply that carries a result code and the followed users as a repeated
 * FollowUserPB field. The Builder gathers ret and the list, and build() demands ret. The
 * constructor stores an unmodifiable copy of the list, so the message cannot change afterwards.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetFollowingListResponse extends Message {
    private static final long serialVersionUID = 0;

    public static final Integer DEFAULT_RET = 0;
    public static final List<FollowUserPB> DEFAULT_USER_LIST = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, messageType = FollowUserPB.class, tag = 2)
    public final List<FollowUserPB> user_list;

    private GetFollowingListResponse(Builder builder) {
        this(builder.ret, builder.user_list);
        setBuilder(builder);
    }

    public GetFollowingListResponse(Integer ret, List<FollowUserPB> user_list) {
        this.ret = ret;
        // Copied through immutableCopyOf so later edits to the builder's list do not reach this
        // message.
        this.user_list = immutableCopyOf(user_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GetFollowingListResponse)) {
            return false;
        }
        GetFollowingListResponse o = (GetFollowingListResponse) obj;
        return equals(ret, o.ret) && equals(user_list, o.user_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // An empty list hashes to 1, the same value used for null. So with ret 0, both cases
            // give 0*37+1 = 1.
            result = result * 37 + (user_list != null ? user_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFollowingListResponse> {

        public Integer ret;

        public List<FollowUserPB> user_list;

        public Builder() {
        }

        public Builder(GetFollowingListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // Takes a fresh copy so that editing the builder leaves the source message's list
            // intact.
            this.user_list = copyOf(message.user_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder user_list(List<FollowUserPB> user_list) {
            // checkForNulls rejects a list that holds null elements before it is stored.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        @Override
        public GetFollowingListResponse build() {
            checkRequiredFields();
            return new GetFollowingListResponse(this);
        }
    }
}
