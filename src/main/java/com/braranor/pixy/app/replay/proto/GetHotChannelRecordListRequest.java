/*
 * Asks for the current hot channel record list, optionally narrowed by gender and language, as an
 * immutable Wire protobuf message. Only uid (tag 2) is required; the MobRequestBase header (tag
 * 1), filter_gender (tag 3) and filter_lang (tag 4) may stay null, so build() passes with just uid
 * set. The private constructor copies the builder's four values and keeps the builder via
 * setBuilder, and equals and hashCode cover all four fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetHotChannelRecordListRequest extends Message {

	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final Integer DEFAULT_FILTER_GENDER = Integer.valueOf(0);
	public static final String DEFAULT_FILTER_LANG = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * Optional filter; neither the constructor nor build() substitutes DEFAULT_FILTER_GENDER, so
	 * an unset value stays null in the message.
	 */
	@ProtoField(tag = 3, type = Datatype.INT32)
	public final Integer filter_gender;

	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String filter_lang;

	private GetHotChannelRecordListRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.filter_gender,
				builder.filter_lang);
		setBuilder(builder);
	}

	public GetHotChannelRecordListRequest(MobRequestBase baseinfo, Long uid,
			Integer filter_gender, String filter_lang) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.filter_gender = filter_gender;
		this.filter_lang = filter_lang;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetHotChannelRecordListRequest))
			return false;
		GetHotChannelRecordListRequest o = (GetHotChannelRecordListRequest) obj;
		// Null and the declared default are treated as different here: a request with
		// filter_gender null does not equal one with filter_gender 0.
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
				&& equals(filter_gender, o.filter_gender)
				&& equals(filter_lang, o.filter_lang);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Four fields are folded in tag order by 37; e.g. no baseinfo, uid 1, filter_gender 2
			// and no filter_lang give ((0*37+1)*37+2)*37+0=1443, cached in the inherited hashCode.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37
					+ (filter_gender != null ? filter_gender.hashCode() : 0);
			result = result * 37
					+ (filter_lang != null ? filter_lang.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetHotChannelRecordListRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public Integer filter_gender;

		public String filter_lang;

		public Builder() {
		}

		public Builder(GetHotChannelRecordListRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.filter_gender = message.filter_gender;
			this.filter_lang = message.filter_lang;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		@Override
		public GetHotChannelRecordListRequest build() {
			checkRequiredFields();
			return new GetHotChannelRecordListRequest(this);
		}

		public Builder filter_gender(Integer filter_gender) {
			this.filter_gender = filter_gender;
			return this;
		}

		public Builder filter_lang(String filter_lang) {
			this.filter_lang = filter_lang;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}

}
