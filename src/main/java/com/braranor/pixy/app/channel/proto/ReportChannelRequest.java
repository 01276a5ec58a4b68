/*
 * Immutable Wire request message carrying an optional MobRequestBase and comment, and a required
 * uid (UINT64), channel_id and live_url. Values are gathered in the nested Builder. build()
 * verifies the three REQUIRED fields before the private constructor copies all five and attaches
 * the builder through setBuilder. Equality and the cached hash combine the five declared fields in
 * declaration order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ReportChannelRequest extends Message {
	/**
	 * Default constants for callers to fall back on; nothing in this class substitutes them, so
	 * absent fields remain null.
	 */
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_CHANNEL_ID = "";
	public static final String DEFAULT_LIVE_URL = "";
	public static final String DEFAULT_COMMENT = "";

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
	public final Long uid;

	@ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
	public final String channel_id;

	@ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
	public final String live_url;

	/**
	 * Tag 5 is optional, so a request may be built with comment left null.
	 */
	@ProtoField(tag = 5, type = Datatype.STRING)
	public final String comment;

	private ReportChannelRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id, builder.live_url, builder.comment);
		setBuilder(builder);
	}

	public ReportChannelRequest(MobRequestBase baseinfo, Long uid, String channel_id, String live_url, String comment) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
		this.live_url = live_url;
		this.comment = comment;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ReportChannelRequest)) {
			return false;
		}
		ReportChannelRequest other = (ReportChannelRequest) obj;
		// Message.equals(a, b) compares null-safely, so two requests that both omit comment still
		// match when the other four fields agree.
		return (equals(baseinfo, other.baseinfo)) && (equals(uid, other.uid)) && (equals(channel_id, other.channel_id))
				&& (equals(live_url, other.live_url)) && (equals(comment, other.comment));
	}

	/**
	 * Example: baseinfo null, uid 1, channel_id "a" (hash 97), live_url and comment null give 1,
	 * then 1*37+97 = 134, 134*37 = 4958, 4958*37 = 183446. Larger inputs wrap silently in int
	 * arithmetic.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			result = result * 37 + (live_url != null ? live_url.hashCode() : 0);
			result = result * 37 + (comment != null ? comment.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportChannelRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String channel_id;

		public String live_url;

		public String comment;

		public Builder() {
		}

		/**
		 * super(message) copies the source's unknown-field data. A null source leaves every field
		 * null, giving an empty builder.
		 */
		public Builder(ReportChannelRequest message) {
			super(message);
			if (message == null) {
				return;
			}
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.channel_id = message.channel_id;
			this.live_url = message.live_url;
			this.comment = message.comment;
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

		public Builder live_url(String live_url) {
			this.live_url = live_url;
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		/**
		 * Required fields are uid, channel_id and live_url; leaving baseinfo or comment unset does
		 * not block the build.
		 */
		public ReportChannelRequest build() {
			checkRequiredFields();
			return new ReportChannelRequest(this);
		}
	}
}
