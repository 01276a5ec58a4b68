/*
 * Declares channel operations that mostly take a String channel id, with users given as long uids
 * and seats as an int index. Every member returns void, so results and errors must reach callers
 * some other way.
 */
package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.biz.service.chat.ChannelMessage;

/**
 * The channel service: live and voice rooms (lists, create, join, leave, messages, users, seats,
 * mute, report, pause and resume, heartbeat).
 */
public interface ChatActionCallback {

    void loadChannelUsers(long uid, String channelId);

    void unmuteUser(String channelId, long targetUid);

    void muteUser(String channelId, long targetUid);

    /**
     * A seat is addressed by its int index within a channel, and leaveSeat takes the same channel,
     * uid and index.
     */
    void takeSeat(String channelId, long uid, int index);

    void queryMuteState(String channelId, long uid);

    void resendMessage(int sort, String lang, boolean needCount);

    void sendHeartbeat(String channelId);

    void sendTextMessage(int gender, String lang, boolean needCount);

    /**
     * Takes no arguments, unlike nearly every other member here, which name a channel or carry
     * request options.
     */
    void reset();

    void getChannelUserList(String channelId, int pageIndex, boolean remain, boolean error);

    void pauseLive(String channelId);

    void resumeLive(String channelId);

    void report(String channelId, String liveUrl);

    void getChannelInfo(String channelId);

    void leaveSeat(String channelId, long uid, int index);

    void leaveChannel(String channelId);

    void createChannel(String location, String title);

    void hideMessage(String channelId);

    void sendFollowNotify(String channelId);

    void joinChannel(String channelId);

    void sendWithFlag(String location, String title, boolean needSend);

    void updateState(int type, int index, boolean needCount, boolean isPulldown);

    void sendMessage(ChannelMessage message);

    void modifyChatRoomName(String channelId, long uid, String title);
}
