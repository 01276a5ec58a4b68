/*
 * Wire protobuf reply with one REQUIRED int32 result code, read through ret. The Builder's build()
 * fails if ret is null, and equality and the cached hash depend on ret alone.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateDutyStatusResponse extends Message {

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer ret;

	private UpdateDutyStatusResponse(Builder builder) {
		this(builder.ret);
		// Carries the builder's unknown fields onto the new message.
		setBuilder(builder);
	}

	public UpdateDutyStatusResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof UpdateDutyStatusResponse)) return false;
		UpdateDutyStatusResponse o = (UpdateDutyStatusResponse) obj;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Zero also means the hash is not yet computed, so a ret of 0 or null is hashed afresh
			// on each call, while any other ret, say 3, is cached as 3.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateDutyStatusResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(UpdateDutyStatusResponse message) {
			super(message);
			// A null source leaves ret null, so build() on that builder fails until ret is set.
			if (message == null) return;
			this.ret = message.ret;
		}

		@Override
		public UpdateDutyStatusResponse build() {
			checkRequiredFields();
			return new UpdateDutyStatusResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
