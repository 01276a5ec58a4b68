/*
 * Groups the interfaces that link the grid fragment and its presenter. The fragment implements
 * HotTalkView and receives results, the presenter implements HotTalkPresenter, and
 * OnUserClickListener carries taps on user cells.
 */
package com.braranor.pixy.application.talk.hot;

import com.braranor.pixy.application.common.LoadMoreContracts;
import com.braranor.pixy.application.talk.TalkContract;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class HotTalkContract {
    interface HotTalkView extends TalkContract.TalkPresenterContract<UserModel> {
        void showNoResult();

        void resetPaging();

        void showBanners(List<BannerItem> banners);
    }

    interface HotTalkPresenter extends TalkContract.TalkView {
        void requestOnline();
    }

    interface OnUserClickListener extends LoadMoreContracts.ItemPositionCallback<UserModel> {

    }
}
