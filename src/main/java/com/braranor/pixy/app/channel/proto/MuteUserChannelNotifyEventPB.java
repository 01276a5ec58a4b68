/*
 * Immutable Wire protobuf message pairing two ChannelUserInfoPB values, user at tag 1 and admin at
 * tag 2, both marked REQUIRED. Wire reads and writes it by reflecting over the @ProtoField tags.
 * Callers fill the nested Builder and call build(), which runs the required-field check before the
 * private constructor copies the builder's fields across. The public two-argument constructor
 * assigns directly and performs no such check.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MuteUserChannelNotifyEventPB extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(label = Label.REQUIRED, tag = 1)
	public final ChannelUserInfoPB user;

	@ProtoField(label = Label.REQUIRED, tag = 2)
	public final ChannelUserInfoPB admin;

	private MuteUserChannelNotifyEventPB(Builder builder) {
		this(builder.user, builder.admin);
		setBuilder(builder);
	}

	public MuteUserChannelNotifyEventPB(ChannelUserInfoPB user, ChannelUserInfoPB admin) {
		this.user = user;
		this.admin = admin;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MuteUserChannelNotifyEventPB)) {
			return false;
		}
		MuteUserChannelNotifyEventPB other = (MuteUserChannelNotifyEventPB) obj;
		return (equals(user, other.user)) && (equals(admin, other.admin));
	}

	/**
	 * The inherited hashCode field caches the result, with zero meaning "not yet computed"; it
	 * combines as userHash * 37 + adminHash, so with both fields null the result is 0 and is
	 * recomputed on every call.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = user != null ? user.hashCode() : 0;
			result = result * 37 + (admin != null ? admin.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<MuteUserChannelNotifyEventPB> {

		public ChannelUserInfoPB user;

		public ChannelUserInfoPB admin;

		public Builder() {
		}

		public Builder(MuteUserChannelNotifyEventPB message) {
			super(message);
			if (message == null) {
				return;
			}
			this.user = message.user;
			this.admin = message.admin;
		}

		public Builder user(ChannelUserInfoPB user) {
			this.user = user;
			return this;
		}

		public Builder admin(ChannelUserInfoPB admin) {
			this.admin = admin;
			return this;
		}

		/**
		 * checkRequiredFields rejects the build when user or admin is still null, so every message
		 * from this path has both set.
		 */
		public MuteUserChannelNotifyEventPB build() {
			checkRequiredFields();
			return new MuteUserChannelNotifyEventPB(this);
		}
	}
}
