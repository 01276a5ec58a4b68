/*
 * Request message asking for one channel's info, given the required uid and channel_id and an
 * optional MobRequestBase header. It is filled through the Builder, whose build() checks that both
 * required fields are present before the private constructor runs. equals and hashCode compare all
 * three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetChannelInfoRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Defaults from the schema; nothing in this class applies them, so an unset uid or channel_id
	 * remains null.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * Declared UINT64 but held in a signed Long, so values past Long.MAX_VALUE appear negative in
	 * Java.
	 */
	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String channel_id;

	private GetChannelInfoRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	public GetChannelInfoRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GetChannelInfoRequest))
			return false;
		GetChannelInfoRequest other = (GetChannelInfoRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(channel_id, other.channel_id);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// The hash is computed once and stored; if the result happens to be 0, the whole sum is
		// redone on each call. Example: all three fields null gives 0*37+0 = 0, then 0 again.
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetChannelInfoRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String channel_id;

		public Builder() {
		}

		/**
		 * Starts from an existing request's field values, or from nothing if message is null; the
		 * fields keep the same object references.
		 */
		public Builder(GetChannelInfoRequest message) {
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
		public GetChannelInfoRequest build() {
			checkRequiredFields();
			return new GetChannelInfoRequest(this);
		}
	}
}
