/*
 * Handles the reply to a phone number change. Rather than writing the number locally, a zero
 * return code asks the message service to fetch the current user's info again. It then broadcasts
 * action_update_phone with retCode 0. Failures broadcast the server code, the transport code, or
 * -1 when parsing throws.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateUserProfileResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdatePhoneTask extends RpcCallbackBase {
	private String phone = null;
	
	public UpdatePhoneTask(String nPhone) {
		phone = nPhone;
	}
	private void savePhone() {

		CurrentUser currentUser = UserSession.getCurrentUser();
		// The current user is only checked for presence here; with none, no fetch is requested and
		// no broadcast goes out.
		if (currentUser == null) {
			return;
		}
		
		// Nothing on CurrentUser is changed by this task; the user's info is requested again from
		// the message service instead.
		ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
		Intent intent = new Intent("action_update_phone");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}
	private void notifyUpdateFailed(int retCode) {
		
		Intent intent = new Intent("action_update_phone");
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
			UpdateUserProfileResponse response = wire.parseFrom(data, UpdateUserProfileResponse.class);
			// A missing ret throws on unboxing and is reported as -1 by the catch.
			int retcode = response.ret;
			if (retcode == 0) {
				savePhone();
			} else {
				notifyUpdateFailed(response.ret);
			}
		}
		catch (Throwable e) {
			notifyUpdateFailed(-1);
		}
	}
}
