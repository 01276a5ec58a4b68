/*
 * Presenter for LiveFragment that listens for two broadcast actions. A tab-jump request carries a
 * tab index and is forwarded to the host's onSelectedItem. A filter-change notice is forwarded to
 * scrollToTop. addFilterActions registers both actions alongside those of the base class.
 */
package com.braranor.pixy.application.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;

public class LiveReceiver extends BasePresenter<LiveContract2.LiveView> implements LiveContract2.LivePresenter {
    public LiveReceiver(LiveContract2.LiveView host) {
        super(host);
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent == null) {
            return;
        } else {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            } else if (action.equals("action_home_livetab_jump")) {
                int tabIndex = intent.getIntExtra("extra_jump_tab_index", -1);
                // -1 is the default when the extra is missing, so such intents are dropped. Range
                // checks are left to onSelectedItem.
                if (tabIndex != -1) {
                    host.onSelectedItem(tabIndex);
                }
            } else if (action.equals("action_fresh_by_change_filter")) {
                host.scrollToTop();
            }
        }
    }

    @Override
    public void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_home_livetab_jump");
        filter.addAction("action_fresh_by_change_filter");
    }

    /**
     * Release delegates to the inherited refresh.
     */
    public void release() {
        refresh();
    }
}
