/*
 * Holds one user's profile, balances and stats as a row-mapped model. Each field annotated with
 * DatabaseField maps to a column named by the kColumnName constants, while the lists, the type tag
 * and the duty state live only in memory. Static factories turn several protobuf messages into a
 * model: they start from whatever the account service's findUser returns for that uid, or from a
 * new instance, overwrite the fields the message carries, and record in type which message they
 * came from. resetUserModel later reads that type to decide which fields to copy from one model
 * into another. A subset of fields also travels through a Parcel, written and read in one fixed
 * order.
 */
package com.braranor.pixy.dao.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.PayerPB;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.account.proto.UserAlbumPB;
import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.misc.proto.RecommendUserPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Parcelable covers only the values handled by writeToParcel and the Parcel constructor; Cloneable
 * support goes through clone(), which defers to super.clone().
 */
public class UserModel extends BaseModel implements Parcelable, Cloneable {

    private static final String TAG = "UserModel";

    /**
     * Marked unique, indexed and non-null; every factory sets it from the message's uid, and that
     * same uid is the key passed to findUser first.
     */
    @DatabaseField(columnName = kColumnName_UserId, canBeNull = false, index = true, unique = true)
    private long userId;
    @DatabaseField(columnName = kColumnName_NickName)
    private String nickName;
    @DatabaseField(columnName = kColumnName_Gender)
    private int gender;

    @DatabaseField(columnName = kColumnName_AvatarUrl)
    private String avatarUrl;

    @DatabaseField(columnName = kColumnName_Location)
    private String location;
    @DatabaseField(columnName = kColumnName_Signature)
    private String signature;
    @DatabaseField(columnName = kColumnName_Level)
    private int level;
    /**
     * Counts as certified only when exactly 1 (isCert); getLiveType falls back to it when the user
     * is not a talker.
     */
    @DatabaseField(columnName = kColumnName_cert)
    private int cert;
    @DatabaseField(columnName = kColumnName_Relation_status)
    private int relation_status;

    @DatabaseField(columnName = kColumnName_Country_code)
    private int country_code;
    @DatabaseField(columnName = kColumnName_Email)
    private String email;

    @DatabaseField(columnName = kColumnName_Profession)
    private String profession;

    @DatabaseField(columnName = kColumnName_Region)
    private String region;

    /**
     * Counts as signed only when exactly 1 (isSigned); the factories leave it unchanged when the
     * message's signed value is null.
     */
    @DatabaseField(columnName = kColumnName_Signed)
    private int signed;

    /**
     * This and the next two boxed fields start at 0, so their getters return 0 rather than null
     * until something assigns them. The UserAccountPB factory and resetUserModel skip null
     * sources, so a missing value keeps the earlier one.
     */
    @DatabaseField(columnName = kColumnName_Signed_Apply_Status)
    private Integer signedApplyStatus = 0;

    @DatabaseField(columnName = kColumnName_Vip_Level)
    private Integer vipLevel = 0;

    @DatabaseField(columnName = kColumnName_Vip_Expired)
    private Long vipExpired = 0L;

    @DatabaseField(columnName = kColumeName_whatsAppId)
    private String whatsAppId;

    /**
     * Written by setRemain and read by getRemianStars; filled from user_stat.star_amount and kept
     * apart from allStars, which holds transfer_in_star_sum.
     */
    @DatabaseField(columnName = kColumnName_Star_amount)
    private long stars_amount;
    @DatabaseField(columnName = kColumnName_Diamons)
    private long diamons;
    /**
     * Filled from user_stat.transfer_out_diamond_sum, while diamons holds diamond_amount.
     */
    @DatabaseField(columnName = kColumnName_GiftedDiamons)
    private long giftedDiamons;

    @DatabaseField(columnName = kColumnName_AllStars)
    private long allStars;

    /**
     * The follower, following and video counts come from user_stat and keep their previous values
     * when the message leaves them null.
     */
    @DatabaseField(columnName = kColumnName_Follower_count)
    private int follower_count;

    @DatabaseField(columnName = kColumnName_Following_count)
    private int following_count;

    @DatabaseField(columnName = kColumnName_Video_count)
    private long video_count;

    @DatabaseField(columnName = kColumeName_price)
    private int price;

    @DatabaseField(columnName = kColumeName_Voice_demo_duration)
    private long voiceDemoDuration;

    @DatabaseField(columnName = kColumeName_Voice_demo)
    private String voice_demo;

    /**
     * String column; the factories and resetUserModel work only with tagList, which has no
     * DatabaseField annotation.
     */
    @DatabaseField(columnName = kColumeName_Tags)
    private String tags;

