/*
 * Holds the sender details embedded in a chat notification. uid, name, avatar and level are
 * required, and signed is optional. Values normally go through the Builder, whose build() rejects
 * a missing required field. The public constructor accepts any values, nulls included, without
 * that check. equals and hashCode cover all five fields, but not any unknown fields.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 聊天消息中用户信息
 */
public final class ChatUserInfoPB extends Message {

	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_NAME = "";
	public static final String DEFAULT_AVATAR = "";
	public static final Integer DEFAULT_LEVEL = 0;
	/**
	 * The constructors never apply these defaults, so an unset signed stays null.
	 */
	public static final Integer DEFAULT_SIGNED = 0;

	private static final long serialVersionUID = 0L;

	/**
	 * 用户ID
	 */
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	/**
	 * 用户名
	 */
	@ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
	public final String name;

	/**
	 * 用户头像
	 */
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String avatar;

	/**
	 * 用户等级
	 */
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer level;

	/**
	 * This field has no label, so it is optional and build() accepts it as null.
	 */
	@ProtoField(tag = 5, type = Datatype.INT32)
	public final Integer signed;

	private ChatUserInfoPB(Builder builder) {
		this(builder.uid, builder.name, builder.avatar, builder.level, builder.signed);
		setBuilder(builder);
	}

	/**
	 * Skips checkRequiredFields, so it can create an instance with null required fields. It also
	 * carries no unknown fields, because setBuilder is not called.
	 */
	public ChatUserInfoPB(Long uid, String name, String avatar, Integer level, Integer signed) {
		this.uid = uid;
		this.name = name;
		this.avatar = avatar;
		this.level = level;
		this.signed = signed;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatUserInfoPB))
			return false;
		ChatUserInfoPB o = (ChatUserInfoPB) other;
		return equals(uid, o.uid) && equals(name, o.name) && equals(avatar, o.avatar) && equals(level, o.level)
				&& equals(signed, o.signed);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Example: uid = 1 and level = 3 with the rest null gives ((1*37*37)*37 + 3)*37 = 1874272.
		if (result == 0) {
			result = uid != null ? uid.hashCode() : 0;
			result = result * 37 + (name != null ? name.hashCode() : 0);
			result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
			result = result * 37 + (level != null ? level.hashCode() : 0);
			result = result * 37 + (signed != null ? signed.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatUserInfoPB> {

		public Long uid;
		public String name;
		public String avatar;
		public Integer level;
		public Integer signed;

		public Builder() {
		}

		public Builder(ChatUserInfoPB message) {
			super(message);
			if (message == null)
				return;
			this.uid = message.uid;
			this.name = message.name;
			this.avatar = message.avatar;
			this.level = message.level;
			this.signed = message.signed;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder avatar(String avatar) {
			this.avatar = avatar;
			return this;
		}

		public Builder level(Integer level) {
			this.level = level;
			return this;
		}

		public Builder signed(Integer signed) {
			this.signed = signed;
			return this;
		}

		@Override
		public ChatUserInfoPB build() {
			// Throws IllegalStateException if uid, name, avatar or level is null.
			checkRequiredFields();
			return new ChatUserInfoPB(this);
		}
	}
}
