/*
 * Decodes a leave event. It saves the departing user through the account service and keeps that
 * user's id and the room's user count. getContent names the user by looking it up in UserLevels.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.LeaveChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class LeaveChannelNotifyEvent extends BaseNotifyEvent {

	private long userId;
	private long userCount;

	public LeaveChannelNotifyEvent() {
		super.setType(102);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			LeaveChannelNotifyEventPB pb = wire.parseFrom(buf,LeaveChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			// Both fields are written after the save, so a swallowed parse or save failure leaves
			// them at their previous values.
			userId = user.getUserId();
			userCount = pb.user_count;
		} catch (Exception e) {
		}

	}

	@Override
	public String getContent() {
		// Built by concatenation rather than from resources: a nickname "Ann" gives "Ann Leave".
		return UserLevels.findUser(userId).getNickName() + " Leave";
	}

	public long getUserCount() {
		return userCount;
	}

	public long getUserId() {
		return userId;
	}
}
