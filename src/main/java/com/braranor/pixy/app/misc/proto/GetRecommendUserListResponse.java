/*
 * Wire protobuf reply carrying a required INT32 result code and a repeated list of RecommendUserPB
 * messages. The Builder collects the list through a setter that checks it for nulls, or copies it
 * from an existing reply. build() verifies ret, and the constructor then wraps the list with
 * immutableCopyOf. Equality and the cached hash depend on both fields.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetRecommendUserListResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * The empty default is never applied by the constructors; callers must fall back to it
     * themselves.
     */
    public static final List<RecommendUserPB> DEFAULT_USER_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * messageType names the element class, because the List's generic parameter is erased at
     * runtime.
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = RecommendUserPB.class)
    public final List<RecommendUserPB> user_list;

    private GetRecommendUserListResponse(GetRecommendUserListResponse.Builder builder) {
        this(builder.ret, builder.user_list);
        setBuilder(builder);
    }

    public GetRecommendUserListResponse(Integer ret, List<RecommendUserPB> user_list) {
        this.ret = ret;
        // The list is copied through immutableCopyOf, while ret is stored as given.
        this.user_list = immutableCopyOf(user_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetRecommendUserListResponse)) return false;
        GetRecommendUserListResponse o = (GetRecommendUserListResponse) obj;
        return equals(ret, o.ret)
                && equals(user_list, o.user_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Null and empty lists both contribute 1, so ret=0 with no users yields 0*37+1 = 1.
            result = result * 37 + (user_list != null ? user_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRecommendUserListResponse> {

        public Integer ret;
        public List<RecommendUserPB> user_list;

        public Builder() {
        }

        public Builder(GetRecommendUserListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // copyOf is used on the list so the builder does not reuse the message's field
            // directly.
            this.user_list = copyOf(message.user_list);
        }

        public GetRecommendUserListResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetRecommendUserListResponse.Builder user_list(List<RecommendUserPB> user_list) {
            // Each list passes through checkForNulls before it is stored.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        @Override
        public GetRecommendUserListResponse build() {
            checkRequiredFields();
            return new GetRecommendUserListResponse(this);
        }
    }

}
