/*
 * A like chat message whose protobuf body carries a heart colour code. The code is decoded on
 * receipt, set by callers when sending, and re-encoded by getPayload.
 */
package com.braranor.pixy.biz.service.chat;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.LikeChannelMessagePB;
import com.squareup.wire.Wire;

public class LikeMessage extends ChannelMessage {

	private int colorId;

	public LikeMessage() {
		super.type = 2;
	}

	@Override
	public void setPayload(byte[] buf) {
		try {
			this.payload = buf;
			Wire wire = new Wire();
			LikeChannelMessagePB pb = wire.parseFrom(buf,LikeChannelMessagePB.class);
			// If decoding fails, colorId keeps its previous value.
			colorId = pb.color_id;
		} catch (Exception e) {
		}
	}

	public void setColorId(int id) {
		this.colorId = id;
	}

	@Override
	public byte[] getPayload()
	{
		LikeChannelMessagePB.Builder pbBuilder = new LikeChannelMessagePB.Builder();
		pbBuilder.color_id(colorId);
		return pbBuilder.build().toByteArray();
	}

	@Override
	public String getContent() {
		// The text is a fixed resource string, whatever the colour or payload.
		return ApplicationHelper.getContext().getString(R.string.pixy_msg_likedbu);
	}

	public int getColorId() {
		return colorId;
	}
}
