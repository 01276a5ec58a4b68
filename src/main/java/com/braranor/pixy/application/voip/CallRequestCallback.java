/*
 * Parses chat.sendCall's answer and acts on it on the main thread. A nonzero ret refreshes the
 * peer's cached price when the answer carries one, then goes to the state listeners. A ret of 0
 * chooses Agora or WebRTC from voipcalltype and hands the matching sub-response to VoipManager2. A
 * parse failure or a failed request ends the call.
 */
package com.braranor.pixy.application.voip;

import android.os.Handler;
import android.os.Looper;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.chat.proto.SendCallResponse;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

/**
 * The answer to chat.sendCall (VoipManager2.sendCallRequest), handled on the main thread: the
 * call room comes over Agora (voipcalltype 1) or WebRTC; a refusal (talker busy, off duty, price
 * changed, not enough diamonds) reaches the call screen as its error code; a request that got no
 * answer ends the call.
 */
public class CallRequestCallback extends RpcCallbackBase {
    private static final int VOIP_CALL_AGORA = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int rtcType;
    private final long fromUid;
    private final long toUid;

    public CallRequestCallback(int rtcType, long fromUid, long toUid) {
        this.rtcType = rtcType;
        this.fromUid = fromUid;
        this.toUid = toUid;
    }

    @Override
    public void ResponseSuccess(String method, byte[] request, byte[] response) {
        final SendCallResponse rsp;
        try {
            rsp = new Wire().parseFrom(response, SendCallResponse.class);
        } catch (Exception e) {
            AZusLog.e("VoipManager", e);
            // An unparsable reply goes through the failure path with code -1, so the call ends
            // instead of waiting.
            ResponseFail(-1, "", method, request);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing ret counts as -1, so it is a refusal and never a success.
                int ret = rsp.ret != null ? rsp.ret : -1;
                AZusLog.d("VoipManager", "sendCall " + fromUid + " -> " + toUid + " type " + rtcType + " ret " + ret);
                if (ret != 0) {
                    UserModel peer = UserLevels.findUser(toUid);
                    // The price is only updated when the answer has one and the peer is found in
                    // UserLevels.
                    if (rsp.callPrice != null && peer != null) peer.setPrice(rsp.callPrice);
                    VoipManager2.notifyListenersState(ret);
                    return;
                }
                // A null voipcalltype means WebRTC; for example, voipcalltype 1 sets canCall to
                // false and calls handleAgoraCallResponse.
                boolean agora = rsp.voipcalltype != null && rsp.voipcalltype == VOIP_CALL_AGORA;
                VoipManager2.setCanCall(!agora);
                if (agora) {
                    VoipManager2.handleAgoraCallResponse(rsp.agoraRsp, toUid);
                } else {
                    VoipManager2.handleRtcCallResponse(rsp.webrtcRsp, toUid);
                }
            }
        });
    }

    @Override
    public void ResponseFail(final int errcode, String errstr, String method, byte[] request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted like the success path, so ending the call runs on the main thread too.
                VoipManager2.notifyCallEnded(errcode);
            }
        });
    }
}
