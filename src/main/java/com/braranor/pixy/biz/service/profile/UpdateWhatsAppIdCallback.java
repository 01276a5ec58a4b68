/*
 * Decodes the reply to a WhatsApp id update as an UpdateNameResponse. On a zero return code it
 * copies the id given at construction onto the current user, saves it and broadcasts 0. Otherwise
 * it broadcasts the server or transport code, or -1 when decoding throws. Each broadcast builds
 * its own intent, so no extras carry over between sends.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateNameResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

/**
 * Handles the WhatsApp id update response and stores the id on the current user
 */
public class UpdateWhatsAppIdCallback extends RpcCallbackBase {

	/**
	 * Held until the reply arrives and written to the current user only after the server returns
	 * 0.
	 */
	private String whatsAppId;

	public UpdateWhatsAppIdCallback(String whatsAppId) {
		this.whatsAppId = whatsAppId;
	}

	private void updateCurrentWhatsAppId() {
		CurrentUser currentUser = UserSession.getCurrentUser();
		// With no current user nothing is saved and no broadcast is sent, so listeners hear
		// nothing for this reply.
		if (currentUser == null)
			return;

		currentUser.setWhatsAppId(whatsAppId);
		UserSession.saveCurrentUser(currentUser);

		Intent intent = new Intent("action_updatewhatsappid");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}

	private void broadcastResult(int resultCode) {
		Intent intent = new Intent("action_updatewhatsappid");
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
			UpdateNameResponse response = wire.parseFrom(responseParam, UpdateNameResponse.class);
			// A null reply makes this field read throw, and the catch below reports that as -1.
			if (response.ret == 0) {
				updateCurrentWhatsAppId();
			} else {
				broadcastResult(response.ret);
			}
		} catch (Throwable ec) {
			broadcastResult(-1);
		}
	}

}
