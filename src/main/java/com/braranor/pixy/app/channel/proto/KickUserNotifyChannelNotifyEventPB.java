/*
 * Immutable Wire protobuf message that wraps one required nested ChannelUserInfoPB. The nested
 * Builder's build() rejects a null user. equals and hashCode delegate to that nested message.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickUserNotifyChannelNotifyEventPB extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, label = REQUIRED)
	public final ChannelUserInfoPB user;

	/**
	 * Stores user as given; a null value passes here but not through build().
	 */
	public KickUserNotifyChannelNotifyEventPB(ChannelUserInfoPB user) {
		this.user = user;
	}

	private KickUserNotifyChannelNotifyEventPB(Builder builder) {
		this(builder.user);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof KickUserNotifyChannelNotifyEventPB))
			return false;
		KickUserNotifyChannelNotifyEventPB other = (KickUserNotifyChannelNotifyEventPB) o;
		return equals(user, other.user);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The cached hash is exactly the nested user's hash, or 0 when user is null.
			result = user != null ? user.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<KickUserNotifyChannelNotifyEventPB> {

		public ChannelUserInfoPB user;

		public Builder() {
		}

		/**
		 * Copies user from the given message, or leaves the builder empty when message is null.
		 */
		public Builder(KickUserNotifyChannelNotifyEventPB message) {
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
		public KickUserNotifyChannelNotifyEventPB build() {
			// Throws when user is null.
			checkRequiredFields();
			return new KickUserNotifyChannelNotifyEventPB(this);
		}
	}

}
