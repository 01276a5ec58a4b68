/*
 * Immutable Wire protobuf message that carries a uid and a channel_id, with an optional
 * MobRequestBase under tag 1. Callers normally fill the nested Builder, whose build() rejects a
 * missing uid or channel_id and then passes the builder to the private constructor. equals and
 * hashCode both cover all three fields, so two requests differing only in baseinfo are not equal.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class JoinChannelRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Defaults for the two required fields; neither constructor substitutes them, so an unset
	 * field stays null on the message.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final String DEFAULT_CHANNEL_ID = "";

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, label = REQUIRED, type = UINT64)
	public final Long uid;

	@ProtoField(tag = 3, label = REQUIRED, type = STRING)
	public final String channel_id;

	/**
	 * Accepts any values, null included, because it skips the required-field check that build()
	 * performs.
	 */
	public JoinChannelRequest(MobRequestBase baseinfo, Long uid, String channel_id) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.channel_id = channel_id;
	}

	private JoinChannelRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.channel_id);
		// Copies the builder's unknown fields onto the message, so fields this class does not
		// declare survive a decode and re-encode.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof JoinChannelRequest))
			return false;
		JoinChannelRequest other = (JoinChannelRequest) o;
		// Uses the inherited null-safe equals helper, so two null baseinfo values count as equal.
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid) && equals(channel_id, other.channel_id);
	}

	@Override
	public int hashCode() {
		// The result is cached in the inherited hashCode field with 0 meaning not yet computed, so
		// a message whose hash really is 0 is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<JoinChannelRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public String channel_id;

		public Builder() {
		}

		public Builder(JoinChannelRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.channel_id = message.channel_id;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder channel_id(String channel_id) {
			this.channel_id = channel_id;
			return this;
		}

		@Override
		public JoinChannelRequest build() {
			// Throws if uid or channel_id is still null; baseinfo may be left unset.
			checkRequiredFields();
			return new JoinChannelRequest(this);
		}
	}

}
