/*
 * Holds the single required INT32 result of a video delete call as a Wire message; the nested
 * Builder collects ret, and build() checks required fields before calling the private constructor.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class VideoDeleteResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/**
	 * 删除结果
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	private VideoDeleteResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public VideoDeleteResponse(Integer ret) {
		this.ret = ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof VideoDeleteResponse))
			return false;
		VideoDeleteResponse other = (VideoDeleteResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// The hash is cached in the inherited hashCode field, with 0 meaning not yet computed;
		// with ret = 0, Integer.hashCode gives 0, so the value is recomputed on every call.
		return result != 0 ? result : (hashCode = (ret != null ? ret
				.hashCode() : 0));
	}

	public static final class Builder extends Message.Builder<VideoDeleteResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(VideoDeleteResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
		}

		/**
		 * 删除结果
		 */
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public VideoDeleteResponse build() {
			checkRequiredFields();
			return new VideoDeleteResponse(this);
		}
	}
}
