package com.braranor.pixy.biz.service.api;

/**
 * The misc service: banners, location, connect-cost report, offline recommendations and the daily
 * reward.
 */
public interface LocationCallback {

    void reportPingResult(String serverAddress, long cost);

    void setRewardUserId(long diamonds);

    void requestSync(int rewardType);

    void setRetryCount(int count);

    void fetchOfflineRecommendUsers();

    /**
     * Coordinates are boxed Doubles, so null is possible.
     */
    void updateLocation(Double latitude, Double longitude);

    long getRewardUserId();

    void reset();
}
