/*
 * Handles the reply to a broadcast-info submission that comes back as a profile update response.
 * On a zero return code it passes the server time captured when the task was built to the message
 * service's setSyncTimestamp, then broadcasts retCode 0 on action_submit_broadcastinfo. Other
 * codes, transport failures and parse errors broadcast the code or -1 on the same action.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateUserProfileResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateBroadcastInfoTask extends RpcCallbackBase {
	/**
	 * The submit time, taken once when the task is built and stored through setSyncTimestamp on
	 * success, so the broadcast info reads as pending review.
	 */
	private long currentUserId = SessionManager.getInstance().getServerTime();

	private void notifySubmitSuccess() {

		CurrentUser user = UserSession.getCurrentUser();
		// The success broadcast is skipped when there is no current user, even though the
		// timestamp has already been stored by then.
		if (user == null) {
			return;
		}

		Intent intent = new Intent("action_submit_broadcastinfo");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}

	private void notifySubmitFailed(int retCode) {
		Intent intent = new Intent("action_submit_broadcastinfo");
		intent.putExtra("retCode", retCode);
		LocalBroadcast.send(intent);
	}



	@Override
	public void ResponseFail(int errCode, String errInfo, String reqName,
			byte[] data) {
		notifySubmitFailed(errCode);
	}

	@Override
	public void ResponseSuccess(String resName, byte[] extData, byte[] data) {
		try {
			Wire wire = new Wire();
			UpdateUserProfileResponse response = wire.parseFrom(data,UpdateUserProfileResponse.class);
			// Unboxing a missing ret throws and lands in the catch as -1.
			int retcode = response.ret;
			if(retcode == 0)
			{
				// Called before notifySubmitSuccess, so the timestamp is already set when the
				// success broadcast goes out.
				ServiceManager.getInstance().getMessageService().setSyncTimestamp(currentUserId);
				notifySubmitSuccess();
			}else{
				notifySubmitFailed(response.ret);
			}
		} catch (Throwable e) {
			notifySubmitFailed(-1);
		}
	}
}
