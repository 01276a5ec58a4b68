/*
 * Decodes a kick-user event. The kicked user from the protobuf body is saved through the account
 * service, and its id is exposed by getUserId.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.KickUserNotifyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class KickUserNotifyEvent extends BaseNotifyEvent {

	private long userId;

	public KickUserNotifyEvent() {
		super();
		super.type = 114;
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			KickUserNotifyChannelNotifyEventPB pb = wire.parseFrom(buf,KickUserNotifyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			// Assigned after the save, so a swallowed parse or save failure leaves it at its
			// previous value, which is 0 on a new event.
			userId = user.getUserId();
		} catch (Exception e) {
		}

	}

	public long getUserId() {
		return userId;
	}
}
