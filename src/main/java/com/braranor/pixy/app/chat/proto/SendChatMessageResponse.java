/*
 * Immutable Wire protobuf message with a required int32 result code (tag 1) and an optional uint64
 * server time (tag 2). It is built either through the public constructor or by filling a Builder
 * and calling build(), which checks required fields first. equals and hashCode cover the same two
 * fields.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendChatMessageResponse extends Message {
    private static final long serialVersionUID = 0L;    
	public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_SRVTIME = 0L;

    /**
     * The only field labelled REQUIRED. build() checks it through checkRequiredFields, but the
     * public constructor stores null as given.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long srvtime;


	private SendChatMessageResponse(Builder builder) {
		this(builder.ret, builder.srvtime);
		setBuilder(builder);
	}

	public SendChatMessageResponse(Integer ret, Long srvtime) {
        this.ret = ret;
        this.srvtime = srvtime;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof SendChatMessageResponse))
			return false;
		SendChatMessageResponse o = (SendChatMessageResponse) other;
		return equals(ret, o.ret) && equals(srvtime, o.srvtime);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Zero marks the cached hash as not yet computed. Example: ret = 1 and srvtime = 5L give
		// 1*37 + 5 = 42, which is stored for later calls. ret = 0 with a null srvtime folds to 0,
		// so it is recomputed on every call.
		if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (srvtime != null ? srvtime.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SendChatMessageResponse> {

		public Integer ret;
		public Long srvtime;


		public Builder() {
		}

		public Builder(SendChatMessageResponse message) {
			super(message);
			if (message == null)
				return;
			ret = message.ret;
			srvtime = message.srvtime;
		}

		
		@Override
		public SendChatMessageResponse build() {
			checkRequiredFields();
			return new SendChatMessageResponse(this);
		}


        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder srvtime(Long srvtime) {
            this.srvtime = srvtime;
            return this;
        }
	}
}
