/*
 * Notify event of type 112 carrying the channel's changed user list and viewer count. Each user is
 * saved through UserLevels, and the stored copy is collected in the list.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.UserListChangeChannelNotifyEventPB;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.base.AppConfigManager;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class UserListChangeNotifyEvent extends BaseNotifyEvent {
	private long userCount;
    /**
     * Starts empty and is only ever appended to, so a payload without a list leaves it empty.
     */
    private List<UserModel> userList = new ArrayList<UserModel>();

	public UserListChangeNotifyEvent() {
		super();
		type = 112;
	}

	@Override
	public void setPayload(byte[] payload) {
		// Calling this twice appends a second batch to the same list. An error partway keeps the
		// users added so far and leaves userCount at its previous value.
		super.setPayload(payload);
		Wire wire = new Wire();
		try {
            UserListChangeChannelNotifyEventPB userListChangeChannelNotifyEventPB = wire.parseFrom(payload, UserListChangeChannelNotifyEventPB.class);
            if(userListChangeChannelNotifyEventPB.user_list != null) {
            	for(ChannelUserInfoPB pb : userListChangeChannelNotifyEventPB.user_list) {
            		UserModel u = UserModel.getUserModelByPb(pb);
            		UserLevels.saveUser(u);
            		// Adds what findUser returns for the id, not the model just built.
            		userList.add(UserLevels.findUser(u.getUserId()));
            	}
            }
            // With channel views on, the count comes from the channel stats total, as in
            // ChannelInfo; otherwise it is the payload's own user count.
            if(AppConfigManager.getInstance().isChannelViewsEnabled()) {
                userCount = userListChangeChannelNotifyEventPB.channel_stat.user_total_count;
            }
            else {
                userCount = userListChangeChannelNotifyEventPB.user_count;
            }

		} catch (Exception e) {

		}
	}

	public long getUserCount() {
		return userCount;
	}

	public List<UserModel> getUserList() {
		return userList;
	}

	/**
	 * Same list object as getUserList, so a change made through either getter shows in both.
	 */
	public List<UserModel> getUsers() {
		return userList;
	}
}
