/*
 * Parses a banner-list RPC response and reports the outcome as a local broadcast with the action
 * action_getlist_banner, setting a retCode extra on every path. A successful parse with ret 0 also
 * attaches the converted banner list and passes 0 as the final broadcast argument; every other
 * path passes -1.
 */
package com.braranor.pixy.biz.service.banner;

import android.content.Intent;

import com.braranor.pixy.app.misc.proto.GetBannerListResponse;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.squareup.wire.Wire;

import java.util.ArrayList;

public class BannerListResponseHandler extends RpcCallbackBase{

    /**
     * This Intent is reused across responses, so extras such as key_banner_data from an earlier
     * success stay on it for later broadcasts.
     */
    private Intent resultIntent = new Intent("action_getlist_banner");

    private String retCodeKey = "retCode";

    @Override
    public void ResponseFail(int retcode, String source, String msg, byte[] userData) {
        resultIntent.putExtra(retCodeKey, retcode);
        sendLocalBroadcastWithData(resultIntent, retCodeKey,
                    -1);
    }

    @Override
    public void ResponseSuccess(String source, byte[] userData,
                                byte[] contentAsBytes) {
        try {
            GetBannerListResponse res = new Wire().parseFrom(contentAsBytes,
                    GetBannerListResponse.class);

            if (res == null) {
                // The code 2 marks a null parse result, and the catch below uses the same code
                // when parsing or conversion throws.
                resultIntent.putExtra(retCodeKey, 2);
                sendLocalBroadcastWithData(resultIntent, retCodeKey,
                        -1);
                return;
            }

            final int retCode = res.ret;
            resultIntent.putExtra(retCodeKey, retCode);
            if(retCode == 0) {
                // If the conversion throws, control lands in the catch and code 2 is reported
                // instead of the list.
                ArrayList<BannerItem> lst = BannerItem.fromBannerPBList(res.banner_list);
                resultIntent.putParcelableArrayListExtra("key_banner_data", lst);
                sendLocalBroadcastWithData(resultIntent, retCodeKey,
                        0);
            } else {
                sendLocalBroadcastWithData(resultIntent, retCodeKey,
                        -1);
            }
        } catch (Exception e) {
            resultIntent.putExtra(retCodeKey, 2);
            sendLocalBroadcastWithData(resultIntent, retCodeKey,
                        -1);
        }
    }

}
