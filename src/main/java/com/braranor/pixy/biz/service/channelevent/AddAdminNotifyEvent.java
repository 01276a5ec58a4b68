/*
 * Decodes an add-admin channel event whose protobuf body carries one user. That user is saved
 * through the account service and its id is kept in userId.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.AddAdminChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class AddAdminNotifyEvent extends BaseNotifyEvent {

	private long userId;

	public AddAdminNotifyEvent() {
		super.setType(107);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			AddAdminChannelNotifyEventPB pb = wire.parseFrom(buf,AddAdminChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			// userId is assigned only after the save, so any parse or save failure, which is
			// swallowed, leaves it at its previous value.
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
		} catch (Exception e) {
		}
	}


}
