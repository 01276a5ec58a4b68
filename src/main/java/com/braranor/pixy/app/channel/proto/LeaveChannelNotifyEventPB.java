/*
 * Immutable Wire protobuf message that pairs a required ChannelUserInfoPB with a required uint64
 * user_count. The nested Builder's build() rejects a message missing either one. equals and
 * hashCode use both fields, and the hash is cached in the inherited field.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LeaveChannelNotifyEventPB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Default for user_count; neither constructor applies it, so an unset count is null.
	 */
	public static final Long DEFAULT_USER_COUNT = 0L;

	@ProtoField(tag = 1, label = REQUIRED)
	public final ChannelUserInfoPB user;

	/**
	 * Held in a signed Long, so counts above Long.MAX_VALUE would read as negative.
	 */
	@ProtoField(tag = 2, label = REQUIRED, type = UINT64)
	public final Long user_count;

	/**
	 * Performs no required-field check, so either argument may be null.
	 */
	public LeaveChannelNotifyEventPB(ChannelUserInfoPB user, Long user_count) {
		this.user = user;
		this.user_count = user_count;
	}

	private LeaveChannelNotifyEventPB(Builder builder) {
		this(builder.user, builder.user_count);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof LeaveChannelNotifyEventPB))
			return false;
		LeaveChannelNotifyEventPB other = (LeaveChannelNotifyEventPB) o;
		return equals(user, other.user) && equals(user_count, other.user_count);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = user != null ? user.hashCode() : 0;
			// Example: user null and user_count 5 give 0 * 37 + 5 = 5, because Long.hashCode of a
			// small non-negative value equals that value.
			result = result * 37 + (user_count != null ? user_count.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<LeaveChannelNotifyEventPB> {

		public ChannelUserInfoPB user;
		public Long user_count;

		public Builder() {
		}

		/**
		 * Starts from the given message's two fields, or empty when message is null.
		 */
		public Builder(LeaveChannelNotifyEventPB message) {
			super(message);
			if (message == null)
				return;
			this.user = message.user;
			this.user_count = message.user_count;
		}

		public Builder user(ChannelUserInfoPB user) {
			this.user = user;
			return this;
		}

		public Builder user_count(Long user_count) {
			this.user_count = user_count;
			return this;
		}

		@Override
		public LeaveChannelNotifyEventPB build() {
			// Throws if user or user_count is null.
			checkRequiredFields();
			return new LeaveChannelNotifyEventPB(this);
		}
	}

}
