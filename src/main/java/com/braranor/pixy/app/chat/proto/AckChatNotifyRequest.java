/*
 * Carries a client's acknowledgement of one chat notification as a Wire protobuf message. It holds
 * a required user id and notification id, plus optional common request info and push identifiers.
 * Instances are immutable. Callers fill a Builder, and its build() checks that uid and notify_uuid
 * are set before calling the private constructor, which also passes on any unknown fields. equals
 * and hashCode cover all five fields, and the hash is cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 聊天消息通知的确认请求
 */
public final class AckChatNotifyRequest extends Message {

	/**
	 * The constructors never apply these DEFAULT_ constants, so a field left unset stays null.
	 */
	public static final String DEFAULT_NOTIFY_UUID = "";
	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_PUSHID = 0l;
	public static final Long DEFAULT_PUSHSERVER = 0l;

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
	 * 通知的UUID
	 */
	@ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
	public final String notify_uuid;

	/**
	 * Optional uint64 held in a signed Long, so values above Long.MAX_VALUE read as negative
	 * numbers.
	 */
	@ProtoField(tag = 4, type = Datatype.UINT64)
	public final Long pushId;

	@ProtoField(tag = 5, type = Datatype.UINT64)
	public final Long pushServer;

	private AckChatNotifyRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.notify_uuid, builder.pushId, builder.pushServer);
		// Runs after the field assignments and carries the builder's unknown fields over into the
		// new message.
		setBuilder(builder);
	}

	public AckChatNotifyRequest(MobRequestBase baseinfo, Long uid, String notify_uuid, Long pushId, Long pushServer) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.notify_uuid = notify_uuid;
		this.pushId = pushId;
		this.pushServer = pushServer;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AckChatNotifyRequest))
			return false;
		AckChatNotifyRequest o = (AckChatNotifyRequest) other;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(notify_uuid, o.notify_uuid)
				&& equals(pushId, o.pushId) && equals(pushServer, o.pushServer);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Zero means the hash is not computed yet, so a hash that really works out to 0 is
		// recomputed on every call. Example: with only uid = 2 set, the result is 2 * 37^4 =
		// 3748322.
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (notify_uuid != null ? notify_uuid.hashCode() : 0);
			result = result * 37 + (pushId != null ? pushId.hashCode() : 0);
			result = result * 37 + (pushServer != null ? pushServer.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<AckChatNotifyRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String notify_uuid;
		public Long pushId;
		public Long pushServer;

		public Builder() {
		}

		/**
		 * Copies every field so a caller can change one of them and rebuild. A null message leaves
		 * an empty builder.
		 */
		public Builder(AckChatNotifyRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.notify_uuid = message.notify_uuid;
			this.pushId = message.pushId;
			this.pushServer = message.pushServer;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder notify_uuid(String notify_uuid) {
			this.notify_uuid = notify_uuid;
			return this;
		}

		public Builder pushId(Long pushId) {
			this.pushId = pushId;
			return this;
		}

		public Builder pushServer(Long pushServer) {
			this.pushServer = pushServer;
			return this;
		}

		@Override
		public AckChatNotifyRequest build() {
			// Throws IllegalStateException if uid or notify_uuid is null. baseinfo, pushId and
			// pushServer may stay null.
			checkRequiredFields();
			return new AckChatNotifyRequest(this);
		}
	}
}
