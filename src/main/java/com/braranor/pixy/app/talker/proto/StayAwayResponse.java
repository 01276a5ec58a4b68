/*
 * Wire protobuf reply with one REQUIRED int32 result code. build() fails if ret is unset, and
 * equality and the cached hash depend on ret alone.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StayAwayResponse extends Message {

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer ret;

	private StayAwayResponse(Builder builder) {
		this(builder.ret);
		// Passes the builder's unknown fields on to the built message so they are kept with it.
		setBuilder(builder);
	}

	public StayAwayResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof StayAwayResponse)) return false;
		StayAwayResponse o = (StayAwayResponse) obj;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A hash of 0 cannot be told apart from one not yet computed, so a ret of 0 or null is
			// recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<StayAwayResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(StayAwayResponse message) {
			super(message);
			if (message == null) return;
			// Copying ret lets a caller change it and build a new, separate response.
			this.ret = message.ret;
		}

		@Override
		public StayAwayResponse build() {
			checkRequiredFields();
			return new StayAwayResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
