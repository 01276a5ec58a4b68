/*
 * Decodes a join event. It saves the joining user through the account service and keeps the user's
 * id, the room's user count and the car id from the nested protobuf user. getContent calls
 * UserLevels.findUser up to twice on every call to build the join text.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.HighLevelJoinNotifyChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class HighLevelJoinNotifyEvent extends BaseNotifyEvent {

	private long userId;
	private long userCount;
	private Long carId;

	public HighLevelJoinNotifyEvent() {
		super.setType(113);
	}

	@Override
	public void setPayload(byte[] buf) {
		super.setPayload(buf);
		try {
			Wire wire = new Wire();
			HighLevelJoinNotifyChannelNotifyEventPB pb = wire.parseFrom(buf,HighLevelJoinNotifyChannelNotifyEventPB.class);
			UserModel user = UserModel.getUserModelByPb(pb.user);
			// userId, userCount, messageId and carId are set in that order after the save. A
			// swallowed failure at any step leaves the later fields at their previous values.
			ServiceManager.getInstance().getAccountService().saveUser(user);
			userId = user.getUserId();
			userCount = pb.user_count;
			super.messageId = userId;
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

	public Long getCarId() {
		return carId;
	}
}
