/*
 * A locally built follow prompt for a room. It holds one user id and picks its text by whether
 * that user is already followed.
 */
package com.braranor.pixy.biz.service.channelevent;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;

public class FollowMessage extends BaseNotifyEvent {
	private long userId;

	public FollowMessage() {
		super();
		super.type = 117;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/** The followed user is the room's host. */
	public void setHostUserId(long hostUserId) {
		// Writes the same field as setUserId, so whichever of the two runs last wins.
		this.userId = hostUserId;
	}

	@Override
	public String getContent() {
		// A followed user gets the following text and anyone else gets the follow text. Both
		// strings are given an empty format argument.
		if(UserLevels.findUser(userId).isFollow()){
			return ApplicationHelper.getContext().getString(R.string.pixy_common_following_msg,"");
		}
		return ApplicationHelper.getContext().getString(R.string.pixy_live_follow_msg,"");
	}

	@Override
	public int getIconRes() {
		return R.mipmap.ic_follow_message;
	}


	public long getUserId() {
		return userId;
	}
}
