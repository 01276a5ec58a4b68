/*
 * Decodes a mute event that names the muted user and the admin who muted them. Both are saved
 * through the account service and their ids are kept, and buildText turns them into a notice.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.MuteUserChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class MuteUserNotifyEvent extends BaseNotifyEvent {

	private long adminId;
	private long userId;

	public MuteUserNotifyEvent() {
		super.setType(106);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			MuteUserChannelNotifyEventPB pb = wire.parseFrom(buf,MuteUserChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			UserModel admin = UserModel.getUserModelByPb(pb.admin);
			ServiceManager.getInstance().getAccountService().saveUser(admin);
			// Both ids are set only after both saves, with adminId first. A swallowed failure
			// while handling the admin therefore leaves userId unchanged as well.
			adminId = admin.getUserId();
			userId = user.getUserId();
		} catch (Exception e) {
		}
	}

	public String buildText(boolean isAdmin) {
		// With isAdmin the text names both the user and the admin; otherwise it names only the
		// muted user. The names are read from UserLevels at call time.
		if(isAdmin){
			return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg2b_muted,UserLevels.findUser(userId).getNickName(),UserLevels.findUser(adminId).getNickName());
		}
		return  ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_muted,UserLevels.findUser(userId).getNickName());
	}

	public long getUserId() {
		return userId;
	}
}
