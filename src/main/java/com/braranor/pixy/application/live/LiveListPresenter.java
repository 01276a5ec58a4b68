/*
 * Implements the list's view contract by reacting to broadcasts. Exposure requests from the list
 * record a position per channel id and ask the channel service for fresh info; when the matching
 * channel-info broadcast arrives, the refreshed or placeholder channel goes back to the host
 * through updateItem. Successful block or unblock actions and kick events trigger a non-forced
 * load, and a filter change triggers a forced one. Subclasses perform the actual load in
 * setLoading.
 */
package com.braranor.pixy.application.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channelevent.BaseNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.KickUserNotifyEvent;
import com.braranor.pixy.application.common.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public abstract class LiveListPresenter<T extends LiveContract.LivePresenter> extends BasePresenter<T> implements LiveContract.LiveView {
    /**
     * Maps channel id to list index for outstanding requests. A second request for the same id
     * overwrites the index; entries are removed when answered or cleared by refreshList.
     */
    private Map<String, Integer> pendingPositions = new HashMap<>();

    public LiveListPresenter(T presenter) {
        super(presenter);
    }

    @Override
    public void onPageChanged(int currentPosition) {

    }

    /**
     * Despite its name, this records the position and requests channel info; the reply is matched
     * in onBroadcastReceived by the channel extra.
     */
    @Override
    public void showErrorMessage(int position, String channelId) {
        pendingPositions.put(channelId, position);
        ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("evt_action_getchannelinfo")) {
            String channelId = intent.getStringExtra("channel");
            // Removing the entry means only the first reply per request is applied, and replies
            // for ids not requested here are ignored.
            Integer position = pendingPositions.remove(channelId);
            if (position != null) {
                int code = intent.getIntExtra("retCode", -1);

                // A parsable response updates the item; otherwise a user_count -1 placeholder is
                // sent, which the list shows as an ended live. The invalid-channel code gives the
                // same result, and other codes drop the request.
                if (code == 0) {
                    GetChannelInfoResponse response = (GetChannelInfoResponse) intent.getExtras().get("data");
                    ChannelInfo channel;
                    if (response != null && (channel = ChannelInfo.getChannelInfoByPb(response.channel_info, response.channel_stat)) != null) {
                        ((LiveContract.LivePresenter) host).updateItem(position, channel);
                    } else {
                        ((LiveContract.LivePresenter) host).updateItem(position, createPlaceholderChannel(channelId));
                    }
                } else if (code == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                    ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.channel_id = channelId;
                    channelInfo.user_count = -1;
                    ((LiveContract.LivePresenter) host).updateItem(position, channelInfo);
                }
            }
        } else if (action.equals("action_block") || action.equals("action_unblock")) {
            int code = intent.getIntExtra("retCode", -1);

            if (code != 0) {
                return;
            }

            // Only a successful block or unblock reloads, without forcing.
            setLoading(false);
        } else if (action.equals("action_receiveevent")) {
            BaseNotifyEvent date = (BaseNotifyEvent) intent.getExtras().get("data");
            if (!(date instanceof KickUserNotifyEvent)) {
                return;
            }
            setLoading(false);
        } else if (action.equals("action_fresh_by_change_filter")
                && intent.getStringExtra("prefrence_filter_activity_type").equals("prefrence_filter_live")) {
            // Only arrives if hasFilter registered this action, and is applied only to the live
            // filter type.
            setLoading(true);
        }
    }

    private ChannelInfo createPlaceholderChannel(String channelId) {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.channel_id = channelId;
        channelInfo.user_count = -1;

        return channelInfo;
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        if (hasFilter()) {
            filter.addAction("action_fresh_by_change_filter");
        }
        filter.addAction("evt_action_getchannelinfo");
        filter.addAction("action_block");
        filter.addAction("action_unblock");
        filter.addAction("action_receiveevent");
    }

    protected abstract boolean hasFilter();

    @Override
    public final void onLoadComplete() {
        setLoading(true);
    }

    @Override
    public abstract void setLoading(boolean refresh);

    /**
     * Delegates to the inherited refresh() instead of hiding a spinner itself.
     */
    @Override
    public void hideLoading() {
        refresh();
    }

    @Override
    public void refreshList() {
        // Drops pending requests so that late replies for the old list are ignored, then shows the
        // host's spinner and reloads.
        pendingPositions.clear();
        ((LiveContract.LivePresenter) host).showLoading();
        setLoading(false);
    }

    @Override
    public void onLiveStarted() {

    }
}
