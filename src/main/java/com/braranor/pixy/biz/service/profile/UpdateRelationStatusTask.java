/*
 * Handles the reply to a relationship-status change. On a zero return code it writes the status
 * onto the current user, narrowed to int, saves the user and broadcasts
 * action_update_relationstatus with 0. Every other outcome broadcasts with -1 and a retCode of the
 * server code, the transport error code, or 2.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateRelationStatusResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateRelationStatusTask extends RpcCallbackBase {
	
	/**
	 * Taken as a long but stored with an int cast, so values outside int range keep only their low
	 * 32 bits; for example 2 stays 2.
	 */
	private long relationStatus;
	
	private Intent intent = new Intent("action_update_relationstatus");
	private String retCodeKey = "retCode";
	
	public UpdateRelationStatusTask(long relationStatus) {
		this.relationStatus = relationStatus;
	}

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
			UpdateRelationStatusResponse response = wire.parseFrom(data,UpdateRelationStatusResponse.class);
			if(response != null){
				int retcode = response.ret.intValue();
				intent.putExtra(retCodeKey, retcode);
				if(retcode == 0){
					CurrentUser currentUser = UserSession.getCurrentUser();
					if (currentUser != null) {
						currentUser.setRelation_status((int) relationStatus);
					}
					UserSession.saveCurrentUser(currentUser);
					sendLocalBroadcastWithData(intent, retCodeKey, 0);
				}else{
					sendLocalBroadcastWithData(intent, retCodeKey, -1);
				}
			}else{
				intent.putExtra(retCodeKey, 2);
				// A null parse result is reported as retCode 2, the same as a thrown exception.
				sendLocalBroadcastWithData(intent, retCodeKey, -1);
			}
		} catch (Exception e) {
			intent.putExtra(retCodeKey, 2);
			sendLocalBroadcastWithData(intent, retCodeKey, -1);
		}

	}

}
