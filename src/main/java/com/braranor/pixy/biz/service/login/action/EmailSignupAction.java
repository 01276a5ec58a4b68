/*
 * Registers an account by email. On success it activates the session with the returned profile,
 * stores the email and reports a signup to the login service; otherwise it broadcasts the error
 * code on "action_signupbyemail".
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.login.models.ReqEmailSignupBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

public class EmailSignupAction extends BaseLoginAction<ReqEmailSignupBean>{

	public EmailSignupAction(ReqEmailSignupBean bean) {
		super(bean);
	}

	@Override
	protected String getActionName() {
		return "EmailSignupAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);
		if (null != data && data.ret == 0) {
			// The avatar sent in the request replaces the one in the returned profile before
			// onActivated, so the session holds the local value; with no profile, this step is
			// skipped.
			if (null != data.profile) {
				data.profile.avatar = bean.avatar;
			}
			SessionManager.getInstance().onActivated(data);
			PixyApplication.getSettings().putString("pref_email_address", bean.email);
			// FROME_SIGNUP, not FROME_LOGIN, tells the login service the account is new.
			ServiceManager.getInstance().getLoginService().handleLoginSuccess(AppConstants.LoginSource.FROME_SIGNUP);
		}else {
			// Unparsable replies map to -1; otherwise the server ret is broadcast unchanged.
			int responseCode = -1;
			if (null != data) {
				responseCode = data.ret;
			}else {
				responseCode = -1;
			}
			Intent intent = new Intent(getActionTag());
			intent.putExtra("response_code",responseCode);
			LocalBroadcast.send(intent);
		}
	}

	@Override
	protected String getUrl2() {
		return ACTIVE_BY_EMAIL_URL;
	}

	@Override
	protected String getActionTag() {
		return "action_signupbyemail";
	}
}
