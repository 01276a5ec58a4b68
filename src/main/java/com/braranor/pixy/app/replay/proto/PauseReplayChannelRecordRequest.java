/*
 * Carries a pause-replay request for one channel as an immutable Wire protobuf message, with an
 * optional MobRequestBase header (tag 1), a required uint64 uid (tag 2) and a required string
 * channel_id (tag 3). build() checks both required fields before the private constructor copies
 * the builder's values and attaches it with setBuilder. The public constructor takes the values
 * directly with no such check.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PauseReplayChannelRecordRequest extends Message {
	private static final long serialVersionUID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";
	public static final Long DEFAULT_UID = Long.valueOf(0L);

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String channel_id;

	private PauseReplayChannelRecordRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	public PauseReplayChannelRecordRequest(MobRequestBase baseinfo, Long uid,
			String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof PauseReplayChannelRecordRequest))
			return false;
		PauseReplayChannelRecordRequest o = (PauseReplayChannelRecordRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
				&& equals(channel_id, o.channel_id);
	}

	@Override
	public int hashCode() {
		// The result is cached in the inherited hashCode field, with 0 meaning not computed; e.g.
		// no baseinfo, uid 4 and channel_id "b" give (0*37+4)*37+98=246.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37
					+ (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PauseReplayChannelRecordRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public Builder() {
		}

		/**
		 * A null message leaves all three fields null, so build() fails until uid and channel_id
		 * are set.
		 */
		public Builder(PauseReplayChannelRecordRequest message) {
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

		@Override
		public PauseReplayChannelRecordRequest build() {
			checkRequiredFields();
			return new PauseReplayChannelRecordRequest(this);
		}

		public Builder channel_id(String channel_id) {
			this.channel_id = channel_id;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}
}
