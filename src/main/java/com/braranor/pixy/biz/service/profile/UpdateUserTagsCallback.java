/*
 * On a zero return code from the profile-update reply, copies the tag list given at construction
 * onto the current user and saves it. It then broadcasts 0 on the tag action. Otherwise it
 * broadcasts the server or transport code, or -1 if decoding throws. Each broadcast builds a fresh
 * intent, so no extras carry over between sends.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateUserProfileResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.util.List;

/**
 * Handles the tag update response and stores the tags on the current user
 */
public class UpdateUserTagsCallback extends RpcCallbackBase {

	/**
	 * Held until a reply arrives and applied only after the server confirms with 0.
	 */
	private List<Integer> tagList;

	public UpdateUserTagsCallback(List<Integer> tagList) {
		this.tagList = tagList;
	}

	private void updateCurrentUserTags() {
		CurrentUser currentUser = UserSession.getCurrentUser();
		// With no current user nothing is saved and no broadcast is sent, so listeners hear
		// nothing for this reply.
		if (currentUser == null)
			return;

		currentUser.setTagList(tagList);
		UserSession.saveCurrentUser(currentUser);

		Intent intent = new Intent("action_update_tag");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}

	private void broadcastResult(int resultCode) {
		Intent intent = new Intent("action_update_tag");
		intent.putExtra("retCode", resultCode);
		LocalBroadcast.send(intent);
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] tcpCallId) {
		broadcastResult(errorCode);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			UpdateUserProfileResponse response = wire.parseFrom(responseParam, UpdateUserProfileResponse.class);
			// A null reply makes this field read throw, and the catch below turns that into -1.
			if (response.ret == 0) {
				updateCurrentUserTags();
			} else {
				broadcastResult(response.ret);
			}
		} catch (Throwable ec) {
			broadcastResult(-1);
		}
	}

}
