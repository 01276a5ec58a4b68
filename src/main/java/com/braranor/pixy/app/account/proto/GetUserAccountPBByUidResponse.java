/*
 * Immutable Wire protobuf message holding the reply to a user-account lookup: an int32 ret code
 * and an optional nested UserAccountPB. Callers set values on the nested Builder and call build(),
 * which throws if ret is unset and otherwise copies both fields through the private constructor.
 * equals compares both fields, and hashCode combines them and caches the result in the hashCode
 * field inherited from Message.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetUserAccountPBByUidResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Value to assume when ret is null; neither constructor applies it, so a missing ret stays
     * null.
     */
    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * 用户基本信息
     */
    @ProtoField(tag = 2)
    public final UserAccountPB user_account;

    private GetUserAccountPBByUidResponse(Builder builder) {
        this(builder.ret, builder.user_account);
        // Hands the builder to the Wire base class so any unknown fields the builder collected are
        // kept.
        setBuilder(builder);
    }

    /**
     * Unlike build(), this constructor checks nothing, so a null ret is accepted here.
     */
    public GetUserAccountPBByUidResponse(Integer ret, UserAccountPB user_account) {
        this.ret = ret;
        this.user_account = user_account;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetUserAccountPBByUidResponse))
            return false;
        GetUserAccountPBByUidResponse o = (GetUserAccountPBByUidResponse) other;
        return equals(ret, o.ret) && equals(user_account, o.user_account);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means "not computed yet", so a message whose fields hash to 0 (ret 0, user_account
        // null gives 0*37+0 = 0) is hashed again on every call.
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            result = result * 37 + (user_account != null ? user_account.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserAccountPBByUidResponse> {

        public Integer ret;

        public UserAccountPB user_account;

        public Builder() {
        }

        public Builder(GetUserAccountPBByUidResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.user_account = message.user_account;
        }

        @Override
        public GetUserAccountPBByUidResponse build() {
            // Throws if ret, the only REQUIRED field, is still null; user_account may stay null.
            checkRequiredFields();
            return new GetUserAccountPBByUidResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 用户基本信息
         */
        public Builder user_account(UserAccountPB user_account) {
            this.user_account = user_account;
            return this;
        }
    }

}
