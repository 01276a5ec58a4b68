/*
 * Handles the reply to a block-user request. On a zero return code the user is first added to the
 * contact service's blocked set and then 0 is broadcast, so local state changes before any
 * receiver reacts. Every other outcome broadcasts -1.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.BlockResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.squareup.wire.Wire;

public class BlockUserCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_block");
	private String tag = "retCode";
	private long userId;

	public BlockUserCallback(long uid){
		userId=uid;
		// The uid is put on the intent up front, so it goes out with success and failure
		// broadcasts alike.
		intent.putExtra("uid",uid);
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("", errorCode);
		sendLocalBroadcastWithData(intent,tag, -1);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			BlockResponse response = wire.parseFrom(responseParam, BlockResponse.class);
			if (response == null) {
				intent.putExtra("", 2);
				sendLocalBroadcastWithData(intent,tag, -1);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("", retCode);
			if( retCode == 0 )
			{
				// The local blocked set is changed only after the server confirms with 0.
				ServiceManager.getInstance().getContactService().addBlockedUser(userId);
				sendLocalBroadcastWithData(intent, tag, 0);
			}
			else
			{
				sendLocalBroadcastWithData(intent, tag, -1);
			}


			return;

		} catch (Exception ec) {
			// A thrown parse error is reported like a null reply: 2 on the intent and -1 to the
			// broadcast call.
			intent.putExtra("", 2);
			sendLocalBroadcastWithData(intent,tag, -1);
		}

	}
}
