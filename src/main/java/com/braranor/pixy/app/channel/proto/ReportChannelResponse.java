/*
 * Immutable Wire response message whose only field, ret, is a required INT32. Builder.build()
 * refuses to create one without ret, while the public constructor accepts any value including
 * null. equals and hashCode look only at ret.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportChannelResponse extends Message {
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	private static final long serialVersionUID = 0L;

	@ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
	public final Integer ret;

	private ReportChannelResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public ReportChannelResponse(Integer ret) {
		this.ret = ret;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ReportChannelResponse)) {
			return false;
		}
		ReportChannelResponse other = (ReportChannelResponse) obj;
		return equals(ret, other.ret);
	}

	/**
	 * The value is cached in the inherited field, but only when it is non-zero; ret 0 hashes to 0
	 * and is recomputed on every call.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ReportChannelResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(ReportChannelResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		/**
		 * The required-field check happens here, before the private constructor copies ret and the
		 * builder's unknown-field data.
		 */
		public ReportChannelResponse build() {
			checkRequiredFields();
			return new ReportChannelResponse(this);
		}
	}
}
