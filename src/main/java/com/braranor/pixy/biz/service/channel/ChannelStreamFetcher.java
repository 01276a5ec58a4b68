/*
 * Asks the server at ServerUrls.rtmpApiUrl for a publish server for one stream and reports the
 * address to a ServerCallback, retrying on failure. fetch sends a signed GET, and an empty or
 * failed reply calls retry. When online, retry schedules fetchRunnable on the shared work handler
 * after 1 to 3 seconds; when offline, it posts a failure notice after 5 seconds instead. Callers
 * set a listener before fetching, since retry and result delivery do nothing without one. reset
 * clears the listener and request id and cancels pending runnables, after which fetch and late
 * replies do nothing.
 */
package com.braranor.pixy.biz.service.channel;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.MD5Util;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 通过向服务器请求，获取推流服务器地址，失败时重试
 */
public class ChannelStreamFetcher {
    private final static String TAG = "b";
    private String appKey;
    private String appId;
    private String streamId;
    private int retryCount = 0;
    /**
     * Time of the first retry in milliseconds, set once; together with retryCount it bounds how
     * long retries go on.
     */
    private long firstRetryTime = 0;
    /**
     * Empty until the first successful reply; each new address is compared with it, and it is sent
     * back as the failServer parameter.
     */
    private String lastStreamServer = "";
    private ServerCallback listener;
    /**
     * Set once in the constructor and nulled by reset; each request captures it so that a reply
     * arriving after reset is dropped.
     */
    private String requestUuid = null;
    /**
     * 90 seconds, in milliseconds.
     */
    static long retryTimeLimit = 90 * 1000;

    /**
     * Posted only when offline; tells the listener the server is unchanged and passes the last
     * known address.
     */
    private Runnable notifyFailureRunnable = new Runnable() {

        @Override
        public void run() {
            if (listener != null) {
                listener.onServerChanged(false, lastStreamServer);
            }
        }
    };


