/*
 * Wraps the single required user record of a delete-admin channel notify event as an immutable
 * protobuf message, created either directly or through the nested Builder.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class DelAdminChannelNotifyEventPB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Tag 1 names this field on the wire, and REQUIRED makes build() throw while user is still
	 * null.
	 */
	@ProtoField(tag = 1, label = REQUIRED)
	public final ChannelUserInfoPB user;

	public DelAdminChannelNotifyEventPB(ChannelUserInfoPB user) {
		this.user = user;
	}

	private DelAdminChannelNotifyEventPB(Builder builder) {
		this(builder.user);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DelAdminChannelNotifyEventPB))
			return false;
		return equals(user, ((DelAdminChannelNotifyEventPB) o).user);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Caches the user's hash lazily; a null user gives 0, and 0 is never kept as a cached
		// value.
		return result != 0 ? result : (hashCode = user != null ? user.hashCode() : 0);
	}

	public static final class Builder extends Message.Builder<DelAdminChannelNotifyEventPB> {

		public ChannelUserInfoPB user;

		public Builder() {
		}

		/**
		 * A null message leaves an empty builder; otherwise the user reference is shared with the
		 * message, not copied.
		 */
		public Builder(DelAdminChannelNotifyEventPB message) {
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
		public DelAdminChannelNotifyEventPB build() {
			checkRequiredFields();
			return new DelAdminChannelNotifyEventPB(this);
		}
	}
}
