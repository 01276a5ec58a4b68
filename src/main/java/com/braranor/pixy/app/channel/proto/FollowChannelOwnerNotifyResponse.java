package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * Reply to a follow-owner notify request, holding only a result code.
 */
public final class FollowChannelOwnerNotifyResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * An absent ret reads as zero on decode.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	private FollowChannelOwnerNotifyResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public FollowChannelOwnerNotifyResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FollowChannelOwnerNotifyResponse))
			return false;
		// Equal only when the result codes match, null matching null.
		return equals(ret, ((FollowChannelOwnerNotifyResponse) o).ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Lazy cached hash; a zero result code also hashes to zero and is recomputed each time.
		return result != 0 ? result : (hashCode = ret != null ? ret.hashCode() : 0);
	}

	public static final class Builder extends Message.Builder<FollowChannelOwnerNotifyResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(FollowChannelOwnerNotifyResponse message) {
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
		public FollowChannelOwnerNotifyResponse build() {
			// Building without ret throws, since the code is required.
			checkRequiredFields();
			return new FollowChannelOwnerNotifyResponse(this);
		}
	}
}
