package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetMuteChannelUserListResponse extends Message {

    public static final Integer DEFAULT_RET             = Integer.valueOf(0);
    public static final List<ChannelUserInfoPB> DEFAULT_USER_LIST = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    @ProtoField(tag = 2, messageType = ChannelUserInfoPB.class, label = Label.REPEATED)
    public final List<ChannelUserInfoPB> user_list;

    public GetMuteChannelUserListResponse(Integer ret, List<ChannelUserInfoPB> user_list) {
        this.ret = ret;
        // The message keeps an unmodifiable copy, so edits made afterward to the list passed in do
        // not reach it.
        this.user_list = immutableCopyOf(user_list);
    }

    private GetMuteChannelUserListResponse(Builder builder) {
        this(
             builder.ret,
             builder.user_list
        );
        // Passes builder-held state, such as unknown fields, to the Message base.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetMuteChannelUserListResponse)) return false;
        GetMuteChannelUserListResponse o = (GetMuteChannelUserListResponse) obj;
        return equals(ret, o.ret)
               && equals(user_list, o.user_list)
               ;
    }

    @Override
    public int hashCode() {
        int ret = hashCode;
        if (ret == 0) {
            ret = this.ret != null ? this.ret.hashCode() : 0;
            // A null list adds 1, matching an empty list's hash. Example: ret 2 with an empty
            // user_list gives 2, then 75.
            ret = ret * 37 + (user_list != null ? user_list.hashCode() : 1);
            hashCode = ret;
        }
        return ret;
    }

    public static final class Builder extends Message.Builder<GetMuteChannelUserListResponse> {

        public Integer ret;
        public List<ChannelUserInfoPB> user_list;

        public Builder() {
        }

        public Builder(GetMuteChannelUserListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // The builder takes its own copy, so it can be edited without touching the message it
            // came from.
            this.user_list = copyOf(message.user_list);
        }

        @Override
        public GetMuteChannelUserListResponse build() {
            // Fails when ret is unset.
            checkRequiredFields();
            return new GetMuteChannelUserListResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder user_list(List<ChannelUserInfoPB> user_list) {
            // checkForNulls rejects a list with null elements.
            this.user_list = checkForNulls(user_list);
            return this;
        }
    }

}