    private Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };

    public interface ServerCallback {
        void onServerChanged(boolean isChanged, String newServer);
    }


    public ChannelStreamFetcher(String appkey, String appid, String streamId) {
        this.appKey = appkey;
        this.appId = appid;
        this.streamId = streamId;
        generateRequestUuid();
    }

    private void generateRequestUuid() {
        requestUuid = UUID.randomUUID().toString();
    }



    /**
     * MD5 of appId, appKey, the timestamp, device type "1" and SDK version "1.0.0", concatenated
     * in that order. buildParams passes in the same timestamp it sends, so the two must stay in
     * step.
     */
    String buildSignature(long ts) {
        String mDevType = String.valueOf(1);
        String sdkver = "1.0.0";
        StringBuffer signStr = new StringBuffer("").append(appId).append(appKey).append(String.valueOf(ts)).append(mDevType).append(sdkver);
        return MD5Util.md5(signStr.toString());
    }

    public void fetch() {
        if(TextUtils.isEmpty(requestUuid)) {
            return;
        }
        String url = ServerUrls.rtmpApiUrl +"/getpublishserver";
        // Captured so the reply can be compared with the current id, which reset may have cleared.
        final String uuid = requestUuid;
        new BaseHttpRequest(PixyApplication.getAppContext()) {
            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int statusCode, String responseString, JSONObject errorResponse) {
                AZusLog.w(TAG, "process fail error code:" + statusCode);
                retry();
            }

            @Override
            public void processResult(JSONObject jsonObject) {
                String addr = jsonObject.optString("server");
                // An empty or missing "server" field is treated like a failed request and retried.
                if (TextUtils.isEmpty(addr)) {
                    retry();
                    return;
                }

                // ignore responses of a cancelled or superseded request
                if (TextUtils.isEmpty(requestUuid) || !uuid.equals(requestUuid)) {
                    AZusLog.w(TAG, "giveup for requestUUID is empty");
                    return;
                }

                // Reported as changed when no address was known yet or the new one differs; last
                // "a" and new "a" gives false.
                boolean isChanged = true;
                if(!TextUtils.isEmpty(lastStreamServer) && addr.equals(lastStreamServer)) {
                    isChanged = false;
                }

                lastStreamServer = addr;
                AZusLog.w(TAG, "lastStreamServer = " + lastStreamServer);
                if (listener != null) {
                    listener.onServerChanged(isChanged, lastStreamServer);
                }
            }

            @Override
            public String getUrl() {
                // The parameters, including timestamp and signature, are rebuilt each time getUrl
                // is called.
                return url + "?" + buildParams();
            }
        }.aGet(null);
    }

    public void setListener(ServerCallback listener) {
        this.listener = listener;
    }

    String buildParams () {


        String appversion = PixyApplication.getVersionName();
        // Requires a logged-in current user.
        String userID = UserSession.getCurrentUser().getLoginId();
        String sdkver = "1.0.0";
        String mDevType = String.valueOf(1);

        long ts = System.currentTimeMillis();
        String timestamp = String.valueOf(ts);
        String signupMd5 = buildSignature(ts);

        RequestParams params = new RequestParams();
        params.put("devType", mDevType);
        params.put("appversion", appversion);
        params.put("appid", appId);
        params.put("stream", streamId);
        params.put("sdkVersion", sdkver);
        params.put("appuid", userID);
        params.put("signupmd5", signupMd5);
        params.put("timestamp", timestamp);
        params.put("failServer", lastStreamServer);
        return  params.toString();
    }

    /**
     * Schedules the next fetch unless cancelled, without a listener, offline or past the limit.
     * The limit applies only after more than five retries and over 90 seconds since the first one.
     * A sixth retry 95 seconds after the first broadcasts the stream-failed action and stops,
     * while a sixth at 60 seconds still retries.
     */
    public void retry() {
        if(TextUtils.isEmpty(requestUuid)) {
            AZusLog.w(TAG, "app already canceld, giveup retryGetStreamPlayServer");
            return;
        }

        if (listener == null) {
            return;
        }

        // Drops a failure notice queued by an earlier offline retry, so only the latest state is
        // reported.
        HandlerPool.getWorkHandler().removeCallbacks(notifyFailureRunnable);

        if(!HelperFunc.isNetworkConnected()) {
            // No further fetch is scheduled here; after 5 seconds the listener gets a failure
            // notice with isChanged false.
            HandlerPool.getWorkHandler().postDelayed(notifyFailureRunnable, 5* 1000);
            return;
        }

        AZusLog.i(TAG, "retryGetStreamPlayServer, streamId="
                + streamId);


        // Counts over the fetcher's whole life; reset clears neither this nor firstRetryTime.
        retryCount++;

        long currentTime = System.currentTimeMillis();
        if (firstRetryTime == 0) {
            firstRetryTime = currentTime;
        }

        if (retryCount > 5 && firstRetryTime > 0) {
            if (currentTime > firstRetryTime) {
                long timelimits = currentTime - firstRetryTime;

                if (timelimits > retryTimeLimit) {
                    {
                        Intent intent = new Intent();
                        intent.setAction("evt_action_livechannel_streamfailed");
                        LocalBroadcast.send(intent);
                        AZusLog.e(TAG, "rertyConnect streamid=" + streamId + "  failed, reach timelimit");
                        return;
                    }
                }

            }
        }


        // wait 1 to 3 seconds before the next fetch
        Random rand = new Random();
        int part1 = rand.nextInt();
        // The remainder lies between -2 and 2, so Math.abs gives 0, 1 or 2. For example, -7 % 3 is
        // -1, which makes the wait 2 seconds.
        int part2 = Math.abs(part1 % 3);
        int wait = 1 + part2;

        // Keeps at most one fetch pending on the work handler.
        HandlerPool.getWorkHandler().removeCallbacks(fetchRunnable);
        HandlerPool.getWorkHandler().postDelayed(fetchRunnable, wait * 1000);
    }

    /**
     * reset data manually
     */
    public void reset() {
        // Clearing requestUuid makes fetch and retry return early and makes replies still in
        // flight be ignored.
        listener = null;
        requestUuid = null;
        HandlerPool.getWorkHandler().removeCallbacks(notifyFailureRunnable);
        HandlerPool.getWorkHandler().removeCallbacks(fetchRunnable);
    }
}
