package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.application.setting.ProfileEditBase;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * The account service: profile edits, user lookups, follow and block, payer ranks, channel admins,
 * notification settings, active status, device token and logout.
 */
public interface UserStateCallback {

    UserModel getEditingUser();

    /**
     * Following list (account.getFollowingList).
     */
    void setUserStateFull(long userId, int pageIndex, int pageSize, boolean isLoadMore, int res);

    /**
     * Follower list (account.getFollowerList).
     */
    void removeUserStateFull(long userId, int pageIndex, int pageSize, boolean isLoadMore, int res);

    /**
     * Payer rank list, answered by broadcast (account.getPayerRankList).
     */
    void setUserStateWithFlag(long userId, int page, int pageSize, boolean isLoadMore);

    /**
     * Payer rank list, answered by event 25 (account.getPayerRankList).
     */
    void getPayerRankList(long userId, int page, int pageSize, boolean isLoadMore);

    void setUserPair(String oldPath, String newPath);

    /**
     * Stores the time the submitted broadcast info passed review.
     */
    void setAckTimestamp(long passTime);

    void queryUserAccount(long userId);

    void followUser(long userId);

    void followUser(long userId, int res);

    void requestAdminList(long userId);

    void updateDeviceToken(String deviceToken);

    void changeState(int activeStatus);

    void updateBirthday(int year, int month, int day);

    /**
     * Block list (account.getBlockList).
     */
    void setStateEnabled(int pageIndex, int pageSize, boolean isLoadMore);

    void updateGender(int gender, boolean isFirstPopUp);

    void requestUserInfo(long userId);

    void setEditingUser(UserModel model);

    void requestSpeechPayerRank(String channelId, long userId, int pageIndex, int pageSize, boolean isLoadMore);

    /**
     * User search (account.searchUser).
     */
    void setUserStateByKey(String keyword, int pageIndex, int pageSize, boolean isLoadMore);

    void removeAdmin(long userId);

    void favoriteUser(long broadcastId);

    void updateAvatar(String path);

    /**
     * Takes boxed Longs, so null ids are possible.
     */
    void rewardPay(Long toUserId, Long diamonds);

    void updatePhone(String phone);

    void updateNickName(String name);

    void unfollow(long userId);

    /**
     * Live notification switch (account.setLiveNotify).
     */
    void setUserEnabled(boolean enabled);

    boolean isBroadcastInfoPending();

    void uploadAvatar(String path, ProfileEditBase refreshCallback);

    void updateTags(List<Integer> tags);

    /**
     * Stores the time the broadcast info was submitted for review.
     */
    void setSyncTimestamp(long submitTime);

    void addAdmin(long userId);

    void logout();

    /**
     * Per-user follow notification (account.setFollowNotify). Returns void, so any result must
     * come through other state.
     */
    void hasUserFlag(long userId, int flag);

    void updateSignature(String signature);

    void getUserAccountByUid(long userId, int pageIndex);

    void submitBroadcastInfo(UserModel model);

    void updateProfession(String profession);

    void unblockUser(long userId);

    void updateLiveLang(String liveLang);

    void updateRelationStatus(long status);

    void blockUser(long userId);

    void activate();

    void updateWhatsAppId(String whatsAppId);

    void uploadPendingPhotos();
}
