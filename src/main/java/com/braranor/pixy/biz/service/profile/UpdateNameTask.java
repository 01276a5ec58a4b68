/*
 * Handles the reply to a nickname change. A zero return code stores the nickname given to the
 * constructor on the current user, saves it and broadcasts action_updatename with retCode 0.
 * Otherwise it broadcasts the server code, the transport error code, or -1 when parsing throws.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateNameResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateNameTask extends RpcCallbackBase {
	private String nickName = null;

	public UpdateNameTask(String nName) {
		nickName = nName;
	}

	private void saveNickName() {

		CurrentUser currentUser = UserSession.getCurrentUser();
		// With no current user the success path returns without a broadcast.
		if (currentUser == null) {
			return;
		}
		currentUser.setNickName(this.nickName);
		UserSession.saveCurrentUser(currentUser);
		
		Intent intent = new Intent("action_updatename");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}

	private void notifyUpdateFailed(int retCode) {
		
		Intent intent = new Intent("action_updatename");
		intent.putExtra("retCode", retCode);
		LocalBroadcast.send(intent);
	}

	@Override
	public void ResponseFail(int errCode, String errInfo, String reqName,
			byte[] data) {
		notifyUpdateFailed(errCode);
	}

	@Override
	public void ResponseSuccess(String resName, byte[] extData, byte[] data) {
		try {
			Wire wire = new Wire();
			UpdateNameResponse response = wire.parseFrom(data, UpdateNameResponse.class);
			// A missing ret throws on unboxing, which the Throwable catch reports as -1.
			int retcode = response.ret;
			if (retcode == 0) {
				saveNickName();
			} else {
				notifyUpdateFailed(response.ret);
			}
		}
		catch (Throwable e) {
			notifyUpdateFailed(-1);
		}
	}
}
