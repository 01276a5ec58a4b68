/*
 * Handles the reply to an unfollow request. On a zero return code it clears the follow flag on the
 * target user's cached model. It lowers that user's follower count by one without going below
 * zero, lowers the current user's following count by one, then broadcasts. Other outcomes
 * broadcast the retCode with -1, and the constructor puts the uid on the intent so every broadcast
 * carries it.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UnFollowResponse;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class UnFollowTask extends RpcCallbackBase {
	private long userId;
	
	private Intent intent = new Intent("action_unfollow");
	private String retCodeKey = "retCode";
	
	public UnFollowTask(long uid){
		userId = uid;
		intent.putExtra("uid", userId);
	}

	@Override
	public void ResponseFail(int errCode, String errInfo, String reqName,
			byte[] data) {
		intent.putExtra(retCodeKey, errCode);
		sendLocalBroadcastWithData(intent, retCodeKey, -1);
	}

	@Override
	public void ResponseSuccess(String resName, byte[] extData, byte[] data) {
		try {
			Wire wire = new Wire();
			UnFollowResponse response = wire.parseFrom(data, UnFollowResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					UserModel userModel = UserLevels.findUser(userId);
					// The target user may not be cached; then only the current user's count
					// changes.
					if (userModel != null) {
						userModel.setIsFollow(false);
						int follower_count = userModel.getFollower_count() - 1;
						// Clamped at zero: a cached count of 0 gives -1 on the line above, which
						// is stored as 0.
						follower_count = follower_count < 0 ? 0 : follower_count;
						userModel.setFollower_count(follower_count);
						UserLevels.saveUser(userModel);
					}
					CurrentUser user = UserSession.getCurrentUser();
					// Decremented by one on the session's CurrentUser, with no lower bound
					// applied.
					user.setFollowing_count(user.getFollowing_count() - 1);

					
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
