/*
 * Logs in through an external account provider, picking the endpoint from the signup type. On
 * success it activates the session, clears any stored email and reports a login; otherwise it
 * broadcasts the error code on "action_loginbythirdparty".
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.login.models.ReqAuth2LoginBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

public class ThirdPartyLoginAction extends BaseLoginAction<ReqAuth2LoginBean> {
	/**
	 * Fixed at construction; it is the only input to endpoint selection in getUrl2.
	 */
	private final AppConstants.SignupType signupType;

	public ThirdPartyLoginAction(ReqAuth2LoginBean bean, AppConstants.SignupType signupType) {
		super(bean);
		this.signupType = signupType;
	}

	@Override
	protected String getActionName() {
		return "Auth2LoginAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);
		if (null != data && data.ret == 0) {
			SessionManager.getInstance().onActivated(data);
			// Removes the saved email so a prior email login's address is not kept alongside a
			// provider session.
			PixyApplication.getSettings().remove("pref_email_address");
			// Reported as a plain login even when the provider account is new; this class does not
			// tell the two cases apart.
			ServiceManager.getInstance().getLoginService().handleLoginSuccess(AppConstants.LoginSource.FROME_LOGIN);
		}else {
			// Unparsable replies become -1, otherwise the server ret is used, e.g. ret 2 gives
			// response_code 2.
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
		// Five provider types map to their activation endpoints; e.g. GOOGLE_SIGNUP returns
		// ACTIVE_BY_GOOGLE_URL.
		switch (signupType){
			case FACEBOOK_SIGNUP:
				return ACTIVE_BY_FACEBOOK_URL;
			case TWITTER_SIGNUP:
				return ACTIVE_BY_TWITTER_URL;
			case INSTAGRAM_SIGNUP:
				return ACTIVE_BY_INSTAGRAM_URL;
			case SOMA_SIGNUP:
				return ACTIVE_BY_SOMA_URL;
			case GOOGLE_SIGNUP:
				return ACTIVE_BY_GOOGLE_URL;

			// Any other signup type yields null, and that value is handed to the request as its
			// URL.
			default:
				return null;
		}
	}

	@Override
	protected String getActionTag() {
		return "action_loginbythirdparty";
	}
}
