/*
 * Wire protobuf reply holding a required INT32 result code and a repeated list of
 * OfflineRecommendUserPB entries. The Builder takes the list through a setter that checks it for
 * nulls, or copies it from an existing reply. build() verifies ret and then freezes the list with
 * immutableCopyOf in the constructor. Equality and the cached hash cover the code and the list.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetOfflineRecommendUserListResponse extends Message {

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    /**
     * This is the empty default list. Constructors do not substitute it for an absent list.
     */
    public static final List<OfflineRecommendUserPB> DEFAULT_USER_LIST = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * The element type comes from messageType, since the List's generic type is not visible at
     * runtime.
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = OfflineRecommendUserPB.class)
    public final List<OfflineRecommendUserPB> user_list;

    private GetOfflineRecommendUserListResponse(GetOfflineRecommendUserListResponse.Builder builder) {
        this(builder.ret, builder.user_list);
        setBuilder(builder);
    }

    public GetOfflineRecommendUserListResponse(Integer ret, List<OfflineRecommendUserPB> user_list) {
        this.ret = ret;
        // The list is passed through immutableCopyOf rather than stored as given.
        this.user_list = immutableCopyOf(user_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetOfflineRecommendUserListResponse)) return false;
        GetOfflineRecommendUserListResponse o = (GetOfflineRecommendUserListResponse) obj;
        return equals(ret, o.ret)
                && equals(user_list, o.user_list);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list counts as 1, the same as the hash of an empty list. So ret=0 with no
            // users hashes to 1.
            result = result * 37 + (user_list != null ? user_list.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetOfflineRecommendUserListResponse> {

        public Integer ret;
        public List<OfflineRecommendUserPB> user_list;

        public Builder() {
        }

        public Builder(GetOfflineRecommendUserListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // copyOf is used for the list, while the scalar ret is assigned directly.
            this.user_list = copyOf(message.user_list);
        }

        public GetOfflineRecommendUserListResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public GetOfflineRecommendUserListResponse.Builder user_list(List<OfflineRecommendUserPB> user_list) {
            // checkForNulls runs on each list given to the builder, before build() sees it.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        @Override
        public GetOfflineRecommendUserListResponse build() {
            checkRequiredFields();
            return new GetOfflineRecommendUserListResponse(this);
        }
    }

}
