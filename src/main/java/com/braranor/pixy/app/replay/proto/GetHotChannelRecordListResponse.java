/*
 * Returns a status code and the hot channel records as a Wire message: ret is a required int32
 * under tag 1 and channel_record_list a repeated ChannelRecordInfoPB under tag 2. Builder collects
 * both, and build() runs the required check on ret before the private constructor hands them to
 * the public one, which stores the list through immutableCopyOf.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetHotChannelRecordListResponse extends Message {
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	/**
	 * Shared empty list from Collections.emptyList(); it cannot be added to.
	 */
	public static final List<ChannelRecordInfoPB> DEFAULT_CHANNEL_RECORD_LIST = Collections
			.emptyList();

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, messageType = ChannelRecordInfoPB.class, label = Label.REPEATED)
	public final List<ChannelRecordInfoPB> channel_record_list;

	private GetHotChannelRecordListResponse(Builder builder) {
		this(builder.ret, builder.channel_record_list);
		setBuilder(builder);
	}

	public GetHotChannelRecordListResponse(Integer ret,
			List<ChannelRecordInfoPB> channel_record_list) {
		this.ret = ret;
		this.channel_record_list = immutableCopyOf(channel_record_list);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetHotChannelRecordListResponse))
			return false;
		GetHotChannelRecordListResponse o = (GetHotChannelRecordListResponse) obj;
		return equals(ret, o.ret)
				&& equals(channel_record_list, o.channel_record_list);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// Unlike a null ret, a null list adds 1; with ret 0 and a null list the hash is
			// 0*37+1=1, which is nonzero, so the cache in the inherited hashCode field holds after
			// the first call.
			result = result
					* 37
					+ (channel_record_list != null ? channel_record_list
							.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetHotChannelRecordListResponse> {

		public Integer ret;

		public List<ChannelRecordInfoPB> channel_record_list;

		public Builder() {
		}

		public Builder(GetHotChannelRecordListResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_record_list = copyOf(message.channel_record_list);
		}

		public Builder channel_record_list(
				List<ChannelRecordInfoPB> channel_record_list) {
			// The builder keeps the list only after checkForNulls has screened it.
			this.channel_record_list = checkForNulls(channel_record_list);
			return this;
		}

		@Override
		public GetHotChannelRecordListResponse build() {
			checkRequiredFields();
			return new GetHotChannelRecordListResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
