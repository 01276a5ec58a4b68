/*
 * A refreshable list of channel admins with load-more turned off. Initialising the adapter creates
 * an AdminListAdapter and registers this widget as its item listener. A long press opens a confirm
 * dialog, and confirming passes the row to the attached action listener's onAdminRemoved. When the
 * presenter later calls removeMember, the row is dropped by user id and a toast is shown. A pull
 * to refresh calls the attached listener's onLoadStart.
 */
package com.braranor.pixy.application.living.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

import java.util.List;

public class AdminListWidget extends BaseRefreshListView<ContributionItem, AdminListContract.AdminActionListener> implements AdminListContract.AdminListView, AdminListContract.AdminItemListener {
    private AdminListAdapter adminListAdapter;
    private AdminListContract.AdminActionListener listener;

    public AdminListWidget(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public void removeMember(int position, ContributionItem item) {
        // The position is ignored; the row is matched by user id, and the toast only appears when
        // a row was actually removed.
        if (this.adminListAdapter.removeItem(item)) {
            this.adminListAdapter.notifyDataSetChanged();
            ((BaseActivity) this.context).showShortToastResource(R.string.pixy_live_manage_toast_admindeleted);
        }

    }

    @Override
    public void onItemPosition(int position, ContributionItem item) {
        ContributionItem member = item;
        // Taps are sent to onMemberClick, which does nothing here.
        this.onMemberClick(position, member);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    public void onMemberClick(int position, ContributionItem item) {
    }

    @Override
    public void attach(AdminListContract.AdminActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showData(List<ContributionItem> items) {
        super.showData(items);
        // A null or empty list keeps the adapter's previous items, but the adapter is still
        // notified.
        if (items != null && items.size() != 0) {
            this.adminListAdapter.setItems(items);
        }

        this.adminListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refresh() {
        // With no listener attached, a refresh does nothing.
        if (this.listener != null) {
            this.listener.onLoadStart();
        }

    }

    @Override
    protected void loadMore() {
    }

    @Override
    public void setBackgroundColor(int color) {
        this.rootView.setBackgroundColor(color);
    }

    @Override
    protected void initLayoutManager() {
        this.layoutManager = new LinearLayoutManager(this.context);
    }

    @Override
    protected void initAdapter() {
        this.adapter = new AdminListAdapter(this.context);
        // A typed reference is kept so that removeItem and setItems can be called without casting.
        this.adminListAdapter = (AdminListAdapter) this.adapter;
        this.adminListAdapter.setListener(this);
    }

    @Override
    public void onItemLongClick(final int position, final ContributionItem item) {
        (new AlertDialogBuilder.Builder(this.context)).setMessage(R.string.pixy_common_confirm_delete).setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(R.string.pixy_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // attach must have run before this point, because listener is used here without a
                // null check.
                AdminListWidget.this.listener.onAdminRemoved(position, item);
            }
        }).create().show();
    }

    @Override
    public void appendData(List<ContributionItem> items) {
        // Incoming items are first filtered against the items the adapter already holds by
        // HelperFunc.removeCommonElements, and only then added.
        items = HelperFunc.removeCommonElements(items, this.adminListAdapter.getItems());
        this.adminListAdapter.addItems(items);
        this.adminListAdapter.notifyDataSetChanged();
    }
}
