/*
 * Handles the reply to a signature change. A zero return code sets the signature given to the
 * constructor on the current user, saves it and broadcasts action_update_signature with 0. Nonzero
 * codes, transport failures, null replies and exceptions broadcast with -1 and a retCode of the
 * server code, the transport code or 2.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateSignatureResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateSignatureTask extends RpcCallbackBase {
	
	private String signature;
	
	/**
	 * Built once per task and reused by whichever callback runs, so extras put on it stay on it.
	 */
	private Intent intent = new Intent("action_update_signature");
	private String retCodeKey = "retCode";
	
	public UpdateSignatureTask(String signature) {
		this.signature = signature;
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
			UpdateSignatureResponse response = wire.parseFrom(data, UpdateSignatureResponse.class);
			if(response != null){
				// intValue() throws if ret is absent; the catch then reports retCode 2.
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					CurrentUser currentUser = UserSession.getCurrentUser();
					// The null check guards only the setter; saveCurrentUser still receives the
					// value getCurrentUser returned.
					if (currentUser != null) {
						currentUser.setSignature(signature);
					}
					UserSession.saveCurrentUser(currentUser);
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
