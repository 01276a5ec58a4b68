/*
 * Groups the home screen's interfaces: HomeItemListener receives row and avatar clicks from
 * HomeAdapter, HomeView is implemented by HomeFragment and adds banner display, and HomePresenter
 * is implemented by HomePresenterImpl and adds banner refresh.
 */
package com.braranor.pixy.application.live.home;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.live.LiveContract;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.biz.service.misc.BannerItem;

import java.util.List;

public class HomeContract {

    /**
     * onItemPosition from the parent callback receives row clicks, while onItemClick receives
     * avatar clicks with the owner's uid.
     */
    interface HomeItemListener extends RefreshContracts.ItemPositionCallback<HomeItemBean> {
        /**
         * 外部监听一个view被点击之后，来进行相关操作
         *
         * @param position
         * @param userId
         */
        void onItemClick(int position, long userId);
    }

    interface HomeView extends LiveContract.LivePresenter<HomeItemBean> {
        /**
         * 展示广告图
         *
         * @param bannerItems
         */
        void showBanners(List<BannerItem> bannerItems);
    }

    interface HomePresenter extends LiveContract.LiveView {
        /**
         * Reloads the banner list alongside the main refresh.
         */
        public void refreshBanners();
    }
}
