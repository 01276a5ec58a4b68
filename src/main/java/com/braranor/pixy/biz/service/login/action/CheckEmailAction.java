/*
 * Posts an email check to CHECK_EMAIL_URL and broadcasts on "action_checkemail" only when the
 * server returns a positive ret code.
 */
package com.braranor.pixy.biz.service.login.action;

import android.content.Intent;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.login.models.ReqCheckEmailBean;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;

/**
 * 检查邮箱的Action.
 */
public class CheckEmailAction extends BaseLoginAction<ReqCheckEmailBean> {
	public CheckEmailAction(ReqCheckEmailBean bean) {
		super(bean);
	}

	@Override
	protected String getActionName() {
		return "CheckEmailAction";
	}

	@Override
	protected void processResponse(JSONObject result) {
		ResponseBeanActive data = JSONUtils.fromJson(result, ResponseBeanActive.class);
		// A ret of 0 or an unparsable reply sends nothing; for example, ret 3 broadcasts
		// response_code 3.
		if (null != data && data.ret > 0) {
			Intent intent = new Intent(getActionTag());
			intent.putExtra("response_code", data.ret);
			LocalBroadcast.send(intent);
		}
	}

	@Override
	protected String getUrl2() {
		return CHECK_EMAIL_URL;
	}

	@Override
	protected String getActionTag() {
		return "action_checkemail";
	}
}
