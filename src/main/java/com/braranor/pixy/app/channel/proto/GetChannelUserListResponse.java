/*
 * Wire protobuf reply holding a required int32 ret status and a repeated list of ChannelUserInfoPB
 * entries (tag 2). Builder.build() checks ret, then the private constructor stores an immutable
 * copy of the list and keeps unknown fields through setBuilder.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChannelUserListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final List<ChannelUserInfoPB> DEFAULT_USER_LIST = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = ChannelUserInfoPB.class, label = Label.REPEATED)
    public final List<ChannelUserInfoPB> user_list;

    private GetChannelUserListResponse(Builder builder) {
        this(builder.ret, builder.user_list);
        setBuilder(builder);
    }

    public GetChannelUserListResponse(Integer ret, List<ChannelUserInfoPB> user_list) {
        this.ret = ret;
        // Immutable copy, so the message cannot be changed through the list passed in.
        this.user_list = immutableCopyOf(user_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetChannelUserListResponse))
            return false;
        GetChannelUserListResponse other = (GetChannelUserListResponse) obj;
        return equals(ret, other.ret) && equals(user_list, other.user_list);
    }

    /**
     * Cached hash in which a null list counts as 1 rather than 0. For ret 3 and an empty list: 3,
     * then 3*37+1=112.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (ret != null ? ret.hashCode() : 0);
            hashCode = hashCode * 37 + (user_list != null ? user_list.hashCode() : 1);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetChannelUserListResponse> {

        public Integer ret;

        public List<ChannelUserInfoPB> user_list;

        public Builder() {
        }

        public Builder(GetChannelUserListResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // The builder gets its own mutable copy of the list, while the message keeps its
            // immutable one.
            this.user_list = copyOf(message.user_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder user_list(List<ChannelUserInfoPB> user_list) {
            // Rejects a list holding null elements as soon as it is set.
            this.user_list = checkForNulls(user_list);
            return this;
        }

        @Override
        public GetChannelUserListResponse build() {
            // Only ret is REQUIRED, so a builder whose user_list was never set still builds.
            checkRequiredFields();
            return new GetChannelUserListResponse(this);
        }
    }

}
