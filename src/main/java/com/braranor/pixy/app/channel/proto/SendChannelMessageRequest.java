/*
 * Immutable Wire request message that carries a byte payload (msg_data) plus identifying fields.
 * Required: uid, channel_id, msg_uuid, msg_type and msg_time. Optional: baseinfo, msg_data and
 * to_uid. Callers set fields on the nested Builder and call build(), which checks the five
 * REQUIRED fields before the private constructor copies all eight and passes the builder to
 * setBuilder. equals and hashCode both walk the eight fields in declaration order, so adding a
 * field means updating the constructor, Builder copy, equals and hashCode together.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendChannelMessageRequest extends Message {
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_CHANNEL_ID = "";
	public static final String DEFAULT_MSG_UUID = "";
	public static final Integer DEFAULT_MSG_TYPE = Integer.valueOf(0);
	/**
	 * ByteString.EMPTY is the zero-length payload offered as a default; the class itself never
	 * assigns it, so an unset msg_data stays null.
	 */
	public static final ByteString DEFAULT_MSG_DATA = ByteString.EMPTY;
	public static final Long DEFAULT_MSG_TIME = Long.valueOf(0L);
	public static final Long DEFAULT_TO_UID = Long.valueOf(0L);

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;

	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
	public final String channel_id;

	@ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
	public final String msg_uuid;

	@ProtoField(label = Label.REQUIRED, tag = 5, type = Datatype.INT32)
	public final Integer msg_type;

	/**
	 * Optional, so a message may carry no payload at all; okio ByteString compares and hashes by
	 * content, not identity.
	 */
	@ProtoField(tag = 6, type = Datatype.BYTES)
	public final ByteString msg_data;

	@ProtoField(label = Label.REQUIRED, tag = 7, type = Datatype.UINT64)
	public final Long msg_time;

	/**
	 * to_uid is optional (tag 8) and is not checked by build(); uid, msg_time and to_uid are all
	 * UINT64 held in signed Longs.
	 */
	@ProtoField(tag = 8, type = Datatype.UINT64)
	public final Long to_uid;

	private SendChannelMessageRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id, builder.msg_uuid, builder.msg_type, builder.msg_data, builder.msg_time, builder.to_uid);
		setBuilder(builder);
	}

	/**
	 * Fields are stored as given with no checks; only Builder.build() enforces the required
	 * fields.
	 */
	public SendChannelMessageRequest(MobRequestBase baseinfo, Long uid, String channel_id, String msg_uuid, Integer msg_type, ByteString msg_data, Long msg_time, Long to_uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
		this.msg_uuid = msg_uuid;
		this.msg_type = msg_type;
		this.msg_data = msg_data;
		this.msg_time = msg_time;
		this.to_uid = to_uid;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SendChannelMessageRequest)) {
			return false;
		}
		SendChannelMessageRequest other = (SendChannelMessageRequest) obj;
		// Two requests match only when all eight fields match, payload bytes included; a null and
		// an empty msg_data differ, since only one is null.
		return (equals(baseinfo, other.baseinfo)) && (equals(uid, other.uid)) && (equals(channel_id, other.channel_id))
				&& (equals(msg_uuid, other.msg_uuid)) && (equals(msg_type, other.msg_type)) && (equals(msg_data, other.msg_data)) && (equals(msg_time, other.msg_time))
				&& (equals(to_uid, other.to_uid));
	}

	/**
	 * Each step multiplies the running value by 37 and adds the next field's hash (0 for null).
	 * Example: only uid 3 set gives 3 after uid, then 3*37 = 111, and so on through five more
	 * multiplications by 37. Overflow wraps silently in int arithmetic.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			result = result * 37 + (msg_uuid != null ? msg_uuid.hashCode() : 0);
			result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
			result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
			result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
			result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SendChannelMessageRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public String msg_uuid;

		public Integer msg_type;

		public ByteString msg_data;

		public Long msg_time;

		public Long to_uid;

		public Builder() {
		}

		/**
		 * Copies all eight fields by reference from the source; a null source leaves the builder
		 * empty apart from what super(message) sets.
		 */
		public Builder(SendChannelMessageRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.channel_id = message.channel_id;
			this.msg_uuid = message.msg_uuid;
			this.msg_type = message.msg_type;
			this.msg_data = message.msg_data;
			this.msg_time = message.msg_time;
			this.to_uid = message.to_uid;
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

		public Builder msg_uuid(String msg_uuid) {
			this.msg_uuid = msg_uuid;
			return this;
		}

		public Builder msg_type(Integer msg_type) {
			this.msg_type = msg_type;
			return this;
		}

		public Builder msg_data(ByteString msg_data) {
			this.msg_data = msg_data;
			return this;
		}

		public Builder msg_time(Long msg_time) {
			this.msg_time = msg_time;
			return this;
		}

		public Builder to_uid(Long to_uid) {
			this.to_uid = to_uid;
			return this;
		}

		/**
		 * Fails if any of uid, channel_id, msg_uuid, msg_type or msg_time is null. baseinfo,
		 * msg_data and to_uid may stay unset.
		 */
		public SendChannelMessageRequest build() {
			checkRequiredFields();
			return new SendChannelMessageRequest(this);
		}
	}
}
