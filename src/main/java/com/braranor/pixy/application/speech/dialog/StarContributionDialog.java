/*
 * Bottom dialog showing how many stars a channel's anchor has received, with a paged contribution
 * ranking below. It builds a ContributionViewImpl with load-more on and pull-to-refresh off, and
 * gives it empty, retry and network-error views. It then hands that view to a
 * ContributionListPresenter, which starts loading the first page while the dialog is still being
 * constructed. Dismissing the dialog ends the presenter's loading through onLoadEnd.
 */
package com.braranor.pixy.application.speech.dialog;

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
import com.braranor.pixy.application.setting.contribution.ContributionContract;
import com.braranor.pixy.application.setting.contribution.ContributionViewImpl;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.common.widgets.dialog.BottomDialog;

public class StarContributionDialog extends BottomDialog {

    private Context context;
    private String channelId;
    private long anchorId;
    /**
     * Shown as given; the dialog never updates it after construction.
     */
    private long starsReceived;
    private TextView starCountView;
    private ContributionContract.ContributionPresenter presenter;
    private ContributionContract.ContributionView contributionView;

    public StarContributionDialog(Context context, String channelId, long anchorId, long starsReceived) {
        super(context);
        this.context = context;
        this.channelId = channelId;
        this.anchorId = anchorId;
        this.starsReceived = starsReceived;
        setView(buildView());
        setGravity(Gravity.BOTTOM);
    }

    private View buildView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contribution, null, false);
        starCountView = (TextView) view.findViewById(R.id.star_received);
        starCountView.setText(String.valueOf(starsReceived));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contributionView = new ContributionViewImpl(context);
        contributionView.setLoadMoreEnabled(true);
        contributionView.setRefreshEnabled(false);
        contributionView.setBackground(context.getResources().getColor(R.color.white));
        EmptyResultView emptyResultView = new EmptyResultView(context, R.mipmap.ic_stargroup, R.string.pixy_stars_empty, 1);
        contributionView.setNoResultView(emptyResultView);
        emptyResultView.setInfoPaddingEnabled(false);
        EmptyResultView retryResultView = new EmptyResultView(context, R.mipmap.ic_reload, R.string.pixy_contribution_retry, 1);
        contributionView.setLoadFailView(retryResultView);
        retryResultView.setInfoPaddingEnabled(false);
        EmptyResultView networkResultView = new EmptyResultView(context, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr, 1);
        contributionView.setNetworkErrorView(networkResultView);
        networkResultView.setInfoPaddingEnabled(false);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // The list takes the full display width and a fixed height of 240 dp converted to pixels.
        contributionView.setListSize(display.getWidth(), (int) HelperFunc.dpToPxFloat(240.0F));
        // The presenter is created only after the view has all its state views, since its replies
        // go straight to them.
        presenter = new ContributionListPresenter(contributionView, channelId, anchorId);
        // Shows the refreshing state and requests page 0 at once, so loading starts before the
        // dialog is shown.
        presenter.onLoadEmpty();
        // Retry calls onLoadEmpty() again, which shows loading and requests the first page again.
        retryResultView.setImageClickable(true);
        retryResultView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        View listView = contributionView.getListView();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full container width, and height taken from
        // the list itself.
        listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        ((ViewGroup) view.findViewById(R.id.container)).addView(listView);
        return view;
    }

    /**
     * Works only after construction, since contributionView is created in buildView.
     */
    public void setItemListener(ContributionContract.ItemClickListener listener) {
        contributionView.setItemClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onLoadEnd runs after the dialog is already dismissed and calls the presenter's
        // refresh().
        presenter.onLoadEnd();
    }
}
