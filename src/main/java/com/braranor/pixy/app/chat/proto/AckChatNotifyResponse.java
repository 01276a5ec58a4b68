/*
 * Wraps the single required int32 result code sent back for a notification acknowledgement. It is
 * built through its Builder, and equals and hashCode depend on that code alone.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 聊天消息通知确认的response
 */
public final class AckChatNotifyResponse extends Message {

	public static final Integer DEFAULT_RET = 0;

	private static final long serialVersionUID = 0L;

	/**
	 * 返回值
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	private AckChatNotifyResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public AckChatNotifyResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AckChatNotifyResponse))
			return false;
		AckChatNotifyResponse o = (AckChatNotifyResponse) other;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// The hash is cached on first use. A ret of 5 stores 5, while a null or 0 ret gives 0,
		// which is recomputed on every call.
		return result == 0 ? (hashCode = ret != null ? ret.hashCode() : 0) : result;
	}

	public static final class Builder extends Message.Builder<AckChatNotifyResponse> {
		public Integer ret;

		public Builder() {
		}

		public Builder(AckChatNotifyResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public AckChatNotifyResponse build() {
			// Fails with IllegalStateException when ret was never set on the builder.
			checkRequiredFields();
			return new AckChatNotifyResponse(this);
		}
	}
}
