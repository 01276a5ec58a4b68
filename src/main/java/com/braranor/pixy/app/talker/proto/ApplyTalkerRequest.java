/*
 * Immutable Wire protobuf message with fifteen fields whose protobuf tags and wire types come from
 * the @ProtoField annotations. Instances come from the public all-fields constructor, or from a
 * Builder whose build runs the required-field check and then goes through the private constructor.
 * Both list fields pass through immutableCopyOf, while every other field is stored as given.
 * equals compares all fields, and hashCode folds them with a multiplier of 37 and caches the
 * result in the inherited hashCode field.
 */
package com.braranor.pixy.app.talker.proto;

import com.braranor.pixy.app.account.proto.UserAlbumPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ApplyTalkerRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Each DEFAULT_ constant matches the field of the same name, but the constructors shown never
     * apply them, so an unset field stays null here and a reader has to fall back to the default
     * itself.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_BIRTHYEAR = 0;
    public static final Integer DEFAULT_BIRTHMONTH = 0;
    public static final Integer DEFAULT_BIRTHDAY = 0;
    public static final Integer DEFAULT_GENDER = 0;
    public static final String DEFAULT_BIO = "";
    public static final List<Integer> DEFAULT_TAG = Collections.emptyList();
    public static final String DEFAULT_AVATAR = "";
    public static final String DEFAULT_COVERURL = "";
    public static final List<UserAlbumPB> DEFAULT_ALBUM = Collections.emptyList();
    public static final String DEFAULT_VOICEDEMO = "";
    public static final Integer DEFAULT_VOICEDEMODURATION = 0;
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_NAME = "";

    /**
     * With no type or label given, tag 1 is an optional nested message of the field's declared
     * type.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 is held in a signed Long, so values of 2^63 and above read as negative in Java;
     * REQUIRED puts it in the set of fields build checks.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * The birth date is split over three optional UINT32 fields, and nothing here checks their
     * ranges, so a month of 13 or a day of 0 is accepted as given.
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer birthYear;

    @ProtoField(tag = 4, type = Datatype.UINT32)
    public final Integer birthMonth;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer birthDay;

    /**
     * Unlike the birth fields, gender is a signed INT32 and is required.
     */
    @ProtoField(tag = 6, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer gender;

    @ProtoField(tag = 7, type = Datatype.STRING, label = Label.REQUIRED)
    public final String bio;

    /**
     * The builder setter passes this repeated INT32 list through checkForNulls, and the
     * constructor stores it through immutableCopyOf.
     */
    @ProtoField(tag = 8, type = Datatype.INT32, label = Label.REPEATED)
    public final List<Integer> tag;

    @ProtoField(tag = 9, type = Datatype.STRING, label = Label.REQUIRED)
    public final String avatar;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public final String coverUrl;

    /**
     * messageType must name the element class explicitly because a List's element type is erased
     * at runtime.
     */
    @ProtoField(tag = 11, label = Label.REPEATED, messageType = UserAlbumPB.class)
    public final List<UserAlbumPB> album;

    @ProtoField(tag = 12, type = Datatype.STRING, label = Label.REQUIRED)
    public final String voiceDemo;

    @ProtoField(tag = 13, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer voiceDemoDuration;

    @ProtoField(tag = 14, type = Datatype.STRING, label = Label.REQUIRED)
    public final String phone;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String name;

    /**
     * Java requires the this(...) call to come first, so setBuilder on the base Message only runs
     * after every field has been assigned.
     */
    private ApplyTalkerRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.birthYear, builder.birthMonth, builder.birthDay, builder.gender, builder.bio, builder.tag, builder.avatar, builder.coverUrl, builder.album, builder.voiceDemo, builder.voiceDemoDuration, builder.phone, builder.name);
        setBuilder(builder);
    }

    /**
     * This constructor itself does no required-field check; only Builder.build calls
     * checkRequiredFields before constructing.
     */
    public ApplyTalkerRequest(MobRequestBase baseinfo, Long uid, Integer birthYear, Integer birthMonth, Integer birthDay, Integer gender, String bio, List<Integer> tag, String avatar, String coverUrl, List<UserAlbumPB> album, String voiceDemo, Integer voiceDemoDuration, String phone, String name) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.gender = gender;
        this.bio = bio;
        this.tag = immutableCopyOf(tag);
        this.avatar = avatar;
        this.coverUrl = coverUrl;
        this.album = immutableCopyOf(album);
        this.voiceDemo = voiceDemo;
        this.voiceDemoDuration = voiceDemoDuration;
        this.phone = phone;
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ApplyTalkerRequest)) {
            return false;
        }
        ApplyTalkerRequest o = (ApplyTalkerRequest) other;
        // Every field, including both lists, takes part through the inherited two-argument equals
        // helper, and the && chain stops at the first pair that differs.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(birthYear, o.birthYear)
                && equals(birthMonth, o.birthMonth)
                && equals(birthDay, o.birthDay)
                && equals(gender, o.gender)
                && equals(bio, o.bio)
                && equals(tag, o.tag)
                && equals(avatar, o.avatar)
                && equals(coverUrl, o.coverUrl)
                && equals(album, o.album)
                && equals(voiceDemo, o.voiceDemo)
                && equals(voiceDemoDuration, o.voiceDemoDuration)
                && equals(phone, o.phone)
                && equals(name, o.name);
    }

    @Override
    public int hashCode() {
        // hashCode here is the inherited cache field, and 0 means not yet computed, so a message
        // whose real hash is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (birthYear != null ? birthYear.hashCode() : 0);
            result = result * 37 + (birthMonth != null ? birthMonth.hashCode() : 0);
            result = result * 37 + (birthDay != null ? birthDay.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (bio != null ? bio.hashCode() : 0);
            // A null list adds 1 rather than 0. For example, if every field before it is null,
            // result is 0 at this point, and a null tag makes it 0*37+1 = 1.
            result = result * 37 + (tag != null ? tag.hashCode() : 1);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            result = result * 37 + (coverUrl != null ? coverUrl.hashCode() : 0);
            result = result * 37 + (album != null ? album.hashCode() : 1);
            result = result * 37 + (voiceDemo != null ? voiceDemo.hashCode() : 0);
            result = result * 37 + (voiceDemoDuration != null ? voiceDemoDuration.hashCode() : 0);
            result = result * 37 + (phone != null ? phone.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable builder with public fields; every setter returns this so calls can be chained before
     * build.
     */
    public static final class Builder extends Message.Builder<ApplyTalkerRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Integer birthYear;

        public Integer birthMonth;

        public Integer birthDay;

        public Integer gender;

        public String bio;

        public List<Integer> tag;

        public String avatar;

        public String coverUrl;

        public List<UserAlbumPB> album;

        public String voiceDemo;

        public Integer voiceDemoDuration;

        public String phone;

        public String name;

        public Builder() {
        }

        /**
         * super(message) runs first, and a null message leaves every field null; the two lists go
         * through copyOf, while the other fields take the message's references directly.
         */
        public Builder(ApplyTalkerRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.birthYear = message.birthYear;
            this.birthMonth = message.birthMonth;
            this.birthDay = message.birthDay;
            this.gender = message.gender;
            this.bio = message.bio;
            this.tag = copyOf(message.tag);
            this.avatar = message.avatar;
            this.coverUrl = message.coverUrl;
            this.album = copyOf(message.album);
            this.voiceDemo = message.voiceDemo;
            this.voiceDemoDuration = message.voiceDemoDuration;
            this.phone = message.phone;
            this.name = message.name;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder birthYear(Integer birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        public Builder birthMonth(Integer birthMonth) {
            this.birthMonth = birthMonth;
            return this;
        }

        public Builder birthDay(Integer birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder bio(String bio) {
            this.bio = bio;
            return this;
        }

        /**
         * checkForNulls runs only in the list setters, so writing the public tag or album field
         * directly bypasses it.
         */
        public Builder tag(List<Integer> tag) {
            this.tag = checkForNulls(tag);
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder coverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder album(List<UserAlbumPB> album) {
            this.album = checkForNulls(album);
            return this;
        }

        public Builder voiceDemo(String voiceDemo) {
            this.voiceDemo = voiceDemo;
            return this;
        }

        public Builder voiceDemoDuration(Integer voiceDemoDuration) {
            this.voiceDemoDuration = voiceDemoDuration;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public ApplyTalkerRequest build() {
            // The required fields are uid, gender, bio, avatar, voiceDemo, voiceDemoDuration and
            // phone, and the message is constructed only after this check has run.
            checkRequiredFields();
            return new ApplyTalkerRequest(this);
        }
    }
}
