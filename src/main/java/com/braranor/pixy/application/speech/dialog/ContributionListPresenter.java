/*
 * Loads the paid contribution ranking for one channel and anchor in pages of 10 and passes it to a
 * ContributionView. Requests go out through the message service, and replies come back as
 * broadcasts. onBroadcastReceived filters those by action and channel, then chooses between
 * append, replace, empty, network-error and load-fail states. onLoadStart and onLoadEmpty fetch
 * page 0 as a fresh list, and setPage fetches later pages to append.
 */
package com.braranor.pixy.application.speech.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.setting.contribution.ContributionContract;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;

import java.util.List;

public class ContributionListPresenter extends BasePresenter<ContributionContract.ContributionView>
        implements ContributionContract.ContributionPresenter {

    private String channelId;
    private long anchorId;
    /**
     * The result of requestSpeechPayerRank is not read here; replies are handled as the broadcast
     * in onBroadcastReceived.
     */
    protected UserStateCallback contributionService = ServiceManager.getInstance().getMessageService();

    public ContributionListPresenter(ContributionContract.ContributionView host, String channelId, long anchorId) {
        super(host);
        this.channelId = channelId;
        this.anchorId = anchorId;
    }

    @Override
    public void setPage(int requestIndex) {
        // The last argument is true here and false in onLoadStart. Replies whose "key_load_more"
        // is true are appended, and all others replace the list.
        contributionService.requestSpeechPayerRank(channelId, anchorId, requestIndex, 10, true);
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
        if (action.equals("action_get_speech_list_payerrank")) {
            // Replies for other channels are dropped before the refresh indicator is stopped, so a
            // reply for another channel leaves this view's refresh indicator running.
            if (!channelId.equals(intent.getStringExtra("channel"))) {
                return;
            }
            host.stopRefreshing();

            // A missing retCode reads as -1 and so counts as a network error; 0 is success and any
            // positive code is a load failure.
            int code = intent.getIntExtra("retCode", -1);
            if (code == 0) {
                boolean isLoadMore = intent.getBooleanExtra("key_load_more", false);
                List data =
                        intent.getParcelableArrayListExtra("key_data_contribution_list");
                if (isLoadMore) {
                    host.appendData(data);
                } else {
                    // An empty first page shows the no-result view, while an empty load-more page
                    // is still passed to appendData.
                    if (data == null || data.size() == 0) {
                        host.showNoResult();
                    } else {
                        host.showData(data);
                    }
                }
            } else if (code < 0) {
                host.showNetworkError();
            } else {
                host.showLoadFail();
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_get_speech_list_payerrank");
    }

    @Override
    public void onLoadStart() {
        contributionService.requestSpeechPayerRank(channelId, anchorId, 0, 10, false);
    }

    @Override
    public void onLoadEmpty() {
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        refresh();
    }
}
