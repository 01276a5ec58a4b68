/*
 * Decodes a join event. The joining user is saved through the account service, and the event keeps
 * that user's id, VIP level and car id plus the room's user count. The join text comes from fresh
 * UserLevels lookups on every call.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.JoinChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class JoinChannelNotifyEvent extends BaseNotifyEvent {

	private long userId;
	private long userCount;
	private long carId;
	private int vipLevel;

	public JoinChannelNotifyEvent() {
		super.setType(101);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			JoinChannelNotifyEventPB pb = wire.parseFrom(buf,JoinChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			// A missing VIP level becomes 0, so getVipLevel never has to deal with null.
			vipLevel = user.getVipLevel() != null ? user.getVipLevel() : 0;
			userCount = pb.user_count;
			super.messageId = userId;
			// Read from the nested protobuf user rather than the saved model. If this step fails,
			// the earlier fields are already set.
			carId = pb.user.car_id;
		} catch (Exception e) {
		}

	}

	@Override
	public String getContent() {
		// users below level 60 get the plain join text
		if(UserLevels.findUser(userId).getLevel() < 60){
			return ApplicationHelper.getContext().getString(R.string.pixy_watch_join,UserLevels.findUser(userId).getNickName());
		}
		return ApplicationHelper.getContext().getString(R.string.pixy_sysmsg_joined,UserLevels.findUser(userId).getNickName());
	}

	public long getUserCount() {
		return userCount;
	}

	public long getUserId() {
		return userId;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public long getCarId() {
		return carId;
	}
}
