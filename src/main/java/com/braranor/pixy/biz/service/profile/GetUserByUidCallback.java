/*
 * Handles a user lookup by uid. The decoded account is saved through the account service, and the
 * session's current user is saved as well when the account is the signed-in user's own. Unlike
 * most handlers here, it puts the result code straight on the intent under "retCode". It then
 * sends one plain local broadcast at the end for success, server error and exceptions alike.
 */
package com.braranor.pixy.biz.service.profile;

import android.content.Intent;

import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.io.Serializable;

/**
 * Query user by uid
 */
public class GetUserByUidCallback extends RpcCallbackBase {

	private Intent intent = new Intent("action_get_useraccountpb_byuid");

	public GetUserByUidCallback(int pageIndex) {
		// The page index is set once here, so it rides on every broadcast from this instance.
		intent.putExtra("key_page_index", pageIndex);
	}

	@Override
	public void ResponseFail(int errorCode, String errorMsg, String ip, byte[] srv) {
		intent.putExtra("retCode", errorCode);
		sendLocalBroadcast(intent);
	}



	@Override
	public void ResponseSuccess(String respName, byte[] requestParam, byte[] responseParam) {
		try {
			Wire wire = new Wire();
			GetUserAccountPBByUidResponse response = wire.parseFrom(responseParam, GetUserAccountPBByUidResponse.class);
			if (response == null) {
				// A null parse result reports -1 here, where the other handlers in this package
				// put 2.
				intent.putExtra("retCode", -1);
				sendLocalBroadcast(intent);
				return;
			}

			int retCode = response.ret;
			intent.putExtra("retCode", retCode);
			if (retCode == 0) {
				UserModel userModel = UserModel.getUserModelByPb(response.user_account);
				ServiceManager.getInstance().getAccountService().saveUser(userModel);

				// The current-user session is refreshed only when the fetched record is the
				// signed-in user's own, passing the session manager's server time.
				if( userModel != null && userModel.getUserId() == HelperFunc.getCurrentUserId() )
				{
					UserSession.saveCurrentUser(SessionManager.getInstance().getServerTime());
				}

				intent.putExtra("retCode", 0);
				intent.putExtra("uid", response.user_account.uid);
				intent.putExtra("channel", response.user_account.channel_id);

				// The model is attached as a Serializable, so receivers get the full profile and
				// not just the uid.
				intent.putExtra("data", (Serializable) userModel);

			} else {
				intent.putExtra("retCode", retCode);
			}

		} catch (Exception ec) {
			// An exception marks the result -1 but leaves any extras already added; the single
			// send below still reports it.
			intent.putExtra("retCode", -1);
		}

		sendLocalBroadcast(intent);
	}
}
