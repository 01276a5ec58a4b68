/*
 * Defines a Wire Protocol Buffers message carrying one required int32, ret, built through its
 * Builder, with equality and hashing on ret only.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DelChannelRecordResponse extends Message {

	private static final long serialVersionUID = 0;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	private DelChannelRecordResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public DelChannelRecordResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof DelChannelRecordResponse))
			return false;
		DelChannelRecordResponse o = (DelChannelRecordResponse) obj;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		// The cached hash equals ret's hash, for example 3 for ret 3. A ret of 0 or null yields 0,
		// which counts as not cached, so the hash is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<DelChannelRecordResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(DelChannelRecordResponse message) {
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
		public DelChannelRecordResponse build() {
			// Fails while ret is null. The public constructor does not check this.
			checkRequiredFields();
			return new DelChannelRecordResponse(this);
		}
	}

}
