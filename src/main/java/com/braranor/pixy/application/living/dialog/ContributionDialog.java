/*
 * Bottom dialog showing a user's star total above a list of contributors to that user. The
 * constructor builds the list view and its presenter and starts the first load right away, before
 * show(). The star count is filled in when the base class reports the user as loaded, and
 * dismissing the dialog ends the presenter's loading.
 */
package com.braranor.pixy.application.living.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.dao.model.UserModel;

public class ContributionDialog extends BaseUserDialog{

    private Context context;
    private TextView starsView;
    private com.braranor.pixy.application.setting.contribution.ContributionContract.ContributionPresenter contributionPresenter;
    private com.braranor.pixy.application.setting.contribution.ContributionContract.ContributionView contributionAdapter;

    public ContributionDialog(Context context, long userId){
        super(context, userId);
        this.context = context;
        // buildContent needs both context and userId: the base constructor has already stored
        // userId, and context is set on the line before this one.
        setView(buildContent());
        setGravity(Gravity.BOTTOM);
    }

    private View buildContent(){

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_contribution, null, false);
        this.starsView = (TextView) contentView.findViewById(R.id.star_received);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contributionAdapter = new com.braranor.pixy.application.setting.contribution.ContributionViewImpl(context);
        contributionAdapter.setRefreshEnabled(true);
        contributionAdapter.setShowDivider(false);
        contributionAdapter.setBackground(context.getResources().getColor(R.color.white));
        // Three placeholder views cover the list's empty, load-failed and network-error states,
        // and only the load-failed one is made clickable to retry.
        EmptyResultView emptyContributionView = new EmptyResultView(context, R.mipmap.ic_stargroup, R.string.pixy_stars_empty, 1);
        contributionAdapter.setNoResultView(emptyContributionView);
        emptyContributionView.setInfoPaddingEnabled(false);

        EmptyResultView emptyViewFailContribution = new EmptyResultView(context, R.mipmap.ic_reload, R.string.pixy_contribution_retry, 1);
        contributionAdapter.setLoadFailView(emptyViewFailContribution);
        emptyViewFailContribution.setInfoPaddingEnabled(false);

        EmptyResultView emptyViewContributionFailInternet = new EmptyResultView(context, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr, 1);
        contributionAdapter.setNetworkErrorView(emptyViewContributionFailInternet);
        emptyViewContributionFailInternet.setInfoPaddingEnabled(false);
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // List width is the full display width, and its height is fixed at 240dp converted to
        // pixels.
        contributionAdapter.setListSize(display.getWidth(), (int)HelperFunc.dpToPxFloat(240.0f));

        contributionPresenter = new com.braranor.pixy.application.setting.contribution.ContributionPresenterImpl(contributionAdapter, userId);
        // onLoadEmpty starts the initial load, and the retry handler below calls the same method
        // again.
        contributionPresenter.onLoadEmpty();

        emptyViewFailContribution.setImageClickable(true);
        emptyViewFailContribution.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                contributionPresenter.onLoadEmpty();
            }
        });


        View contributionView = contributionAdapter.getListView();
        // The adapter's list view is placed into the container, filling its width and wrapping its
        // height.
        contributionView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ViewGroup content = (ViewGroup) contentView.findViewById(R.id.container);
        content.addView(contributionView);

        return contentView;

    }

    /**
     * Forwards item taps to the list. It can be called any time after construction, since the
     * adapter is created in the constructor.
     */
    public void setContributionListener(com.braranor.pixy.application.setting.contribution.ContributionContract.ItemClickListener listener){
        contributionAdapter.setItemClickListener(listener);
    }

    @Override
    protected void onUserLoaded() {
        // Reads the user from the shared lookup rather than from the broadcast, and a user who is
        // not found shows 0 stars.
        UserModel user = UserLevels.findUser(userId);
        if (user != null) {
            starsView.setText("" + HelperFunc.formatLong(user.getStars()));
        } else {
            starsView.setText("0");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Ends the presenter's loading after the base class has unregistered its receiver.
        contributionPresenter.onLoadEnd();
    }
}
