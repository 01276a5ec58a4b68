/*
 * A gift chat message whose protobuf body carries a gift id. GiftConfig supplies the name, the
 * icon and the count used in the text. Callers set the tap flag, label and receiver, and
 * getPayload encodes only the gift id and the tap flag.
 */
package com.braranor.pixy.biz.service.chat;

import android.graphics.drawable.Drawable;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.GiftChannelMessagePB;
import com.braranor.pixy.application.gift.GiftConfig;
import com.squareup.wire.Wire;

public class GiftMessage extends ChannelMessage{
	private long giftId;
	private int tapFlag;
	private String giftLabel;
	/** Set for gifts sent during a call, whose screen reads the sender and the receiver apart. */
	private long receiverId;
	public GiftMessage()
	{
		super.type = 4;
	}

	@Override
	public void setPayload(byte[] buf) {
		try {
			this.payload = buf;
			Wire wire = new Wire();
			GiftChannelMessagePB pb = wire.parseFrom(buf,GiftChannelMessagePB.class);
			// Only gift_id is read, so tapFlag keeps its previous value, which is 0 on a new
			// message.
			giftId = pb.gift_id;
		} catch (Exception e) {
		}
	}
	public String buildText(boolean withName){
		if(withName){
			// The count is the gift's GiftConfig price. A price of 5 picks the two-argument text
			// with "5", and a price of 1 or less picks the one-argument text. Without a name, the
			// bullet text is used.
			if(getBulletCount() > 1){
				return ApplicationHelper.getContext().getString(R.string.pixy_gift_msg2b_common2bu,getGiftName(),getBulletCount() + "");
			}
			return ApplicationHelper.getContext().getString(R.string.pixy_gift_msg2b_common1bu,getGiftName());
		}
		return ApplicationHelper.getContext().getString(R.string.pixy_gift_msg_bullet,getGiftName());
	}

	public void setTapFlag(int flag)
	{
		this.tapFlag = flag;
	}
	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public void setGiftLabel(String giftLabel) {
		this.giftLabel = giftLabel;
	}

	@Override
	public byte[] getPayload() {
		GiftChannelMessagePB.Builder pbBuilder = new GiftChannelMessagePB.Builder();
		pbBuilder.gift_id(giftId);
		pbBuilder.is_tap(tapFlag);
		return pbBuilder.build().toByteArray();
	}

	public long getGiftId() {
		return giftId;
	}
	public String getGiftName() {
		// The id is narrowed to int for the GiftConfig lookup. Both the name and icon lookups pass
		// 1 as the second argument.
		return ApplicationHelper.getContext().getString(GiftConfig.getNameRes((int)giftId, 1));
	}
	public int getBulletCount() {
		return GiftConfig.getPrice((int) giftId);
	}

	public Drawable getGiftIcon() {
		Drawable drawable = ApplicationHelper.getContext().getResources().getDrawable(GiftConfig.getIconRes((int) giftId, 1));
		// Sized to its minimum dimensions because a drawable loaded from resources has no bounds
		// until they are set.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public String getGiftLabel() {
		return giftLabel;
	}
}
