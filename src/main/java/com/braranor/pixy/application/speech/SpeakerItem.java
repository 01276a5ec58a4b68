/*
 * Holds one speaker's entry as a UserModel with a few extra fields. The copy constructor fills it
 * from an existing UserModel through copyFrom. After that, update refreshes its display fields
 * from a ChannelUserInfoPB payload, but only when the payload's uid matches this entry's user id.
 * The selection, volume, mute and source-type fields are set only through their own setters, so
 * neither copy nor update affects them.
 */
package com.braranor.pixy.application.speech;

import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.dao.model.UserModel;

/**
 * A user model with fields of its own: a source type, a selection flag, and the seat's speaking
 * volume and local mute (sound off) state.
 */
public class SpeakerItem extends UserModel{

    /**
     * Holds whatever value callers pass to setSourceType. No other code here reads it.
     */
    private int sourceType;

    /**
     * Leaves every field at its default; the user id must be set before update can match any
     * payload.
     */
    public SpeakerItem(){

    }

    /**
     * Fills this entry with every field of the given model, as copyFrom lists them.
     */
    public SpeakerItem(UserModel userModel){
        copyFrom(userModel);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A payload for another user is ignored, so one payload can be offered to every entry and only
     * the matching entry changes.
     */
    public void update(ChannelUserInfoPB channelUserInfo){

        if (getUserId() != channelUserInfo.uid){
            return;
        }

        // Only car, avatar, cert, level, nickname, signature, signed flag and VIP level are
        // overwritten. Every other copied field keeps its earlier value.
        setCarId(channelUserInfo.car_id);
        setAvatarUrl(channelUserInfo.avatar);
        setCert(channelUserInfo.cert);
        setLevel(channelUserInfo.level);
        setNickName(channelUserInfo.name);
        setSignature(channelUserInfo.signature);
        setSigned(channelUserInfo.signed);
        setVipLevel(channelUserInfo.vip_level);
    }
    /**
     * Copies every UserModel field through its setter. A field added to UserModel is not carried
     * over unless it is added here. sourceType, selected, volume and muted are left unchanged.
     */
    public void copyFrom(UserModel userModel){
        setUserId(userModel.getUserId());
        setCarId(userModel.getCarId());
        setType(userModel.getType());
        setVipLevel(userModel.getVipLevel());
        setBirthdayday(userModel.getBirthdayday());
        setBirthdaymonth(userModel.getBirthdaymonth());
        setBirthdayyear(userModel.getBirthdayyear());
        setCert(userModel.getCert());
        setCountry_code(userModel.getCountry_code());
        setFollower_count(userModel.getFollower_count());
        setFollowing_count(userModel.getFollowing_count());
        setRelation_status(userModel.getRelation_status());
        setSigned(userModel.getSigned());
        setGender(userModel.getGender());
        setLevel(userModel.getLevel());
        setLiveNotify(userModel.getLiveNotify());
        setSignedApplyStatus(userModel.getSignedApplyStatus());
        setSignature(userModel.getSignature());
        setAlbums(userModel.getAlbums());
        setAvatarUrl(userModel.getAvatarUrl());
        setChannel_id(userModel.getChannel_id());
        setWhatsAppId(userModel.getWhatsAppId());
        setCover(userModel.getCover());
        setEmail(userModel.getEmail());
        setLiveLang(userModel.getLiveLang());
        setLocation(userModel.getLocation());
        setNickName(userModel.getNickName());
        setProfession(userModel.getProfession());
        setSubmitPhoneCountryCode(userModel.getSubmitPhoneCountryCode());
        setSubmitPhoneNumber(userModel.getSubmitPhoneNumber());
        setDiamons(userModel.getDiamons());
        setAlbumList(userModel.getAlbumList());
        setBasicSalary(userModel.getBasicSalary());
        setIsFollow(userModel.getIsFollow());
        setPrice(userModel.getPrice());
        setPhone(userModel.getPhone());
        setRegion(userModel.getRegion());
        setDuration(userModel.getDuration());
        setVipExpired(userModel.getVipExpired());
        setVideo_count(userModel.getVideo_count());
        setVoiceDemoDuration(userModel.getVoiceDemoDuration());
        setVoice_demo(userModel.getVoice_demo());
        setTalker(userModel.isTalker());
        setTalentAgency(userModel.getTalentAgency());
        setStars(userModel.getStars());
        setTagList(userModel.getTagList());
        setGiftedDiamons(userModel.getGiftedDiamons());
    }

    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** The last volume the audio engine reported for this speaker, 0 to 255. */
    private int volume;

    /** Whether this speaker's audio is turned off on this device. */
    private boolean muted;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
