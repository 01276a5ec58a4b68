/*
 * Response message for a channel info query, carrying a required integer result code and optional
 * channel info and channel statistics records. The Builder gathers the parts, and build() insists
 * only on ret. equals and hashCode combine all three fields, with the hash cached after its first
 * computation.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GetChannelInfoResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Schema default for ret; an unset ret is still null in the message.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * Optional, as is channel_stat, so a response built with only ret set passes build().
	 */
	@ProtoField(tag = 2)
	public final ChannelInfoPB channel_info;

	@ProtoField(tag = 3)
	public final ChannelStatPB channel_stat;

	private GetChannelInfoResponse(Builder builder) {
		this(builder.ret, builder.channel_info, builder.channel_stat);
		setBuilder(builder);
	}

	public GetChannelInfoResponse(Integer ret, ChannelInfoPB channel_info, ChannelStatPB channel_stat) {
		this.ret = ret;
		this.channel_info = channel_info;
		this.channel_stat = channel_stat;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GetChannelInfoResponse))
			return false;
		GetChannelInfoResponse other = (GetChannelInfoResponse) o;
		return equals(ret, other.ret) && equals(channel_info, other.channel_info)
				&& equals(channel_stat, other.channel_stat);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Folds the three fields with factor 37. Example: ret 1 with both records null gives
		// 1*37+0 = 37, then 37*37+0 = 1369, which is then cached.
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (channel_info != null ? channel_info.hashCode() : 0);
			result = result * 37 + (channel_stat != null ? channel_stat.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetChannelInfoResponse> {

		public Integer ret;
		public ChannelInfoPB channel_info;
		public ChannelStatPB channel_stat;

		public Builder() {
		}

		/**
		 * A null message yields an empty builder; otherwise all three values are taken over, with
		 * the records shared by reference.
		 */
		public Builder(GetChannelInfoResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.channel_info = message.channel_info;
			this.channel_stat = message.channel_stat;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder channel_info(ChannelInfoPB channel_info) {
			this.channel_info = channel_info;
			return this;
		}

		public Builder channel_stat(ChannelStatPB channel_stat) {
			this.channel_stat = channel_stat;
			return this;
		}

		@Override
		public GetChannelInfoResponse build() {
			// Checks ret alone, the only REQUIRED field, before building.
			checkRequiredFields();
			return new GetChannelInfoResponse(this);
		}
	}
}
