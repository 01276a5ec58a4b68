/*
 * Decodes a follow-the-owner event. The following user from the protobuf body is saved through the
 * account service, and its id becomes both userId and the message id.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class FollowOwnerNotifyEvent extends BaseNotifyEvent {

	private long userId;

	public FollowOwnerNotifyEvent() {
		super();
		super.type = 115;
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			FollowChannelOwnerNotifyChannelNotifyEventPB pb = wire.parseFrom(buf,FollowChannelOwnerNotifyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			// The message id then names the acting user, as it does for received channel messages.
			super.messageId = userId;
		} catch (Exception e) {
		}

	}

	@Override
	public String getContent() {
		// The text is a fixed resource string that does not depend on the payload.
		return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_followedbu);
	}
}
