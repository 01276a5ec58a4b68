/*
 * Handles the reply to a profession change. A zero return code sets the profession on the current
 * user, saves it through UserSession and broadcasts action_update_profession with 0. Nonzero
 * codes, transport failures, null replies and exceptions broadcast with -1. The retCode extra then
 * holds the server code, the transport code or 2.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateProfessionResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateProfessionTask extends RpcCallbackBase {
	
	private String profession;
	
	private Intent intent = new Intent("action_update_profession");
	private String retCodeKey = "retCode";
	
	public UpdateProfessionTask(String profession) {
		this.profession = profession;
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
			UpdateProfessionResponse response = wire.parseFrom(data, UpdateProfessionResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					CurrentUser currentUser = UserSession.getCurrentUser();
					// The null check covers only the setter; saveCurrentUser is still called with
					// whatever getCurrentUser returned.
					if (currentUser != null) {
						currentUser.setProfession(profession);
					}
					UserSession.saveCurrentUser(currentUser);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				// 2 is reported both for a null reply and for an exception.
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
