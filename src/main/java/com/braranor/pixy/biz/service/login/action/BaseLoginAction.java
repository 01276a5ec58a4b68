/*
 * Sends one login-related request and reports its outcome. Each subclass supplies a request bean,
 * an endpoint URL, a broadcast tag, a log name and its own response handling. send() wraps these
 * in an anonymous BaseHttpRequest: server replies go to processResponse, and transport failures go
 * to onRequestFailed. Results reach the rest of the app as local broadcasts whose action is the
 * subclass tag, with the outcome under "response_code".
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.service.login.models.ReqBaseBean;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

/**
 * login相关http请求的抽象父类.
 */
public abstract class BaseLoginAction<T extends ReqBaseBean> {
	/**
	 * Request payload, serialized only when send() runs, so field changes made before that call
	 * are posted; subclasses also read it again after the reply, e.g. bean.email.
	 */
	protected T bean;

	public BaseLoginAction(T bean) {
		this.bean = bean;
	}

	protected abstract String getActionName();

	/**
	 * Default failure handling: broadcasts the transport error code under the same "response_code"
	 * key that subclasses use for server ret values, so one receiver per tag handles both.
	 */
	protected void onRequestFailed(AsyncHttpRequestBase.EFailType type, int errCode, String errMsg, JSONObject response) {
		Intent intent = new Intent(getActionTag());
		intent.putExtra("response_code", errCode);
		LocalBroadcast.send(intent);
	}

	protected abstract void processResponse(JSONObject resultJson);

	/**
	 * Returned by the anonymous request's getUrl; subclasses normally return one of the constants
	 * below.
	 */
	protected abstract String getUrl2();

	protected abstract String getActionTag();


	/**
	 * Every endpoint shares the ServerUrls.httpLoginUrl prefix, read once when this class is
	 * initialized.
	 */
	protected static final String ACTIVE_BY_GOOGLE_URL = ServerUrls.httpLoginUrl + "user/signup/activebygoogle";

	protected static final String ACTIVE_BY_FACEBOOK_URL = ServerUrls.httpLoginUrl + "user/signup/activebyfacebook";

	protected static final String ACTIVE_BY_SOMA_URL = ServerUrls.httpLoginUrl + "user/signup/activebysoma";

	protected static final String ACTIVE_BY_TWITTER_URL = ServerUrls.httpLoginUrl + "user/signup/activebytwitter";

	protected static final String ACTIVE_BY_INSTAGRAM_URL = ServerUrls.httpLoginUrl + "user/signup/activebyinstagram";

	protected static final String ACTIVE_BY_EMAIL_URL = ServerUrls.httpLoginUrl + "user/signup/activebyemail";

	protected static final String CHECK_EMAIL_URL = ServerUrls.httpLoginUrl + "user/signup/checkemail";

	protected static final String LOGIN_BY_EMAIL_URL = ServerUrls.httpLoginUrl + "user/signup/loginbyemail";

	protected static final String FORGET_PASSWD_URL = ServerUrls.httpLoginUrl + "user/signup/forgetpasswd";

	protected static final String CHECK_AUTH_CODE_URL = ServerUrls.httpLoginUrl + "user/signup/checkauthcode";

	protected static final String RESET_PASSWD_URL = ServerUrls.httpLoginUrl + "user/signup/resetpasswd";

	protected static final String CHECK_VERSION_URL = ServerUrls.httpLoginUrl + "user/signup/checkversion";

	/**
	 * Final, so every action follows the same serialize, post and dispatch path and differs only
	 * through the abstract hooks.
	 */
	public final void send() {
		BaseHttpRequest request = new BaseHttpRequest(PixyApplication.getAppContext()) {
			@Override
			public String getUrl() {
				return getUrl2();
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType eFailType, int errCode, String errMsg, JSONObject response) {
				// The failure broadcast goes out before the warning is logged.
				BaseLoginAction.this.onRequestFailed(eFailType, errCode, errMsg, response);
				AZusLog.w(getActionName(), "process fail error code:" + errCode);
			}

			@Override
			public void processResult(JSONObject resultJson) {
				processResponse(resultJson);
			}
		};
		try {
			// The bean becomes a JSON string through JSONUtils and is then parsed into an org.json
			// object for aPost; a Throwable from any of these steps is caught below.
			request.aPost(new JSONObject(JSONUtils.toJson(bean)));
		} catch (Throwable e) {
			// On this path no broadcast is sent, so receivers of the tag hear nothing.
			AZusLog.e(getActionName(), "send request post EXCEPTION");
			return;
		}
	}
}
