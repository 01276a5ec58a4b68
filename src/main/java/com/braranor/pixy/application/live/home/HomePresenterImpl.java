/*
 * Loads home data through two services and delivers broadcast results to the home view. setLoading
 * requests the channel list and the offline recommended users, refreshBanners calls reset on the
 * second service, and refreshList runs the base refresh and then refreshBanners. Results come back
 * as broadcasts for the three actions registered in addFilterActions and are routed by action to
 * appendItems or showBanners.
 */
package com.braranor.pixy.application.live.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.live.LiveListPresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.api.LocationCallback;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.common.util.LocaleSettings;

import java.util.ArrayList;

public class HomePresenterImpl extends LiveListPresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {

    /**
     * channelService comes from getChannelService and homeService from getChatService; setLoading
     * uses both, refreshBanners only homeService.
     */
    ChatActionCallback channelService;
    LocationCallback homeService;

    public HomePresenterImpl(HomeContract.HomeView view) {
        super(view);
        channelService = ServiceManager.getInstance().getChannelService();
        homeService = ServiceManager.getInstance().getChatService();
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // Null intents and intents without an action are ignored after the base class has handled
        // them.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The hot channel and offline recommend results both go through appendItems to the
        // adapter's setItems, which sorts them by their first itemType. A failure on the channel
        // list shows an error code only for a manual refresh.
        if (action.equals("action_get_hotchannel")) {
            host.hideLoading();
            // Channel results are read only when retCode is 0; a missing code counts as -1, a
            // failure.
            int code = intent.getIntExtra("retCode", -1);
            if (code == 0) {
                ArrayList<HomeItemBean> hotChannels = (ArrayList<HomeItemBean>)intent.getSerializableExtra("key_getlist_hotchannel");

                host.appendItems(hotChannels);

            } else {
                boolean isManual = intent.getBooleanExtra("manual", false);
                if (isManual) {
                    // On a failed manual load the code is read again with default 0 and passed to
                    // showNetworkError.
                    int retCode = intent.getIntExtra("retCode", 0);
                    host.showNetworkError(retCode);
                }
            }
        }
        else if (action.equals("action_getlist_banner")) {
            int retCode = intent.getIntExtra("retCode", -1);
            // Banners are shown only on retCode 0; showBanners itself ignores a null or empty
            // list.
            if (retCode == 0) {
                ArrayList<BannerItem> banners = intent.getParcelableArrayListExtra("key_banner_data");
                host.showBanners(banners);
            }
        }

        else if (action.equals("action_getlist_offline_recommend_user")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // Offline users arrive under the data key and go to appendItems like channels.
                ArrayList<HomeItemBean> homeItems = (ArrayList<HomeItemBean>)intent.getSerializableExtra("data");
                host.appendItems(homeItems);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // These three actions must match the ones checked in onBroadcastReceived, or their results
        // never reach the view.
        filter.addAction("action_get_hotchannel");
        filter.addAction("action_getlist_banner");
        filter.addAction("action_getlist_offline_recommend_user");
    }


    @Override
    public void setLoading(boolean isRefresh) {
        // Requests the channel list with LocaleSettings' primary count and language plus the
        // refresh flag, then asks for offline recommended users on every call.
        channelService.sendTextMessage(
                LocaleSettings.getInstance().getPrimaryCount(),
                LocaleSettings.getInstance().getPrimaryLanguage(),
                isRefresh);
        homeService.fetchOfflineRecommendUsers();
    }

    @Override
    protected boolean hasFilter() {
        return true;
    }

    @Override
    public void refreshBanners() {
        homeService.reset();
    }
    @Override
    public void refreshList() {
        super.refreshList();
        refreshBanners();
    }
}
