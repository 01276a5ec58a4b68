/*
 * Immutable Wire protobuf message holding a required int32 ret and three optional fields: a
 * ChannelInfoPB, a ChannelStatPB and an int32 unlock_diamond. The nested Builder collects the
 * values, and its build() checks only ret before the private constructor copies the fields and the
 * builder's unknown fields. equals compares all four fields, and hashCode folds them in
 * declaration order and caches the result.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class JoinChannelResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;
	/**
	 * Defaults for ret and unlock_diamond; the constructors store null rather than these when a
	 * field is not set.
	 */
	public static final Integer DEFAULT_UNLOCK_DIAMOND = 0;

	@ProtoField(tag = 1, label = REQUIRED, type = INT32)
	public final Integer ret;

	@ProtoField(tag = 2)
	public final ChannelInfoPB channel_info;

	@ProtoField(tag = 3)
	public final ChannelStatPB channel_stat;

	@ProtoField(tag = 4, type = INT32)
	public final Integer unlock_diamond;

	/**
	 * Performs no required-field check, so ret can be null here, unlike a message produced by
	 * build().
	 */
	public JoinChannelResponse(Integer ret, ChannelInfoPB channel_info, ChannelStatPB channel_stat,
			Integer unlock_diamond) {
		this.ret = ret;
		this.channel_info = channel_info;
		this.channel_stat = channel_stat;
		this.unlock_diamond = unlock_diamond;
	}

	private JoinChannelResponse(Builder builder) {
		this(builder.ret, builder.channel_info, builder.channel_stat, builder.unlock_diamond);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof JoinChannelResponse))
			return false;
		JoinChannelResponse other = (JoinChannelResponse) o;
		// Nested ChannelInfoPB and ChannelStatPB values are compared through their own equals
		// methods.
		return equals(ret, other.ret) && equals(channel_info, other.channel_info)
				&& equals(channel_stat, other.channel_stat) && equals(unlock_diamond, other.unlock_diamond);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Each step multiplies by 37 before adding the next field, so the order of fields
			// matters: ret 1 with the other three null gives 1, 37, 1369, then 50653.
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (channel_info != null ? channel_info.hashCode() : 0);
			result = result * 37 + (channel_stat != null ? channel_stat.hashCode() : 0);
			result = result * 37 + (unlock_diamond != null ? unlock_diamond.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<JoinChannelResponse> {

		public Integer ret;
		public ChannelInfoPB channel_info;
		public ChannelStatPB channel_stat;
		public Integer unlock_diamond;

		public Builder() {
		}

		/**
		 * A null message yields an empty builder; otherwise the builder starts from the message's
		 * current field values.
		 */
		public Builder(JoinChannelResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_info = message.channel_info;
			this.channel_stat = message.channel_stat;
			this.unlock_diamond = message.unlock_diamond;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder channel_info(ChannelInfoPB channel_info) {
			this.channel_info = channel_info;
			return this;
		}

		public Builder channel_stat(ChannelStatPB channel_stat) {
			this.channel_stat = channel_stat;
			return this;
		}

		public Builder unlock_diamond(Integer unlock_diamond) {
			this.unlock_diamond = unlock_diamond;
			return this;
		}

		@Override
		public JoinChannelResponse build() {
			// Throws when ret is null; channel_info, channel_stat and unlock_diamond are all
			// optional.
			checkRequiredFields();
			return new JoinChannelResponse(this);
		}
	}

}
