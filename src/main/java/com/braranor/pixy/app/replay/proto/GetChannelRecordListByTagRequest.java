/*
 * Asks for the channel records filed under one tag string, as an immutable Wire protobuf message
 * with an optional MobRequestBase header (tag 1), a required uint64 uid (tag 2) and a required
 * string tag (tag 3). Builder setters collect the values, and build() checks uid and tag before
 * the private constructor copies them and attaches the builder. equals and hashCode use all three
 * fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChannelRecordListByTagRequest extends Message {
	private static final long serialVersionUID = 0L;
	public static final String DEFAULT_TAG = "";
	public static final Long DEFAULT_UID = Long.valueOf(0L);

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String tag;

	private GetChannelRecordListByTagRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.tag);
		setBuilder(builder);
	}

	/**
	 * Does no required-field check, unlike the path through build().
	 */
	public GetChannelRecordListByTagRequest(MobRequestBase baseinfo, Long uid,
			String tag) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.tag = tag;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordListByTagRequest))
			return false;
		GetChannelRecordListByTagRequest o = (GetChannelRecordListByTagRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
				&& equals(tag, o.tag);
	}

	@Override
	public int hashCode() {
		// Cached in the inherited hashCode field, where 0 means not computed, so a true hash of 0
		// is recomputed on each call; e.g. no baseinfo, uid 2 and tag "a" give (0*37+2)*37+97=171.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (tag != null ? tag.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetChannelRecordListByTagRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public String tag;

		public Builder() {
		}

		public Builder(GetChannelRecordListByTagRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.tag = message.tag;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		@Override
		public GetChannelRecordListByTagRequest build() {
			checkRequiredFields();
			return new GetChannelRecordListByTagRequest(this);
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}
}
