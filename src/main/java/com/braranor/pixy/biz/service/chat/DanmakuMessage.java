/*
 * A bullet-comment chat message whose protobuf body holds only text. setPayload decodes that text,
 * and getPayload re-encodes from content alone rather than returning the stored bytes.
 */
package com.braranor.pixy.biz.service.chat;

import com.braranor.pixy.app.channel.proto.DanmakuChannelMessagePB;
import com.squareup.wire.Wire;

public class DanmakuMessage extends ChannelMessage {
	/** 弹幕**/
	public DanmakuMessage()
	{
		super.type = 3;
	}

	@Override
	public void setPayload(byte[] buf) {
		try {
			// Stored before parsing, so the bytes are kept even when decoding fails and content is
			// left unchanged.
			this.payload = buf;
			Wire wire = new Wire();
			DanmakuChannelMessagePB pb = wire.parseFrom(buf,DanmakuChannelMessagePB.class);
			content = pb.content;
		} catch (Exception e) {
		}
	}
	/** The sender, kept as the message id as for every received channel message. */
	public long getUserId() {
		return messageId;
	}

	@Override
	public byte[] getPayload()
	{
		DanmakuChannelMessagePB.Builder pbBuilder = new DanmakuChannelMessagePB.Builder();
		pbBuilder.content(content);
		return pbBuilder.build().toByteArray();
	}

}
