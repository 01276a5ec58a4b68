/*
 * A Wire protobuf reply to channel creation: a required int ret plus an optional channel_id, a
 * nested LiveParamPB and a uint64 limit_level. Builder.build() checks that ret is set, then the
 * private constructor assigns all four fields through the public one. equals and a cached hashCode
 * use all four, leaving the nested part to LiveParamPB.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CreateChannelResponse extends Message {

	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_RET = 0;
	public static final String DEFAULT_CHANNEL_ID = "";
	public static final Long DEFAULT_LIMIT_LEVEL = 0L;
	
	/**
	 * ret is the only REQUIRED field, so a builder holding just ret passes checkRequiredFields,
	 * and channel_id, live_param and limit_level stay null.
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String channel_id;

	/**
	 * No Datatype means a nested message; LiveParamPB's equals and hashCode feed into this class's
	 * own.
	 */
	@ProtoField(tag = 3)
	public final LiveParamPB live_param;
	
	@ProtoField(tag = 4, type = Datatype.UINT64)
	public final Long limit_level;
	
	public CreateChannelResponse(Integer ret, String channel_id,
			LiveParamPB live_param, Long limit_level) {
		this.ret = ret;
		this.channel_id = channel_id;
		this.live_param = live_param;
		this.limit_level = limit_level;
	}
	
	private CreateChannelResponse(Builder builder) {
		this(builder.ret, builder.channel_id, builder.live_param, builder.limit_level);
		setBuilder(builder);
	}
	
	public static final class Builder extends Message.Builder<CreateChannelResponse> {
		
		public Integer ret;
		public String channel_id;
		public LiveParamPB live_param;
		public Long limit_level;
		
		public Builder() {
		}
		
		public Builder(final CreateChannelResponse message) {
			super(message);
			if (message == null) {
		        return;
		    }
			this.ret = message.ret;
			this.channel_id = message.channel_id;
			// live_param is shared by reference between the message and the builder, not rebuilt.
			this.live_param = message.live_param;
			this.limit_level = message.limit_level;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}
		
		public Builder channel_id(String channel_id) {
			this.channel_id = channel_id;
			return this;
		}
		
		public Builder live_param(LiveParamPB live_param) {
			this.live_param = live_param;
			return this;
		}
		
		public Builder limit_level(Long limit_level) {
			this.limit_level = limit_level;
			return this;
		}
		
		public CreateChannelResponse build() {
			checkRequiredFields();
			return new CreateChannelResponse(this);
		}
	}
	
	@Override
    public boolean equals(final Object obj) {
		if (obj == this) {
            return true;
        }
		if(!(obj instanceof CreateChannelResponse)) {
			return false;
		}
		CreateChannelResponse other = (CreateChannelResponse)obj;
		if (!equals(this.ret, other.ret)
				|| !equals(this.channel_id, other.channel_id)
				|| !equals(this.live_param, other.live_param)
				|| !equals(this.limit_level, other.limit_level)) {
			return false;
		}
		return true;
    }
	
	@Override
	public int hashCode() {
		int result = hashCode;
        if (result == 0) {
        	// Example: ret 0 with the rest null gives 0 at every step, so the cache stays 0 and
        	// the hash is recomputed on every call.
        	int hashCode = ret != null ? ret.hashCode() : 0;
        	hashCode = hashCode * 37 + (channel_id != null ? channel_id.hashCode(): 0);
        	hashCode = hashCode * 37 + (live_param != null ? live_param.hashCode() : 0);
        	hashCode = hashCode * 37 + (limit_level != null ? limit_level.hashCode(): 0);
            this.hashCode = hashCode;
            result = hashCode;
        }
        return result;
	}
}
