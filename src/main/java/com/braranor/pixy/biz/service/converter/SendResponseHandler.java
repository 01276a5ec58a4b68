/*
 * Handles the result of one chat.sendChatMessage call and updates the local copy of the message to
 * match. A success with ret 0 goes to markSent, which writes status 2 unless the stored row
 * already shows 2 or more. A nonzero ret or an RPC failure goes to handleSendError, which either
 * marks the message failed (status 0) or registers it again for resend. Only the first callback
 * acts, and pending-message bookkeeping goes through the user service.
 */
package com.braranor.pixy.biz.service.converter;

import android.content.Context;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.chat.proto.SendChatMessageResponse;
import com.braranor.pixy.application.voip.VoipErrorCode;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.squareup.wire.Wire;

import java.io.IOException;

public class SendResponseHandler extends RpcCallbackBase{
    private MessageModel message = null;
    private long startTime;
    /**
     * Set by whichever callback runs first; later callbacks return before acting.
     */
    private boolean handled;

    public SendResponseHandler(MessageModel message) {
        this.message = message;
        this.startTime = System.currentTimeMillis();
    }

    private void markSent() {
        // RTC messages with action type 9 skip this first removal, so they stay pending when the
        // status is then written as 2.
        if (!(message instanceof RtcChatMessage) || ((RtcChatMessage) message).getActiontype() != 9)
            ServiceManager.getInstance().getUserService().removePendingMessage(message);

        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao == null) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);
            return;
        }
        // The stored copy is looked up by sender uid and msgtime, the same pair that
        // sendChatMessage turns into the msgUuid.
        MessageModel sentMessage = messageDao.getMessageByTime(message.getFromuid(), message.getMsgtime());
        if (sentMessage == null) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);
            return;
        }

        int state = sentMessage.getStatus();
        // A stored status of 2 or more is left as is and only the pending entry is dropped.
        if (state >= 2) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);
            return;
        }

        message.setStatus(2);
        message.encodeBlob();
        messageDao.saveMessage(message);
    }

    private void handleSendError(int errorCode) {

        long now = System.currentTimeMillis();
        long startSendTime = this.startTime;
        boolean failed;
        // A message that is not stored is only dropped from pending, with no status change.
        if (!MessageConverter.isStored(message)) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);
            return;
        }
        // A positive code is a server error; every code except these two fails the message at
        // once.
        if (errorCode > 0) {
            // these two server errors keep the message pending for another attempt
            failed = !(VoipErrorCode.ECocoErrorcode_SENDP2P_FREQUENTLY.getValue() == errorCode
                    || VoipErrorCode.ECocoErrorcode_SENDP2P_INVALID_ECCVERSION.getValue() == errorCode);
        } else {
            // For zero or negative codes, airplane mode fails the message; otherwise it fails only
            // after 300000 ms since startSendTime. For example, a start at 1,000,000 and a now of
            // 1,250,000 is 250,000 ms, so it is not failed and goes back to the resend listener.
            Context context = ApplicationHelper.getContext();
            boolean airPlaneMode = HelperFunc.isAirplaneModeOn(context);
            if (airPlaneMode)
                failed = true;
            else {
                failed = System.currentTimeMillis() - message.getStartSendTime() > 300000;
            }
        }

        // A failed message leaves pending and is saved with status 0; with no DAO it is only
        // removed.
        if (failed) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);

            MessageDao messageDao = DaoManager.getInstance().getMessageDao();
            if (messageDao == null)
                return;
            message.setStatus(0);
            message.encodeBlob();
            messageDao.saveMessage(message);
            return;
        }

        // A message that is not failed is kept for resend only while a DAO exists.
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao == null) {
            ServiceManager.getInstance().getUserService().removePendingMessage(message);
        } else {
            ServiceManager.getInstance().getUserService().addResendListener(message);
        }
    }

    @Override
    public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {
        // Logging runs before the handled check, so a late second callback is still logged.
        AZusLog.d("CocoMsg", "SendMessage fail callback from server, touid=" + message.getTouid() + ",msgtype=" + message.getMsgtype() + ",msgid=" + message.getMsgtime());
        if (this.message instanceof RtcChatMessage && ((RtcChatMessage) this.message).getActiontype() == 4) {
            RtcChatMessage msg = (RtcChatMessage) this.message;
            AZusLog.e("voiplog", "发送失败 挂断消息 roomId = " + msg.getRoomId() + " created = " + msg.getCreated() + " toid = " + msg.getFromuid());
        }
        if (handled)
            return;
        handled = true;
        handleSendError(ret);
    }

    @Override
    public void ResponseSuccess(String methodName, byte[] req, byte[] result) {
        if (handled)
            return;
        handled = true;
        try {
            AZusLog.d("CocoMsg", "SendMessage success callback from server, touid=" + message.getTouid() + ",msgtype=" + message.getMsgtype() + ",msgid=" + message.getMsgtime());

            Wire wire = new Wire();
            // A nonzero ret is handled like an RPC failure, with the server's code passed on.
            SendChatMessageResponse response = wire.parseFrom(result, SendChatMessageResponse.class);
            int ret = response.ret;
            if (0 != ret) {
                if (this.message instanceof RtcChatMessage && ((RtcChatMessage) this.message).getActiontype() == 4) {
                    RtcChatMessage msg = (RtcChatMessage) this.message;
                    AZusLog.e("voiplog", "发送失败 挂断消息 roomId = " + msg.getRoomId() + " created = " + msg.getCreated() + " toid = " + msg.getFromuid());
                }
                handleSendError(ret);
            } else {
                if (this.message instanceof RtcChatMessage && ((RtcChatMessage) this.message).getActiontype() == 4) {
                    RtcChatMessage msg = (RtcChatMessage) this.message;
                    AZusLog.e("voiplog", "发送成功 挂断消息 roomId = " + msg.getRoomId() + " created = " + msg.getCreated() + " toid = " + msg.getFromuid());
                }
                markSent();
            }
        } catch (IOException e) {
            AZusLog.e("AZusLog", e);
        }
    }
}
