/*
 * Handles the reply to an unblock request for one user. Only a zero return code also removes the
 * user from the contact service's blocked list before broadcasting with 0. Every other outcome
 * broadcasts with -1.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UnBlockResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.squareup.wire.Wire;

public class UnBlockTask extends RpcCallbackBase {
	
	private long userId;
	
	private Intent intent = new Intent("action_unblock");
	private String retCodeKey = "retCode";
	
	public UnBlockTask(long userId) {
		this.userId = userId;
		// Added up front so the uid is on every broadcast, and the failure and success paths need
		// not repeat it.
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
			UnBlockResponse response = wire.parseFrom(data, UnBlockResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					// The local blocked list changes only after the server confirms with 0, so a
					// failed request leaves it as it was.
					ServiceManager.getInstance().getContactService().removeBlockedUser(userId);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				// A null parse result is reported as retCode 2, the same as a thrown exception.
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
