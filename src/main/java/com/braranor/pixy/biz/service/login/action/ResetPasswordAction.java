/*
 * Posts a password reset to RESET_PASSWD_URL; server replies are not handled, and only the base
 * failure broadcast is sent.
 */
package com.braranor.pixy.biz.service.login.action;

import com.braranor.pixy.biz.service.login.models.ReqResetPsdBean;

import org.json.JSONObject;

/**
 * 重置密码的Action.
 */
public class ResetPasswordAction extends BaseLoginAction<ReqResetPsdBean> {
	public ResetPasswordAction(ReqResetPsdBean bean) {
		super(bean);
	}

	@Override
	protected String getActionName() {
		return "ResetPasswordAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
	}

	@Override
	protected String getUrl2() {
		return RESET_PASSWD_URL;
	}

	@Override
	protected String getActionTag() {
		// Shares "action_verifycode" with VerifyCodeAction, so receivers of that tag also get this
		// action's transport failures.
		return "action_verifycode";
	}
}
