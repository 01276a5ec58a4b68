/*
 * Defines the two sides of the user search screen: the view shows result pages, follow state and
 * toasts, while the presenter runs searches, loads further pages and toggles follows.
 */
package com.braranor.pixy.application.setting.search;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.RefreshListContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;

import java.util.List;

public class SearchContract
{
    public interface View2 extends RefreshListContract<ContributionItem, Presenter>
    {
        /**
         * Returns the keyword the presenter compares against each reply's keyword, so that stale
         * replies are dropped.
         */
        String initViews();

        void showSearchResult(List<ContributionItem> dataList, String keyword);

        void showMoreResult(List<ContributionItem> dataList, String keyword);

        void updateFollowState(int position, Long userId);
        void showToast(String message);

        View getRootView();
    }

    public interface Presenter extends RefreshContracts.LoadStateListener
    {
        void search(String keyword);

        void loadMore(String keyword, int page);

        void follow(int position, Long userId);

        @Override
        void onLoadEnd();
    }
}