    /**
     * Starts empty rather than null; the UserAccountPB factory replaces it with the message's own
     * list object when tags is non-null.
     */
    private List<Integer> tagList = new ArrayList<>();

    @DatabaseField(columnName = kColumeName_Cover)
    private String cover;

    /**
     * String column; the album data the factories build goes into albumList instead, which has no
     * DatabaseField annotation.
     */
    @DatabaseField(columnName = kColumeName_Albums)
    private String albums;

    /**
     * Starts empty so updateAlbum can call size() on a fresh model; the UserAccountPB factory
     * swaps in a newly built list of album image URLs.
     */
    private ArrayList<String> albumList = new ArrayList<>();

    @DatabaseField(columnName = kColumeName_Duration)
    private long duration;

    /**
     * Decides getLiveType before cert does; the account factory leaves it untouched when the
     * message's isTalker is null.
     */
    @DatabaseField(columnName = kColumeName_IsTalker)
    private boolean isTalker;

    /**
     * Filled from user_relationship.is_following in the account factory but from is_followed in
     * the follow factory.
     */
    @DatabaseField(columnName = kColumnName_IsFollow)
    private boolean isFollow;

    /**
     * The birth date is stored as three integers; a year of 0 means unknown to getAge, and
     * resetUserModel skips a zero month or year.
     */
    @DatabaseField(columnName = kColumeName_Birthdayyear)
    private int birthdayyear;
    @DatabaseField(columnName = kColumeName_Birthdaymonth)
    private int birthdaymonth;
    @DatabaseField(columnName = kColumeName_Birthdayday)
    private int birthdayday;

    /**
     * Unlike the other boxed fields it has no initial value, so getBasicSalary returns null until
     * it is set.
     */
    @DatabaseField(columnName = kColumnName_Basic_Salary)
    private Long basicSalary;


    /**
     * Copied from the account message even when null; resetUserModel carries it only in the
     * account and payer/admin branches.
     */
    @DatabaseField(columnName = kColumnName_ChannelId)
    private String channel_id;

    @DatabaseField(columnName = kColumeName_Live_Lang)
    private String live_lang;

    @DatabaseField(columnName = kColumnName_Talent_Agency)
    private String talentAgency;

    /**
     * Set from FollowUserPB.live_notify and copied by the follow and recommend branches of
     * resetUserModel.
     */
    @DatabaseField(columnName = kColumnName_Live_Notify)
    private int liveNotify;

    /**
     * This field and the three below carry no DatabaseField annotation; they are filled from the
     * account message or from setters, and resetUserModel copies none of them.
     */
    private boolean isOnDuty;
    private long carId;

    /**
     * Names the factory that last built this model; resetUserModel switches on the other model's
     * value of it, and 0 (never set) copies nothing.
     */
    private int type;
    private int talker_duty_status;

    /**
     * The values 0, 1 and 2 match what getLiveType returns.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SIGN = 1;
    public static final int TYPE_CERT = 2;
    /**
     * Factory tags stored in type. TYPE_FOLLOWERUSERPB and TYPE_RECOMMENERUSERPB share the value
     * 7, so a model tagged with either goes through the recommend branch of resetUserModel.
     */
    public static final int TYPE_CHANNELINFOPB = 1;
    public static final int TYPE_FOLLOWUSERPB = 2;
    public static final int TYPE_CHANNELUSERINFOPB = 3;
    public static final int TYPE_USERACCOUNTPB = 4;
    public static final int TYPE_PAYERPB = 5;
    public static final int TYPE_ADMIN = 6;
    public static final int TYPE_FOLLOWERUSERPB = 7;
    public static final int TYPE_RECOMMENERUSERPB = 7;

    /**
     * MALE, FEMALE and UNSPECIFIED back isMale, isFemale and isThirdGender; 0 matches none of
     * them.
     */
    public static final int GENDER_NONE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;
    public static final int GENDER_UNSPECIFIED = 3;


    private static final String SPLIT_KEY = ",";

