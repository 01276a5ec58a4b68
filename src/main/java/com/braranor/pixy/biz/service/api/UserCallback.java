package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * The talker service: the talker application, price, duty status, online list, gifts, ratings and
 * in-call health checks.
 */
public interface UserCallback {

    void setApplyTime(long applyTime);

    void sendVoipPing(String roomId);

    UserModel getUserModel();

    void updateUserInfo(int id, int type, String token, long time,
                        int x, boolean isFollowing, boolean isActive);

    void sendRemind(long userId);

    void sendGift(String roomId, long talkerUid, int giftId);

    void setDutyState(boolean onDuty);

    boolean isApplying();

    void submitCallRating(String talkId, long talkerUid, int score, List<Integer> commentTags, String comment);

    void updateDutyState(boolean onDuty, long onDutyTime);

    void setPrice(int price);

    void applyTalker(UserModel user);
}
