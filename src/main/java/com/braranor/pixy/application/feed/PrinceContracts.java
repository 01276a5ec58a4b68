/*
 * Declares the contract between the feed screen and its list. PrinceView handles loading, paging,
 * expiry refresh and tabs, while PrinceListView attaches to a PrinceView and renders channels,
 * banners, empty and error states. Item clicks reach the screen through PrinceItemClickListener.
 */
package com.braranor.pixy.application.feed;

import android.app.Activity;

import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.biz.service.misc.BannerItem;

import java.util.List;

public class PrinceContracts {

    public interface PrinceView extends Refreshable {
        void refreshIfExpired();

        void showLoading();

        void hideLoading();

        boolean hasMore();

        void loadMore();

        PrinceItemClickListener getItemClickListener();

        int getTabCount();

        int getCurrentTab();
    }

    public interface PrinceItemClickListener {
        void onItemClick(FeedItem item);
    }

    public interface PrinceListView extends Attachable<PrinceView> {

        void beginLoading();

        void showChannels(List<FeedItem> channels);

        void endLoading();

        void showAnchors(List<BannerItem> bannerItems);

        void showEmpty();

        void showError();

        Activity getHostActivity();

        void refreshTabs();
    }
}
