/*
 * Handles the reply to a birthday change. A zero return code writes the year, month and day given
 * to the constructor onto the current user, saves it, and broadcasts action_update_age with
 * retCode 0. Any other code, a transport failure or a parse error broadcasts the same action with
 * that code or -1.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.UpdateUserProfileResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class UpdateBirthdayTask extends RpcCallbackBase {
	private int birthYear;
	private int birthMonth;
	private int birthDay;

	public UpdateBirthdayTask(int year,int month,int day) {
		birthYear = year;
		birthMonth = month;
		birthDay = day;
	}
	private void saveResult() {

		CurrentUser user = UserSession.getCurrentUser();
		// With no current user nothing is saved and no broadcast is sent, so listeners hear
		// nothing on this path.
		if (user == null) {
			return;
		}
		user.setBirthdayyear(birthYear);
		user.setBirthdaymonth(birthMonth);
		user.setBirthdayday(birthDay);
		
		UserSession.saveCurrentUser(user);

		Intent intent = new Intent("action_update_age");
		intent.putExtra("retCode", 0);
		LocalBroadcast.send(intent);
	}

	private void notifyUpdateFailed(int retCode) {
		
		Intent intent = new Intent("action_update_age");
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
			// A missing ret or a null response throws on unboxing and is reported as -1 by the
			// catch below.
			int retcode = response.ret;
			if (retcode == 0) {
				saveResult();
			} else {				
				notifyUpdateFailed(response.ret);
			}
		}
		catch (Throwable e) {
			notifyUpdateFailed(-1);
		}
	}
}
