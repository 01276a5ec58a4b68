/*
 * Tracks whether a user is muted in one chat channel. setChannel stores the channel and session,
 * fetchMuteState asks the channel service for the state, and the answer arrives as an
 * evt_action_ismuteuser broadcast that is passed to the host's MuteListener. setChannel must be
 * called before fetching, because both the query and the broadcast check use the stored channel.
 */
package com.braranor.pixy.application.speech.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;

public class MuteStateReceiver extends BasePresenter<SpeechUserInfoDialog.MuteListener> {
    private String channel;
    private long sessionId;

    public MuteStateReceiver(SpeechUserInfoDialog.MuteListener host) {
        super(host);
    }

    protected ChatActionCallback service = ServiceManager.getInstance()
            .getChannelService();

    public void setChannel(String channel, long sessionId) {
        this.channel = channel;
        this.sessionId = sessionId;
    }

    public void fetchMuteState() {
        service.queryMuteState(channel, sessionId);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("evt_action_ismuteuser")) {
            // Broadcasts for other channels, or before setChannel names one, are ignored.
            if (channel == null || !channel.equals(intent.getStringExtra("channel"))) {
                return;
            }
            // An int extra of 1 means muted; any other value, or a missing extra (read as 0),
            // reports not muted.
            boolean isMuted = intent.getIntExtra("data", 0) == 1;
            host.onMuteChanged(isMuted);
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("evt_action_ismuteuser");
    }
}
