/*
 * Immutable Wire request message with an optional MobRequestBase and a required uid (UINT64) and
 * channel_id. Construction normally goes through Builder: setters fill public fields, and build()
 * checks that uid and channel_id are present. It then invokes the private constructor, which
 * delegates to the public one and then calls setBuilder. The public constructor alone skips the
 * presence check.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ResumeChannelLiveRequest extends Message {
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_CHANNEL_ID = "";

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * Stored as a signed Long, so unsigned values at or beyond 2^63 read back negative in Java.
	 */
	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;

	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
	public final String channel_id;

	private ResumeChannelLiveRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	public ResumeChannelLiveRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ResumeChannelLiveRequest)) {
			return false;
		}
		ResumeChannelLiveRequest other = (ResumeChannelLiveRequest) obj;
		return (equals(baseinfo, other.baseinfo)) && (equals(uid, other.uid)) && (equals(channel_id, other.channel_id));
	}

	/**
	 * Example: baseinfo null, uid 2, channel_id "b" (hash 98) give 0, then 2, then 2*37+98 = 172;
	 * since a result of 0 is indistinguishable from "not computed", such messages rehash each
	 * time.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ResumeChannelLiveRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public Builder() {
		}

		/**
		 * A null source returns early, leaving an empty builder; otherwise all three fields are
		 * copied by reference.
		 */
		public Builder(ResumeChannelLiveRequest message) {
			super(message);
			if (message == null) {
				return;
			}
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

		public ResumeChannelLiveRequest build() {
			checkRequiredFields();
			return new ResumeChannelLiveRequest(this);
		}
	}
}
