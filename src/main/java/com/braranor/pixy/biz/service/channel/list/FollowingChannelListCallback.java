/*
 * Handles the reply to a following-channel list request by filling one reused Intent with action
 * action_get_followchannel and passing it to sendLocalBroadcastWithData with the retCode key and 0
 * for success or -1 for failure. The manual flag is stored as an extra at construction, and
 * loadMore is added only on success so receivers can tell an appended page from a fresh list.
 * Because the same Intent object lives in a field, extras set by one response stay on it for any
 * later call.
 */
package com.braranor.pixy.biz.service.channel.list;

import android.content.Intent;

import com.braranor.pixy.app.channel.proto.GetFollowingChannelListResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;

public class FollowingChannelListCallback extends RpcCallbackBase {

    private boolean loadMore;
    private boolean manual;
    private Intent intent;
    private String retCodeKey;

    public FollowingChannelListCallback(boolean loadMore, boolean manual) {
        super();
        this.intent = new Intent("action_get_followchannel");
        this.retCodeKey = "retCode";
        this.loadMore = loadMore;
        this.manual = manual;
        intent.putExtra("manual", manual);
    }

    @Override
    public void ResponseFail(int retCode, String cmd, String seq, byte[] errMsg) {
        intent.putExtra("retCode", retCode);
        sendLocalBroadcastWithData(intent, retCodeKey, -1);
    }

    @Override
    public void ResponseSuccess(String cmd, byte[] buff, byte[] errMsg) {
        GetFollowingChannelListResponse response = null;
        try {
            // The reply is decoded from the errMsg argument, not buff; a null result or any thrown
            // exception is reported as retCode 2.
            response = new Wire().parseFrom(errMsg, GetFollowingChannelListResponse.class);
            if (response == null) {
                intent.putExtra("retCode", 2);
                sendLocalBroadcastWithData(intent, retCodeKey, -1);
                return;
            }
            int ret = response.ret;
            intent.putExtra("retCode", ret);
            if (ret == 0) {
                UserModel.saveUsersFromChannelInfo(response.channel_list);
                ArrayList<ChannelInfo> channels = ChannelInfo.getChannelInfosByPbs(response.channel_list,
                        response.stat_list);
                intent.putExtra("key_getlist_followchannel", channels);
                intent.putExtra("key_load_more", loadMore);
                sendLocalBroadcastWithData(intent, retCodeKey, 0);
            } else {
                sendLocalBroadcastWithData(intent, retCodeKey, -1);
            }
        } catch (Exception e) {
            intent.putExtra("retCode", 2);
            sendLocalBroadcastWithData(intent, retCodeKey, -1);
        }
    }
}
