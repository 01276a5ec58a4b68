/*
 * Groups the contribution screen's interfaces. The presenter is only a load-state listener. The
 * view is a refreshable list of ContributionItem with extra setters for header, divider,
 * background, list size and click handling. ItemClickListener receives a row's position and item.
 */
package com.braranor.pixy.application.setting.contribution;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.RefreshListContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;

public class ContributionContract {

    public interface ContributionPresenter extends RefreshContracts.LoadStateListener {

    }

    public interface ContributionView extends RefreshListContract<ContributionItem, ContributionPresenter> {
        void setItemClickListener(ItemClickListener listener);
        void setBackground(int color);
        View getListView();
        void setShowDivider(boolean isShow);
        void setListSize(int size, int position);
        void setHeaderView(View view);
        /**
         * Whether scrolling to the end asks the presenter for the next page; on by default.
         */
        void setLoadMoreEnabled(boolean enabled);
    }

    public interface ItemClickListener extends RefreshContracts.ItemPositionCallback<ContributionItem> {
    }

}
