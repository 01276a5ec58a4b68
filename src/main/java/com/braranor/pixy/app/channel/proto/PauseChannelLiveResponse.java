/*
 * Immutable Wire response message with a single required INT32 field, ret. It is created via
 * Builder.build(), which checks that ret is set, or via the public constructor, which does not
 * check. Equality and hashing depend on ret alone.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PauseChannelLiveResponse extends Message {
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	private static final long serialVersionUID = 0L;

	@ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
	public final Integer ret;

	private PauseChannelLiveResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public PauseChannelLiveResponse(Integer ret) {
		this.ret = ret;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PauseChannelLiveResponse)) {
			return false;
		}
		PauseChannelLiveResponse other = (PauseChannelLiveResponse) obj;
		return equals(ret, other.ret);
	}

	/**
	 * Integer.hashCode is the value itself, so ret 5 hashes and caches as 5, while ret 0 or null
	 * yields 0 and is recomputed each call.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PauseChannelLiveResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(PauseChannelLiveResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * Fails when ret was never set; DEFAULT_RET is not substituted for a missing value.
		 */
		public PauseChannelLiveResponse build() {
			checkRequiredFields();
			return new PauseChannelLiveResponse(this);
		}
	}
}
