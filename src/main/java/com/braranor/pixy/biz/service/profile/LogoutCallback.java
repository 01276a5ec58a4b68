/*
 * Handles the logout reply. A zero return code hands over to the login service's logout. Every
 * other outcome is broadcast on the logout intent with the action name as the tag, not "retCode".
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.LogoutResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.squareup.wire.Wire;

public class LogoutCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_logout");
	private String tag = "action_logout";

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent, tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			LogoutResponse response = wire.parseFrom(responseParam, LogoutResponse.class);
			if (response == null || response.ret != 0) {
				// A non-zero server code is passed straight to the broadcast call.
				sendLocalBroadcastWithData(intent, tag, response.ret);
				return;
			}

			// The success path sends no broadcast from this method, leaving any follow-up to the
			// login service.
			ServiceManager.getInstance().getLoginService().logout();

		} catch (Exception ec) {
			sendLocalBroadcastWithData(intent, tag, -1);
		}
	}

}
