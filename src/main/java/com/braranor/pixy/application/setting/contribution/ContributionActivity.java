/*
 * Screen listing who has given stars to one user, identified by the uid intent extra. onCreate
 * builds a ContributionViewImpl seeded with any list passed in the intent and adds a header
 * showing the user's star total. It attaches three empty-state views whose retry actions all call
 * presenter.onLoadEmpty, starts the first load and asks the message service for the user's info.
 * The star total is drawn again when an action_get_useraccountpb_byuid broadcast reports success
 * for the same uid; list data arrives through the presenter's own broadcast handling.
 */
package com.braranor.pixy.application.setting.contribution;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;

public class ContributionActivity extends ToolbarActivity {

    ContributionContract.ContributionView contributionView;
    ContributionContract.ContributionPresenter presenter;
    /**
     * Message service used here only to request the user's info at the end of onCreate.
     */
    private UserStateCallback rankService;
    private long userId;
    private TextView starView;

    private void initStarView(View parent) {
        starView = (TextView) parent.findViewById(R.id.star_received);
    }

    /**
     * Reads the cached UserModel for userId. If none is cached, the header keeps the text from its
     * layout until a later account broadcast calls this method again.
     */
    private void showStars() {
        UserModel user = UserLevels.findUser(userId);
        if (user != null) {
            long starCount = user.getStars();
            String stars = HelperFunc.formatLong(starCount);
            starView.setText("" + stars);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only a zero retCode for this screen's uid causes a redraw. A missing retCode defaults to
        // -1 and counts as a failure, and replies for other users are ignored.
        if (action.equals("action_get_useraccountpb_byuid")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                long uid = intent.getLongExtra("uid", -1);
                if (uid != userId) {
                    return;
                }
                showStars();
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_get_useraccountpb_byuid");
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // presenter stays null when onCreate returned early for a missing uid, so teardown has to
        // check it.
        if (presenter != null) {
            presenter.onLoadEnd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("uid", -1);
        // With no uid nothing is built: the screen stays blank, and contributionView and presenter
        // stay null.
        if (userId == -1) {
            return;
        }
        // May be null, in which case the list starts empty and waits for the presenter's first
        // load.
        ArrayList<ContributionItem> contributionItems = getIntent().getParcelableArrayListExtra("key_data_contribution_list");
        contributionView = new ContributionViewImpl(this, contributionItems);
        contributionView.setItemClickListener(new ContributionContract.ItemClickListener() {
            @Override
            public void onItemPosition(int position, ContributionItem item) {
                Navigator.openPersonalDetails(ContributionActivity.this, item.uid);
            }
        });
        contributionView.setRefreshEnabled(false);
        View head = LayoutInflater.from(this).inflate(R.layout.headview_contribution, null, false);
        // The header star view must be found before showStars() writes to it, or showStars() would
        // hit a null view.
        initStarView(head);
        showStars();
        // The header is handed to the list only after showStars has already written into it.
        contributionView.setHeaderView(head);

        EmptyResultView emptyResultView = new EmptyResultView(this, R.mipmap.ic_star_noresult, R.string.pixy_stars_empty);
        contributionView.setNoResultView(emptyResultView);
        EmptyResultView loadFailView = new EmptyResultView(this, R.mipmap.ic_reload, R.string.pixy_contribution_retry);
        contributionView.setLoadFailView(loadFailView);
        EmptyResultView networkErrorView = new EmptyResultView(this, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr);
        contributionView.setNetworkErrorView(networkErrorView);

        setTitle(R.string.pixy_common_contribution);
        presenter = new ContributionPresenterImpl(contributionView, userId);
        // onLoadEmpty shows the refreshing state and requests page 0, so this call is the initial
        // load.
        presenter.onLoadEmpty();

        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        emptyResultView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        networkErrorView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        addContentView(contributionView.getListView());

        // Requests fresh info for userId, while showStars above drew from whichever UserModel was
        // already cached.
        rankService = ServiceManager.getInstance().getMessageService();
        rankService.requestUserInfo(userId);
    }

}
