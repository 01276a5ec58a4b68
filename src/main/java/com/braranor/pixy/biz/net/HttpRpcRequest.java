/*
 * Carries an RPC over HTTP. requestWithTimeout stores the method, payload and callback in fields.
 * It wraps them with the current user's id and login token, device type 1 and the client version
 * into an IMRpcHttpProxyRequest, and posts its Base64 form as the "data" field to the base URL
 * plus "rpc2/req2.json". processResult unpacks the reply protobuf and calls the callback;
 * subclasses change only getBaseUrl.
 */
package com.braranor.pixy.biz.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.network.BaseHttpRequest;
import com.braranor.pixy.biz.notify.RequestCountManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyRequest;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyResponse;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import okio.ByteString;

import org.json.JSONObject;

public class HttpRpcRequest extends BaseHttpRequest {
    /**
     * Outcomes are reported through this callback with mMethod and mParams echoed, so a second
     * request on the same instance before the first answers would overwrite what the first
     * reports.
     */
    protected IMAsyncCallbackBase callbackBase;
    private String mMethod;
    private byte[] mParams;

    public HttpRpcRequest(Context context) {
        super(context);
    }

    /**
     * Any Throwable while building returns null, which requestWithTimeout reports as failure -1
     * without posting.
     */
    private String buildRequestBody(String method, byte[] data) {
        try {
            CurrentUser user = UserSession.getCurrentUser();
            Long id = user.getUserId();
            IMRpcHttpProxyRequest.Builder builder = new IMRpcHttpProxyRequest.Builder();
            builder.aeskey = "";
            builder.uid = id;
            builder.method = method;
            builder.token = user.getLoginToken();
            builder.param = ByteString.of(data);
            builder.devtype = 1;
            builder.cliversion = ApplicationHelper.getStrLocalversion();
            return ByteString.of(builder.build().toByteArray()).base64();
        } catch (Throwable t) {
            return null;
        }
    }

    protected String getBaseUrl() {
        return ServerUrls.httpProxyUrl;
    }

    protected void notifyFailure(int responseCode) {
        if (null != callbackBase) {
            callbackBase.ResponseFail(responseCode, "", mMethod, mParams);
        }
    }

    public void request(String method, byte[] data, IMAsyncCallbackBase base) {
        requestWithTimeout(method, data, base, 30000);
    }

    /**
     * Fields are set before building so that a build failure still echoes the method and payload.
     * The request is counted under "rpcproxy_" plus the method only when it is actually posted.
     */
    public void requestWithTimeout(String method, byte[] data, IMAsyncCallbackBase base, int timeout) {
        mMethod = method;
        mParams = data;
        callbackBase = base;

        RequestParams params = new RequestParams();
        String reqBody = buildRequestBody(method, data);
        if (TextUtils.isEmpty(reqBody)) {
            notifyFailure(-1);
        } else {
            params.put("data", reqBody);
            aPost(params);
            RequestCountManager.getInstance().countHttpRequest("rpcproxy_" + method);
        }
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "rpc2/req2.json";
    }

    @Override
    public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode,
                              String failMsg, JSONObject jsonObject) {
        // The base handling runs first, then the error code and message reach the callback.
        super.processFailed(failType, errCode, failMsg, jsonObject);
        if (null != callbackBase) {
            callbackBase.ResponseFail(errCode, failMsg, mMethod, mParams);
        }
    }

    /**
     * Expects "data" to hold a JSON string whose "rsp" is the Base64 protobuf reply. A ret of 0
     * passes rspdata to ResponseSuccess, and any other ret becomes the failure code. Any parse or
     * decode error becomes -1.
     */
    @Override
    public void processResult(JSONObject result) {
        try {
            String responseData = result.optString("data");
            JSONObject data = new JSONObject(responseData);
            data.optInt("returncode");
            byte[] responseByte = Base64.decode(data.getString("rsp"), Base64.DEFAULT);
            IMRpcHttpProxyResponse rpcRes = new Wire().parseFrom(responseByte, IMRpcHttpProxyResponse.class);
            if (null != callbackBase) {
                if (rpcRes.ret == 0) {
                    callbackBase.ResponseSuccess(mMethod, mParams, rpcRes.rspdata.toByteArray());
                } else {
                    callbackBase.ResponseFail(rpcRes.ret, "", mMethod, mParams);
                }
            }
        } catch (Throwable t) {
            notifyFailure(-1);
        }
    }
}
