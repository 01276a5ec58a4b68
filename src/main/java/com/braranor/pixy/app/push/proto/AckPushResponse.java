/*
 * Defines a Wire Protocol Buffers message holding one required int32, ret, built through its
 * Builder, with equals and hashCode based on ret alone.
 */
package com.braranor.pixy.app.push.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AckPushResponse extends Message {

	private static final long serialVersionUID = 0;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	private AckPushResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public AckPushResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof AckPushResponse))
			return false;
		AckPushResponse o = (AckPushResponse) obj;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		// The cached hash is just ret's hash: ret 5 gives 5. A hash of 0, from ret 0 or a null
		// ret, is never treated as cached, so it is recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<AckPushResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(AckPushResponse message) {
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
		public AckPushResponse build() {
			// Fails while ret is null.
			checkRequiredFields();
			return new AckPushResponse(this);
		}
	}

}
