/*
 * Decodes only a reward amount from a share reward-prompt event and saves no user. If decoding
 * fails, reward stays at its previous value, which is 0 on a new event.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.ShareChannelOwnerRewardPromptChannelNotifyEventPB;
import com.squareup.wire.Wire;

public class ShareRewardPromptNotifyEvent extends BaseNotifyEvent {

	private long reward;

	public ShareRewardPromptNotifyEvent() {
		super();
		super.type = 119;
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			ShareChannelOwnerRewardPromptChannelNotifyEventPB pb = wire.parseFrom(buf,ShareChannelOwnerRewardPromptChannelNotifyEventPB.class);
			reward = pb.reward;
		} catch (Exception e) {
		}
	}

	public long getReward() {
		return reward;
	}
}
