/*
 * Issues RPC calls over two transports: sendRpc passes them to MobRpcJNet, while sendHttpRpc and
 * sendHttpVoipRpc run an HttpRpcRequest on a new named thread. sendRpcWithRetry wraps the caller's
 * callback in RetryCallback, which logs elapsed time. With retryOnFailure set and the network
 * connected, RetryCallback resends a failed call once over HTTP before passing the failure on.
 * RetryCallback can also arm a timed HTTP resend, gated by isRetryable.
 */
package com.braranor.pixy.biz.net;

import android.content.Context;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ThreadUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class RpcClient {
    public static int maxRetryCount = 10;

    /**
     * Exceptions from asyncCall reach the caller; sendRpcWithRetry turns them into
     * ResponseFail(-1).
     */
    public static void sendRpc(String methodname, byte[] requestdata, int timeout, IMAsyncCallbackBase callback)
            throws Exception {
        AZusLog.w("methodcall", "method is : " + methodname);
        MobRpcJNet.sharedInstance().asyncCall(methodname, requestdata, timeout, callback);
    }

    /**
     * Sits between the transport and the caller's callback. It serves one call only, since
     * retryCount and the timer are never reset.
     */
    private static class RetryCallback extends RpcCallbackBase {
        private String method;
        private byte[] requestdata;
        private IMAsyncCallbackBase callback;
        private Timer timer = null;
        private int retryCount = 0;
        private long startTime;
        private boolean retryOnFailure;
        private boolean retryEnabled;

        private RetryCallback(IMAsyncCallbackBase callback, String method, byte[] requestdata,
                              boolean retryOnFailure, boolean retryEnabled) {
            this.callback = callback;
            this.retryOnFailure = retryOnFailure;
            this.retryEnabled = retryEnabled;
            this.method = method;
            this.requestdata = requestdata;
            if (null == callback) {
                AZusLog.d("AZusNet", "null callback for method=" + method);
            }
            startTime = System.currentTimeMillis();

            // A false answer or an exception leaves timer null, so no timed resend exists and the
            // cancels in the response methods do nothing.
            try {
                if (!isRetryable(method, requestdata)) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            timer = new Timer();
            long time = getTimeoutMillis();
            // Resends once over HTTP after getTimeoutMillis, then cancels itself; exceptions are
            // swallowed.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        resend();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                    }
                }
            }, time);
        }

        private long getTimeoutMillis() {
            // The two message-sending methods wait 1300 ms when the network type code is 2 and 800
            // ms otherwise; every other method waits 3000 ms.
            if (method.equals("msgproxy.SendP2P") || ("grpproxy.sendGroupMessage").equals(method)) {
                return NetworkBroadcastReceiver.getNetworkTypeCode() == 2 ? 1300 : 800;
            } else {
                return 3000;
            }
        }

        // The timed resend is never armed: this always answers false.
        private boolean isRetryable(String method, byte[] requestdata) {
            if (!retryEnabled) {
                return false;
            }
            if (NetworkBroadcastReceiver.getNetworkTypeCode() == 2) {
            }
            return false;
        }

        private void resend() {
            RpcClient.sendHttpRpc(method, requestdata, callback);
        }


        @Override
        public void ResponseFail(int arg1, String arg2, String method, byte[] request) {
            // The pending timer is cancelled first so it cannot fire a second resend after this
            // answer.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Only the first failure is retried. The resend hands the original callback to
            // sendHttpRpc, not this wrapper, so the retry's own failure goes straight to the
            // caller. With retryOnFailure true and a connection, a caller therefore sees at most
            // one extra HTTP attempt.
            if (retryOnFailure && retryCount == 0 && HelperFunc.isNetworkConnected()) {
                retryCount++;
                resend();
                return;
            }
            // Cost is measured from construction of this wrapper to the answer.
            long cost = System.currentTimeMillis() - startTime;
            AZusLog.d("AZusNet", "RpcCallFail method=" + method + " Cost " + cost + " ms");
            if (null != callback) {
                callback.ResponseFail(arg1, arg2, method, request);
            } else {
                AZusLog.d("AZusNet", "RpcCallFail method=" + method + " Cost " + cost + " ms null callback");
            }
        }

        @Override
        public void ResponseSuccess(String method, byte[] request, byte[] arg2) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            long cost = System.currentTimeMillis() - startTime;
            AZusLog.d("AZusNet", "RpcCallSuccess method=" + method + " Cost " + cost + " ms");
            if (null != callback) {
                callback.ResponseSuccess(method, request, arg2);
            } else {
                AZusLog.d("AZusNet", "RpcCallSuccess method=" + method + " Cost " + cost + " ms null callback");
            }
        }
    }

    public static void sendRpcWithRetry(String methodname, byte[] requestdata, int timeout, IMAsyncCallbackBase callback,
                                        boolean retryOnFailure, boolean retryEnabled) {
        // If building the wrapper or sendRpc throws, the caller gets ResponseFail(-1, "") at once;
        // an exception from that callback is only logged.
        try {
            RetryCallback c = new RetryCallback(callback, methodname, requestdata, retryOnFailure, retryEnabled);
            sendRpc(methodname, requestdata, timeout, c);
        } catch (Exception e) {
            AZusLog.e("AZusNet", e);
            if (null != callback) {
                try {
                    callback.ResponseFail(-1, "", methodname, requestdata);
                } catch (Exception e1) {
                    AZusLog.e("AZusNet", e1);
                }
            }
        }
    }

    /**
     * A null or empty method returns without calling the callback. Each call starts its own thread
     * named "httpchanel_" plus the method; an exception while starting the request is logged and
     * not reported.
     */
    public static void sendHttpRpc(final String method, final byte[] requestdata, final IMAsyncCallbackBase callback) {
        if (TextUtils.isEmpty(method)) {
            return;
        }

        String threadName = "httpchanel_" + method;
        ThreadUtil2.startNamedThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRpcRequest httpRpcRequest = new HttpRpcRequest(PixyApplication.getAppContext());
                    httpRpcRequest.request(method, requestdata, callback);
                } catch (Exception e) {
                    AZusLog.e("AZusNet", e);
                }
            }
        }, threadName);
    }

    /**
     * Works like sendHttpRpc, but posts to the voice-call URL when voip is true and to the
     * video-call URL otherwise.
     */
    public static void sendHttpVoipRpc(final String method, final byte[] requestdata, final IMAsyncCallbackBase callback, final boolean voip) {
        if (TextUtils.isEmpty(method)) {
            return;
        }

        String threadName = "httpvoipchanel_" + method;
        ThreadUtil2.startNamedThread(new Runnable() {
            @Override
            public void run() {
                VoipRpcRequest httpRpcRequest = new VoipRpcRequest(ApplicationHelper.getContext(), voip);
                httpRpcRequest.request(method, requestdata, callback);
            }
        }, threadName);
    }

    /**
     * Neither retries on failure nor allows the timed resend.
     */
    public static void sendRpcDefault(String methodname, byte[] requestdata, int timeout, IMAsyncCallbackBase callback) {
        RpcClient.sendRpcWithRetry(methodname, requestdata, timeout, callback, false, false);
    }

    public static class VoipRpcRequest extends HttpRpcRequest {
        boolean voip;

        public VoipRpcRequest(Context context, boolean voip) {
            super(context);
            this.voip = voip;
        }

        @Override
        protected String getBaseUrl() {
            return voip ? ServerUrls.httpVoiceCallUrl : ServerUrls.httpVideoCallUrl;
        }
    }
}
