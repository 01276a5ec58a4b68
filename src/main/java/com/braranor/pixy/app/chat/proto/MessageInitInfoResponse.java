/*
 * Returns the result of an initial-info query. It holds an int32 result code, the other user's
 * account data as a nested UserAccountPB and an int32 relation status, and all three are required.
 * The Builder checks them in build() before the private constructor copies them along with any
 * unknown fields. equals and hashCode cover all three fields, using the account's own equals and
 * hashCode.
 */
package com.braranor.pixy.app.chat.proto;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 获取消息初始化信息的响应
 */
public final class MessageInitInfoResponse extends Message {

	public static final Integer DEFAULT_RET = 0;
	/**
	 * The constructors never apply these defaults, so an unset relation_status stays null rather
	 * than 0.
	 */
	public static final Integer DEFAULT_RELATION_STATUS = 0;

	private static final long serialVersionUID = 0L;

	/**
	 * 返回值
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	/**
	 * 用户基本资料
	 */
	@ProtoField(tag = 2, label = Label.REQUIRED)
	public final UserAccountPB init_info;

	/**
	 * 用户关系
	 */
	@ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer relation_status;

	private MessageInitInfoResponse(Builder builder) {
		this(builder.ret, builder.init_info, builder.relation_status);
		setBuilder(builder);
	}

	/**
	 * This public constructor bypasses checkRequiredFields, so a response made this way may hold a
	 * null init_info.
	 */
	public MessageInitInfoResponse(Integer ret, UserAccountPB init_info, Integer relation_status) {
		this.ret = ret;
		this.init_info = init_info;
		this.relation_status = relation_status;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof MessageInitInfoResponse))
			return false;
		MessageInitInfoResponse o = (MessageInitInfoResponse) other;
		return equals(ret, o.ret) && equals(init_info, o.init_info) && equals(relation_status, o.relation_status);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Example: ret = 0, init_info null and relation_status = 1 gives (0*37 + 0)*37 + 1 = 1,
		// which is cached. A result of exactly 0 is recomputed on every call.
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (init_info != null ? init_info.hashCode() : 0);
			result = result * 37 + (relation_status != null ? relation_status.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<MessageInitInfoResponse> {

		public Integer ret;
		public UserAccountPB init_info;
		public Integer relation_status;

		public Builder() {
		}

		public Builder(MessageInitInfoResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			// init_info is shared by reference, not copied into a new UserAccountPB.
			this.init_info = message.init_info;
			this.relation_status = message.relation_status;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder init_info(UserAccountPB init_info) {
			this.init_info = init_info;
			return this;
		}

		public Builder relation_status(Integer relation_status) {
			this.relation_status = relation_status;
			return this;
		}

		@Override
		public MessageInitInfoResponse build() {
			// Throws IllegalStateException if ret, init_info or relation_status is null.
			checkRequiredFields();
			return new MessageInitInfoResponse(this);
		}
	}
}
