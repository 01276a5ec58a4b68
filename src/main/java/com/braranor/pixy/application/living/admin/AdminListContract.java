/*
 * Ties the admin list pieces together: the dialog's widget implements AdminListView and is driven
 * by the presenter, the presenter implements AdminActionListener and is called by the widget, and
 * the adapter reports long presses through the package-private AdminItemListener.
 */
package com.braranor.pixy.application.living.admin;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.RefreshListContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;

public class AdminListContract {
    public interface AdminActionListener extends RefreshContracts.LoadStateListener {
        void onAdminRemoved(int position, ContributionItem item);
    }

    public interface AdminListView extends RefreshListContract<ContributionItem, AdminActionListener> {
        /**
         * The position is the one recorded when removal was requested; the widget removes the row
         * by the item's user id.
         */
        void removeMember(int position, ContributionItem item);

        View getView();

        void setBackgroundColor(int color);

        void setListSize(int width, int height);
    }

    interface AdminItemListener extends RefreshContracts.ItemPositionCallback<ContributionItem> {
        void onItemLongClick(int position, ContributionItem item);
    }
}
