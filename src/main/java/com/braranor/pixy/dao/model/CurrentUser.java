/*
 * Extends the user model with the logged-in account's credentials and the profile, config, state
 * and setting beans received at login. Some setters do more than store the bean. setProfileBean
 * copies the uid, token and profile fields into the inherited user fields, and setUserStateBean
 * copies counters. setSettingBean writes a per-user count to device storage and inverts the
 * live-notify flag. The sign-up-type checks read profileBean.registerType, so setProfileBean must
 * run first.
 */
package com.braranor.pixy.dao.model;

import android.text.TextUtils;

import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.login.models.SettingBean;
import com.braranor.pixy.biz.service.login.models.UserConfigBean;
import com.braranor.pixy.biz.service.login.models.UserProfileBean;
import com.braranor.pixy.biz.service.login.models.UserStateBean;

public class CurrentUser extends UserModel {

    private String loginId;
    private String loginToken;
    private String sessionTag;

    private UserProfileBean profileBean;
    private UserConfigBean configBean;
    private UserStateBean userStateBean;

    private SettingBean settingBean;

    private boolean needUploadAvatar;

    public UserConfigBean getConfigBean() {
        return configBean;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public UserProfileBean getProfileBean() {
        return profileBean;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public UserStateBean getUserStateBean() {
        return userStateBean;
    }

    /**
     * Each sign-up check compares registerType with one SignupType code. It throws
     * NullPointerException if no profile bean has been set.
     */
    public boolean isEmailLogin() {
        return AppConstants.SignupType.EMAIL_SIGNU.getCode() == profileBean.registerType;
    }

    public boolean isFacebookLogin() {
        return AppConstants.SignupType.FACEBOOK_SIGNUP.getCode() == profileBean.registerType;
    }

    public boolean isInstragramLogin() {
        return AppConstants.SignupType.INSTAGRAM_SIGNUP.getCode() == profileBean.registerType;
    }

    public boolean isNeedUploadAvatar() {
        return needUploadAvatar;
    }

    public boolean isTwitterLogin() {
        return AppConstants.SignupType.TWITTER_SIGNUP.getCode() == profileBean.registerType;
    }

    public void setConfigBean(UserConfigBean configBean) {
        this.configBean = configBean;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setNeedUploadAvatar(boolean needUploadAvatar) {
        this.needUploadAvatar = needUploadAvatar;
    }

    /**
     * profileBean must not be null. loginId becomes the uid as decimal text and loginToken becomes
     * the bean's token, replacing any values set earlier through setLoginId or setLoginToken.
     */
    public void setProfileBean(UserProfileBean profileBean) {
        this.profileBean = profileBean;

        this.loginId = String.valueOf(profileBean.uid);
        this.loginToken = profileBean.token;

        this.setUserId(profileBean.uid);
        this.setNickName(profileBean.name);
        this.setGender(profileBean.gender);
        this.setProfession(profileBean.profession);
        this.setAvatarUrl(profileBean.avatar);
        // A non-empty avatar URL marks the avatar as needing upload. An empty or null one leaves
        // the flag unchanged rather than clearing it.
        if(!TextUtils.isEmpty(profileBean.avatar)){
            this.setNeedUploadAvatar(true);
        }
        setRegion(profileBean.region);
        setLevel(profileBean.level);
        setTalker(profileBean.isTalker);
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    /**
     * settingBean must not be null. The gender-set count is stored under a key that ends in
     * getUserId(). Calling this after setProfileBean keys it by the profile uid; otherwise
     * whatever id is already set is used.
     */
    public void setSettingBean(SettingBean settingBean) {
        this.settingBean = settingBean;

        SessionStorage.getInstance().getDeviceInfo().putInt("System_GenderSetTimes" + this.getUserId(), settingBean.genderSetTimes);
        // Inverts the value: a liveNotify of 0 becomes 1, and any other value, such as 1 or 2,
        // becomes 0.
        setLiveNotify(settingBean.liveNotify == 0? 1:0);
    }

    public void setUserStateBean(UserStateBean userStateBean) {
        // A null bean is ignored, so the previous bean and counters stay in place.
        if(userStateBean != null){
            this.userStateBean = userStateBean;
            this.setFollower_count(userStateBean.follower_count);
            this.setFollowing_count(userStateBean.following_count);
            this.setVideo_count(userStateBean.video_count);
            this.setStars(userStateBean.stars);
            // diamond_out feeds the diamond count, transfer_out_diamond_sum the gifted diamonds
            // and transfer_in_star_sum the remain value.
            this.setDiamons(userStateBean.diamond_out);
            this.setGiftedDiamons(userStateBean.transfer_out_diamond_sum);
            this.setRemain(userStateBean.transfer_in_star_sum);
        }
    }

    /**
     * settingBean and needUploadAvatar are not part of this text.
     */
    @Override
    public String toString() {
        return "CurrentUser{" +
                "loginId='" + loginId + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", sessionTag='" + sessionTag + '\'' +
                ", profileBean=" + profileBean +
                ", configBean=" + configBean +
                ", userStateBean=" + userStateBean +
                '}';
    }
}
