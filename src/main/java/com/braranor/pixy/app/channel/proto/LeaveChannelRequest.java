/*
 * Immutable Wire protobuf message that carries a uid and a channel_id, with an optional
 * MobRequestBase under tag 1. The nested Builder requires uid and channel_id in build(), then
 * hands itself to the private constructor, which copies the fields and the builder's unknown
 * fields. The fields match JoinChannelRequest, but the instanceof test in equals keeps the two
 * types from ever comparing equal.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class LeaveChannelRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	/**
	 * Defaults for the required fields; they are never substituted by the constructors, so a
	 * missing field stays null.
	 */
	public static final String DEFAULT_CHANNEL_ID = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, label = REQUIRED, type = UINT64)
	public final Long uid;

	@ProtoField(tag = 3, label = REQUIRED, type = STRING)
	public final String channel_id;

	/**
	 * Accepts null for any field because it bypasses the check in build().
	 */
	public LeaveChannelRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	private LeaveChannelRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		// Carries the builder's unknown fields onto the message so they are written back out on
		// re-encoding.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof LeaveChannelRequest))
			return false;
		LeaveChannelRequest other = (LeaveChannelRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(channel_id, other.channel_id);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Computed once and stored in the inherited field, but a combined hash of 0 is
			// recomputed on each call because 0 marks the cache as empty.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<LeaveChannelRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String channel_id;

		public Builder() {
		}

		/**
		 * Copies the three fields, or leaves the builder empty when message is null.
		 */
		public Builder(LeaveChannelRequest message) {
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
		public LeaveChannelRequest build() {
			// Throws if uid or channel_id is null; baseinfo remains optional.
			checkRequiredFields();
			return new LeaveChannelRequest(this);
		}
	}

}
