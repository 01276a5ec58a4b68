/*
 * Wire protobuf reply that holds a single REQUIRED int32 result code and is built through the
 * nested Builder. Its build() fails if ret was never set. Equality and the cached hash depend only
 * on ret.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetTalkerPriceResponse extends Message {

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer ret;

	private SetTalkerPriceResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public SetTalkerPriceResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof SetTalkerPriceResponse)) return false;
		SetTalkerPriceResponse o = (SetTalkerPriceResponse) obj;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// With one field the hash is just Integer.hashCode, so ret 7 hashes to 7, while a ret
			// of 0 or null leaves the cache at 0 and is recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SetTalkerPriceResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(SetTalkerPriceResponse message) {
			// A null message yields an empty builder; otherwise ret is copied so it can be changed
			// before building again.
			super(message);
			if (message == null) return;
			this.ret = message.ret;
		}

		@Override
		public SetTalkerPriceResponse build() {
			checkRequiredFields();
			return new SetTalkerPriceResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
