/*
 * Holds the reply to a single channel record lookup as an immutable Wire protobuf message: a
 * required int32 status under tag 1 and an optional nested ChannelRecordInfoPB under tag 2.
 * Builder gathers the two values through chained setters, and build() checks the required field
 * before the private constructor copies them and attaches the builder with setBuilder. equals and
 * hashCode use the same two fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetChannelRecordInfoResponse extends Message {

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2)
	public final ChannelRecordInfoPB channel_record_info;

	private GetChannelRecordInfoResponse(Builder builder) {
		this(builder.ret, builder.channel_record_info);
		setBuilder(builder);
	}

	/**
	 * This public path skips checkRequiredFields, so it can produce a message whose required ret
	 * is null.
	 */
	public GetChannelRecordInfoResponse(Integer ret,
			ChannelRecordInfoPB channel_record_info) {
		this.ret = ret;
		this.channel_record_info = channel_record_info;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordInfoResponse))
			return false;
		GetChannelRecordInfoResponse o = (GetChannelRecordInfoResponse) obj;
		return equals(ret, o.ret)
				&& equals(channel_record_info, o.channel_record_info);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, with 0 meaning not yet computed; e.g.
		// ret 3 with no record info gives 3*37+0=111.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result
					* 37
					+ (channel_record_info != null ? channel_record_info
							.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetChannelRecordInfoResponse> {

		public Integer ret;

		public ChannelRecordInfoPB channel_record_info;

		public Builder() {
		}

		public Builder(GetChannelRecordInfoResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_record_info = message.channel_record_info;
		}

		@Override
		public GetChannelRecordInfoResponse build() {
			checkRequiredFields();
			return new GetChannelRecordInfoResponse(this);
		}

		public Builder channel_record_info(
				ChannelRecordInfoPB channel_record_info) {
			this.channel_record_info = channel_record_info;
			return this;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}

}
