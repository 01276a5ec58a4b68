/*
 * Sends a version-check request through the login-action base class. When the parsed reply has a
 * zero ret code, it publishes the reply to the app version service and records the server time in
 * device info under a fixed key.
 */
package com.braranor.pixy.biz.service.appversion;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.login.action.BaseLoginAction;
import com.braranor.pixy.biz.service.login.models.ReqCheckVersionBean;
import com.braranor.pixy.biz.service.session.SessionStorage;

import org.json.JSONObject;

public class CheckVersionAction extends BaseLoginAction<ReqCheckVersionBean> {

	public CheckVersionAction(ReqCheckVersionBean param) {
		super(param);
	}

	@Override
	protected String getActionName() {
		return "CheckVersionAction";
	}

	@Override
	protected String getUrl2() {
		return CHECK_VERSION_URL;
	}

	@Override
	protected void processResponse(JSONObject response) {
		// The whole response is mapped onto CheckVersionBean, so fields missing from the JSON keep
		// their Java defaults.
		CheckVersionBean result = JSONUtils.fromJson(response, CheckVersionBean.class);
		// A non-zero ret leaves both the previously stored bean and the saved check time
		// unchanged.
		if (result.ret == 0) {
			ServiceManager.getInstance().getAppVersionService().setVersionBean(result);
			SessionStorage storage = SessionStorage.getInstance();
			// The saved time comes from the server's clock, not the device's.
			storage.getDeviceInfo().putLong("PREFENCE_CHECKVERSION_TIME", result.servertime);
		}

	}

	@Override
	protected String getActionTag() {
		return "action_checkversion";
	}

}
