/*
 * Immutable protobuf reply to a user search, holding a required status code and a repeated list of
 * FollowUserPB entries. The Builder gathers the code and the list, and build() checks that ret is
 * set. The constructor stores the list through immutableCopyOf. equals compares the code and the
 * list, and hashCode caches its result in the inherited field.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SearchUserResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    public static final List<FollowUserPB> DEFAULT_USER_LIST = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    /**
     * type="INT32"
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    /**
     * 用户列表<br>
     * messageType=FollowUserPB.class
     */
    @ProtoField(tag = 2, messageType = FollowUserPB.class, label = Label.REPEATED)
    public final List<FollowUserPB> user_list;

    private SearchUserResponse(Builder builder) {
        this(builder.ret, builder.user_list);
        setBuilder(builder);
    }

    public SearchUserResponse(Integer ret, List<FollowUserPB> user_list) {
        this.ret = ret;
        // The list goes through immutableCopyOf instead of being assigned as passed.
        this.user_list = immutableCopyOf(user_list);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SearchUserResponse)) {
            return false;
        }
        SearchUserResponse o = (SearchUserResponse) obj;
        if (equals(ret, o.ret) && equals(user_list, o.user_list)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Unlike the scalar term, a null list contributes 1 instead of 0. Example: ret 0 with a
        // null list gives 0*37+1 = 1, and ret 2 with a null list gives 75.
        int computed = ((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.user_list != null ? this.user_list.hashCode() : 1);
        this.hashCode = computed;
        return computed;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SearchUserResponse> {
        public Integer ret;
        public List<FollowUserPB> user_list;

        public Builder() {
        }

        public Builder(SearchUserResponse message) {
            super(message);
            if (message != null) {
                ret = message.ret;
                // Goes through copyOf rather than assigning the message's list field directly.
                user_list = SearchUserResponse.copyOf(message.user_list);
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder user_list(List<FollowUserPB> user_list) {
            // checkForNulls screens the list for null elements before it is kept. user_list is not
            // required, so build() also succeeds without it.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        public SearchUserResponse build() {
            checkRequiredFields();
            return new SearchUserResponse(this);
        }
    }
}
