/*
 * Request message that names a user id and a channel id for a follow-channel-owner notify, with an
 * optional MobRequestBase header. The Builder collects the three fields, and build() refuses to
 * produce the request while uid or channel_id is null. Equality and the cached hash both cover all
 * three fields, so two requests that differ only in baseinfo are not equal.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class FollowChannelOwnerNotifyRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Schema defaults only; unset fields stay null, so readers must fall back on these themselves.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";

	/**
	 * Not labelled REQUIRED, so build() accepts a null baseinfo.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * UINT64 travels unsigned, but Java's Long is signed, so ids above Long.MAX_VALUE read back as
	 * negative numbers.
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String channel_id;

	private FollowChannelOwnerNotifyRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	public FollowChannelOwnerNotifyRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FollowChannelOwnerNotifyRequest))
			return false;
		FollowChannelOwnerNotifyRequest other = (FollowChannelOwnerNotifyRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(channel_id, other.channel_id);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Cached after the first call. Example: null baseinfo, uid 5 and null channel_id give
		// 0*37+5 = 5, then 5*37+0 = 185.
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<FollowChannelOwnerNotifyRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String channel_id;

		public Builder() {
		}

		/**
		 * Copies the three references from the message so they can be edited before a rebuild; a
		 * null message starts an empty builder.
		 */
		public Builder(FollowChannelOwnerNotifyRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.channel_id = message.channel_id;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder channel_id(String channel_id) {
			this.channel_id = channel_id;
			return this;
		}

		@Override
		public FollowChannelOwnerNotifyRequest build() {
			checkRequiredFields();
			return new FollowChannelOwnerNotifyRequest(this);
		}
	}
}
