/*
 * Immutable Wire request message holding an optional MobRequestBase plus a required uid (UINT64)
 * and channel_id string. It is built through the nested Builder, whose build() checks the REQUIRED
 * fields and then hands the builder to the private constructor. That constructor also passes the
 * builder to setBuilder, so builder-held unknown-field data travels with the message. equals and
 * hashCode cover exactly the three declared fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PauseChannelLiveRequest extends Message {
	/**
	 * These defaults are published for callers and are not applied here; an unset field stays null
	 * in both the builder and the message.
	 */
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_CHANNEL_ID = "";

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * Java has no unsigned long, so uint64 values above Long.MAX_VALUE show up here as negative
	 * Longs.
	 */
	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;

	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
	public final String channel_id;

	private PauseChannelLiveRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		setBuilder(builder);
	}

	public PauseChannelLiveRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PauseChannelLiveRequest)) {
			return false;
		}
		PauseChannelLiveRequest other = (PauseChannelLiveRequest) obj;
		return (equals(baseinfo, other.baseinfo)) && (equals(uid, other.uid)) && (equals(channel_id, other.channel_id));
	}

	/**
	 * Example: baseinfo null, uid 7, channel_id "ab" gives 0, then 0*37+7 = 7, then 7*37+3105 =
	 * 3364, which is cached in the inherited field until a result of 0 forces recomputation.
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

	public static final class Builder extends Message.Builder<PauseChannelLiveRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public Builder() {
		}

		public Builder(PauseChannelLiveRequest message) {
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

		public PauseChannelLiveRequest build() {
			checkRequiredFields();
			return new PauseChannelLiveRequest(this);
		}
	}
}
