/*
 * Describes one pushed chat notification. It holds the receiving uid, the sender as a nested
 * ChatUserInfoPB, an int32 message type and an opaque byte payload, plus optional server time,
 * message id and push fields. The Builder gathers values, and build() rejects it when toUid,
 * fromUser or msgType is null. The private constructor then copies the nine fields and the
 * builder's unknown fields. equals compares all nine fields and recurses into fromUser, and
 * hashCode folds them in the same order with a factor of 37 and caches the result.
 */
package com.braranor.pixy.app.chat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 聊天消息通知定义
 */
public final class ChatNotifyMessagePB extends Message {

	public static final Long DEFAULT_TOUID = 0L;
	public static final Long DEFAULT_MSGSRVTIME = 0L;
	public static final String DEFAULT_MSGUUID = "";
	public static final Integer DEFAULT_MSGTYPE = 0;
	/**
	 * msgData is held as an immutable ByteString whose content is not interpreted here. The
	 * constructors never replace a null payload with this empty default.
	 */
	public static final ByteString DEFAULT_MSGDATA = ByteString.EMPTY;
	public static final Long DEFAULT_PUSHID = 0L;
	public static final Long DEFAULT_PUSHSERVER = 0L;
	/**
	 * A field left unset on the builder stays null rather than taking these defaults, so readers
	 * must treat null as absent.
	 */
	public static final Boolean DEFAULT_PUSHMUTE = false;

	private static final long serialVersionUID = 0L;

	/**
	 * 接收人的uid
	 */
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long toUid;

	/**
	 * 发送人
	 */
	@ProtoField(tag = 2, label = Label.REQUIRED)
	public final ChatUserInfoPB fromUser;

	/**
	 * 消息服务器时间
	 */
	@ProtoField(tag = 3, type = Datatype.UINT64)
	public final Long msgsrvTime;

	/**
	 * 消息UUID
	 */
	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String msgUuid;

	/**
	 * 消息类型
	 */
	@ProtoField(tag = 5, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer msgType;

	/**
	 * 消息内容
	 */
	@ProtoField(tag = 6, type = Datatype.BYTES)
	public final ByteString msgData;

	/**
	 * 推送id
	 */
	@ProtoField(tag = 7, type = Datatype.UINT64)
	public final Long pushId;

	/**
	 * 推送服务器
	 */
	@ProtoField(tag = 8, type = Datatype.UINT64)
	public final Long pushServer;

	/**
	 * 是否屏蔽推送
	 */
	@ProtoField(tag = 9, type = Datatype.BOOL)
	public final Boolean pushMute;

	private ChatNotifyMessagePB(Builder builder) {
		// The argument order must match the public constructor's parameter list. toUid,
		// msgsrvTime, pushId and pushServer are all Long, so a swap would still compile.
		this(builder.toUid, builder.fromUser, builder.msgsrvTime, builder.msgUuid, builder.msgType, builder.msgData,
				builder.pushId, builder.pushServer, builder.pushMute);
		setBuilder(builder);
	}

	public ChatNotifyMessagePB(Long toUid, ChatUserInfoPB fromUser, Long msgsrvTime, String msgUuid, Integer msgType,
			ByteString msgData, Long pushId, Long pushServer, Boolean pushMute) {
		this.toUid = toUid;
		this.fromUser = fromUser;
		this.msgsrvTime = msgsrvTime;
		this.msgUuid = msgUuid;
		this.msgType = msgType;
		this.msgData = msgData;
		this.pushId = pushId;
		this.pushServer = pushServer;
		this.pushMute = pushMute;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ChatNotifyMessagePB))
			return false;
		ChatNotifyMessagePB o = (ChatNotifyMessagePB) other;
		// fromUser is compared through ChatUserInfoPB.equals, so two notifications match only if
		// the sender details match field by field too. A null field equals only null.
		return equals(toUid, o.toUid) && equals(fromUser, o.fromUser) && equals(msgsrvTime, o.msgsrvTime)
				&& equals(msgUuid, o.msgUuid) && equals(msgType, o.msgType) && equals(msgData, o.msgData)
				&& equals(pushId, o.pushId) && equals(pushServer, o.pushServer) && equals(pushMute, o.pushMute);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// The result is cached in the inherited hashCode field, and fromUser contributes its own
		// cached hash. With only toUid = 1 set, the result is 1 * 37^8, which wraps around in int
		// arithmetic.
		if (result == 0) {
			result = toUid != null ? toUid.hashCode() : 0;
			result = result * 37 + (fromUser != null ? fromUser.hashCode() : 0);
			result = result * 37 + (msgsrvTime != null ? msgsrvTime.hashCode() : 0);
			result = result * 37 + (msgUuid != null ? msgUuid.hashCode() : 0);
			result = result * 37 + (msgType != null ? msgType.hashCode() : 0);
			result = result * 37 + (msgData != null ? msgData.hashCode() : 0);
			result = result * 37 + (pushId != null ? pushId.hashCode() : 0);
			result = result * 37 + (pushServer != null ? pushServer.hashCode() : 0);
			result = result * 37 + (pushMute != null ? pushMute.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ChatNotifyMessagePB> {

		public Long toUid;
		public ChatUserInfoPB fromUser;
		public Long msgsrvTime;
		public String msgUuid;
		public Integer msgType;
		public ByteString msgData;
		public Long pushId;
		public Long pushServer;
		public Boolean pushMute;

		public Builder() {
		}

		/**
		 * Copies all nine fields by reference, including the nested fromUser and the ByteString
		 * payload. A null message gives an empty builder.
		 */
		public Builder(ChatNotifyMessagePB message) {
			super(message);
			if (message == null)
				return;
			this.toUid = message.toUid;
			this.fromUser = message.fromUser;
			this.msgsrvTime = message.msgsrvTime;
			this.msgUuid = message.msgUuid;
			this.msgType = message.msgType;
			this.msgData = message.msgData;
			this.pushId = message.pushId;
			this.pushServer = message.pushServer;
			this.pushMute = message.pushMute;
		}

		public Builder toUid(Long toUid) {
			this.toUid = toUid;
			return this;
		}

		public Builder fromUser(ChatUserInfoPB fromUser) {
			this.fromUser = fromUser;
			return this;
		}

		public Builder msgsrvTime(Long msgsrvTime) {
			this.msgsrvTime = msgsrvTime;
			return this;
		}

		public Builder msgUuid(String msgUuid) {
			this.msgUuid = msgUuid;
			return this;
		}

		public Builder msgType(Integer msgType) {
			this.msgType = msgType;
			return this;
		}

		public Builder msgData(ByteString msgData) {
			this.msgData = msgData;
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

		public Builder pushMute(Boolean pushMute) {
			this.pushMute = pushMute;
			return this;
		}

		@Override
		public ChatNotifyMessagePB build() {
			// toUid, fromUser and msgType must be non-null or IllegalStateException is thrown. A
			// fromUser made with the public constructor has skipped its own required-field check.
			checkRequiredFields();
			return new ChatNotifyMessagePB(this);
		}
	}
}
