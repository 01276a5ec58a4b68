/*
 * Immutable Wire message describing one user through eleven fields, all of them REQUIRED: a uint64
 * uid, five strings and five int32 values. The Builder mirrors these fields one to one, and its
 * build() succeeds only when every one of them is non-null. The private constructor copies the
 * builder's values into the final fields. equals and hashCode walk all eleven fields in
 * declaration order.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RecommendUserPB extends Message {

    /**
     * Each DEFAULT_ constant is the value reported for its field when the field is absent: 0 for
     * numbers and "" for strings.
     */
    public static final Long DEFAULT_UID = 0L;

    public static final String DEFAULT_NAME = "";

    public static final Integer DEFAULT_GENDER = 0;

    public static final String DEFAULT_AVATAR = "";

    public static final String DEFAULT_LOCATION = "";

    public static final String DEFAULT_SIGNATURE = "";

    public static final Integer DEFAULT_LEVEL = 0;

    public static final Integer DEFAULT_CERT = 0;

    public static final Integer DEFAULT_RELATION_STATUS = 0;

    public static final String DEFAULT_PROFESSION = "";

    public static final Integer DEFAULT_SIGNED = 0;

    private static final long serialVersionUID = 0;

    /**
     * UINT64 is held in a signed Long, so uids of 2^63 and above read back as negative values.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=1)
    public final Long uid;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=2)
    public final String name;

    /**
     * gender, level, cert, relation_status and signed are plain int32 numbers; this class gives
     * them no meaning and checks no range.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=3)
    public final Integer gender;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=4)
    public final String avatar;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=5)
    public final String location;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=6)
    public final String signature;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=7)
    public final Integer level;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=8)
    public final Integer cert;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=9)
    public final Integer relation_status;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=10)
    public final String profession;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=11)
    public final Integer signed;

    private RecommendUserPB(Builder builder) {
        // Arguments pass in the public constructor's parameter order. Because five are String and
        // five Integer, swapping two of the same type would still compile, so keep this list in
        // step with the constructor when editing.
        this(builder.uid, builder.name, builder.gender, builder.avatar, builder.location, builder.signature, builder.level, builder.cert, builder.relation_status, builder.profession, builder.signed);
        setBuilder(builder);
    }

    public RecommendUserPB(Long uid, String name, Integer gender, String avatar, String location, String signature, Integer level, Integer cert, Integer relation_status, String profession, Integer signed) {
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.avatar = avatar;
        this.location = location;
        this.signature = signature;
        this.level = level;
        this.cert = cert;
        this.relation_status = relation_status;
        this.profession = profession;
        this.signed = signed;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RecommendUserPB)) {
            return false;
        }
        RecommendUserPB other = (RecommendUserPB) obj;
        // Compares uid first and stops at the first field that differs; each pair goes through the
        // base class's null-safe equals.
        return equals(uid, other.uid)
                && equals(name, other.name)
                && equals(gender, other.gender)
                && equals(avatar, other.avatar)
                && equals(location, other.location)
                && equals(signature, other.signature)
                && equals(level, other.level)
                && equals(cert, other.cert)
                && equals(relation_status, other.relation_status)
                && equals(profession, other.profession)
                && equals(signed, other.signed);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            // The running value is multiplied by 37 before each later field, so uid's hash ends up
            // scaled by 37^10. int overflow simply wraps, as Java int arithmetic does.
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            result = result * 37 + (location != null ? location.hashCode() : 0);
            result = result * 37 + (signature != null ? signature.hashCode() : 0);
            result = result * 37 + (level != null ? level.hashCode() : 0);
            result = result * 37 + (cert != null ? cert.hashCode() : 0);
            result = result * 37 + (relation_status != null ? relation_status.hashCode() : 0);
            result = result * 37 + (profession != null ? profession.hashCode() : 0);
            result = result * 37 + (signed != null ? signed.hashCode() : 0);
            // If all eleven fields fold to exactly 0, nothing useful is cached and the whole chain
            // reruns on every call.
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RecommendUserPB> {

        public Long uid;

        public String name;

        public Integer gender;

        public String avatar;

        public String location;

        public String signature;

        public Integer level;

        public Integer cert;

        public Integer relation_status;

        public String profession;

        public Integer signed;

        public Builder() {
        }

        /**
         * Copies all eleven values from an existing user so a few can be changed and rebuilt; a
         * null message leaves every field null.
         */
        public Builder(RecommendUserPB message) {
            super(message);
            if (message == null) {
                return;
            }
            this.uid = message.uid;
            this.name = message.name;
            this.gender = message.gender;
            this.avatar = message.avatar;
            this.location = message.location;
            this.signature = message.signature;
            this.level = message.level;
            this.cert = message.cert;
            this.relation_status = message.relation_status;
            this.profession = message.profession;
            this.signed = message.signed;
        }

        /**
         * Each setter stores the value as given and returns the builder for chaining; passing null
         * puts the field back to unset.
         */
        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        @Override
        public RecommendUserPB build() {
            // Throws unless all eleven fields are non-null; one missing field, such as signed, is
            // enough to fail.
            checkRequiredFields();
            return new RecommendUserPB(this);
        }

        public Builder cert(Integer cert) {
            this.cert = cert;
            return this;
        }

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder level(Integer level) {
            this.level = level;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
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

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder signed(Integer signed) {
            this.signed = signed;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
