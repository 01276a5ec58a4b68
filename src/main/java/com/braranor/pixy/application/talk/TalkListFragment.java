/*
 * Base fragment for paged talk lists that acts as the host view for a presenter attached through
 * attach. Subclasses supply loadData and canRefresh. When refreshing is allowed, resume reloads
 * data older than two minutes and starts a timer that calls loadData(false) every 120,000 ms, and
 * pause stops that timer. Item lists go straight to the adapter, so the adapter must be set before
 * any items arrive. Loading state is shown on the SwipeRefreshLayout and passed on to the attached
 * view.
 */
package com.braranor.pixy.application.talk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.List;

public abstract class TalkListFragment<T> extends BaseFragment implements TalkContract.TalkPresenterContract<T> {

    protected RecyclerView recyclerView;
    protected TalkAdapter<T> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected TalkContract.TalkView view;
    protected SwipeRefreshLayout refreshLayout;
    protected TagItem tag;
    /**
     * Epoch milliseconds of the last refresh; 0 means none yet, and refreshIfStale then skips its
     * immediate reload.
     */
    protected long lastRefreshTime;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    private RefreshHandler refreshHandler = new RefreshHandler();

    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each 0 message reloads without clearing and then re-posts itself 120,000 ms later.
            // The result is a two-minute loop that runs until removeCallbacksAndMessages clears
            // it.
            if (msg.what == 0) {
                removeMessages(0);
                loadData(false);
                sendEmptyMessageDelayed(0, 120000L);
            }
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public abstract boolean canRefresh();

    protected abstract void loadData(boolean clean);

    public void pause() {
        pauseRefresh();
    }

    public void resume() {
        refreshIfStale();
    }

    /**
     * Reloads at once only if a refresh has already happened and it is stale. For example, a
     * refresh 150,000 ms ago passes the 120,000 ms test. The timer is then restarted either way.
     */
    private void refreshIfStale() {
        if (canRefresh()) {
            if ((this.lastRefreshTime != 0L) && (System.currentTimeMillis() - this.lastRefreshTime > 120000L)) {
                loadData(false);
            }
            this.refreshHandler.removeCallbacksAndMessages(null);
            scheduleRefresh();
        }
    }

    private void pauseRefresh() {
        if (canRefresh()) {
            this.refreshHandler.removeCallbacksAndMessages(null);
        }

        // Runs even when canRefresh is false, so pausing always stops the spinner.
        hideLoading();
    }

    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            // Posted to the view, so setRefreshing runs on the view's message queue and not inside
            // the current call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void attach(TalkContract.TalkView talkView) {
        view = talkView;
    }

    @Override
    public void appendItems(List<T> items) {
        if (items == null) {
            return;
        }

        // Replaces the adapter's list with the given items; null is ignored.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * True starts the spinner. False only redraws the list and leaves stopping the spinner to
     * other calls. Both cases notify the attached view.
     */
    final public void updateRefreshing(boolean isAnim) {
        if (isAnim) {
            showLoading();
        } else {
            refreshAdapter();
        }

        if (view != null) {
            view.onLoadingChanged(isAnim);
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }

        // Items first pass through removeCommonElements against the current list, and only the
        // remainder is added.
        adapter.addItems(HelperFunc.removeCommonElements(items, adapter.getItems()));
        adapter.notifyDataSetChanged();
    }

    public void scheduleRefresh() {
        // Clearing first keeps at most one pending timer message.
        this.refreshHandler.removeMessages(0);
        this.refreshHandler.sendEmptyMessageDelayed(0, 120000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            tag = (TagItem) getArguments().getSerializable("PIXY_TAG");
    }
}
