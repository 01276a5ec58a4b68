/*
 * Handles the server reply to an add-channel-admin request and reports it by calling the base
 * class's sendLocalBroadcastWithData with one intent held in a field. Transport failures, parse
 * errors and a null reply all pass -1. A parsed reply passes its return code unchanged.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.AddChannelAdminResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.squareup.wire.Wire;

public class AddChannelAdminCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_add_channeladmin");

	private String tag = "retCode";
	private long userId;

	public AddChannelAdminCallback(long userId) {
		this.userId = userId;
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		// On a transport failure the error code is put on the intent, while the broadcast call
		// itself receives -1.
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent, tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			AddChannelAdminResponse response = wire.parseFrom(responseParam, AddChannelAdminResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent, tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if (retCode == 0) {
				// The user id is attached only when the server returns 0, so only the success
				// broadcast names the new admin.
				intent.putExtra("uid", userId);
			}

			sendLocalBroadcastWithData(intent, tag, retCode);

			return;

		} catch (Exception ec) {
			intent.putExtra("", 2);
			sendLocalBroadcastWithData(intent, tag, -1);
		}
	}

}
