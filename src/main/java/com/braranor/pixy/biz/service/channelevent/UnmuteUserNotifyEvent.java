/*
 * Notify event of type 111 for lifting a mute. setPayload decodes and stores both the muted user
 * and the admin and keeps their ids. getContent later turns those ids into a localized message.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.UnmuteUserChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class UnmuteUserNotifyEvent extends BaseNotifyEvent {

	private long adminId;
	private long userId;

	public UnmuteUserNotifyEvent() {
		super();
		setType(111);
	}

	@Override
	public void setPayload(byte[] payload) {
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
            UnmuteUserChannelNotifyEventPB unmuteUserChannelNotifyEventPB = wire.parseFrom(payload, UnmuteUserChannelNotifyEventPB.class);
            // The user is saved before the admin is read. If the admin part throws, the user is
            // already stored but both ids stay 0, because they are assigned last.
            UserModel user = UserModel.getUserModelByPb(unmuteUserChannelNotifyEventPB.user);
            ServiceManager.getInstance().getAccountService().saveUser(user);
            UserModel adminUser =  UserModel.getUserModelByPb(unmuteUserChannelNotifyEventPB.admin);
            ServiceManager.getInstance().getAccountService().saveUser(adminUser);
            adminId = adminUser.getUserId();
            userId = user.getUserId();

		} catch (Exception e) {

		}
	}

	@Override
	public String getContent() {
		String str = ApplicationHelper.getContext().getString(R.string.pixy_mute_msg2b_cancelled,
				UserLevels.findUser(adminId).getNickName(), UserLevels.findUser(userId).getNickName());
		return str;
	}

	public long getAdminId() {
		return adminId;
	}

	/** The admin who lifted the mute. */
	public long getOperatorId() {
		return adminId;
	}

	public long getUserId() {
		return userId;
	}

}
