/*
 * Holds one user account record as an immutable Wire protobuf message, with a mutable Builder to
 * assemble it. Callers set fields on UserAccountPB.Builder, then build() checks the two REQUIRED
 * fields, uid and isTalker, and passes itself to the private constructor. That constructor copies
 * every builder field into the final fields and hands the builder to setBuilder. The @ProtoField
 * tags and datatypes tell Wire how each of the 37 fields maps to the wire format: album nests
 * UserAlbumPB records, and user_stat and user_relationship nest other messages. equals compares
 * all 37 fields, and hashCode hashes all 37, caching any non-zero result.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserAccountPB extends Message
{
    /**
     * Each field except user_stat and user_relationship has one DEFAULT_ constant. Nothing in this
     * class substitutes these values: an unset field stays null, and code that wants the protobuf
     * default must apply the matching constant itself. For example, a null name reads as
     * DEFAULT_NAME only if the reader does that.
     */
    public static final String DEFAULT_AVATAR = "";
    public static final String DEFAULT_CHANNEL_ID = "";
    public static final String DEFAULT_COVER = "";
    public static final String DEFAULT_EMAIL = "";
    public static final String DEFAULT_LIVE_LANG = "";
    public static final String DEFAULT_LOCATION = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_PROFESSION = "";
    public static final String DEFAULT_REGION = "";
    public static final String DEFAULT_SIGNATURE = "";
    public static final String DEFAULT_VOICE_DEMO = "";
    public static final String DEFAULT_WHATS_APP_ID = "";
    /**
     * uid and isTalker are REQUIRED, so a message made through build() always has them set.
     * DEFAULT_UID and DEFAULT_ISTALKER still matter for messages created through the public
     * constructor, which does no such check.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_GENDER = 0;
    public static final Long DEFAULT_PHONE = 0L;
    public static final Integer DEFAULT_LEVEL = 0;
    public static final Integer DEFAULT_CERT = 0;
    public static final Integer DEFAULT_COUNTRY_CODE = 0;
    public static final Integer DEFAULT_RELATION_STATUS = 0;
    public static final Integer DEFAULT_SIGNED = 0;
    /**
     * The list defaults are shared immutable empty lists; Collections.emptyList() throws on add,
     * so they must not be handed to code that appends to them.
     */
    public static final List<Integer> DEFAULT_TAGS = Collections.emptyList();
    public static final List<UserAlbumPB> DEFAULT_ALBUM = Collections.emptyList();
    public static final Integer DEFAULT_BIRTHYEAR = 0;
    public static final Integer DEFAULT_BIRTHMONTH = 0;
    public static final Integer DEFAULT_BIRTHDAY = 0;
    public static final Boolean DEFAULT_ISCALLING = false;
    public static final Long DEFAULT_DURATION = 0L;
    public static final Boolean DEFAULT_ISTALKER = false;
    public static final Long DEFAULT_PRICE = 0L;
    public static final Boolean DEFAULT_ISONDUTY = false;
    public static final Integer DEFAULT_VOICEDEMODURATION = 0;
    public static final Integer DEFAULT_SIGNED_APPLY_STATUS = 0;
    public static final Integer DEFAULT_VIP_LEVEL = 0;
    public static final Long DEFAULT_VIP_EXPIRED = 0L;
    public static final Integer DEFAULT_TALKER_DUTY_STATUS = 0;
    /**
     * REQUIRED, so Builder.build() fails through checkRequiredFields while uid is null. UINT64 is
     * held in a signed Long, so an unsigned value above Long.MAX_VALUE reads back as negative in
     * Java.
     */
    @ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.UINT64, label = com.squareup.wire.Message.Label.REQUIRED)
    public final Long uid;
    @ProtoField(tag = 2, type = com.squareup.wire.Message.Datatype.STRING)
    public final String name;
    @ProtoField(tag = 3, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer gender;
    @ProtoField(tag = 4, type = com.squareup.wire.Message.Datatype.STRING)
    public final String avatar;
    @ProtoField(tag = 5, type = com.squareup.wire.Message.Datatype.STRING)
    public final String location;
    @ProtoField(tag = 6, type = com.squareup.wire.Message.Datatype.STRING)
    public final String email;
    @ProtoField(tag = 7, type = com.squareup.wire.Message.Datatype.STRING)
    public final String signature;
    @ProtoField(tag = 8, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long phone;
    @ProtoField(tag = 9, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer level;
    @ProtoField(tag = 10, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer cert;
    @ProtoField(tag = 11, type = com.squareup.wire.Message.Datatype.STRING)
    public final String region;
    @ProtoField(tag = 12, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer country_code;
    @ProtoField(tag = 13, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer relation_status;
    @ProtoField(tag = 14, type = com.squareup.wire.Message.Datatype.STRING)
    public final String profession;
    /**
     * Tags 15 and 16 give no datatype, so Wire treats them by their Java type as nested messages.
     * Neither has a DEFAULT_ constant, and both stay null when unset.
     */
    @ProtoField(tag = 15)
    public final UserStatPB user_stat;
    @ProtoField(tag = 16)
    public final UserRelationshipPB user_relationship;
    @ProtoField(tag = 17, type = com.squareup.wire.Message.Datatype.STRING)
    public final String channel_id;
    @ProtoField(tag = 18, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer signed;
    @ProtoField(tag = 19, type = com.squareup.wire.Message.Datatype.STRING)
    public final String live_lang;
    /**
     * On the wire, each element of a repeated field is written under the same tag. Unlike every
     * scalar field, this list is passed through immutableCopyOf before being stored.
     */
    @ProtoField(tag = 20, type = com.squareup.wire.Message.Datatype.INT32, label = com.squareup.wire.Message.Label.REPEATED)
    public final List<Integer> tags;
    /**
     * messageType is needed because a List's element type is erased at runtime, so Wire could not
     * otherwise tell which message class to decode for tag 21.
     */
    @ProtoField(tag = 21, label = com.squareup.wire.Message.Label.REPEATED, messageType = UserAlbumPB.class)
    public final List<UserAlbumPB> album;
    @ProtoField(tag = 22, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer birthYear;
    @ProtoField(tag = 23, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer birthMonth;
    @ProtoField(tag = 24, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer birthDay;
    /**
     * Optional BOOL, so null, false and true are three distinct stored states. A null reads as
     * false only when a reader applies DEFAULT_ISCALLING.
     */
    @ProtoField(tag = 25, type = com.squareup.wire.Message.Datatype.BOOL)
    public final Boolean iscalling;
    @ProtoField(tag = 26, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long duration;
    /**
     * The second REQUIRED field: build() rejects a builder whose isTalker is null, even though
     * every other boolean here is optional.
     */
    @ProtoField(tag = 27, type = com.squareup.wire.Message.Datatype.BOOL, label = com.squareup.wire.Message.Label.REQUIRED)
    public final Boolean isTalker;
    @ProtoField(tag = 28, type = com.squareup.wire.Message.Datatype.STRING)
    public final String voice_demo;
    @ProtoField(tag = 29, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long price;
    @ProtoField(tag = 30, type = com.squareup.wire.Message.Datatype.BOOL)
    public final Boolean isOnDuty;
    /**
     * UINT32 held in a signed Integer, so values from 2^31 upward read back as negative; for
     * example, 4294967295 shows as -1.
     */
    @ProtoField(tag = 31, type = com.squareup.wire.Message.Datatype.UINT32)
    public final Integer voiceDemoDuration;
    @ProtoField(tag = 32, type = com.squareup.wire.Message.Datatype.STRING)
    public final String cover;
    @ProtoField(tag = 33, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer signed_apply_status;
    @ProtoField(tag = 34, type = com.squareup.wire.Message.Datatype.STRING)
    public final String whats_app_id;
    @ProtoField(tag = 35, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer vip_level;
    @ProtoField(tag = 36, type = com.squareup.wire.Message.Datatype.UINT64)
    public final Long vip_expired;
    @ProtoField(tag = 37, type = com.squareup.wire.Message.Datatype.INT32)
    public final Integer talker_duty_status;
    /**
     * A fixed value keeps the serialized form independent of a computed class hash; changing it
     * stops data written with the old value from deserialising.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Used by Builder.build() after the required-field check. It assigns the fields through the
     * public constructor, then setBuilder lets any unknown fields the builder collected travel
     * with the message.
     */
    private UserAccountPB(UserAccountPB.Builder builder) {
        this(builder.uid, builder.name, builder.gender, builder.avatar, builder.location, builder.email, builder.signature, builder.phone, builder.level, builder.cert, builder.region, builder.country_code, builder.relation_status, builder.profession, builder.user_stat, builder.user_relationship, builder.channel_id, builder.signed, builder.live_lang, builder.tags, builder.album, builder.birthYear, builder.birthMonth, builder.birthDay, builder.iscalling, builder.duration, builder.isTalker, builder.voice_demo, builder.price, builder.isOnDuty, builder.voiceDemoDuration, builder.cover, builder.signed_apply_status, builder.whats_app_id, builder.vip_level, builder.vip_expired, builder.talker_duty_status);
        this.setBuilder(builder);
    }

    /**
     * Public path that skips the required-field check: any argument, including uid and isTalker,
     * may be null, and no DEFAULT_ value is substituted. Parameters follow tag order 1 to 37.
     * Swapping two neighbours of the same type, such as email and signature, still compiles but
     * silently assigns the wrong fields.
     */
    public UserAccountPB(Long uid, String name, Integer gender, String avatar, String location, String email, String signature, Long phone, Integer level, Integer cert, String region, Integer country_code, Integer relation_status, String profession, UserStatPB user_stat, UserRelationshipPB user_relationship, String channel_id, Integer signed, String live_lang, List<Integer> tags, List<UserAlbumPB> album, Integer birthYear, Integer birthMonth, Integer birthDay, Boolean iscalling, Long duration, Boolean isTalker, String voice_demo, Long price, Boolean isOnDuty, Integer voiceDemoDuration, String cover, Integer signed_apply_status, String whats_app_id, Integer vip_level, Long vip_expired, Integer talker_duty_status) {
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.avatar = avatar;
        this.location = location;
        this.email = email;
        this.signature = signature;
        this.phone = phone;
        this.level = level;
        this.cert = cert;
        this.region = region;
        this.country_code = country_code;
        this.relation_status = relation_status;
        this.profession = profession;
        this.user_stat = user_stat;
        this.user_relationship = user_relationship;
        this.channel_id = channel_id;
        this.signed = signed;
        this.live_lang = live_lang;
        // Only the two repeated fields go through immutableCopyOf. Every other field, including
        // the nested user_stat and user_relationship messages, keeps the exact reference passed
        // in.
        this.tags = immutableCopyOf(tags);
        this.album = immutableCopyOf(album);
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
        this.iscalling = iscalling;
        this.duration = duration;
        this.isTalker = isTalker;
        this.voice_demo = voice_demo;
        this.price = price;
        this.isOnDuty = isOnDuty;
        this.voiceDemoDuration = voiceDemoDuration;
        this.cover = cover;
        this.signed_apply_status = signed_apply_status;
        this.whats_app_id = whats_app_id;
        this.vip_level = vip_level;
        this.vip_expired = vip_expired;
        this.talker_duty_status = talker_duty_status;
    }

    /**
     * Two messages are equal when both are UserAccountPB and all 37 fields match under Wire's
     * null-safe equals(Object, Object), where a null field equals only another null. Fields are
     * checked in tag order, and the first mismatch ends the chain.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof UserAccountPB)) {
            return false;
        } else {
            UserAccountPB other = (UserAccountPB)o;
            // Stored values are compared, not defaults: a null name and an empty name count as
            // different, even though both read as DEFAULT_NAME.
            return !this.equals(this.uid, other.uid)?false:(!this.equals(this.name, other.name)?false:(!this.equals(this.gender, other.gender)?false:(!this.equals(this.avatar, other.avatar)?false:(!this.equals(this.location, other.location)?false:(!this.equals(this.email, other.email)?false:(!this.equals(this.signature, other.signature)?false:(!this.equals(this.phone, other.phone)?false:(!this.equals(this.level, other.level)?false:(!this.equals(this.cert, other.cert)?false:(!this.equals(this.region, other.region)?false:(!this.equals(this.country_code, other.country_code)?false:(!this.equals(this.relation_status, other.relation_status)?false:(!this.equals(this.profession, other.profession)?false:(!this.equals(this.user_stat, other.user_stat)?false:(!this.equals(this.user_relationship, other.user_relationship)?false:(!this.equals(this.channel_id, other.channel_id)?false:(!this.equals(this.signed, other.signed)?false:(!this.equals(this.live_lang, other.live_lang)?false:(!this.equals(this.tags, other.tags)?false:(!this.equals(this.album, other.album)?false:(!this.equals(this.birthYear, other.birthYear)?false:(!this.equals(this.birthMonth, other.birthMonth)?false:(!this.equals(this.birthDay, other.birthDay)?false:(!this.equals(this.iscalling, other.iscalling)?false:(!this.equals(this.duration, other.duration)?false:(!this.equals(this.isTalker, other.isTalker)?false:(!this.equals(this.voice_demo, other.voice_demo)?false:(!this.equals(this.price, other.price)?false:(!this.equals(this.isOnDuty, other.isOnDuty)?false:(!this.equals(this.voiceDemoDuration, other.voiceDemoDuration)?false:(!this.equals(this.cover, other.cover)?false:(!this.equals(this.signed_apply_status, other.signed_apply_status)?false:(!this.equals(this.whats_app_id, other.whats_app_id)?false:(!this.equals(this.vip_level, other.vip_level)?false:(!this.equals(this.vip_expired, other.vip_expired)?false:this.equals(this.talker_duty_status, other.talker_duty_status))))))))))))))))))))))))))))))))))));
        }
    }

    /**
     * Caches the hash in the inherited hashCode field, with 0 meaning not yet computed. A message
     * whose hash works out to exactly 0 is recomputed on every call, but it still returns the same
     * value each time.
     */
    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.uid != null?this.uid.hashCode():0;
            // Each step is result * 37 + field hash, in tag order, and int overflow wraps
            // silently. For example, uid = 1 and a null name give 1 * 37 + 0 = 37 after this line.
            result = result * 37 + (this.name != null?this.name.hashCode():0);
            result = result * 37 + (this.gender != null?this.gender.hashCode():0);
            result = result * 37 + (this.avatar != null?this.avatar.hashCode():0);
            result = result * 37 + (this.location != null?this.location.hashCode():0);
            result = result * 37 + (this.email != null?this.email.hashCode():0);
            result = result * 37 + (this.signature != null?this.signature.hashCode():0);
            result = result * 37 + (this.phone != null?this.phone.hashCode():0);
            result = result * 37 + (this.level != null?this.level.hashCode():0);
            result = result * 37 + (this.cert != null?this.cert.hashCode():0);
            result = result * 37 + (this.region != null?this.region.hashCode():0);
            result = result * 37 + (this.country_code != null?this.country_code.hashCode():0);
            result = result * 37 + (this.relation_status != null?this.relation_status.hashCode():0);
            result = result * 37 + (this.profession != null?this.profession.hashCode():0);
            result = result * 37 + (this.user_stat != null?this.user_stat.hashCode():0);
            result = result * 37 + (this.user_relationship != null?this.user_relationship.hashCode():0);
            result = result * 37 + (this.channel_id != null?this.channel_id.hashCode():0);
            result = result * 37 + (this.signed != null?this.signed.hashCode():0);
            result = result * 37 + (this.live_lang != null?this.live_lang.hashCode():0);
            // The list fields add 1 when null instead of 0. An empty List also hashes to 1, so a
            // null list and an empty list contribute the same value here.
            result = result * 37 + (this.tags != null?this.tags.hashCode():1);
            result = result * 37 + (this.album != null?this.album.hashCode():1);
            result = result * 37 + (this.birthYear != null?this.birthYear.hashCode():0);
            result = result * 37 + (this.birthMonth != null?this.birthMonth.hashCode():0);
            result = result * 37 + (this.birthDay != null?this.birthDay.hashCode():0);
            result = result * 37 + (this.iscalling != null?this.iscalling.hashCode():0);
            result = result * 37 + (this.duration != null?this.duration.hashCode():0);
            result = result * 37 + (this.isTalker != null?this.isTalker.hashCode():0);
            result = result * 37 + (this.voice_demo != null?this.voice_demo.hashCode():0);
            result = result * 37 + (this.price != null?this.price.hashCode():0);
            result = result * 37 + (this.isOnDuty != null?this.isOnDuty.hashCode():0);
            result = result * 37 + (this.voiceDemoDuration != null?this.voiceDemoDuration.hashCode():0);
            result = result * 37 + (this.cover != null?this.cover.hashCode():0);
            result = result * 37 + (this.signed_apply_status != null?this.signed_apply_status.hashCode():0);
            result = result * 37 + (this.whats_app_id != null?this.whats_app_id.hashCode():0);
            result = result * 37 + (this.vip_level != null?this.vip_level.hashCode():0);
            result = result * 37 + (this.vip_expired != null?this.vip_expired.hashCode():0);
            result = result * 37 + (this.talker_duty_status != null?this.talker_duty_status.hashCode():0);
            // Written only after every field is mixed in. A caller on another thread therefore
            // sees either 0, and recomputes, or the finished value.
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Mutable, unsynchronised holder for the same 37 fields. The public fields and the fluent
     * setters write the same state. build() may be called more than once, and each call makes a
     * new message from the current values.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<UserAccountPB> {
        public Long uid;
        public String name;
        public Integer gender;
        public String avatar;
        public String location;
        public String email;
        public String signature;
        public Long phone;
        public Integer level;
        public Integer cert;
        public String region;
        public Integer country_code;
        public Integer relation_status;
        public String profession;
        public UserStatPB user_stat;
        public UserRelationshipPB user_relationship;
        public String channel_id;
        public Integer signed;
        public String live_lang;
        /**
         * Assigning this public field directly skips the null-element check that tags(List)
         * applies; build() passes whatever list is here to immutableCopyOf.
         */
        public List<Integer> tags;
        public List<UserAlbumPB> album;
        public Integer birthYear;
        public Integer birthMonth;
        public Integer birthDay;
        public Boolean iscalling;
        public Long duration;
        public Boolean isTalker;
        public String voice_demo;
        public Long price;
        public Boolean isOnDuty;
        public Integer voiceDemoDuration;
        public String cover;
        public Integer signed_apply_status;
        public String whats_app_id;
        public Integer vip_level;
        public Long vip_expired;
        public Integer talker_duty_status;

        /**
         * Every field starts null, so uid and isTalker must be set before build() will succeed.
         */
        public Builder() {
        }

        /**
         * Seeds the builder from an existing message for editing; super(message) lets Wire's base
         * builder take over that message's unknown fields. A null message leaves every field null.
         * The tags and album lists go through copyOf, while scalars and nested messages are shared
         * by reference.
         */
        public Builder(UserAccountPB message) {
            super(message);
            if(message != null) {
                this.uid = message.uid;
                this.name = message.name;
                this.gender = message.gender;
                this.avatar = message.avatar;
                this.location = message.location;
                this.email = message.email;
                this.signature = message.signature;
                this.phone = message.phone;
                this.level = message.level;
                this.cert = message.cert;
                this.region = message.region;
                this.country_code = message.country_code;
                this.relation_status = message.relation_status;
                this.profession = message.profession;
                this.user_stat = message.user_stat;
                this.user_relationship = message.user_relationship;
                this.channel_id = message.channel_id;
                this.signed = message.signed;
                this.live_lang = message.live_lang;
                this.tags = UserAccountPB.copyOf(message.tags);
                this.album = UserAccountPB.copyOf(message.album);
                this.birthYear = message.birthYear;
                this.birthMonth = message.birthMonth;
                this.birthDay = message.birthDay;
                this.iscalling = message.iscalling;
                this.duration = message.duration;
                this.isTalker = message.isTalker;
                this.voice_demo = message.voice_demo;
                this.price = message.price;
                this.isOnDuty = message.isOnDuty;
                this.voiceDemoDuration = message.voiceDemoDuration;
                this.cover = message.cover;
                this.signed_apply_status = message.signed_apply_status;
                this.whats_app_id = message.whats_app_id;
                this.vip_level = message.vip_level;
                this.vip_expired = message.vip_expired;
                this.talker_duty_status = message.talker_duty_status;
            }

        }

        /**
         * checkForNulls rejects a list that contains a null element. A null list itself is
         * accepted and leaves album unset.
         */
        public UserAccountPB.Builder album(List<UserAlbumPB> album) {
            this.album = checkForNulls(album);
            return this;
        }

        /**
         * Like the other scalar setters here, this stores the value as given, with no range or
         * format check; passing null clears the field again.
         */
        public UserAccountPB.Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        /**
         * birthYear, birthMonth and birthDay are independent INT32 fields, and nothing here checks
         * that they form a real date. For example, month 13, or day 31 in a 30-day month, is
         * accepted.
         */
        public UserAccountPB.Builder birthDay(Integer birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        public UserAccountPB.Builder birthMonth(Integer birthMonth) {
            this.birthMonth = birthMonth;
            return this;
        }

        public UserAccountPB.Builder birthYear(Integer birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        /**
         * checkRequiredFields throws an IllegalStateException naming each missing REQUIRED field.
         * For example, new Builder().uid(5L).build() fails because isTalker is still null.
         */
        public UserAccountPB build() {
            this.checkRequiredFields();
            // The builder is not reset. Setter calls after build() reassign the builder's own
            // fields, so they do not change the message already built, but they do shape the next
            // build().
            return new UserAccountPB(this);
        }

        public UserAccountPB.Builder cert(Integer cert) {
            this.cert = cert;
            return this;
        }

        public UserAccountPB.Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public UserAccountPB.Builder country_code(Integer country_code) {
            this.country_code = country_code;
            return this;
        }

        public UserAccountPB.Builder cover(String cover) {
            this.cover = cover;
            return this;
        }

        /**
         * Takes a signed Long for a UINT64 field, so a negative Long goes on the wire as its
         * unsigned two's-complement value.
         */
        public UserAccountPB.Builder duration(Long duration) {
            this.duration = duration;
            return this;
        }

        public UserAccountPB.Builder email(String email) {
            this.email = email;
            return this;
        }

        public UserAccountPB.Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public UserAccountPB.Builder isOnDuty(Boolean isOnDuty) {
            this.isOnDuty = isOnDuty;
            return this;
        }

        /**
         * Setting isTalker back to null makes the next build() fail, because the field is
         * REQUIRED.
         */
        public UserAccountPB.Builder isTalker(Boolean isTalker) {
            this.isTalker = isTalker;
            return this;
        }

        /**
         * Holds an optional flag, unlike isTalker: leaving it null does not block build().
         */
        public UserAccountPB.Builder iscalling(Boolean iscalling) {
            this.iscalling = iscalling;
            return this;
        }

        public UserAccountPB.Builder level(Integer level) {
            this.level = level;
            return this;
        }

        public UserAccountPB.Builder live_lang(String live_lang) {
            this.live_lang = live_lang;
            return this;
        }

        public UserAccountPB.Builder location(String location) {
            this.location = location;
            return this;
        }

        public UserAccountPB.Builder name(String name) {
            this.name = name;
            return this;
        }

        public UserAccountPB.Builder phone(Long phone) {
            this.phone = phone;
            return this;
        }

        public UserAccountPB.Builder price(Long price) {
            this.price = price;
            return this;
        }

        public UserAccountPB.Builder profession(String profession) {
            this.profession = profession;
            return this;
        }

        public UserAccountPB.Builder region(String region) {
            this.region = region;
            return this;
        }

        public UserAccountPB.Builder relation_status(Integer relation_status) {
            this.relation_status = relation_status;
            return this;
        }

        public UserAccountPB.Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public UserAccountPB.Builder signed(Integer signed) {
            this.signed = signed;
            return this;
        }

        public UserAccountPB.Builder signed_apply_status(Integer signed_apply_status) {
            this.signed_apply_status = signed_apply_status;
            return this;
        }

        /**
         * Applies the same null-element check as album(List); the int values themselves are not
         * range-checked.
         */
        public UserAccountPB.Builder tags(List<Integer> tags) {
            this.tags = checkForNulls(tags);
            return this;
        }

        public UserAccountPB.Builder talker_duty_status(Integer talker_duty_status) {
            this.talker_duty_status = talker_duty_status;
            return this;
        }

        /**
         * Required: leaving uid null, or setting it back to null, makes build() throw.
         */
        public UserAccountPB.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Stored by reference as given; a null value leaves tag 16 out of the encoded message.
         */
        public UserAccountPB.Builder user_relationship(UserRelationshipPB user_relationship) {
            this.user_relationship = user_relationship;
            return this;
        }

        public UserAccountPB.Builder user_stat(UserStatPB user_stat) {
            this.user_stat = user_stat;
            return this;
        }

        public UserAccountPB.Builder vip_expired(Long vip_expired) {
            this.vip_expired = vip_expired;
            return this;
        }

        public UserAccountPB.Builder vip_level(Integer vip_level) {
            this.vip_level = vip_level;
            return this;
        }

        public UserAccountPB.Builder voiceDemoDuration(Integer voiceDemoDuration) {
            this.voiceDemoDuration = voiceDemoDuration;
            return this;
        }

        public UserAccountPB.Builder voice_demo(String voice_demo) {
            this.voice_demo = voice_demo;
            return this;
        }

        /**
         * Setters are ordered alphabetically, while the fields and constructor parameters follow
         * tag order. When adding a field, update both orders and also equals, hashCode and the
         * copying constructor.
         */
        public UserAccountPB.Builder whats_app_id(String whats_app_id) {
            this.whats_app_id = whats_app_id;
            return this;
        }
    }
}
