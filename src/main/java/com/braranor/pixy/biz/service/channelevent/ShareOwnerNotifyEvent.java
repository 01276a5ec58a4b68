/*
 * Decodes a share-the-owner event. The sharing user is saved through the account service, its id
 * becomes both userId and the message id, and any reward is kept to choose the text.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class ShareOwnerNotifyEvent  extends BaseNotifyEvent {

	private long userId;
	private long reward;

	public ShareOwnerNotifyEvent() {
		super();
		super.type = 116;
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			ShareChannelOwnerNotifyChannelNotifyEventPB pb = wire.parseFrom(buf,ShareChannelOwnerNotifyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			// As in the other events, the message id names the acting user.
			messageId = userId;
			reward = pb.reward;
		} catch (Exception e) {
		}

	}

	@Override
	public String getContent() {
		// A reward of 50 gives the win-diamonds text with "50" as its second argument. A reward of
		// 0 or less falls through to the plain shared text.
		if(reward > 0){
			return ApplicationHelper.getContext().getString(R.string.pixy_share_windiamonds_msg,"",reward + "");
		}
		return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_sharedbu);
	}

	public long getReward() {
		return reward;
	}
}
