/*
 * Mutable data holder for one live room's details: owner, titles and URLs, timing, counters,
 * flags, and the list of user ids in the room. Callers fill it through setters and read it through
 * getters. A few getters add logic: isOwner compares the owner with the current user,
 * containsUserId searches the id list, and getDisplayName falls back to the stream URL. clone and
 * copy both return a field-by-field copy made by Object.clone.
 */
package com.braranor.pixy.application.living;

import com.braranor.pixy.biz.service.channel.CreateChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Cloneable is what lets super.clone() in copy succeed instead of throwing.
 */
public class LivingRoomInfo implements Cloneable {
    private String announcement;
    private String category;
    private CreateChannelInfo channelInfo;
    private String avatarUrl;
    private String coverUrl;
    private String displayName;
    private String shareUrl;
    private String streamUrl;
    private String title;
    private long endTime;
    private long giftCount;
    private long likeCount;
    private long ownerId;
    private long startTime;
    private long viewerCount;
    /**
     * Comments start enabled, while the other unset booleans default to false.
     */
    private boolean commentsEnabled = true;
    private boolean micEnabled;
    private boolean paid = false;//是否收费
    private boolean passwordProtected = false;//是否带有密码
    private boolean subscribed;
    /**
     * Starts as an empty string, so getWelcomeText returns non-null until a setter passes null.
     */
    private String welcomeText = "";
    private boolean recommended = false;
    private int status;
    private boolean replayAvailable;
    private boolean locked;

    private int ranking;

    /**
     * Starts empty. setUserIds stores the caller's list itself, so later changes to that list show
     * up here too.
     */
    private List<Long> userIds = new ArrayList<>();
    /**
     * The boxed default of 0 keeps getLevel non-null on a new object. roomType has no default, so
     * getRoomType returns null until it is set, and unboxing that null throws
     * NullPointerException.
     */
    private Integer level = 0;
    private Long price = 0L;
    private Integer roomType;

    public boolean isPaid() {
        return paid;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setChannelInfo(CreateChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setReplayAvailable(boolean replayAvailable) {
        this.replayAvailable = replayAvailable;
    }

    /**
     * Public override of Object.clone that delegates to copy, so both return the same kind of
     * copy. The result must be cast to LivingRoomInfo.
     */
    public Object clone() {
        return copy();
    }

    public String getCategory() {
        return category;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean containsUserId(long userId) {
        // userId is boxed to Long, and List.contains compares with equals, so a matching Long
        // element is found by value.
        return userIds.contains(userId);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setViewerCount(long viewerCount) {
        this.viewerCount = viewerCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public void setPasswordProtected(boolean passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setGiftCount(long giftCount) {
        this.giftCount = giftCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public boolean isOwner() {
        // Computed on each call from ownerId and the current user's id; no ownership flag is
        // stored.
        return ownerId == HelperFunc.getCurrentUserId();
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getGiftCount() {
        return giftCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDisplayName() {
        // Only null triggers the fallback, so an empty display name is returned as it is. With
        // both fields null the result is null.
        return displayName == null ? streamUrl : displayName;
    }

    public Integer getLevel() {
        return level;
    }

    public LivingRoomInfo copy() {

        try {
            // Object.clone copies each field. Primitives are copied by value, but userIds and
            // channelInfo are the same objects in both copies, so editing the list through one
            // copy changes the other.
            return (LivingRoomInfo) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        // Reached only if super.clone throws, which Cloneable prevents here; callers would get
        // null in that case.
        return null;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public CreateChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public boolean isReplayAvailable() {
        return replayAvailable;
    }

    public boolean isRecommended() {
        // Set by setShared once the viewer has shared the room; share prompts are hidden then.
        return recommended;
    }

    public void setShared(boolean shared) {
        this.recommended = shared;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
