/*
 * Turns service events into calls on its view and forwards profile updates. onEvent closes the
 * view's progress dialog for every event it receives. For event type 28 it then shows either the
 * brokerage firm list or the error code. updateUser hands the user to the feed service's
 * updateNewTalker.
 */
package com.braranor.pixy.application.authentication.agency;

import com.braranor.pixy.app.video.proto.BrokerageFirmListResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.dao.model.UserModel;

public class TalentAgencyPresenter extends BasePresenter<TalentAgencyContract.View2> implements TalentAgencyContract.Presenter, EventDispatcher.OnEventListener {

	public TalentAgencyPresenter(TalentAgencyContract.View2 host) {
		super(host);
	}

	@Override
	protected EventDispatcher.OnEventListener getEventListener() {
		return this;
	}

	@Override
	public void onEvent(final int eventType, final ServiceResult result) {
		host.hideProgressDialog();
        if (28 == eventType) {
            BrokerageFirmListResponse brokerageFirmListResponse = (BrokerageFirmListResponse) result.getResponse();
            // A null response and a nonzero ret both show the code from the service result, not
            // from the response body.
            if (brokerageFirmListResponse != null && brokerageFirmListResponse.ret == 0) {
                host.showAgencies(brokerageFirmListResponse.brokerageFirmPB);
            } else {
                host.showErrorCode(result.getRet());
            }
        }
	}

	@Override
	public void updateUser(UserModel userModel) {
		ServiceManager.getInstance().getFeedService().updateNewTalker(userModel);
	}

	@Override
	protected int[] getEventTypes() {
		return new int[] {
				28,
		};
	}

}
