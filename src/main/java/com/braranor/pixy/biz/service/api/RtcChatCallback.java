/*
 * Declares call and message operations keyed by long call ids and user ids. sendRtcMessage is the
 * only member that returns a long, and loadMessage is the only one that returns a MessageModel;
 * all the others return void.
 */
package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;

/**
 * The chat-message service: RTC call messages, private messages, call invites, acks and the
 * system banners they leave.
 */
public interface RtcChatCallback {

    void saveMessage(RtcChatMessage message, long toUid);

    void updateRtcStatus(long callId, String status);

    /**
     * pushId and pushServer are boxed Longs, so either may be null.
     */
    void acknowledgeSender(String notifyUuid, Long pushId, Long pushServer);

    void endRtcCall(long callId);

    void requestBanner(long talkerId);

    void updateCallReceiver(IMAgoraChatRTCItemPB item, long toUid);

    void joinRtcCall(long callId, String channelName);

    void showCallAvailBanner(long callerId, String content, String msgUuid, long msgTime);

    void saveRtcMessage(MessageModel message);

    /**
     * Here callId is a String, unlike the long call ids taken by updateRtcStatus, endRtcCall and
     * joinRtcCall.
     */
    long sendRtcMessage(boolean isVideo, MessageModel message, String callId, String type, boolean isAnswered, boolean isPending, boolean isRetry);

    void showApplyResultBanner(String content, String msgUuid, long msgTime);

    MessageModel loadMessage(RtcChatMessage message, long toUid);
}
