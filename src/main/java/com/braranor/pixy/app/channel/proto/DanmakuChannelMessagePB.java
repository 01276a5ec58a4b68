/*
 * Holds the required text of one danmaku channel message as an immutable protobuf message. It is
 * built either directly from a string or through the nested Builder, whose build() rejects a
 * missing content before the message exists.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DanmakuChannelMessagePB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Schema default for content; nothing in this class puts it into a null field.
	 */
	public static final String DEFAULT_CONTENT = "";

	@ProtoField(tag = 1, type = STRING, label = REQUIRED)
	public final String content;

	/**
	 * Called only from build(), after the required-field check; setBuilder then carries the
	 * builder's unknown fields into the message.
	 */
	private DanmakuChannelMessagePB(Builder builder) {
		this(builder.content);
		setBuilder(builder);
	}

	public DanmakuChannelMessagePB(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DanmakuChannelMessagePB))
			return false;
		return equals(content, ((DanmakuChannelMessagePB) o).content);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
		// null or empty content hashes to 0, so it is recomputed on every call.
		return result != 0 ? result : (hashCode = content != null ? content.hashCode()
				: 0);
	}

	public static final class Builder extends Message.Builder<DanmakuChannelMessagePB> {

		public String content;

		public Builder() {
		}

		public Builder(DanmakuChannelMessagePB message) {
			super(message);
			if (message == null)
				return;
			this.content = message.content;
		}

		public Builder content(String content) {
			this.content = content;
			return this;
		}

		@Override
		public DanmakuChannelMessagePB build() {
			checkRequiredFields();
			return new DanmakuChannelMessagePB(this);
		}
	}
}
