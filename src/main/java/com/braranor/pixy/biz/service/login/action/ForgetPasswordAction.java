/*
 * Requests a password reminder and always broadcasts the outcome on "action_forgetpassword",
 * echoing back the page index given by the caller.
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.login.models.ReqFrogetPsdBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

/**
 * 忘记密码的Action.
 */
public class ForgetPasswordAction extends BaseLoginAction<ReqFrogetPsdBean> {
	/**
	 * Passed through unchanged in every broadcast under "key_page_index", so the receiver can tell
	 * which page started the request.
	 */
	private int pageIndex;

	public ForgetPasswordAction(ReqFrogetPsdBean bean, int pageIndex) {
		super(bean);
		this.pageIndex = pageIndex;
	}

	@Override
	protected String getActionName() {
		return "ForgetPasswordAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);

		Intent intent = new Intent(getActionTag());
		intent.putExtra("key_page_index", pageIndex);
		// Both branches store data.ret whenever the reply parses; -1 appears only when parsing
		// yields null, e.g. ret 0 gives 0 and a null parse gives -1.
		if (null != data && data.ret == 0) {
			intent.putExtra("response_code", data.ret);
		} else {
			intent.putExtra("response_code", null != data ? data.ret : -1);
		}
		LocalBroadcast.send(intent);
	}

	@Override
	protected String getUrl2() {
		return FORGET_PASSWD_URL;
	}

	@Override
	protected String getActionTag() {
		return "action_forgetpassword";
	}
}
