package com.braranor.somasdk;

/**
 * The Soma user's profile as the SDK's server reports it for an access token.
 */
public final class UserInfo {

    /**
     * Set once in the constructor and never checked, so any of the three may be null.
     */
    private final String openId;
    private final String name;
    private final String avatar;

    public UserInfo(String openId, String name, String avatar) {
        this.openId = openId;
        this.name = name;
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
