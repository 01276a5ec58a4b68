/*
 * Handles the reply to a live-language change without touching any local state. A zero return code
 * broadcasts action_update_livelang with 0. Nonzero codes, transport failures, null replies and
 * exceptions broadcast it with -1, each time with the resulting retCode put on the intent.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateLiveLangResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.squareup.wire.Wire;

public class UpdateLiveLangTask extends RpcCallbackBase {
	
	/**
	 * The task takes no constructor argument and keeps no language value, so nothing is saved
	 * locally on success.
	 */
	private Intent intent = new Intent("action_update_livelang");
	private String retCodeKey = "retCode";
	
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
			UpdateLiveLangResponse response = wire.parseFrom(data, UpdateLiveLangResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				// 2 is the retCode for a null reply and for a thrown exception alike.
				intent.putExtra(retCodeKey, 2);
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
