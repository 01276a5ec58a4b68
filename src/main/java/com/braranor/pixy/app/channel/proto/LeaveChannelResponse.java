/*
 * Immutable Wire protobuf message holding a required int32 ret and an optional ChannelStatPB. The
 * nested Builder's build() checks only ret, then the private constructor copies both fields and
 * the builder's unknown fields. equals and hashCode cover both fields, and the hash is cached in
 * the inherited field.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LeaveChannelResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, label = REQUIRED, type = INT32)
	public final Integer ret;

	@ProtoField(tag = 2)
	public final ChannelStatPB channel_stat;

	/**
	 * Stores both values as given, without build()'s check that ret is set.
	 */
	public LeaveChannelResponse(Integer ret, ChannelStatPB channel_stat) {
		this.ret = ret;
		this.channel_stat = channel_stat;
	}

	private LeaveChannelResponse(Builder builder) {
		this(builder.ret, builder.channel_stat);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof LeaveChannelResponse))
			return false;
		LeaveChannelResponse other = (LeaveChannelResponse) o;
		return equals(ret, other.ret) && equals(channel_stat, other.channel_stat);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: ret 2 with channel_stat null gives 2 * 37 + 0 = 74.
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (channel_stat != null ? channel_stat.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<LeaveChannelResponse> {

		public Integer ret;
		public ChannelStatPB channel_stat;

		public Builder() {
		}

		/**
		 * Starts from the message's ret and channel_stat, or empty when message is null.
		 */
		public Builder(LeaveChannelResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_stat = message.channel_stat;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder channel_stat(ChannelStatPB channel_stat) {
			this.channel_stat = channel_stat;
			return this;
		}

		@Override
		public LeaveChannelResponse build() {
			// Throws when ret is null; channel_stat may be absent.
			checkRequiredFields();
			return new LeaveChannelResponse(this);
		}
	}

}
