package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.dao.model.ShortVideoBlob;
import com.braranor.pixy.dao.model.UserModel;

/**
 * Callback contract for short-video ids, ranges, types and uploads.
 */
public interface ShortVideoCallback {

    void setVideoId(long videoId);

    UserModel getVideoUser();

    void setVideoIdPair(long videoId, long userId);

    void setVideoUser(UserModel user);

    /**
     * Range endpoints are ints, separate from the long video id.
     */
    void setVideoIdRange(long videoId, int start, int end);

    void removeVideoIdType(long videoId, int type);

    void setVideoType(int type);

    void setVideoIdType(long videoId, int type);

    void setVideoRange(int start, int end, int total);

    void removeVideoType(int type);

    void removeVideoId(long videoId);

    void setVideoSize(int width, int height);

    void clearVideos();

    void isVideoUser(UserModel user);

    void removeVideoUser(UserModel user);

    /**
     * The duration is passed as a String, not a number.
     */
    void uploadVideo(String path, long timestamp, int type, String duration);

    void setVideoIdName(long videoId, String name);

    void syncVideos();

    void onVideoBlob(ShortVideoBlob blob);
}
