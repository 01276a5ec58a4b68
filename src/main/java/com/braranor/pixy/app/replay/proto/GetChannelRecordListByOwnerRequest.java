/*
 * Asks for the channel records belonging to one owner, as an immutable Wire protobuf message: an
 * optional MobRequestBase header under tag 1, then the caller's uid and the owner_id, both
 * required uint64 under tags 2 and 3. Callers fill a Builder and call build(), which runs the
 * required-field check before the private constructor copies the three values and keeps the
 * builder through setBuilder. equals and hashCode cover the same three fields.
 */
package com.braranor.pixy.app.replay.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetChannelRecordListByOwnerRequest extends Message {

	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final Long DEFAULT_OWNER_ID = Long.valueOf(0L);

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long owner_id;

	private GetChannelRecordListByOwnerRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.owner_id);
		setBuilder(builder);
	}

	public GetChannelRecordListByOwnerRequest(MobRequestBase baseinfo,
			Long uid, Long owner_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.owner_id = owner_id;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetChannelRecordListByOwnerRequest))
			return false;
		GetChannelRecordListByOwnerRequest o = (GetChannelRecordListByOwnerRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid)
				&& equals(owner_id, o.owner_id);
	}

	@Override
	public int hashCode() {
		// Fields fold in tag order with multiplier 37, and the total is cached in the inherited
		// hashCode; e.g. no baseinfo, uid 7 and owner_id 9 give (0*37+7)*37+9=268.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37
					+ (owner_id != null ? owner_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<GetChannelRecordListByOwnerRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public Long owner_id;

		public Builder() {
		}

		/**
		 * A null source leaves uid and owner_id unset, so build() on this builder fails until both
		 * are given values.
		 */
		public Builder(GetChannelRecordListByOwnerRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.owner_id = message.owner_id;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		@Override
		public GetChannelRecordListByOwnerRequest build() {
			checkRequiredFields();
			return new GetChannelRecordListByOwnerRequest(this);
		}

		public Builder owner_id(Long owner_id) {
			this.owner_id = owner_id;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}

}
