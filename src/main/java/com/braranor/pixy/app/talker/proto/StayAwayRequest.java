/*
 * Wire protobuf message that pairs a user uid with an int32 awaytime. Both fields are REQUIRED, so
 * Builder.build() fails unless both are set. Unlike the other requests it carries no base request
 * info, and its field tags start at 2.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class StayAwayRequest extends Message {

	private static final long serialVersionUID = 0L;
	/**
	 * uid travels as a uint64 but is held in a signed Long, so values above Long.MAX_VALUE read
	 * back as negative; neither constructor applies these defaults.
	 */
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final Integer DEFAULT_AWAYTIME = Integer.valueOf(0);

	/** 用户uid */
	@ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
	public final Long uid;

	/**
	 * The tag numbers here must match the peer's schema for the bytes to decode into the right
	 * fields.
	 */
	@ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer awaytime;

	private StayAwayRequest(Builder builder) {
		this(builder.uid, builder.awaytime);
		setBuilder(builder);
	}

	public StayAwayRequest(Long uid, Integer awaytime) {
		this.uid = uid;
		this.awaytime = awaytime;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof StayAwayRequest)) return false;
		StayAwayRequest o = (StayAwayRequest) obj;
		return equals(uid, o.uid) && equals(awaytime, o.awaytime);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = uid != null ? uid.hashCode() : 0;
			// Example: uid 3 and awaytime 60 give 0*37+3=3, then 3*37+60=171.
			result = result * 37 + (awaytime != null ? awaytime.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<StayAwayRequest> {

		/** 用户uid */
		public Long uid;

		public Integer awaytime;

		public Builder() {
		}

		public Builder(StayAwayRequest message) {
			super(message);
			if (message == null) return;
			this.uid = message.uid;
			this.awaytime = message.awaytime;
		}

		public Builder awaytime(Integer awaytime) {
			this.awaytime = awaytime;
			return this;
		}

		@Override
		public StayAwayRequest build() {
			// Throws when uid or awaytime is null, before the private constructor runs.
			checkRequiredFields();
			return new StayAwayRequest(this);
		}

		/** 用户uid */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}
}
