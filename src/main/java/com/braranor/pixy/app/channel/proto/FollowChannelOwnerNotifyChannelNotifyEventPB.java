/*
 * Wraps the single required user record of a follow-channel-owner notify event as an immutable
 * protobuf message. Callers fill it through the Builder, and build() refuses to create it without
 * a user.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class FollowChannelOwnerNotifyChannelNotifyEventPB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * The wire tag must stay 1 so that peers can decode it; REQUIRED is what checkRequiredFields
	 * tests.
	 */
	@ProtoField(tag = 1, label = REQUIRED)
	public final ChannelUserInfoPB user;

	public FollowChannelOwnerNotifyChannelNotifyEventPB(ChannelUserInfoPB user) {
		this.user = user;
	}

	private FollowChannelOwnerNotifyChannelNotifyEventPB(Builder builder) {
		this(builder.user);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FollowChannelOwnerNotifyChannelNotifyEventPB))
			return false;
		return equals(user, ((FollowChannelOwnerNotifyChannelNotifyEventPB) o).user);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Computes and caches the user's hash the first time it is asked for; a null user yields
		// 0.
		return result != 0 ? result : (hashCode = user != null ? user.hashCode() : 0);
	}

	public static final class Builder extends Message.Builder<FollowChannelOwnerNotifyChannelNotifyEventPB> {

		public ChannelUserInfoPB user;

		public Builder() {
		}

		public Builder(FollowChannelOwnerNotifyChannelNotifyEventPB message) {
			super(message);
			if (message == null)
				return;
			this.user = message.user;
		}

		public Builder user(ChannelUserInfoPB user) {
			this.user = user;
			return this;
		}

		@Override
		public FollowChannelOwnerNotifyChannelNotifyEventPB build() {
			// Throws before construction while user is null, so an event made by build() always
			// has a user.
			checkRequiredFields();
			return new FollowChannelOwnerNotifyChannelNotifyEventPB(this);
		}
	}
}
