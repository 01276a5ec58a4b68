/*
 * Immutable Wire protobuf message with a single required int32 field, ret. The nested Builder's
 * build() refuses a null ret. equals and hashCode depend on ret alone.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickChannelUserResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, label = REQUIRED, type = INT32)
	public final Integer ret;

	/**
	 * Accepts a null ret, which build() would reject.
	 */
	public KickChannelUserResponse(Integer ret) {
		this.ret = ret;
	}

	private KickChannelUserResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof KickChannelUserResponse))
			return false;
		KickChannelUserResponse other = (KickChannelUserResponse) o;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Integer.hashCode is the value itself, so ret 5 hashes to 5, while ret 0 hashes to 0
			// and is recomputed on each call because 0 marks the cache as empty.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<KickChannelUserResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(KickChannelUserResponse message) {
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
		public KickChannelUserResponse build() {
			// Throws when ret is null.
			checkRequiredFields();
			return new KickChannelUserResponse(this);
		}
	}

}
