/*
 * Handles the reply to a gender change. A zero return code sets the gender on the current user,
 * saves it and broadcasts with 0. Unlike most tasks here, a nonzero code is passed through as the
 * third broadcast argument. Code 3012 also stores 1 in device info under a key built from a fixed
 * prefix and the current user id.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateGenderResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateGenderTask extends RpcCallbackBase {
	
	private int gender;
	
	private Intent intent = new Intent("action_update_gender");
	private String retCodeKey = "retCode";
	
	public UpdateGenderTask(int gender) {
		this.gender = gender;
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
			UpdateGenderResponse response = wire.parseFrom(data, UpdateGenderResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					CurrentUser currentUser = UserSession.getCurrentUser();
					if (currentUser != null) {
						currentUser.setGender(gender);
					}
					UserSession.saveCurrentUser(currentUser);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					// For 3012 the flag is written before the broadcast; the key holds one entry
					// per user id, e.g. user 42 gives System_GenderSetTimes42.
					if (retcode == 3012) {
						CurrentUser currentUser = UserSession.getCurrentUser();
						String curUserId = "System_GenderSetTimes";
						curUserId += currentUser.getUserId();
						SessionStorage.getInstance().getDeviceInfo().putInt(curUserId, 1);
					}
					// Here the server's code, not -1, is passed as the third argument.
					sendLocalBroadcastWithData(intent, retCodeKey, retcode);
				}
			}else{
				// A null reply is reported as retCode 2, the same as an exception.
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
