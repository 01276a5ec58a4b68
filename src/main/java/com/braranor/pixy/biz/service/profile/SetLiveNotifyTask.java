/*
 * Handles the reply to a request that turns the current user's own live notifications on or off. A
 * zero return code stores the new setting on the CurrentUser and saves it via UserSession before
 * broadcasting. Nonzero codes, transport failures, null replies and exceptions only broadcast the
 * retCode with -1.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.SetLiveNotifyResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class SetLiveNotifyTask extends RpcCallbackBase {
	
	private boolean liveNotify;
	
	/**
	 * Built once per task and reused by whichever callback runs, so extras put on it stay on it.
	 */
	private Intent intent = new Intent("action_set_livenotify");
	private String retCodeKey = "retCode";
	
	public SetLiveNotifyTask(boolean liveNotify) {
		this.liveNotify = liveNotify;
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
			SetLiveNotifyResponse response = wire.parseFrom(data, SetLiveNotifyResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					CurrentUser currentUser = UserSession.getCurrentUser();
					// The stored value is inverted: true becomes 0 and false becomes 1, so
					// enabling notifications stores 0.
					currentUser.setLiveNotify((this.liveNotify == true ? 0 : 1));
					UserSession.saveCurrentUser(currentUser);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				// A null parse result is reported with retCode 2, as an exception is.
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
