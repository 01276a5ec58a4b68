/*
 * Carries a request to change one account's gender as an immutable Wire protobuf message. Callers
 * fill the nested Builder through its chained setters, and build() checks that the REQUIRED uid
 * and gender are set before handing the builder to the private constructor, which copies the four
 * fields. Field tags 1 to 4 fix the wire layout. equals and hashCode compare all four fields, and
 * the hash is cached after its first computation.
 */
package com.braranor.pixy.app.account.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateGenderRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never apply these defaults, so an unset field stays null and readers must
     * fall back to them themselves.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Integer DEFAULT_GENDER = Integer.valueOf(0);
    public static final Integer DEFAULT_IS_FIRST_POP_UP = Integer.valueOf(0);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 travels in a signed Long, so ids above Long.MAX_VALUE show up here as negative
     * numbers.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer gender;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer is_first_pop_up;

    private UpdateGenderRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gender, builder.is_first_pop_up);
        setBuilder(builder);
    }

    public UpdateGenderRequest(MobRequestBase baseinfo, Long uid, Integer gender, Integer is_first_pop_up) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gender = gender;
        this.is_first_pop_up = is_first_pop_up;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UpdateGenderRequest)) return false;
        UpdateGenderRequest o = (UpdateGenderRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gender, o.gender)
                && equals(is_first_pop_up, o.is_first_pop_up);
    }

    @Override
    public int hashCode() {
        // hashCode is the inherited cache, with 0 meaning not yet computed, so a message whose
        // hash really is 0 recomputes it on each call. Example: baseinfo null, uid 7, gender 1 and
        // is_first_pop_up null give 0, then 7, then 7*37+1=260, then 260*37=9620.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (is_first_pop_up != null ? is_first_pop_up.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGenderRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Integer gender;
        public Integer is_first_pop_up;

        public Builder() {
        }

        public Builder(UpdateGenderRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gender = message.gender;
            this.is_first_pop_up = message.is_first_pop_up;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder is_first_pop_up(Integer is_first_pop_up) {
            this.is_first_pop_up = is_first_pop_up;
            return this;
        }

        @Override
        public UpdateGenderRequest build() {
            // Fails before construction if uid or gender is still null, so a message built here
            // always carries both; the public constructor skips this check.
            checkRequiredFields();
            return new UpdateGenderRequest(this);
        }
    }
}
