/*
 * Wire protobuf message pairing a MobRequestBase block (tag 1) with a uint64 user id (tag 2).
 * Fields are final and set once, either by the public constructor or by Builder.build, which goes
 * through the private constructor so the builder is also recorded via setBuilder. Equality and
 * hashing cover both fields.
 */
package zus.im.tcplogin.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CoCoRpcBaseRequest extends Message {
	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;

	/**
	 * 数据块
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 用户ID
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64)
	public final Long uid;

	public CoCoRpcBaseRequest(MobRequestBase baseinfo, Long uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
	}

	private CoCoRpcBaseRequest(Builder builder) {
		this(builder.baseinfo, builder.uid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof CoCoRpcBaseRequest))
			return false;
		CoCoRpcBaseRequest o2 = (CoCoRpcBaseRequest) o;
		return equals(baseinfo, o2.baseinfo) && equals(uid, o2.uid);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
		// a message whose hash really is 0, such as one with both fields null, recomputes it on
		// every call.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<CoCoRpcBaseRequest> {

		/**
		 * 数据块
		 */
		public MobRequestBase baseinfo;

		/**
		 * 用户ID
		 */
		public Long uid;

		public Builder() {
		}

		public Builder(CoCoRpcBaseRequest message) {
			super(message);
			// A null source leaves both builder fields null.
			if (message == null)
				return;
			baseinfo = message.baseinfo;
			uid = message.uid;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		@Override
		public CoCoRpcBaseRequest build() {
			return new CoCoRpcBaseRequest(this);
		}
	}

}
