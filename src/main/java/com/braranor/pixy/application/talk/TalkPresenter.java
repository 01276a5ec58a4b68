/*
 * Base presenter for talk lists that doubles as the TalkView callback for its host. It reacts to
 * broadcasts: a filter change for the talk tab shows loading and reloads from scratch, and a
 * successful block or unblock triggers onLoadingChanged(false). Subclasses decide what a loading
 * change does, how data loads and whether the filter broadcast is subscribed.
 */
package com.braranor.pixy.application.talk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;

public abstract class TalkPresenter<T extends TalkContract.TalkPresenterContract> extends BasePresenter<T> implements TalkContract.TalkView {

    public TalkPresenter(T host) {
        super(host);
    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent == null)
            return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;

        // Only filter changes tagged with the talk tab type (the same type TalkTabFragment's
        // filter button passes) clear and reload this list.
        if (action.equals("action_fresh_by_change_filter")) {
            String tabType = intent.getStringExtra("prefrence_filter_activity_type");
            if (!tabType.equals("prefrence_filter_talk"))
                return;
            host.showLoading();
            loadData(true);
        } else if (action.equals("action_block") || action.equals("action_unblock")) {
            // A missing retCode reads as -1, so only an explicit 0 counts as success.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                onLoadingChanged(false);
            }

        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        // The filter action is registered only for filterable presenters. Block and unblock are
        // always registered.
        if (isFilterable()) {
            intentFilter.addAction("action_fresh_by_change_filter");
        }
        intentFilter.addAction("action_block");
        intentFilter.addAction("action_unblock");
    }

    @Override
    abstract public void onLoadingChanged(boolean isAnim);

    abstract public void loadData(boolean cleanData);

    protected abstract boolean isFilterable();

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public final void onLoadComplete() {
        // A finished page load is reported as an animated loading change.
        onLoadingChanged(true);
    }

    @Override
    public void onRefresh() {
        // The host spinner starts first, then subclasses handle the refresh as a non-animated
        // change.
        host.showLoading();
        onLoadingChanged(false);
    }
}
