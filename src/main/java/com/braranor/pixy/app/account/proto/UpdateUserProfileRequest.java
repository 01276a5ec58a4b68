/*
 * Immutable Wire protobuf message carrying eighteen profile fields: optional baseinfo, a required
 * uint64 uid, and sixteen optional values, which include the repeated tag ints and album entries.
 * Callers fill the nested Builder through its chained setters or public fields, then call build(),
 * which checks only that uid is set and hands the builder to the private constructor. The public
 * constructor wraps both lists with Wire's immutableCopyOf, and the Builder's copy constructor
 * copies them back out. Adding a field means touching the field list, both constructors, equals,
 * hashCode, and the Builder's field, copy constructor and setter.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateUserProfileRequest extends Message {
    /**
     * The DEFAULT_ values mirror the proto defaults but are never applied here; any optional field
     * left unset stays null in the built message.
     */
    public static final String DEFAULT_FULLNAME = "";
    public static final String DEFAULT_LANGUAGE = "";
    public static final String DEFAULT_AVATAR = "";
    public static final String DEFAULT_BIO = "";
    public static final String DEFAULT_VOICEDEMO = "";
    public static final String DEFAULT_COVER = "";
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_PROFESSION = "";
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Integer DEFAULT_GENDER = Integer.valueOf(0);
    public static final Integer DEFAULT_BIRTHYEAR = Integer.valueOf(0);
    public static final Integer DEFAULT_BIRTHMONTH = Integer.valueOf(0);
    public static final Integer DEFAULT_BIRTHDAY = Integer.valueOf(0);
    /**
     * The list defaults are shared empty lists and must not be modified.
     */
    public static final List<Integer> DEFAULT_TAG = Collections.emptyList();
    public static final List<UserAlbumPB> DEFAULT_ALBUM = Collections.emptyList();
    public static final Integer DEFAULT_VOICEDEMODURATION = Integer.valueOf(0);
    public static final Integer DEFAULT_RELATION_STATUS = Integer.valueOf(0);
    @ProtoField(
            tag = 1
    )
    public final MobRequestBase baseinfo;
    /**
     * uid is the only REQUIRED field, so build() fails only when uid is null; every other field
     * may be absent.
     */
    @ProtoField(
            tag = 2,
            type = Datatype.UINT64,
            label = Label.REQUIRED
    )
    public final Long uid;
    @ProtoField(
            tag = 3,
            type = Datatype.STRING
    )
    public final String fullName;
    /**
     * The UINT32 fields are stored in signed Integer, so any value above 2147483647 appears
     * negative on the Java side.
     */
    @ProtoField(
            tag = 4,
            type = Datatype.UINT32
    )
    public final Integer gender;
    @ProtoField(
            tag = 5,
            type = Datatype.UINT32
    )
    public final Integer birthYear;
    @ProtoField(
            tag = 6,
            type = Datatype.UINT32
    )
    public final Integer birthMonth;
    @ProtoField(
            tag = 7,
            type = Datatype.UINT32
    )
    public final Integer birthDay;
    @ProtoField(
            tag = 8,
            type = Datatype.STRING
    )
    public final String language;
    /**
     * The repeated tag field keeps element order, and that order takes part in equals and
     * hashCode.
     */
    @ProtoField(
            tag = 9,
            type = Datatype.INT32,
            label = Label.REPEATED
    )
    public final List<Integer> tag;
    @ProtoField(
            tag = 10,
            type = Datatype.STRING
    )
    public final String avatar;
    @ProtoField(
            tag = 11,
            type = Datatype.STRING
    )
    public final String bio;
    @ProtoField(
            tag = 12,
            type = Datatype.STRING
    )
    public final String voiceDemo;
    /**
     * messageType tells Wire which class to decode each album element into.
     */
    @ProtoField(
            tag = 13,
            label = Label.REPEATED,
            messageType = UserAlbumPB.class
    )
    public final List<UserAlbumPB> album;
    @ProtoField(
            tag = 14,
            type = Datatype.UINT32
    )
    public final Integer voiceDemoDuration;
    @ProtoField(
            tag = 15,
            type = Datatype.STRING
    )
    public final String cover;
    @ProtoField(
            tag = 16,
            type = Datatype.STRING
    )
    public final String phone;

    @ProtoField(
            tag = 17,
            type = Datatype.STRING
    )
    public final String profession;

    /**
     * relation_status is signed INT32, unlike the UINT32 numeric fields above, so negative values
     * are valid here.
     */
    @ProtoField(
            tag = 18,
            type = Datatype.INT32
    )
    public final Integer relation_status;

    /**
     * The arguments are positional and many share a type: swapping cover and phone, or any two
     * Integers, would still compile and would silently store values in the wrong fields. The order
     * must match the public constructor.
     */
    private UpdateUserProfileRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.fullName, builder.gender, builder.birthYear, builder.birthMonth, builder.birthDay, builder.language, builder.tag, builder.avatar, builder.bio, builder.voiceDemo, builder.album, builder.voiceDemoDuration, builder.cover, builder.phone,builder.profession, builder.relation_status);
        this.setBuilder(builder);
    }

    /**
     * The public constructor does not run the required-field check, so it can produce a message
     * with a null uid.
     */
    public UpdateUserProfileRequest(MobRequestBase baseinfo, Long uid, String fullName, Integer gender, Integer birthYear, Integer birthMonth, Integer birthDay, String language, List<Integer> tag, String avatar, String bio, String voiceDemo, List<UserAlbumPB> album, Integer voiceDemoDuration, String cover, String phone,String profession, Integer relation_status) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.fullName = fullName;
        this.gender = gender;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.language = language;
        // The lists are wrapped so the message does not share a list that the caller or the
        // builder can still change.
        this.tag = immutableCopyOf(tag);
        this.avatar = avatar;
        this.bio = bio;
        this.voiceDemo = voiceDemo;
        this.album = immutableCopyOf(album);
        this.voiceDemoDuration = voiceDemoDuration;
        this.cover = cover;
        this.phone = phone;
        this.profession = profession;
        this.relation_status = relation_status;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UpdateUserProfileRequest)) {
            return false;
        } else {
            UpdateUserProfileRequest request = (UpdateUserProfileRequest)other;
            // The comparison goes field by field in declaration order and stops at the first
            // difference. A field left out of this chain would let two messages that differ only
            // in that field compare equal.
            return this.equals(this.baseinfo, request.baseinfo) && this.equals(this.uid, request.uid) && this.equals(this.fullName, request.fullName) && this.equals(this.gender, request.gender) && this.equals(this.birthYear, request.birthYear) && this.equals(this.birthMonth, request.birthMonth) && this.equals(this.birthDay, request.birthDay) && this.equals(this.language, request.language) && this.equals(this.tag, request.tag) && this.equals(this.avatar, request.avatar) && this.equals(this.bio, request.bio) && this.equals(this.voiceDemo, request.voiceDemo) && this.equals(this.album, request.album) && this.equals(this.voiceDemoDuration, request.voiceDemoDuration) && this.equals(this.cover, request.cover) && this.equals(this.phone, request.phone) && this.equals(this.profession, request.profession)&& this.equals(this.relation_status, request.relation_status);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not computed. Each
        // step multiplies the running value by 37 and adds the next field's hash. Example: with
        // only uid 2 set, the hash is 2 after the uid step and 2*37^16 after the remaining sixteen
        // null scalars; the int arithmetic wraps silently on overflow.
        int hash = this.hashCode;
        if(hash == 0) {
            hash = this.baseinfo != null?this.baseinfo.hashCode():0;
            hash = hash * 37 + (this.uid != null?this.uid.hashCode():0);
            hash = hash * 37 + (this.fullName != null?this.fullName.hashCode():0);
            hash = hash * 37 + (this.gender != null?this.gender.hashCode():0);
            hash = hash * 37 + (this.birthYear != null?this.birthYear.hashCode():0);
            hash = hash * 37 + (this.birthMonth != null?this.birthMonth.hashCode():0);
            hash = hash * 37 + (this.birthDay != null?this.birthDay.hashCode():0);
            hash = hash * 37 + (this.language != null?this.language.hashCode():0);
            // A null list adds 1 where a null scalar adds 0.
            hash = hash * 37 + (this.tag != null?this.tag.hashCode():1);
            hash = hash * 37 + (this.avatar != null?this.avatar.hashCode():0);
            hash = hash * 37 + (this.bio != null?this.bio.hashCode():0);
            hash = hash * 37 + (this.voiceDemo != null?this.voiceDemo.hashCode():0);
            hash = hash * 37 + (this.album != null?this.album.hashCode():1);
            hash = hash * 37 + (this.voiceDemoDuration != null?this.voiceDemoDuration.hashCode():0);
            hash = hash * 37 + (this.cover != null?this.cover.hashCode():0);
            hash = hash * 37 + (this.phone != null?this.phone.hashCode():0);
            hash = hash * 37 + (this.profession != null?this.profession.hashCode():0);
            hash = hash * 37 + (this.relation_status != null?this.relation_status.hashCode():0);
            this.hashCode = hash;
        }

        return hash;
    }

    /**
     * The fields are public and mutable, so they can be set directly as well as through the
     * chained setters; build() reads whatever they hold at that moment.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<UpdateUserProfileRequest> {
        public MobRequestBase baseinfo;
        public Long uid;
        public String fullName;
        public Integer gender;
        public Integer birthYear;
        public Integer birthMonth;
        public Integer birthDay;
        public String language;
        public List<Integer> tag;
        public String avatar;
        public String bio;
        public String voiceDemo;
        public List<UserAlbumPB> album;
        public Integer voiceDemoDuration;
        public String cover;
        public String phone;
        public String profession;
        public Integer relation_status;

        public Builder() {
        }

        /**
         * Starts from an existing request so that a few fields can be changed and the request
         * rebuilt; a null request leaves every field null.
         */
        public Builder(UpdateUserProfileRequest request) {
            super(request);
            if(request != null) {
                this.baseinfo = request.baseinfo;
                this.uid = request.uid;
                this.fullName = request.fullName;
                this.gender = request.gender;
                this.birthYear = request.birthYear;
                this.birthMonth = request.birthMonth;
                this.birthDay = request.birthDay;
                this.language = request.language;
                // Wire's copyOf gives the builder its own mutable list, separate from the
                // immutable one held by the request.
                this.tag = UpdateUserProfileRequest.copyOf(request.tag);
                this.avatar = request.avatar;
                this.bio = request.bio;
                this.voiceDemo = request.voiceDemo;
                this.album = UpdateUserProfileRequest.copyOf(request.album);
                this.voiceDemoDuration = request.voiceDemoDuration;
                this.cover = request.cover;
                this.phone = request.phone;
                this.profession = request.profession;
                this.relation_status = request.relation_status;
            }

        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder fullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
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

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder tag(List<Integer> tag) {
            // Wire's checkForNulls screens the list's elements before it is stored; the list
            // itself is kept by reference until build() wraps it.
            this.tag = checkForNulls(tag);
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder bio(String bio) {
            this.bio = bio;
            return this;
        }

        public Builder voiceDemo(String voiceDemo) {
            this.voiceDemo = voiceDemo;
            return this;
        }

        public Builder album(List<UserAlbumPB> album) {
            this.album = checkForNulls(album);
            return this;
        }

        public Builder voiceDemoDuration(Integer voiceDemoDuration) {
            this.voiceDemoDuration = voiceDemoDuration;
            return this;
        }

        public Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder profession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder relation_status(Integer relation_status) {
            this.relation_status = relation_status;
            return this;
        }
        public UpdateUserProfileRequest build() {
            // Fails here if uid is null; all other fields pass through as they are.
            this.checkRequiredFields();
            return new UpdateUserProfileRequest(this);
        }
    }
}
