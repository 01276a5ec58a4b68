package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;

/**
 * Callback contract for RTC call messages and call-state updates.
 */
public interface RtcChatCallback {

    void onRtcMessage(RtcChatMessage message, long time);

    void updateRtcStatus(long callId, String status);

    /**
     * The call id is a String here but a long in the other call methods.
     */
    void updateRtcTimes(String callId, Long time1, Long time2);

    void endRtcCall(long callId);

    void startRtcCall(long callId);

    void onAgoraItem(IMAgoraChatRTCItemPB item, long time);

    void joinRtcCall(long callId, String channelName);

    void updateRtcPeer(long userId, String callerName, String gender, long callTime);

    void saveRtcMessage(MessageModel message);

    /**
     * Returns a long result for the sent RTC message.
     */
    long sendRtcMessage(boolean isVideo, MessageModel message, String callId, String type, boolean isAnswered, boolean isPending, boolean isRetry);

    void updateRtcSession(String channelId, String tokenA, long tokenB);

    MessageModel toMessageModel(RtcChatMessage message, long time);
}
