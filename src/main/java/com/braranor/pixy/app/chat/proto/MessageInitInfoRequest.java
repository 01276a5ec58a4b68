/*
 * Asks for the initial information needed before chatting with another user. uid names the
 * requester, toUid names the other user, and common request info is optional. build() requires
 * both ids, and equals and hashCode cover all three fields.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 获取消息初始化信息的请求
 */
public final class MessageInitInfoRequest extends Message {

	public static final Long DEFAULT_UID = 0L;
	/**
	 * The constructors never apply these defaults. toUid travels under tag 4 and no field here
	 * uses tag 3, so renumbering it would change the encoded form.
	 */
	public static final Long DEFAULT_TOUID = 0L;

	private static final long serialVersionUID = 0L;

	/**
	 * 公共字段
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * 用户ID
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 要获取信息的用户ID
	 */
	@ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long toUid;

	private MessageInitInfoRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.toUid);
		// Passes the builder's unknown fields into the new message after the fields are assigned.
		setBuilder(builder);
	}

	public MessageInitInfoRequest(MobRequestBase baseinfo, Long uid, Long toUid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.toUid = toUid;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof MessageInitInfoRequest))
			return false;
		MessageInitInfoRequest o = (MessageInitInfoRequest) other;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(toUid, o.toUid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Example: baseinfo null, uid = 1 and toUid = 2 gives (0*37 + 1)*37 + 2 = 39, which is
		// then cached.
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<MessageInitInfoRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long toUid;

		public Builder() {
		}

		public Builder(MessageInitInfoRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.toUid = message.toUid;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder toUid(Long toUid) {
			this.toUid = toUid;
			return this;
		}

		@Override
		public MessageInitInfoRequest build() {
			// Throws IllegalStateException when uid or toUid is null. baseinfo may be left out.
			checkRequiredFields();
			return new MessageInitInfoRequest(this);
		}
	}
}
