/*
 * Follows recommended users for the recommend screen. followUsers sends one followUser request per
 * user id, in list order, through the message service of the ServiceManager singleton. An empty
 * list sends no requests.
 */
package com.braranor.pixy.application.login.recommend;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class RecommendPresenterImpl extends BasePresenter<RecommendContract.RecommendView> implements RecommendContract.RecommendPresenter {

    public RecommendPresenterImpl(RecommendContract.RecommendView view) {
        super(view);
    }

    public void followUsers(List<UserModel> userModels) {
        for (UserModel userModel : userModels) {
            ServiceManager.getInstance().getMessageService().followUser(userModel.getUserId());
        }
    }
}
