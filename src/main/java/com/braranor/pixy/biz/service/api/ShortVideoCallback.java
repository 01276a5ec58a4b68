package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.dao.model.ShortVideoBlob;
import com.braranor.pixy.dao.model.UserModel;

/**
 * The feed service: short videos (lists, detail, zan, comments, paid videos, publish), the new
 * channel list, paid rooms and the signed-talker application.
 */
public interface ShortVideoCallback {

    void zanVideo(long videoId);

    UserModel getApplyModel();

    void payVideo(long userId, long videoId);

    void submitApply(UserModel user);

    void requestVideoList(long userId, int page, int requestId);

    void loadComments(long videoId, int page);

    void requestTrending(int requestId);

    void loadVideoDetail(long videoId, int type);

    void requestVideoList(int categoryId, int page, int requestId);

    void requestNewChannels(int requestId);

    void unZanVideo(long videoId);

    void requestBanners(int categoryId, int requestId);

    void requestDiscover();

    void updateNewTalker(UserModel user);

    void applyNewTalker(UserModel user);

    /**
     * Unlocks a paid live room (video.unlockCBLiveRoom).
     */
    void report(String channelId, long channelUid, int diamond, String operateId);

    void sendComment(long videoId, String content);

    void syncVideos();

    void publishVideo(ShortVideoBlob blob);
}
