/*
 * Checks an emailed auth code. On success it activates the session, stores the email and
 * broadcasts response_code 0 on "action_verifycode"; otherwise it broadcasts the server error code
 * or -1.
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.login.models.ReqCheckAuthCodeBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

public class VerifyCodeAction extends BaseLoginAction<ReqCheckAuthCodeBean> {
	public VerifyCodeAction(ReqCheckAuthCodeBean bean) {
		super(bean);
	}

	@Override
	protected String getActionName() {
		return "VerifyCodeAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);
		// Unlike the login actions, success does not call handleLoginSuccess; the receiver of the
		// 0 broadcast decides what follows, and by then the session and email are already stored.
		if (null != data && data.ret == 0) {
			SessionManager.getInstance().onActivated(data);
			PixyApplication.getSettings().putString("pref_email_address", bean.email);

			Intent intent = new Intent(getActionTag());
			intent.putExtra("response_code", 0);
			LocalBroadcast.send(intent);
		} else {
			// A null parse gives -1, otherwise data.ret, e.g. ret 4 broadcasts 4.
			int responseCode = -1;
			if (null != data) {
				responseCode = data.ret;
			} else {
				responseCode = -1;
			}
			Intent intent = new Intent(getActionTag());
			intent.putExtra("response_code", responseCode);
			LocalBroadcast.send(intent);
		}
	}

	@Override
	protected String getUrl2() {
		return CHECK_AUTH_CODE_URL;
	}

	@Override
	protected String getActionTag() {
		// ResetPasswordAction uses the same tag, so one receiver sees both actions.
		return "action_verifycode";
	}
}
