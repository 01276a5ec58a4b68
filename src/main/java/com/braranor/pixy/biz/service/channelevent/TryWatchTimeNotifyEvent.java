/*
 * Notify event of type 22 that decodes a user from its payload, stores that user through the
 * account service and keeps the user's id.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.TryWatchTimeNotufyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class TryWatchTimeNotifyEvent extends BaseNotifyEvent {
	private long userId;

	public TryWatchTimeNotifyEvent() {
		super();
		// Assigns the inherited field directly instead of calling setType.
		type = 22;
	}

	@Override
	public void setPayload(byte[] payload) {
		// Any decode or save error is swallowed, which leaves userId at 0.
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
            TryWatchTimeNotufyChannelNotifyEventPB tryWatchTimeNotufyChannelNotifyEventPB = wire.parseFrom(payload, TryWatchTimeNotufyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(tryWatchTimeNotufyChannelNotifyEventPB.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
		} catch (Exception e) {

		}
	}

	public long getUserId() {
		return userId;
	}

}
