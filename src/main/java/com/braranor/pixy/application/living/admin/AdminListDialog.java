/*
 * A bottom-anchored dialog that holds the admin list widget under a header with back and close
 * buttons and a "(count/5)" label. Building the view creates the widget, its empty, load-fail and
 * network-error views and the presenter, then starts loading at once. The dialog also listens for
 * the same list and delete broadcasts as the presenter, but only to keep its count: it is set from
 * the list size on success and lowered by one on each successful delete. Dismissing the dialog
 * then calls the presenter's onLoadEnd.
 */
package com.braranor.pixy.application.living.admin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.living.dialog.BaseUserDialog;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;

import java.util.List;

public class AdminListDialog extends BaseUserDialog {
    private Context context;
    /**
     * Count shown in the header label: the size of the last successful list result minus the
     * successful deletes since then.
     */
    int adminCount;
    private TextView countText;
    private AdminListContract.AdminListView listView;
    private AdminListContract.AdminActionListener presenter;

    public AdminListDialog(Context context, long userId) {
        super(context, userId);
        // buildView reads this field, so it has to be set before setView is called.
        this.context = context;
        this.setView(this.buildView());
        this.setGravity(Gravity.BOTTOM);
    }

    private View buildView() {
        View root = LayoutInflater.from(this.context).inflate(R.layout.dialog_adminlist, null, false);
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdminListDialog.this.backListener != null) {
                    AdminListDialog.this.backListener.onBack();
                }
                // The dialog dismisses whether or not a back listener is set; the close button
                // works the same way.
                AdminListDialog.this.dismiss();
            }
        });
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdminListDialog.this.closeListener != null) {
                    AdminListDialog.this.closeListener.onClose();
                }

                AdminListDialog.this.dismiss();
            }
        });
        this.countText = (TextView) root.findViewById(R.id.admin_number);
        this.listView = new AdminListWidget(this.context);
        this.listView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
        this.listView.setRefreshEnabled(true);
        EmptyResultView emptyView = new EmptyResultView(this.context, R.mipmap.ic_person_add_live, R.string.pixy_adminlist_empty, 1);
        this.listView.setNoResultView(emptyView);
        emptyView.setInfoPaddingEnabled(false);
        EmptyResultView loadFailView = new EmptyResultView(this.context, R.mipmap.ic_reload, R.string.pixy_contribution_retry, 1);
        this.listView.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);
        EmptyResultView networkErrorView = new EmptyResultView(this.context, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr, 1);
        this.listView.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The list takes the full display width and a fixed height of 240 dp converted to pixels.
        this.listView.setListSize(display.getWidth(), (int) HelperFunc.dpToPxFloat(240F));
        // The dialog's userId is used as the presenter's channel id for the admin list request.
        this.presenter = new AdminListPresenter(this.listView, this.userId);
        // Starts the first load: the presenter shows the refreshing state and asks for the admin
        // list.
        this.presenter.onLoadEmpty();
        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the same first-load path.
                AdminListDialog.this.presenter.onLoadEmpty();
            }
        });
        View listRoot = this.listView.getView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        listRoot.setLayoutParams(layoutParams);
        ((ViewGroup) root.findViewById(R.id.container)).addView(listRoot);
        return root;
    }

    @Override
    protected void onUserLoaded() {
        // Shows the count over a fixed 5, for example 3 admins gives "(3/5)".
        this.countText.setText("(" + this.adminCount + "/" + 5 + ")");
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            int retCode;
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("action_get_list_channeladmin")) {
                retCode = intent.getIntExtra("retCode", -1);
                int count = 0;
                // A failed list result leaves the count and the label unchanged.
                if (retCode != 0) {
                    return;
                }

                List admins = intent.getParcelableArrayListExtra("key_data_admin_list");
                // A missing list counts as 0, giving "(0/5)".
                if (admins != null) {
                    count = admins.size();
                }

                this.adminCount = count;
            } else {
                // Other actions and failed deletes return before the label is refreshed.
                if (!action.equals("action_del_channeladmin") || intent.getIntExtra("retCode", -1) != 0) {
                    return;
                }

                retCode = this.adminCount;
                // Each successful delete lowers the count by one, for example from "(3/5)" to
                // "(2/5)".
                this.adminCount = retCode - 1;
            }

            this.onUserLoaded();
        }

    }

    @Override
    protected void registerActions(IntentFilter filter) {
        super.registerActions(filter);
        filter.addAction("action_get_list_channeladmin");
        filter.addAction("action_del_channeladmin");
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first, then the presenter's onLoadEnd runs, which calls its
        // inherited refresh().
        super.dismiss();
        this.presenter.onLoadEnd();
    }
}
