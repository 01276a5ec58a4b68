/*
 * Interfaces that connect the follow screen: the row click listener, the presenter that also
 * receives follow toggles, and the list view that the presenters drive with data and states.
 */
package com.braranor.pixy.application.setting.follow;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.RefreshListContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;

public class FollowContract {
    /**
     * onItemClick reports follow-area taps; the inherited onItemPosition reports row taps.
     */
    public interface ItemClickListener extends RefreshContracts.ItemPositionCallback<Long> {
        void onItemClick(int position, Long object);
    }

    public interface FollowPresenter extends RefreshContracts.LoadStateListener {
        void onFollowChanged(int position, Long object);
    }

    public interface FollowView extends RefreshListContract<ContributionItem, FollowPresenter> {
        View initViews();

        void setIncludeSelf(boolean includeSelf);

        /**
         * Takes the data position (header excluded) and the uid whose follow flag changed.
         */
        void updateFollowState(int position, Long object);

        void setItemClickListener(ItemClickListener listener);

        void showToast(String msg);

    }
}
