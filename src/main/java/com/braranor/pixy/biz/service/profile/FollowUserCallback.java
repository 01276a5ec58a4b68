/*
 * Handles the reply to a follow request. On a zero return code it first updates cached state: the
 * followed user's model is marked as followed and its follower count rises by one. The current
 * user's following count also rises by one, and only then is 0 broadcast. A non-zero server code
 * is passed to the broadcast call unchanged. notifyTimeout reuses the same intent to report 10000.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.FollowResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class FollowUserCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_follow");
	private String tag = "retCode";

	private long userId;

	public FollowUserCallback(long uid, int pageIndex) {
		this.userId = uid;

		intent.putExtra("uid", userId);
		intent.putExtra("key_page_index", pageIndex);
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent, tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			FollowResponse response = wire.parseFrom(responseParam, FollowResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {
				// The followed user may not be in the cache, in which case only the current user's
				// count changes.
				UserModel u = UserLevels.findUser(userId);
				if (u != null) {
					u.setIsFollow(true);
					u.setFollower_count(u.getFollower_count() + 1);
					UserLevels.saveUser(u);
				}
				CurrentUser current = UserSession.getCurrentUser();
				// The count is bumped locally, so 41 following becomes 42 without a fresh profile
				// fetch.
				current.setFollowing_count(current.getFollowing_count() + 1);
				sendLocalBroadcastWithData(intent, tag, 0);
			} else {
				sendLocalBroadcastWithData(intent, tag, retCode);
			}

			return;

		} catch (Exception ec) {
			intent.putExtra("", 2);
			sendLocalBroadcastWithData(intent, tag, -1);
		}

	}

	public void notifyTimeout() {
        // Because the field intent is reused, the uid and page index set in the constructor also
        // go out with the timeout result.
        sendLocalBroadcastWithData(intent, tag, 10000);
	}

}
