/*
 * Defines a Wire Protocol Buffers message with an optional MobRequestBase header and three
 * required uint64 values: uid, pushid and pushserver. Callers fill a Builder, and build() checks
 * the required fields before the private constructor copies the builder's values into final
 * fields. equals and hashCode compare and mix the same four fields in declaration order.
 */
package com.braranor.pixy.app.push.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AckPushRequest extends Message {

	private static final long serialVersionUID = 0;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_PUSHID = 0L;
	public static final Long DEFAULT_PUSHSERVER = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long pushid;

	@ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long pushserver;

	/**
	 * Reached only through build(), after checkRequiredFields has passed. setBuilder runs after
	 * the field copy and hands the builder to the Wire base class.
	 */
	private AckPushRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.pushid, builder.pushserver);
		setBuilder(builder);
	}

	/**
	 * This public constructor skips the required-field check, so it can create a message whose
	 * uid, pushid or pushserver is null, which build() would refuse.
	 */
	public AckPushRequest(MobRequestBase baseinfo, Long uid, Long pushid, Long pushserver) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.pushid = pushid;
		this.pushserver = pushserver;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof AckPushRequest))
			return false;
		AckPushRequest o = (AckPushRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(pushid, o.pushid)
				&& equals(pushserver, o.pushserver);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, and 0 means not yet computed.
		// Example: with baseinfo null, uid 1, pushid 2 and pushserver 3, the steps give 0, then 1,
		// then 1*37+2 = 39, then 39*37+3 = 1446.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
			result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<AckPushRequest> {

		public MobRequestBase baseinfo;

		public Long uid;

		public Long pushid;

		public Long pushserver;

		public Builder() {
		}

		public Builder(AckPushRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.pushid = message.pushid;
			this.pushserver = message.pushserver;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder pushid(Long pushid) {
			this.pushid = pushid;
			return this;
		}

		public Builder pushserver(Long pushserver) {
			this.pushserver = pushserver;
			return this;
		}

		@Override
		public AckPushRequest build() {
			// Fails while uid, pushid or pushserver is null. baseinfo has no REQUIRED label, so it
			// may stay unset.
			checkRequiredFields();
			return new AckPushRequest(this);
		}
	}

}
