/*
 * Immutable Wire response message holding one required INT32 field, ret. A Builder collects ret
 * and checks its presence in build(), while the public constructor stores whatever it is given.
 * Equality and hash are derived from ret only.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ResumeChannelLiveResponse extends Message {
	public static final Integer DEFAULT_RET = Integer.valueOf(0);

	private static final long serialVersionUID = 0L;

	@ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
	public final Integer ret;

	private ResumeChannelLiveResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	public ResumeChannelLiveResponse(Integer ret) {
		this.ret = ret;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ResumeChannelLiveResponse)) {
			return false;
		}
		ResumeChannelLiveResponse other = (ResumeChannelLiveResponse) obj;
		return equals(ret, other.ret);
	}

	/**
	 * Caches ret's hash in the inherited field; because 0 marks the cache as empty, ret 0 or null
	 * is rehashed on each call rather than stored.
	 */
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ResumeChannelLiveResponse> {

		public Integer ret;

		public Builder() {
		}

		public Builder(ResumeChannelLiveResponse message) {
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
		 * Building without calling ret(...) fails the required check instead of falling back to
		 * DEFAULT_RET.
		 */
		public ResumeChannelLiveResponse build() {
			checkRequiredFields();
			return new ResumeChannelLiveResponse(this);
		}
	}
}
