/*
 * Presenter for one user grid. It asks services for users and banners and turns the resulting
 * broadcasts into calls on host. Requests and replies are matched by the view's hash code, which
 * is captured in the constructor and sent with each request, so broadcasts meant for another grid
 * are skipped. addFilterActions adds the two actions that onBroadcastReceived handles.
 */
package com.braranor.pixy.application.talk.hot;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.LocationCallback;
import com.braranor.pixy.biz.service.api.UserCallback;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.application.talk.TalkPresenter;
import com.braranor.pixy.common.util.LocaleSettings;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class HotTalkPresenterImpl extends TalkPresenter<HotTalkContract.HotTalkView> implements HotTalkContract.HotTalkPresenter {

    private String tag = "HotLive";
    private TagItem category;
    /**
     * Sent with requests and checked on replies; only broadcasts whose key_view_hashcode equals it
     * are handled.
     */
    private int viewHashCode;

    LocationCallback onlineService = ServiceManager.getInstance().getChatService();

    public HotTalkPresenterImpl(HotTalkContract.HotTalkView view, TagItem category) {
        super(view);
        this.category = category;
        this.viewHashCode = view.hashCode();
    }

    @Override
    public void requestOnline() {
        // Passes viewHashCode to the chat service's setRetryCount. Called from onRefresh and from
        // pull-to-refresh.
        onlineService.setRetryCount(viewHashCode);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;
        if (action.equals("action_get_online")) {
            if (intent.getIntExtra("key_view_hashcode", -1) != viewHashCode) {
                return;
            }
            // Loading is hidden for every matching reply, success or failure, before the result is
            // examined.
            host.hideLoading();
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                List<UserModel> itemList = (ArrayList<UserModel>) intent.getSerializableExtra("key_get_online");
                boolean isLoadMore = intent.getBooleanExtra("key_is_load_more", false);
                // Only a reply whose key_is_load_more is false reaches the view. An empty or
                // missing list shows the empty state; otherwise the list replaces the one shown.
                if (!isLoadMore) {
                    if(itemList == null || itemList.size() == 0) {
                        host.showNoResult();
                    }else {
                        host.appendItems(itemList);
                    }
                }
            } else {
                boolean manual = intent.getBooleanExtra("manual", false);
                // Failures are shown only for requests flagged manual.
                if (manual) {
                    int code = intent.getIntExtra("retCode", 0);
                    host.showNetworkError(code);
                }
            }
        } else if (action.equals("action_getlist_talker_banner")) {
            int retCode = intent.getIntExtra("retCode", -1);

            // The same hash check as above, so banners meant for another grid are ignored.
            if (intent.getIntExtra("key_view_hashcode", -1) != viewHashCode) {
                return;
            }

            if (retCode == 0) {
                // May be null; showBanners returns early on a null or empty list.
                ArrayList<BannerItem> items = intent.getParcelableArrayListExtra("key_banner_data");
                host.showBanners(items);
            }
        }
    }


    @Override
    public void onPageChanged(int currentCategory) {

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // The two actions handled in onBroadcastReceived.
        filter.addAction("action_get_online");
        filter.addAction("action_getlist_talker_banner");
    }

    @Override
    public void onLoadingChanged(boolean isAutoRefresh) {
        UserCallback service = ServiceManager.getInstance().getLocationService();
        // No request is sent without a category. The tag id, secondary count and language are sent
        // together with viewHashCode and the auto flag.
        if(category != null) {
            service.updateUserInfo(category.tagId, LocaleSettings.getInstance().getSecondaryCount(), LocaleSettings.getInstance().getSecondaryLanguage(), 0, viewHashCode, isAutoRefresh, false);
        }
    }

    @Override
    public void loadData(boolean autoRefresh) {

        UserCallback service = ServiceManager.getInstance().getLocationService();
        if(category != null) {
            service.updateUserInfo(category.tagId, LocaleSettings.getInstance().getSecondaryCount(), LocaleSettings.getInstance().getSecondaryLanguage(), 0, viewHashCode, autoRefresh, false);
        }
        HotTalkContract.HotTalkView hotPresenter = host;
        // Paging is reset on the view even when no request was sent.
        hotPresenter.resetPaging();
    }

    @Override
    protected boolean isFilterable() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh, the online request runs for this view.
        requestOnline();
    }

}
