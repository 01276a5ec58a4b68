/*
 * Decodes a remove-admin channel event whose protobuf body carries one user. That user is saved
 * through the account service and its id is kept in userId.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.DelAdminChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class DelAdminNotifyEvent extends BaseNotifyEvent {

	private long userId;

	public DelAdminNotifyEvent() {
		super.setType(108);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			DelAdminChannelNotifyEventPB pb = wire.parseFrom(buf,DelAdminChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			// Assigned only after the save, so a swallowed parse or save failure leaves userId at
			// its previous value.
			userId = user.getUserId();
		} catch (Exception e) {
		}
	}


}
