/*
 * Returns a status code together with an owner's channel records, held in a repeated
 * ChannelRecordInfoPB field under tag 2 of this Wire message. The constructor stores the list only
 * after passing it through immutableCopyOf, while the Builder setter runs checkForNulls on it.
 * build() checks ret, the one required field, before construction.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChannelRecordListByOwnerResponse extends Message {
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	/**
	 * Comes from Collections.emptyList(), which rejects additions, so it can serve only as a
	 * read-only default.
	 */
	public static final List<ChannelRecordInfoPB> DEFAULT_CHANNEL_RECORD_LIST = Collections
			.emptyList();

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, messageType = ChannelRecordInfoPB.class, label = Label.REPEATED)
	public final List<ChannelRecordInfoPB> channel_record_list;

	private GetChannelRecordListByOwnerResponse(Builder builder) {
		this(builder.ret, builder.channel_record_list);
		setBuilder(builder);
	}

	public GetChannelRecordListByOwnerResponse(Integer ret,
			List<ChannelRecordInfoPB> channel_record_list) {
		this.ret = ret;
		this.channel_record_list = immutableCopyOf(channel_record_list);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordListByOwnerResponse))
			return false;
		GetChannelRecordListByOwnerResponse o = (GetChannelRecordListByOwnerResponse) obj;
		return equals(ret, o.ret)
				&& equals(channel_record_list, o.channel_record_list);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null list adds 1 where a null ret adds 0; e.g. ret 5 and a null list give
			// 5*37+1=186.
			result = result
					* 37
					+ (channel_record_list != null ? channel_record_list
							.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetChannelRecordListByOwnerResponse> {

		public Integer ret;

		public List<ChannelRecordInfoPB> channel_record_list;

		public Builder() {
		}

		public Builder(GetChannelRecordListByOwnerResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			// Unlike ret, which is assigned as is, the list is passed through copyOf before the
			// builder holds it.
			this.channel_record_list = copyOf(message.channel_record_list);
		}

		public Builder channel_record_list(
				List<ChannelRecordInfoPB> channel_record_list) {
			// Any list given here is screened by checkForNulls before it is kept; the public
			// message constructor does not go through this setter.
			this.channel_record_list = checkForNulls(channel_record_list);
			return this;
		}

		@Override
		public GetChannelRecordListByOwnerResponse build() {
			checkRequiredFields();
			return new GetChannelRecordListByOwnerResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
