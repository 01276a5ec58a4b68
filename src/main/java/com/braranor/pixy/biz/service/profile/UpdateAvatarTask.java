/*
 * Handles the reply to an avatar update, checking each result against the avatar URL the task was
 * built with. Success saves the user with the upload flag cleared and broadcasts retCode 0. Server
 * errors, transport failures and parse exceptions broadcast that code (or -1) and schedule another
 * upload through SyncJobManager. Both paths do nothing when there is no current user or when the
 * user's avatar URL no longer equals this task's URL, so a reply for an older avatar cannot
 * overwrite a newer one.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateAvatarResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.jobs.SyncJobManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateAvatarTask extends RpcCallbackBase {

	private String avatarUrl;
	
	public UpdateAvatarTask(String url) {
		avatarUrl = url;
	}
	
	private void applyAvatarUpdate() {

		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		
		// only act if the user's avatar is still the one sent with this request
		if (avatarUrl.equals(user.getAvatarUrl())) {
			user.setAvatarUrl(avatarUrl);
			// Clearing this flag marks the local avatar as uploaded; the failure path leaves the
			// flag untouched and schedules a retry instead.
			user.setNeedUploadAvatar(false);

			UserSession.saveCurrentUser(user);

			Intent intent = new Intent("action_updateavatar");
			intent.putExtra("retCode", 0);
			LocalBroadcast.send(intent);
		}
	}

	private void notifyAvatarUpdateFailure(int ret) {

		CurrentUser user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		
		if (avatarUrl.equals(user.getAvatarUrl())) {
			Intent intent = new Intent("action_updateavatar");
			intent.putExtra("retCode", ret);
			LocalBroadcast.send(intent);
			
			// Runs only when the URL still matches, so a failure for a replaced avatar schedules
			// no new upload.
			SyncJobManager.getInstance().scheduleUpload(true);
		}
	}

	@Override
	public void ResponseFail(int errCode, String errInfo, String reqName,
			byte[] data) {
		notifyAvatarUpdateFailure(errCode);
	}

	@Override
	public void ResponseSuccess(String resName, byte[] extData, byte[] data) {
		try {
			Wire wire = new Wire();
			UpdateAvatarResponse response = wire.parseFrom(data, UpdateAvatarResponse.class);
			// If ret is absent or the response is null, unboxing throws, and the Throwable catch
			// turns that into a -1 failure.
			int retcode = response.ret;
			if (retcode == 0) {
				applyAvatarUpdate();
			} else {				
				notifyAvatarUpdateFailure(response.ret);
			}
		}
		catch (Throwable e) {
			notifyAvatarUpdateFailure(-1);
		}

	}

}
