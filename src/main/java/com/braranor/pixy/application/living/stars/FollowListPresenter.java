/*
 * Drives the follow list by asking the message service for pages of 20 contribution items for one
 * userId and turning the resulting broadcasts into calls on the FollowView host. Follow clicks
 * from the view arrive in onFollowChanged, which records the row position per uid and sends a
 * follow or unfollow request based on the cached user. The later action_follow or action_unfollow
 * broadcast uses that record to refresh just that row. List broadcasts stop the refresh indicator
 * and then replace or append data, or report an empty, network-error or load-failure state.
 */
package com.braranor.pixy.application.living.stars;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListPresenter extends BasePresenter<FollowContract.FollowView> implements FollowContract.FollowPresenter {

    /**
     * Last clicked row position per uid; a repeated click on the same uid overwrites it, and
     * broadcasts for uids missing from the map are ignored.
     */
    private Map<Long, Integer> positionMap = new HashMap<>();

    protected UserStateCallback   messageService    = ServiceManager.getInstance().getMessageService();
    private   long                userId;

    public FollowListPresenter(FollowContract.FollowView view, long userId) {
        super(view);
        this.userId = userId;
    }

    @Override
    public void setPage(int pageIndex) {
        // Requests the given page with page size 20; it differs from onLoadStart only in the page
        // and in the final flag, which is true here.
        messageService.setUserStateWithFlag(userId, pageIndex, 20, true);
    }


    @Override
    public void onFollowChanged(int position, Long uid) {
        positionMap.put(uid, position);

        // With no cached user, no request is sent, but the position has already been recorded.
        UserModel userModel = UserLevels.findUser(uid);
        if(userModel == null){
            return ;
        }
        // The call is chosen by the current cached follow state: unfollow when already
        // following, otherwise followUser.
        if(userModel.getIsFollow()){
            this.messageService.unfollow(uid);
        }else{
            messageService.followUser(uid);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if(action.equals("action_get_list_payerrank")){
            host.stopRefreshing();
            // A missing retCode defaults to -1 and so counts as a network error: 0 means success,
            // a negative code means a network error, and a positive one means a load failure.
            int retCode = intent.getIntExtra("retCode", -1);
            if(retCode == 0){
                // A load-more result is appended even when its list is empty or absent; only a
                // first-page result can show the no-result state.
                boolean loadMore = intent.getBooleanExtra("key_load_more", false);
                List<ContributionItem> contributionItemList =intent.getParcelableArrayListExtra("key_data_contribution_list") ;

                if(loadMore){
                    host.appendData(contributionItemList);
                }else {
                    if(contributionItemList == null || contributionItemList.size() == 0){
                        host.showNoResult();
                    }else {
                        host.showData(contributionItemList);
                    }

                }
            }
            else if(retCode < 0){
                host.showNetworkError();
            }else{
                host.showLoadFail();
            }

        }else if(action.equals("action_follow")){
            int retCode = intent.getIntExtra("retCode", -1);
            if(retCode == 0){
                long uid = intent.getLongExtra("uid", -1);
                // Only rows this presenter sent a request for are updated, and the view reads the
                // new state from the cached user.
                if(!positionMap.containsKey(uid)){
                    return ;
                }
                host.updateFollowState(positionMap.get(uid), uid);

            }else{
                // Each of the three known failure codes gets its own toast; any other failure code
                // is passed to host.setPage.
                if(retCode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()){
                    // These toasts look the user up again by the broadcast uid and use an empty
                    // name when the user is not cached.
                    host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast, UserLevels.nickNameOf(intent.getLongExtra("uid", -1))));
                }else if(retCode == 10000){
                    host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast_self, UserLevels.nickNameOf(intent.getLongExtra("uid", -1))));
                } else if(retCode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()){
                    host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_common_follow_limit));
                }else{

                    retCode = intent.getIntExtra("retCode", 0);
                    host.setPage(retCode);
                }

            }
        }else if(action.equals("action_unfollow")){
            // Only a successful unfollow is handled; a failed one leaves the row unchanged and
            // shows no toast.
            int retCode = intent.getIntExtra("retCode", -1);
            if(retCode == 0){
                long uid = intent.getLongExtra("uid", -1);
                if(!positionMap.containsKey(uid)){
                    return ;
                }
                host.updateFollowState(positionMap.get(uid), uid);
            }
        }

    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        // Registers the three actions that onBroadcastReceived handles.
        intentFilter.addAction("action_follow");
        intentFilter.addAction("action_unfollow");
        intentFilter.addAction("action_get_list_payerrank");
    }

    @Override
    public void onLoadStart() {
        this.messageService.setUserStateWithFlag(userId, 0, 20, false);

    }

    @Override
    public void onLoadEmpty() {
        // Shows the refresh indicator before requesting page 0 again.
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        // Delegates to the refresh inherited from BasePresenter.
        refresh();
    }

}
