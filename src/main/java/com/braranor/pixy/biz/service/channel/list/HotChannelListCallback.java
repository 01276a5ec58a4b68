/*
 * Handles the reply to a hot-channel list request: it decodes the response, stores users from the
 * channel list, converts channels with their stats, and broadcasts them under
 * key_getlist_hotchannel on the action_get_hotchannel Intent made in the constructor. Transport
 * failures keep their own retCode, while a null parse or thrown exception becomes retCode 2; every
 * failure path passes -1 and success passes 0.
 */
package com.braranor.pixy.biz.service.channel.list;

import android.content.Intent;

import com.braranor.pixy.app.channel.proto.GetHotChannelListResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;

public class HotChannelListCallback extends RpcCallbackBase {

    private boolean manual;
    private Intent intent;
    private String retCodeKey;

    public HotChannelListCallback(boolean manual) {
        super();
        this.intent = new Intent("action_get_hotchannel");
        this.retCodeKey = "retCode";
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
        GetHotChannelListResponse response = null;
        try {
            response = new Wire().parseFrom(errMsg, GetHotChannelListResponse.class);
            if (response == null) {
                intent.putExtra("retCode", 2);
                sendLocalBroadcastWithData(intent, retCodeKey, -1);
                return;
            }
            int ret = response.ret;
            intent.putExtra("retCode", ret);
            // Only ret 0 counts as success; any other server value is still copied into retCode
            // before the -1 broadcast.
            if (ret == 0) {
                UserModel.saveUsersFromChannelInfo(response.channel_list);
                ArrayList<ChannelInfo> channels = ChannelInfo.getChannelInfosByPbs(response.channel_list,
                        response.stat_list);
                // an empty result gets a placeholder item for the empty view
                if (channels == null || channels.size() == 0) {
                    ChannelInfo info = new ChannelInfo();
                    info.itemType = HomeItemBean.TYPE_CHANNEL_INFO_EMPTY_LIST;
                    // With zero channels the broadcast list holds exactly one ChannelInfo whose
                    // itemType is TYPE_CHANNEL_INFO_EMPTY_LIST, so a successful broadcast never
                    // carries an empty list.
                    channels.add(info);
                }
                intent.putExtra("key_getlist_hotchannel", channels);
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
