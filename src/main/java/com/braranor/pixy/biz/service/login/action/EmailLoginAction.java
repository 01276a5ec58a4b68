/*
 * Logs in with email credentials. On success it activates the session, stores the email and hands
 * off to the login service; otherwise it broadcasts the error on "action_loginbyemail".
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.login.models.ReqEmailLoginBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

public class  EmailLoginAction extends BaseLoginAction<ReqEmailLoginBean> {
	public EmailLoginAction(ReqEmailLoginBean bean) {
		super(bean);
	}

	@Override
	protected String getActionName() {
		return "EmailLoginAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);
		// Success sends no broadcast here; the session is activated before handleLoginSuccess, so
		// later steps see the new session.
		if (null != data && data.ret == 0) {
			SessionManager.getInstance().onActivated(data);
			PixyApplication.getSettings().putString("pref_email_address", bean.email);
			ServiceManager.getInstance().getLoginService().handleLoginSuccess(AppConstants.LoginSource.FROME_LOGIN);
		}else {
			// A reply that cannot be parsed is reported as -1; otherwise the server ret is passed
			// through, e.g. ret 5 becomes response_code 5.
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
		return LOGIN_BY_EMAIL_URL;
	}

	@Override
	protected String getActionTag() {
		return "action_loginbyemail";
	}
}
