/*
 * Handles the server's call-end notification by decoding the protobuf payload and passing its end
 * type, target user id and room id to the voice call manager.
 */
package com.braranor.pixy.biz.notify;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.notify.proto.CallEndNotifyPB;
import com.braranor.pixy.application.voip.VoipManager2;
import com.squareup.wire.Wire;

public class CallEndNotifyImpl extends ServerNotifyImplBase {
    private static final String TAG = "CallEndNotifyImpl";

    @RpcServerNotifyMethod(methodName = "callEndNtf")
    public void onReceivedCallEndNotify(String sequenceId, final byte[] data) {
        AZusLog.e(TAG, "onReceivedNotify callEndNtf notify");

        if (data == null) {
            return;
        }
        CallEndNotifyPB callEndNotifyPB;
        // Any failure in parsing or in the manager call is swallowed without logging, and the
        // notification is dropped.
        try {
            callEndNotifyPB = new Wire().parseFrom(data, CallEndNotifyPB.class);
            VoipManager2.notifyCallInfoUpdate(callEndNotifyPB.endType, callEndNotifyPB.toUid, callEndNotifyPB.roomId);
        } catch (Throwable e) {
            return;
        }
    }
}
