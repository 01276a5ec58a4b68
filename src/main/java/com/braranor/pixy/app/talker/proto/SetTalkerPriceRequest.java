/*
 * Wire protobuf message that carries a user uid and a price, plus optional base request info, and
 * is built through the nested Builder. build() rejects a builder whose uid or price is null
 * because both fields are REQUIRED. The public constructor accepts any values, nulls included.
 * Instances are immutable and cache their hash in the inherited hashCode field.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SetTalkerPriceRequest extends Message {

	private static final long serialVersionUID = 0L;
	/**
	 * Neither constructor assigns these defaults, so a field that was never set stays null rather
	 * than taking this value.
	 */
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final Integer DEFAULT_PRICE = Integer.valueOf(0);

	/** 基础请求 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/** 用户uid */
	@ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
	public final Long uid;

	/** 主播的价格 */
	@ProtoField(tag = 3, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
	public final Integer price;

	/**
	 * setBuilder carries the builder's unknown fields over into the new message.
	 */
	private SetTalkerPriceRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.price);
		setBuilder(builder);
	}

	public SetTalkerPriceRequest(MobRequestBase baseinfo, Long uid, Integer price) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.price = price;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof SetTalkerPriceRequest)) return false;
		SetTalkerPriceRequest o = (SetTalkerPriceRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(price, o.price);
	}

	@Override
	public int hashCode() {
		// Zero means the hash is not yet computed, so a message whose hash really is 0, such as
		// one with every field null, recomputes it on each call. Example: baseinfo null, uid 5,
		// price 100 gives 0, then 0*37+5=5, then 5*37+100=285.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (price != null ? price.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SetTalkerPriceRequest> {

		/** 基础请求 */
		public MobRequestBase baseinfo;

		/** 用户uid */
		public Long uid;

		/** 主播的价格 */
		public Integer price;

		public Builder() {
		}

		public Builder(SetTalkerPriceRequest message) {
			super(message);
			if (message == null) return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.price = message.price;
		}

		/** 基础请求 */
		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		@Override
		public SetTalkerPriceRequest build() {
			// Throws if uid or price is still null, while baseinfo may be left unset.
			checkRequiredFields();
			return new SetTalkerPriceRequest(this);
		}

		/** 主播的价格 */
		public Builder price(Integer price) {
			this.price = price;
			return this;
		}

		/** 用户uid */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}
}
