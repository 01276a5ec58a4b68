/*
 * Notify event of type 110 for a tap gift. It decodes the tapping user, gift id and tap count from
 * its payload and stores the user through the account service.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.TapGiftNotifyChannelNotifyEventPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class TapGiftNotifyEvent extends BaseNotifyEvent {
	private long userId;
	private long giftId;
	private long tapCount;

	public TapGiftNotifyEvent() {
		super();
		setType(110);
	}

	@Override
	public void setPayload(byte[] payload) {
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
			TapGiftNotifyChannelNotifyEventPB tapGiftNotifyChannelNotifyEventPB = wire.parseFrom(payload, TapGiftNotifyChannelNotifyEventPB.class);
			// These steps run in order inside one try. If conversion or saving throws, userId,
			// giftId and tapCount stay 0 and the sender is not set.
			UserModel user = UserModel.getUserModelByPb(tapGiftNotifyChannelNotifyEventPB.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			giftId = tapGiftNotifyChannelNotifyEventPB.gift_id;
			tapCount = tapGiftNotifyChannelNotifyEventPB.tap_count;
			// Marks the tapping user as the event's sender; the rooms read the tapper from the
			// message id, as for the other events.
			setSenderId(userId);
			super.messageId = userId;
		} catch (Exception e) {

		}
	}

	public long getTapCount() {
		return tapCount;
	}

	/**
	 * Same value as getTapCount.
	 */
	public long getCount() {
		return tapCount;
	}

	public long getGiftId() {
		return giftId;
	}
}
