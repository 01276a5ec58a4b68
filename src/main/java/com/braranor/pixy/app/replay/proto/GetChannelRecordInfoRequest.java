/*
 * Defines a Wire Protocol Buffers message with an optional MobRequestBase header, a required
 * uint64 uid and a required string channel_id, assembled through a Builder. Its fields and logic
 * mirror DelChannelRecordRequest, but the two types never compare equal.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChannelRecordInfoRequest extends Message {

	private static final long serialVersionUID = 0;

	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String channel_id;

	/**
	 * Reached only from build(), once the required-field check has passed. setBuilder follows the
	 * field copy.
	 */
	private GetChannelRecordInfoRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	/**
	 * Assigns the values with no required-field check, so null uid or channel_id can get through
	 * here.
	 */
	public GetChannelRecordInfoRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordInfoRequest))
			return false;
		GetChannelRecordInfoRequest o = (GetChannelRecordInfoRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(channel_id, o.channel_id);
	}

	@Override
	public int hashCode() {
		// Example: with baseinfo null, uid 2 and channel_id "b", the steps give 0, then 2, then
		// 2*37 + 98 = 172. A computed 0 is never kept as a cached value.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetChannelRecordInfoRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public Builder() {
		}

		/**
		 * A null message gives a builder with all three fields null.
		 */
		public Builder(GetChannelRecordInfoRequest message) {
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
		public GetChannelRecordInfoRequest build() {
			// Fails while uid or channel_id is null. baseinfo may remain unset.
			checkRequiredFields();
			return new GetChannelRecordInfoRequest(this);
		}
	}

}
