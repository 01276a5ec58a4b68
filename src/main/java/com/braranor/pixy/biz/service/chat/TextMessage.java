/*
 * A text chat message with an optional mention. The content, the mentioned user id and the
 * mentioned name all round-trip through the protobuf body.
 */
package com.braranor.pixy.biz.service.chat;

import com.braranor.pixy.app.channel.proto.TextChannelMessagePB;
import com.squareup.wire.Wire;

public class TextMessage extends ChannelMessage{
	/** 文本消息**/
	private long atUid;
	private String atName;
	public TextMessage()
	{
		super.type = 1;
	}

	@Override
	public void setPayload(byte[] buf) {
		try {
			// Stored before parsing. getPayload below does not return these bytes but rebuilds
			// them from the decoded fields.
			this.payload = buf;
			Wire wire = new Wire();
			TextChannelMessagePB pb = wire.parseFrom(buf,TextChannelMessagePB.class);
			content = pb.content;
			atUid = pb.at_uid;
			atName = pb.at_name;
		} catch (Exception e) {
		}
	}

	@Override
	public byte[] getPayload()
	{
		TextChannelMessagePB.Builder pbBuilder = new TextChannelMessagePB.Builder();
		pbBuilder.content(content);
		pbBuilder.at_name(atName);
		pbBuilder.at_uid(atUid);
		return pbBuilder.build().toByteArray();
	}

}
