/*
 * Immutable Wire protobuf message that names a channel_id and two uint64 user ids, uid and
 * target_uid, with an optional MobRequestBase under tag 1. The nested Builder gathers the fields,
 * and its build() requires uid, channel_id and target_uid before the private constructor copies
 * them along with the builder's unknown fields. equals compares all four fields, and hashCode
 * combines them in declaration order and caches the result.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class KickChannelUserRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";
	/**
	 * Defaults for the required fields; the constructors never apply them, so a missing value
	 * remains null.
	 */
	public static final Long DEFAULT_TARGET_UID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, label = REQUIRED, type = UINT64)
	public final Long uid;

	@ProtoField(tag = 3, label = REQUIRED, type = STRING)
	public final String channel_id;

	/**
	 * uint64 is held in a signed Long, so wire values above Long.MAX_VALUE appear here as negative
	 * numbers.
	 */
	@ProtoField(tag = 4, label = REQUIRED, type = UINT64)
	public final Long target_uid;

	/**
	 * Skips the required-field check that build() applies, so any of the fields may be null.
	 */
	public KickChannelUserRequest(MobRequestBase baseinfo, Long uid, String channel_id, Long target_uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
		this.target_uid = target_uid;
	}

	private KickChannelUserRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id, builder.target_uid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof KickChannelUserRequest))
			return false;
		KickChannelUserRequest other = (KickChannelUserRequest) o;
		// The comparison is by value, so uid and target_uid must each match in both messages;
		// swapping the two ids gives an unequal message.
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(channel_id, other.channel_id)
				&& equals(target_uid, other.target_uid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Because the fold multiplies by 37 at each step, swapping uid and target_uid usually
			// changes the hash.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			result = result * 37 + (target_uid != null ? target_uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<KickChannelUserRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String channel_id;
		public Long target_uid;

		public Builder() {
		}

		/**
		 * With a null message the builder starts empty; otherwise it copies all four fields.
		 */
		public Builder(KickChannelUserRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.channel_id = message.channel_id;
			this.target_uid = message.target_uid;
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

		public Builder target_uid(Long target_uid) {
			this.target_uid = target_uid;
			return this;
		}

		@Override
		public KickChannelUserRequest build() {
			// Throws if uid, channel_id or target_uid is null; only baseinfo is optional.
			checkRequiredFields();
			return new KickChannelUserRequest(this);
		}
	}

}
