/*
 * Handles the server's reply to a request that sets the live-notify flag for one followed user. On
 * a zero return code it writes liveNotify into that user's stored model through UserLevels, saves
 * it, and then broadcasts. Every other path still broadcasts the same intent with a retCode and
 * the uid, passing -1 as the third argument: a transport failure, a nonzero code, a null parse
 * result or an exception.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.SetFollowNotifyResponse;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class SetFollowNotifyTask extends RpcCallbackBase {
	
	private long userId;
	private int liveNotify;
	
	/**
	 * One intent per task: each callback fills in retCode and uid before handing it to
	 * sendLocalBroadcastWithData.
	 */
	private Intent intent = new Intent("action_set_follownotify");
	private String retCodeKey = "retCode";
	
	public SetFollowNotifyTask(long userId, int liveNotify) {
		this.userId = userId;
		this.liveNotify = liveNotify;
	}

	@Override
	public void ResponseFail(int errCode, String errInfo, String reqName,
			byte[] data) {
		// The transport error code goes out as retCode, and -1 is passed as the third argument, as
		// on every non-success path.
		intent.putExtra(retCodeKey, errCode);
		intent.putExtra("uid", userId);
		sendLocalBroadcastWithData(intent, retCodeKey, -1);
	}

	@Override
	public void ResponseSuccess(String resName, byte[] extData, byte[] data) {
		try {
			Wire wire = new Wire();
			SetFollowNotifyResponse response = wire.parseFrom(data, SetFollowNotifyResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					UserModel userModel = UserLevels.findUser(userId);
					userModel.setLiveNotify(liveNotify);
					UserLevels.saveUser(userModel);
					intent.putExtra("uid", userId);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					intent.putExtra("uid", userId);
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				// 2 marks a reply that parsed to null, the same retCode the exception path uses.
				intent.putExtra(retCodeKey, 2);
				intent.putExtra("uid", userId);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra("uid", userId);
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
