/*
 * Groups the interfaces that link the live notify presenter, its list view and the list rows: row
 * toggles reach the presenter through setItemNotify, and the presenter calls updateItem to restore
 * a row.
 */
package com.braranor.pixy.application.setting.livenotify;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.biz.service.follow.ContributionItem;

public class LiveNotifyContract {
    public interface LiveNotifyPresenter extends RefreshContracts.LoadStateListener {
        void setItemNotify(int pos, Long uid, boolean isChecked);
    }

    public interface LiveNotifyView extends RefreshContracts.RefreshListView<ContributionItem, LiveNotifyPresenter> {
        void updateItem(int pos, Long data);
        View getRootView();

        void setHeaderView(View headerView);

        void setItemsVisible(boolean visible);
    }


    public interface ItemListener extends RefreshContracts.ItemPositionCallback<Long>{
        void onItemToggled(int pos, Long uid, boolean isFollowed);
    }


}