    /**
     * Column names used by the DatabaseField annotations above; changing a value changes the
     * column its field maps to.
     */
    public static final String kColumnName_UserId = "userId";
    public static final String kColumnName_NickName = "nickName";
    public static final String kColumnName_AvatarUrl = "avatarUrl";
    public static final String kColumnName_Gender = "gender";
    public static final String kColumnName_Location = "location";
    public static final String kColumnName_Signature = "signature";
    public static final String kColumnName_Level = "level";
    public static final String kColumnName_cert = "cert";
    public static final String kColumnName_Country_code = "country_code";
    public static final String kColumnName_Email = "email";
    public static final String kColumnName_Profession = "profession";
    public static final String kColumnName_Region = "region";
    public static final String kColumnName_Signed = "signed";
    public static final String kColumnName_Signed_Apply_Status = "signedApplyStatus";
    public static final String kColumnName_Vip_Level = "vipLevel";
    public static final String kColumnName_Vip_Expired = "vipExpired";
    public static final String kColumnName_Star_amount = "stars_amount";
    public static final String kColumnName_Follower_count = "follower_count";
    public static final String kColumnName_Following_count = "following_count";
    public static final String kColumnName_Video_count = "video_count";
    public static final String kColumnName_Relation_status = "relation_status";
    public static final String kColumeName_price = "price";
    public static final String kColumeName_Voice_demo = "voicedemo";
    public static final String kColumeName_Voice_demo_duration = "vdemoduration";
    public static final String kColumeName_Tags = "tags";
    public static final String kColumeName_Cover = "cover";
    public static final String kColumeName_Albums = "albums";
    public static final String kColumeName_Birthdayyear = "birthdayyear";
    public static final String kColumeName_Birthdaymonth = "birthdaymonth";
    public static final String kColumeName_Birthdayday = "birthdayday";
    public static final String kColumeName_whatsAppId = "whatsAppId";
    public static final String kColumeName_Duration = "duration";
    public static final String kColumeName_IsTalker = "isTalker";
    public static final String kColumeName_Live_Lang = "live_lang";
    public static final String kColumnName_Basic_Salary = "basicSalary";
    public static final String kColumnName_Talent_Agency = "talentAgency";
    public static final String kColumnName_Live_Notify = "live_notify";
    public static final String kColumnName_IsFollow = "isfollow";
    public static final String kColumnName_Diamons = "diamons";
    public static final String kColumnName_GiftedDiamons = "giftedDiamons";
    public static final String kColumnName_AllStars = "allstars";
    public static final String kColumnName_Phone = "phone";
    public static final String kColumnName_ChannelId = "channelId";

    /**
     * Stored as a number; the typed-in phone is kept apart as two strings in the public submit
     * fields below.
     */
    @DatabaseField(columnName = kColumnName_Phone)
    private long phone;

    public static String getkColumnName_Vip_Expired() {
        return kColumnName_Vip_Expired;
    }

    public static String getkColumnName_Vip_Level() {
        return kColumnName_Vip_Level;
    }


    /**
     * Public and not column-mapped; joined with submitPhoneNumber by
     * getSubmitPhoneCountryCodeAndNumber.
     */
    public String submitPhoneCountryCode;

    public String submitPhoneNumber;

