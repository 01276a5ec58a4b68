/*
 * Recent-calls screen. A refresh task reads every stored call log, wraps each in a list item,
 * sorts them newest first and hands the list to the adapter through the activity's postRunnable.
 * Broadcasts about the call-log, user and contact tables trigger that reload, while call-state
 * changes only rebind the existing rows. The static isEditMode flag is toggled from the toolbar
 * and read by each call-log row, which then shows its delete control and ignores taps. The
 * toolbar's left button asks before deleting all call logs.
 */
package com.braranor.pixy.application.calls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.calls.calllog.CallLogItemData;
import com.braranor.pixy.application.calls.calllog.CallLogListBuilder;
import com.braranor.pixy.application.calls.calllog.EmptySessionItemData;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.ToolbarFragment;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.common.util.AbstractRefreshThread;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.common.widgets.recycler.BaseRecyclerItem;
import com.braranor.pixy.common.widgets.recycler.ItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CallRecentFragment extends ToolbarFragment {
    private View emptyView;

    private RefreshTask refreshTask;

    private ItemAdapter<BaseRecyclerItem> listAdapter;
    /**
     * Static, so rows can read it without a reference to the fragment; it is reset to false each
     * time the content is built.
     */
    public static boolean isEditMode = false;

    /**
     * Guards the swap of adapter items together with the empty view's visibility.
     */
    private Object dataLock = new Object();

    /**
     * Refresh worker driven by requestRefresh; doRefresh builds the full list and posts it back to
     * the activity.
     */
    class RefreshTask extends AbstractRefreshThread {

        @Override
        protected void doRefresh() {
            if (!isAlive()) {
                return;
            }

            final List<BaseRecyclerItem> listData = new ArrayList<>();

            List<CallLogItemData> itemDatas = CallLogListBuilder.buildItems(
                    CallLogHelper.getAllCallLogs(), (BaseActivity) getContext());

            // Sorts newest first by message time, using CallLogComparator.
            CallLogListBuilder.sortByTime(itemDatas);
            final AtomicBoolean hasItem = new AtomicBoolean(false);
            if (itemDatas != null) {
                listData.addAll(itemDatas);
                hasItem.set(true);

            }

            // The trailing empty-session row is added only when there is at least one call log, so
            // an empty history leaves the list empty and shows emptyView instead.
            if (listData.size() > 0) {
                listData.add(new EmptySessionItemData());
            }

            // When the fragment is no longer attached to an activity, the built list is dropped.
            final BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }

            activity.postRunnable(new Runnable() {
                @Override
                public void run() {

                    synchronized (dataLock) {
                        listAdapter.setItems(listData);
                        if (listData == null || listData.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // After every refresh the progress dialog is hidden and all rows are rebound,
                    // whether or not the items changed.
                    activity.hideProgressDialog();
                    listAdapter.notifyDataSetChanged();


                }
            });
        }
    }

    @Override
    protected void initContent() {
        isEditMode = false;
        View view = inflateContent(R.layout.fragment_callrecent);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.call_list);
        emptyView = view.findViewById(R.id.calllog_empty);

        // The two layouts match the getLayoutId values of CallLogItemData and
        // EmptySessionItemData.
        listAdapter = new ItemAdapter<>(recyclerView, new int[]{R.layout.list_item_calllog, R.layout.list_item_sessionempty},
                null, getContext());

        reloadData();

        setTitleRes(R.string.pixy_tab_calls);
        setRightText(R.string.pixy_common_edit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the Edit label and hides Clear all; entering it shows
                // Done and Clear all. notifyDataSetChanged then rebinds every row so each row
                // reads the new flag.
                if (isEditMode) {
                    isEditMode = false;
                    setRightText(R.string.pixy_common_edit);
                    hideLeftText();
                } else {
                    setRightText(R.string.pixy_signup_gender_done);
                    setLeftText(R.string.pixy_calls_clearall);
                    isEditMode = true;
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        EmptySessionItemData emptyData = new EmptySessionItemData();
        emptyData.getLayoutId();

        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showClearConfirmDialog();
            }
        });

    }

    private void showClearConfirmDialog() {
        AlertDialogBuilder.Builder builder = AlertDialogBuilder.createBuilder(getContext());
        builder.setTitle(R.string.pixy_common_delete)
                .setMessage(R.string.baba_calls_dltalllog_alert)
                .setNegativeButton(R.string.pixy_common_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {

                            }
                        })
                .setPositiveButton(R.string.pixy_common_delete,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                // No reload is started here; the list changes only when a later
                                // broadcast or refresh reloads it.
                                CallLogHelper.deleteAllCallLogs();
                            }
                        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null || getContext() == null)
            return;

        // A call-state change only rebinds rows after 100 ms; every other registered action
        // reloads the data through the refresh task.
        if ("ACTION_CALLSTATE_CHANGED"
                .equals(intent.getAction())) {
            ((BaseActivity) getContext()).postDelayedRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }, 100L);
        } else {
            reloadData();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("kDAOAction_CallLogTable");
        intentFilter.addAction("ACTION_CALLSTATE_CHANGED");
        intentFilter.addAction("kDAOAction_UserTable");
        intentFilter.addAction("kDAOAction_ContactsTable");
        intentFilter.addAction("kDAOAction_UserTableBatch");
        // Under Android filter matching, an intent matches only if each of its categories is
        // listed here; an intent with no categories also matches.
        intentFilter.addCategory("kDAOCategory_RowRemove");
        intentFilter.addCategory("kDAOCategory_RowReplace");
        intentFilter.addCategory("kDAOCategory_RowInsert");
    }

    /**
     * One RefreshTask is created lazily and reused; after onDestroy drops it, the next call
     * creates a new one.
     */
    protected void reloadData() {
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
        }

        refreshTask.requestRefresh();
    }


    @Override
    public void onLoad() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh task and drops it so that a later reloadData builds a fresh one.
        if (refreshTask != null) {
            refreshTask.destroy();
            refreshTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
