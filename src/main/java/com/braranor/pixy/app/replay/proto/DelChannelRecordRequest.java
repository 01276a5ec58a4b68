/*
 * Defines a Wire Protocol Buffers message with an optional MobRequestBase header, a required
 * uint64 uid and a required string channel_id. It is built through a Builder that checks the
 * required fields, and equals and hashCode use all three fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class DelChannelRecordRequest extends Message {

	private static final long serialVersionUID = 0;

	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String channel_id;

	private DelChannelRecordRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	/**
	 * This public path skips checkRequiredFields, so uid or channel_id may be null here.
	 */
	public DelChannelRecordRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// Because the class is final, instanceof admits only this exact type. A
		// GetChannelRecordInfoRequest with identical field values is not equal, even though it
		// hashes to the same number.
		if (!(obj instanceof DelChannelRecordRequest))
			return false;
		DelChannelRecordRequest o = (DelChannelRecordRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(channel_id, o.channel_id);
	}

	@Override
	public int hashCode() {
		// Worked example: with baseinfo null, uid 7 and channel_id "a", the steps give 0, then 7,
		// then 7*37 + 97 = 356.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<DelChannelRecordRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public Builder() {
		}

		public Builder(DelChannelRecordRequest message) {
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
		public DelChannelRecordRequest build() {
			// Fails while uid or channel_id is null. baseinfo is not labelled REQUIRED, so it may
			// be left unset.
			checkRequiredFields();
			return new DelChannelRecordRequest(this);
		}
	}

}
