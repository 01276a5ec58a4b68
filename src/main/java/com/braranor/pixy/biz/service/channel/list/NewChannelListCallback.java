/*
 * Handles the reply to a new-channel list request with the same flow as the other list callbacks
 * but no empty-list placeholder: on ret 0 it saves users from the channel list and broadcasts the
 * converted channels under key_getlist_newchannel with 0, otherwise with -1.
 */
package com.braranor.pixy.biz.service.channel.list;

import android.content.Intent;

import com.braranor.pixy.app.channel.proto.GetNewChannelListResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

public class NewChannelListCallback extends RpcCallbackBase {

    private boolean manual;
    private Intent intent;
    private String retCodeKey;

    public NewChannelListCallback(boolean manual) {
        super();
        this.intent = new Intent("action_get_newchannel");
        this.retCodeKey = "retCode";
        this.manual = manual;
        // The manual flag rides on the Intent from construction, so it is present on every
        // broadcast, success or failure.
        intent.putExtra("manual", manual);
    }

    @Override
    public void ResponseFail(int retCode, String cmd, String seq, byte[] errMsg) {
        intent.putExtra("retCode", retCode);
        sendLocalBroadcastWithData(intent, retCodeKey, -1);
    }

    @Override
    public void ResponseSuccess(String cmd, byte[] buff, byte[] errMsg) {
        GetNewChannelListResponse response = null;
        try {
            // The payload parsed here is the errMsg argument; buff is not read.
            response = new Wire().parseFrom(errMsg, GetNewChannelListResponse.class);
            if (response == null) {
                intent.putExtra("retCode", 2);
                sendLocalBroadcastWithData(intent, retCodeKey, -1);
                return;
            }
            int ret = response.ret;
            intent.putExtra("retCode", ret);
            if (ret == 0) {
                UserModel.saveUsersFromChannelInfo(response.channel_list);
                intent.putExtra("key_getlist_newchannel",
                        ChannelInfo.getChannelInfosByPbs(response.channel_list, response.stat_list));
                sendLocalBroadcastWithData(intent, retCodeKey, 0);
            } else {
                sendLocalBroadcastWithData(intent, retCodeKey, -1);
            }
        } catch (Exception e) {
            // Parse errors and any exception from saving or converting channels all surface as
            // retCode 2 with -1.
            intent.putExtra("retCode", 2);
            sendLocalBroadcastWithData(intent, retCodeKey, -1);
        }
    }
}
