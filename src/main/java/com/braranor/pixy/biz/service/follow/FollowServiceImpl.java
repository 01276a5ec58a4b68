package com.braranor.pixy.biz.service.follow;

import android.content.Intent;

import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.api.TimestampTracker;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.BlockDao;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.UserModel;

public class FollowServiceImpl implements TimestampTracker {

	/**
	 * Reports whether the uid is blocked; returns false when no BlockDao exists.
	 */
	@Override
	public boolean isBlocked(long chatterUid) {
		BlockDao tBlockDao = DaoManager.getInstance().getBlockDao();
		if (null == tBlockDao) {
			return false;
		}
		return tBlockDao.isBlocked(chatterUid);
	}

	@Override
	public void addBlockedUser(long chatterUid) {
		BlockDao tBlockDao = DaoManager.getInstance().getBlockDao();
		if (null == tBlockDao) {
			return;
		}
		UserModel user = UserLevels.findUser(chatterUid);
		if (user == null) {
			// A user not in the cache has no follow state to clear; the block row needs only the id.
			user = new UserModel();
			user.setUserId(chatterUid);
		} else {
			// The follower count drops only if this user was being followed, so it is not
			// decremented twice.
			if (user.isFollow()) {
				user.setFollower_count(user.getFollower_count() - 1);
			}
			user.setFollow(false);
			UserLevels.saveUser(user);
		}
		Intent i = new Intent("action_unfollow");
		i.putExtra("uid", chatterUid);
		// retCode 0 is sent to listeners as a local unfollow result.
		i.putExtra("retCode", 0);
		LocalBroadcast.send(i);
		// The block is saved after the unfollow broadcast.
		tBlockDao.blockUser(user);
	}

	@Override
	public void removeBlockedUser(long chatterUid) {
		BlockDao tBlockDao = DaoManager.getInstance().getBlockDao();
		if (null == tBlockDao) {
			return;
		}
		tBlockDao.removeBlock(chatterUid);
	}
}
