/*
 * Returns a status code and the channel records matching a requested tag, as a Wire message with a
 * required int32 ret (tag 1) and a repeated ChannelRecordInfoPB list (tag 2). Builder fills both,
 * and build() checks that ret is set. The private constructor hands the values to the public one,
 * which stores the list through immutableCopyOf, and then keeps the builder via setBuilder.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChannelRecordListByTagResponse extends Message {
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = Integer.valueOf(0);
	public static final List<ChannelRecordInfoPB> DEFAULT_CHANNEL_RECORD_LIST = Collections
			.emptyList();

	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, messageType = ChannelRecordInfoPB.class, label = Label.REPEATED)
	public final List<ChannelRecordInfoPB> channel_record_list;

	private GetChannelRecordListByTagResponse(Builder builder) {
		this(builder.ret, builder.channel_record_list);
		setBuilder(builder);
	}

	public GetChannelRecordListByTagResponse(Integer ret,
			List<ChannelRecordInfoPB> channel_record_list) {
		this.ret = ret;
		this.channel_record_list = immutableCopyOf(channel_record_list);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordListByTagResponse))
			return false;
		GetChannelRecordListByTagResponse o = (GetChannelRecordListByTagResponse) obj;
		return equals(ret, o.ret)
				&& equals(channel_record_list, o.channel_record_list);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			// A null ret contributes 0 but a null list contributes 1; for ret 2 and a null list
			// the result is 2*37+1=75, cached in the inherited hashCode field.
			result = result
					* 37
					+ (channel_record_list != null ? channel_record_list
							.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetChannelRecordListByTagResponse> {

		public Integer ret;

		public List<ChannelRecordInfoPB> channel_record_list;

		public Builder() {
		}

		public Builder(GetChannelRecordListByTagResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_record_list = copyOf(message.channel_record_list);
		}

		public Builder channel_record_list(
				List<ChannelRecordInfoPB> channel_record_list) {
			// checkForNulls screens the list before the builder keeps it; lists passed straight to
			// the public constructor skip this setter.
			this.channel_record_list = checkForNulls(channel_record_list);
			return this;
		}

		@Override
		public GetChannelRecordListByTagResponse build() {
			checkRequiredFields();
			return new GetChannelRecordListByTagResponse(this);
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
	}
}