    /**
     * Talker wins over certification: (1, 1) gives 1, (0, 1) gives 2, and any other pair with
     * isTalker not 1 gives 0. Only the exact value 1 counts as true.
     */
    public static int getLiveType(int isTalker, int isCert) {
        if (isTalker ==1) {
            return 1;
        } else {
            if (isCert ==1) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * Same rule as the static form, applied to this model's flags; a certified talker still
     * returns 1.
     */
    public int getLiveType() {
        if (this.isTalker()) {
            return 1;
        } else {
            if (this.isCert()) {
                return 2;
            }
            return 0;
        }
    }


    /**
     * Delegates to the Parcel constructor, which must read values in the exact order writeToParcel
     * writes them.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    public UserModel() {
    }

    /**
     * Reads the eleven values writeToParcel writes, in the same order and with the same types.
     * Every other field keeps its declared default, such as 0 for vipLevel, empty lists and false
     * for isTalker.
     */
    protected UserModel(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        gender = in.readInt();
        avatarUrl = in.readString();
        location = in.readString();
        signature = in.readString();
        level = in.readInt();
        cert = in.readInt();
        relation_status = in.readInt();
        profession = in.readString();
        signed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public void setRelation_status(int relation_status) {
        this.relation_status = relation_status;
    }

    /**
     * Writes stars_amount, the value getRemianStars returns, not allStars.
     */
    public void setRemain(long remain) {
        this.stars_amount = remain;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }


    public void setSignedApplyStatus(Integer signedApplyStatus) {
        this.signedApplyStatus = signedApplyStatus;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipExpired(Long vipExpired) {
        this.vipExpired = vipExpired;
    }

    public void setTalentAgency(String talentAgency) {
        this.talentAgency = talentAgency;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public void setAlbumList(ArrayList<String> albumList) {
        this.albumList = albumList;
    }

    public void setWhatsAppId(String whatsAppId) {
        this.whatsAppId = whatsAppId;
    }

    public void setBirthdayyear(int year) {
        this.birthdayyear = year;
    }

    public void setBirthdaymonth(int month) {
        this.birthdaymonth = month;
    }

    public void setBirthdayday(int day) {
        this.birthdayday = day;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setVoiceDemoDuration(long voiceDemoDuration) {
        this.voiceDemoDuration = voiceDemoDuration;
    }

    /**
     * Writes allStars, which getStars reads; setRemain handles stars_amount.
     */
    public void setStars(long remain) {
        this.allStars = remain;
    }

    public void setDiamons(long diamons) {
        this.diamons = diamons;
    }

    public void setGiftedDiamons(long giftedDiamons) {
        this.giftedDiamons = giftedDiamons;
    }

    public void setVoice_demo(String voice_demo) {
        this.voice_demo = voice_demo;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public void setVideo_count(long video_count) {
        this.video_count = video_count;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTagList(List<Integer> tagList) {
        this.tagList = tagList;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTalker(boolean talker) {
        isTalker = talker;
    }

    /**
     * setFollow and setIsFollow both write the same isFollow field.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public void setLiveNotify(int notify) {
        this.liveNotify = notify;
    }

    public void setLiveLang(String langs) {
        this.live_lang = langs;
    }

    public void setBasicSalary(Long basicSalary) {
        this.basicSalary = basicSalary;
    }

    public void setOnDuty(boolean onDuty) {
        isOnDuty = onDuty;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Never returns null: a missing signature becomes the empty string.
     */
    public String getSignature() {
        if (signature == null) {
            return "";
        }
        return signature;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCert() {
        return cert == 1;
    }

    public int getCert() { return cert;}

    public int getRelation_status() {
        return relation_status;
    }

    public int getCountry_code() {
        return country_code;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A null or empty profession is replaced by a localized string resource, so this call needs
     * ApplicationHelper's context to be available.
     */
    public String getProfession() {
        return TextUtils.isEmpty(profession) ? ApplicationHelper.getContext().getString(R.string.pixy_common_broadcaster) : profession;
    }

    public String getRegion() {
        return region;
    }

    public long getRemianStars() {
        return stars_amount;
    }

    public boolean isSigned() {
        return signed == 1;
    }

    public int getSigned() {
        return signed;
    }

    public Integer getSignedApplyStatus() {
        return signedApplyStatus;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public Long getVipExpired() {
        return vipExpired;
    }

    public String getTalentAgency() {
        return talentAgency;
    }

    public long getDiamons() {
        return diamons;
    }

    public long getGiftedDiamons() {
        return giftedDiamons;
    }

    public long getStars() {
        return allStars;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public long getVideo_count() {
        return video_count;
    }

    public String getCover() {
        return cover;
    }

    public ArrayList<String> getAlbumList() {
        return albumList;
    }

    public String getAlbums() {
        return albums;
    }

    public List<Integer> getTagList() {
        return tagList;
    }

    public int getBirthdaymonth() {
        return birthdaymonth;
    }

    public int getBirthdayday() {
        return birthdayday;
    }

    public int getBirthdayyear() {
        return birthdayyear;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public long getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }

    public long getVoiceDemoDuration() {
        return voiceDemoDuration;
    }

    public String getVoice_demo() {
        return voice_demo;
    }

    public String getWhatsAppId() {
        return whatsAppId;
    }

    public boolean isTalker() {
        return isTalker;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    /**
     * Returns null for a null URL and otherwise the stored URL unchanged, whatever its scheme.
     */
    public String getAvatarPreUrl() {
        if (avatarUrl == null) {
            return null;
        }

        if (!avatarUrl.startsWith("http://")) {
        }
        return avatarUrl;
    }

    public String getMidAvatarPreUrl() {
        if (avatarUrl == null) {
            return null;
        }

        if (!avatarUrl.startsWith("http://")) {
            return avatarUrl;
        }

        int indexOf = avatarUrl.lastIndexOf(".");
        if (indexOf != -1) {
            return avatarUrl.substring(0, indexOf) + "_320x320.jpg";
        } else {
            return avatarUrl;
        }
    }

    public boolean isMale() {
        return GENDER_MALE == gender;
    }

    public boolean isFemale() {
        return GENDER_FEMALE == gender;
    }

    public boolean isThirdGender() {
        return GENDER_UNSPECIFIED == gender;
    }

    public String getLiveLang() {
        return live_lang;
    }

    public int getLiveNotify() {
        return liveNotify;
    }

    public boolean isOnDuty() {
        return isOnDuty;
    }

    public int getType() {
        return type;
    }

    public long getCarId() {
        return carId;
    }

    public int getTalker_duty_status() {
        return talker_duty_status;
    }

    public void setTalker_duty_status(int talker_duty_status) {
        this.talker_duty_status = talker_duty_status;
    }

    public long getPhone() {
        return phone;
    }

    /**
     * Age is taken from the year of the server time, and the birth month and day are ignored. Any
     * result of 10 or less is raised to 10. For example, a server time in 2030 with birth year
     * 2025 gives 5, which becomes 10. A birth year of 0 means unknown and gives 0.
     */
    public int getAge() {
        if (birthdayyear == 0) {
            return 0;
        }

        long now = SessionManager.getInstance().getServerTime();
        GregorianCalendar calendar = new GregorianCalendar(Locale.ENGLISH);
        calendar.setTimeInMillis(now);
        int age = calendar.get(Calendar.YEAR) - birthdayyear;
        if(age <= 10) return 10;

        return age;
    }

    /**
     * Needs both parts non-empty: country code 12 and number 3456 give +123456. If either part is
     * null or empty, the result is null.
     */
    public String getSubmitPhoneCountryCodeAndNumber() {
        if (!TextUtils.isEmpty(submitPhoneCountryCode) && !TextUtils.isEmpty(submitPhoneNumber)) {
            return "+" + submitPhoneCountryCode + submitPhoneNumber;
        }
        return null;
    }

    public String getSubmitPhoneCountryCode() {
        return submitPhoneCountryCode;
    }

    public String getSubmitPhoneNumber() {
        return submitPhoneNumber;
    }

    public void setSubmitPhoneCountryCode(String submitPhoneCountryCode) {
        this.submitPhoneCountryCode = submitPhoneCountryCode;
    }

    public void setSubmitPhoneNumber(String submitPhoneNumber) {
        this.submitPhoneNumber = submitPhoneNumber;
    }

    public Long getBasicSalary() {
        return basicSalary;
    }

    /**
     * Must stay in step with the Parcel constructor: same eleven values, same order, same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(getNickName());
        dest.writeInt(getGender());
        dest.writeString(getAvatarUrl());
        dest.writeString(getLocation());
        // Written through the getters, so on the receiving side a null signature arrives as the
        // empty string and an empty profession arrives as the localized default text.
        dest.writeString(getSignature());
        dest.writeInt(getLevel());
        dest.writeInt(getCert());
        dest.writeInt(getRelation_status());
        dest.writeString(getProfession());
        dest.writeInt(getSigned());
    }

    /**
     * Starts from the account service's known user for owner_uid, or a blank model, then
     * overwrites the identity fields from the channel owner. signed is kept when owner_signed is
     * null. Whatever object findUser returned is itself modified.
     */
    public static UserModel getUserModelByPb(ChannelInfoPB channelInfoPB) {
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        UserModel userModel = userLookupCallback.findUser(channelInfoPB.owner_uid);
        if (userModel == null) {
            userModel = new UserModel();
        }

        userModel.userId = channelInfoPB.owner_uid;
        userModel.avatarUrl = channelInfoPB.owner_avatar;
        userModel.location = channelInfoPB.owner_location;
        userModel.nickName = channelInfoPB.owner_name;
        userModel.level = channelInfoPB.owner_level;

        userModel.type = TYPE_CHANNELINFOPB;
        if (channelInfoPB.owner_signed != null) {
            userModel.signed = channelInfoPB.owner_signed;
        }
        return userModel;
    }

    /**
     * Same pattern keyed by uid: avatar, name, level and id come from the message, signed is taken
     * only when present, and type becomes TYPE_CHANNELUSERINFOPB.
     */
    public static UserModel getUserModelByPb(ChannelUserInfoPB userInfoPB) {
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        UserModel userModel = userLookupCallback.findUser(userInfoPB.uid);
        if (userModel == null) {
            userModel = new UserModel();
        }
        userModel.avatarUrl = userInfoPB.avatar;
        userModel.nickName = userInfoPB.name;
        userModel.level = userInfoPB.level;
        userModel.userId = userInfoPB.uid;

        userModel.type = TYPE_CHANNELUSERINFOPB;
        if (userInfoPB.signed != null) {
            userModel.signed = userInfoPB.signed;
        }
        return userModel;
    }

    /**
     * The fullest conversion. Fields assigned without a null check take the message value even
     * when it is null. The guarded fields below keep whatever the looked-up model already had when
     * the message leaves them out.
     */
    public static UserModel getUserModelByPb(UserAccountPB userAccountPB) {
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        UserModel userModel = userLookupCallback.findUser(userAccountPB.uid);
        if (userModel == null) {
            userModel = new UserModel();
        }

        userModel.avatarUrl = userAccountPB.avatar;
        userModel.email = userAccountPB.email;
        userModel.cert = userAccountPB.cert;
        userModel.country_code = userAccountPB.country_code;
        userModel.nickName = userAccountPB.name;
        userModel.location = userAccountPB.location;
        userModel.gender = userAccountPB.gender;
        userModel.profession = userAccountPB.profession;
        userModel.level = userAccountPB.level;
        userModel.region = userAccountPB.region;
        userModel.userId = userAccountPB.uid;
        userModel.signature = userAccountPB.signature;
        userModel.phone = userAccountPB.phone;
        userModel.level = userAccountPB.level;
        userModel.region = userAccountPB.region;
        userModel.relation_status = userAccountPB.relation_status;
        userModel.live_lang = userAccountPB.live_lang;

        if (userAccountPB.signed_apply_status != null) {
            userModel.signedApplyStatus =  userAccountPB.signed_apply_status;
        }

        if (userAccountPB.vip_level != null) {
            userModel.vipLevel =  userAccountPB.vip_level;
        }

        if (userAccountPB.vip_expired != null) {
            userModel.vipExpired =  userAccountPB.vip_expired;
        }

        if (userAccountPB.whats_app_id != null) {
            userModel.whatsAppId =  userAccountPB.whats_app_id;
        }

        // Each birth part is copied on its own, so a message with only birthYear updates the year
        // and leaves month and day as they were.
        if (userAccountPB.birthMonth != null) {
            userModel.birthdaymonth =  userAccountPB.birthMonth;
        }

        if (userAccountPB.birthYear != null) {
            userModel.birthdayyear =  userAccountPB.birthYear;
        }

        if (userAccountPB.birthDay != null) {
            userModel.birthdayday =  userAccountPB.birthDay;
        }

        if (userAccountPB.price != null) {
            userModel.price = userAccountPB.price.intValue();
        }
        userModel.cover = userAccountPB.cover;

        // Replaces the whole album list with a new list of image URLs in message order. A null
        // album keeps the previous list, and an empty one clears it.
        if (userAccountPB.album != null) {

            ArrayList<String> albumList = new ArrayList<>();

            for (UserAlbumPB userAlbumPB : userAccountPB.album) {
                albumList.add(userAlbumPB.imgUrl);
            }
            userModel.albumList = albumList;
        }

        // Assigns the message's list object itself rather than a copy.
        if (userAccountPB.tags != null) {
            userModel.tagList = userAccountPB.tags;
        }

        if (userAccountPB.signed != null) {
            userModel.signed = userAccountPB.signed;
        }

        if (userAccountPB.voice_demo != null) {
            userModel.voice_demo = userAccountPB.voice_demo;
        }

        if (userAccountPB.voiceDemoDuration != null) {
            userModel.voiceDemoDuration = userAccountPB.voiceDemoDuration.intValue();
        }

        if (userAccountPB.isTalker != null) {
            userModel.isTalker = userAccountPB.isTalker;
        }

        if (userAccountPB.duration != null) {
            userModel.duration = userAccountPB.duration;
        }

        userModel.channel_id = userAccountPB.channel_id;

        // The following state comes from the nested relationship; without it, isFollow keeps its
        // previous value.
        if (userAccountPB.user_relationship != null) {
            userModel.isFollow = userAccountPB.user_relationship.is_following;
        }

        if (userAccountPB.isOnDuty != null) {
            userModel.isOnDuty = userAccountPB.isOnDuty;
        }

        if (userAccountPB.talker_duty_status != null) {
            userModel.talker_duty_status = userAccountPB.talker_duty_status;
        }

        // The four balance values are assigned whenever user_stat exists, while the three counts
        // keep their previous values when null.
        if (userAccountPB.user_stat != null) {
            userModel.stars_amount = userAccountPB.user_stat.star_amount;
            userModel.diamons = userAccountPB.user_stat.diamond_amount;
            userModel.giftedDiamons = userAccountPB.user_stat.transfer_out_diamond_sum;
            userModel.allStars = userAccountPB.user_stat.transfer_in_star_sum;

            if (userAccountPB.user_stat.follower_count != null) {
                userModel.follower_count =  userAccountPB.user_stat.follower_count;
            }

            if (userAccountPB.user_stat.following_count != null) {
                userModel.following_count =  userAccountPB.user_stat.following_count;
            }

            if (userAccountPB.user_stat.video_count != null) {
                userModel.video_count =  userAccountPB.user_stat.video_count;
            }
        }
        // Set last so that delegating callers, such as the follow and payer factories, can
        // overwrite it afterwards.
        userModel.type = TYPE_USERACCOUNTPB;
        return userModel;
    }

    /**
     * Builds the profile through the overload that matches user_profile, then adds the follow-list
     * state. It retags the model so that resetUserModel uses the follow branch.
     */
    public static UserModel getUserModelByPb(FollowUserPB followUserPB) {
        UserModel userModel = getUserModelByPb(followUserPB.user_profile);
        userModel.liveNotify =  followUserPB.live_notify;
        userModel.isFollow =  followUserPB.is_followed;
        userModel.type = TYPE_FOLLOWUSERPB;
        return userModel;
    }


    /**
     * Lighter conversion for recommendation entries: id, avatar, name, level and signature come
     * from the message, and signed is taken only when present.
     */
    public static UserModel getUserModelByPb(RecommendUserPB recommendUserPB) {
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        UserModel userModel = userLookupCallback.findUser(recommendUserPB.uid);
        if (userModel == null) {
            userModel = new UserModel();
        }

        userModel.userId = recommendUserPB.uid;
        userModel.avatarUrl = recommendUserPB.avatar;
        userModel.nickName = recommendUserPB.name;
        userModel.level = recommendUserPB.level;
        userModel.userId = recommendUserPB.uid;
        userModel.signature = recommendUserPB.signature;
        userModel.type = TYPE_RECOMMENERUSERPB;
        if (recommendUserPB.signed != null) {
            userModel.signed = recommendUserPB.signed;
        }
        return userModel;
    }

    /**
     * Same fields as the account conversion of userAccount, but tagged TYPE_PAYERPB;
     * resetUserModel handles that tag in the same branch as TYPE_ADMIN.
     */
    public static UserModel getUserModelByPb(PayerPB payerPB) {
        UserModel userModel = getUserModelByPb(payerPB.userAccount);
        userModel.type = TYPE_PAYERPB;
        return userModel;
    }

    public static ArrayList<UserModel> getUserModelsByPbs(List<UserAccountPB> userAccountPBs) {
        return null;
    }

    /**
     * A null list does nothing. Each entry goes through the account factory and is retagged
     * TYPE_ADMIN, which selects the payer/admin branch if it is later passed to resetUserModel.
     * Each one is then handed to saveUser in turn.
     */
    public static void saveUsersFromUserAccountPb(List<UserAccountPB> userAccountPBs) {
        if (userAccountPBs == null) {
            return;
        }
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        for (UserAccountPB userAccountPB : userAccountPBs) {
            UserModel userModel = getUserModelByPb(userAccountPB);
            userModel.type = TYPE_ADMIN;
            userLookupCallback.saveUser(userModel);
        }
    }

    /**
     * A null list does nothing; each channel's owner is converted, keeps TYPE_CHANNELINFOPB and is
     * saved one at a time.
     */
    public static void saveUsersFromChannelInfo(List<ChannelInfoPB> channelInfoPBs) {
        if (channelInfoPBs == null) {
            return;
        }
        UserLookupCallback userLookupCallback = ServiceManager.getInstance().getAccountService();
        for (ChannelInfoPB channelInfoPB : channelInfoPBs) {
            UserModel userModel = getUserModelByPb(channelInfoPB);
            userLookupCallback.saveUser(userModel);
        }
    }

    /**
     * Relies on super.clone(). If that throws CloneNotSupportedException, the stack trace is
     * printed and null is returned, so callers get null in that case.
     */
    @Override
    public UserModel clone() {
        UserModel userModel = null;
        try {
            userModel = (UserModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return userModel;
    }

    /**
     * Copies a fixed subset of fields from temp into this model, with the subset chosen by
     * temp.getType(). A type of 0, or any value not listed, copies nothing, and this model's own
     * type is never changed.
     */
    public void resetUserModel(UserModel temp) {
        switch (temp.getType()) {
            // Channel-owner models bring avatar, name, location, level, signed state and cert.
            case TYPE_CHANNELINFOPB:
                avatarUrl = temp.getAvatarUrl();
                nickName = temp.getNickName();
                location = temp.location;
                signed = temp.signed;
                level = temp.level;
                cert = temp.cert;
                break;
            // For follow entries the follow flag and live-notify setting come across as well, but
            // not signed or signature.
            case TYPE_FOLLOWUSERPB:
                avatarUrl = temp.getAvatarUrl();
                email = temp.email;
                cert = temp.cert;
                country_code = temp.country_code;
                nickName = temp.getNickName();
                location = temp.location;
                gender = temp.gender;
                profession = temp.profession;
                level = temp.level;
                region = temp.region;
                liveNotify = temp.getLiveNotify();
                isFollow = temp.getIsFollow();
                break;
            // The smallest subset: avatar, name, level and signed state.
            case TYPE_CHANNELUSERINFOPB:
                avatarUrl = temp.getAvatarUrl();
                nickName = temp.getNickName();
                level = temp.level;
                signed = temp.signed;
                break;
            // Payer and admin entries share one branch: the account basics plus channel, signed
            // state and signature, without balances or stats.
            case TYPE_PAYERPB:
            case TYPE_ADMIN:
                avatarUrl = temp.getAvatarUrl();
                email = temp.email;
                cert = temp.cert;
                country_code = temp.country_code;
                nickName = temp.getNickName();
                location = temp.location;
                gender = temp.gender;
                profession = temp.profession;
                level = temp.level;
                region = temp.region;
                channel_id = temp.channel_id;
                signed = temp.signed;
                signature = temp.signature;
                break;
            // Copies most account fields, but takes the optional ones below only when non-null or
            // non-zero, so a sparse update does not erase earlier data. birthdayday is not among
            // the fields copied here.
            case TYPE_USERACCOUNTPB:
                avatarUrl = temp.getAvatarUrl();
                email = temp.email;
                cert = temp.cert;
                country_code = temp.country_code;
                nickName = temp.getNickName();
                location = temp.location;
                gender = temp.gender;
                profession = temp.profession;
                level = temp.level;
                region = temp.region;
                allStars = temp.getStars();
                stars_amount = temp.getRemianStars();
                diamons = temp.getDiamons();
                giftedDiamons = temp.getGiftedDiamons();
                follower_count = temp.follower_count;
                following_count = temp.following_count;
                video_count = temp.video_count;
                channel_id = temp.channel_id;
                isFollow = temp.isFollow;
                signature = temp.signature;
                signed = temp.signed;
                price = temp.price;
                // These fields are taken only when temp has them, so a null in temp leaves this
                // model's value as it was.
                if (temp.whatsAppId != null) {
                    whatsAppId = temp.whatsAppId;
                }
                if (temp.signedApplyStatus != null) {
                    signedApplyStatus = temp.signedApplyStatus;
                }
                if (temp.vipExpired != null) {
                    vipExpired = temp.vipExpired;
                }

                if (temp.vipLevel != null) {
                    vipLevel = temp.vipLevel;
                }
                // Zero counts as unknown here, matching getAge, which treats a birth year of 0 as
                // unknown.
                if (temp.birthdaymonth != 0) {
                    birthdaymonth = temp.birthdaymonth;
                }
                if (temp.birthdayyear != 0) {
                    birthdayyear = temp.birthdayyear;
                }
                // After the copy, temp and this model hold the same album and tag list objects.
                if (temp.albumList != null) {
                    albumList = temp.albumList;
                }

                if (temp.tagList != null) {
                    tagList = temp.tagList;
                }

                if (temp.voice_demo != null) {
                    voice_demo = temp.voice_demo;
                }

                // Copied even when zero, unlike the guarded fields around it; isTalker and
                // duration below are copied the same way.
                voiceDemoDuration = temp.voiceDemoDuration;

                if (temp.cover != null) {
                    cover = temp.cover;
                }
                isTalker = temp.isTalker;
                duration = temp.duration;
                break;
            // Also reached by models tagged TYPE_FOLLOWERUSERPB, which has the same value.
            case TYPE_RECOMMENERUSERPB:
                avatarUrl = temp.getAvatarUrl();
                email = temp.email;
                cert = temp.cert;
                country_code = temp.country_code;
                nickName = temp.getNickName();
                location = temp.location;
                gender = temp.gender;
                profession = temp.profession;
                level = temp.level;
                region = temp.region;
                liveNotify = temp.getLiveNotify();
                break;
            default:
                break;
        }
    }

    /**
     * An index at or past the end appends rather than placing the URL at that index: with three
     * albums, index 5 adds the URL as the fourth item. A smaller index replaces in place, and a
     * negative index reaches set and throws IndexOutOfBoundsException.
     */
    public void updateAlbum(String albumUrl, int index) {

        if (albumList.size() <= index) {
            albumList.add(albumUrl);
        } else {
            albumList.set(index, albumUrl);
        }
    }

}
