/*
 * Request message asking for the channel list under a given tag, identified by a required uid and
 * tag plus an optional MobRequestBase header. The Builder sets the fields in any order, and
 * build() fails while uid or tag is missing. Equality and the cached hash use all three fields.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetChannelListByTagRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	/**
	 * Schema default for tag; a missing tag is left null, not replaced by this.
	 */
	public static final String DEFAULT_TAG = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * Required, so build() rejects a null tag, though an empty string passes.
	 */
	@ProtoField(tag = 3, type = STRING, label = REQUIRED)
	public final String tag;

	private GetChannelListByTagRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.tag);
		setBuilder(builder);
	}

	public GetChannelListByTagRequest(MobRequestBase baseinfo, Long uid, String tag) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.tag = tag;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GetChannelListByTagRequest))
			return false;
		GetChannelListByTagRequest other = (GetChannelListByTagRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(tag, other.tag);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Example: null baseinfo, uid 0 and tag "a" (hash 97) give 0, then 0*37+0 = 0, then
		// 0*37+97 = 97.
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (tag != null ? tag.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetChannelListByTagRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String tag;

		public Builder() {
		}

		/**
		 * Prefills the builder from an existing request, sharing its references; passing null
		 * gives an empty builder.
		 */
		public Builder(GetChannelListByTagRequest message) {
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

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		@Override
		public GetChannelListByTagRequest build() {
			// Throws while uid or tag is still null; the private constructor then copies the
			// builder's values.
			checkRequiredFields();
			return new GetChannelListByTagRequest(this);
		}
	}
}
